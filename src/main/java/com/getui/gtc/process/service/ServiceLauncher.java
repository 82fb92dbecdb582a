/*
 * Does two unrelated jobs: loads the push SDK on a dedicated HandlerThread and reports the
 * outcome, and finds a declared service in this package whose class extends a given class. The
 * constructor starts the thread and its handler. sendData packs five strings into a Bundle and
 * posts them with what 0, and the handler hands that Bundle to pushInterface.loadSdk.
 * pushInterface must be set before the message is handled; if it is null, the resulting exception
 * is caught and reported as false. The thread quits after handling its first message, so each
 * instance handles at most one message.
 */
package com.getui.gtc.process.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Pair;

import apkmanager.stringen.v1.H5f363417;

import com.igexin.push.GtPushInterface;
import com.getui.gtc.i.log.LogUtil;

public final class ServiceLauncher {
    /**
     * Public so a message with a negative what can be posted to report false and stop the thread
     * without loading.
     */
    public Handler handler;
    public GtPushInterface pushInterface;
    /**
     * Filled on first use and kept for the life of the process, so later calls reuse the same
     * service list.
     */
    private static PackageInfo cachedPackageInfo;
    public ServiceLauncher(ResultCallback result) {
        HandlerThread thread = new HandlerThread(H5f363417._se_v1("").intern());
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                try {
                    // A negative what reports false, stops the thread and skips loading.
                    if (msg.what < 0) {
                        if (result != null) {
                            result.onResult(false);
                        }
                        thread.quit();
                        return;
                    }
                    // The loadSdk result is passed on unchanged; an exception from loadSdk is
                    // reported as false.
                    boolean loaded = pushInterface.loadSdk(msg.getData());
                    if (result != null) {
                        result.onResult(loaded);
                    }
                } catch (Exception e) {
                    LogUtil.warn(e);
                    if (result != null) {
                        result.onResult(false);
                    }
                }
                // Quits after any handled message, including the exception path.
                thread.quit();
            }
        };
    }
    /**
     * Returns (null, null) when nothing matches or the package lookup fails. Services whose class
     * cannot be loaded are skipped.
     */
    public static Pair<ServiceInfo, Class> findServiceInfo(Context context, Class targetService) {
        try {
            if (cachedPackageInfo == null) {
                cachedPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            }
            ServiceInfo[] services = cachedPackageInfo.services;
            if (services != null && services.length > 0) {
                for (ServiceInfo serviceInfo : services) {
                    try {
                        Class<?> clazz = Class.forName(serviceInfo.name);
                        // A service whose class is exactly targetService is skipped; only
                        // subclasses can match.
                        if (clazz != targetService) {
                            // walk up at most 5 levels of superclasses looking for the target
                            int depth = 5;
                            Class<?> current = clazz;
                            boolean matched = false;
                            while (current != null && targetService != null && depth > 0) {
                                if (current == targetService) {
                                    matched = true;
                                    break;
                                }
                                if (current.getSuperclass() == null) {
                                    break;
                                }
                                current = current.getSuperclass();
                                depth--;
                            }
                            if (matched) {
                                return Pair.create(serviceInfo, clazz);
                            }
                        }
                    } catch (Throwable ignore) {}
                }
            }
        } catch (Throwable e) {
            LogUtil.SingletonHolder.getInstance().logger.e(H5f363417._se_v1("").intern(), e);
        }
        return Pair.create(null, null);
    }
    /**
     * Values may be null. The message uses what 0, so the handler goes on to load instead of
     * cancelling.
     */
    public final void sendData(String cid, String rsaKey, String psdid, String appId, String videoCdnUrlFile) {
        Bundle bundle = new Bundle();
            bundle.putString(H5f363417._se_v1("").intern(), cid);
            bundle.putString(H5f363417._se_v1("").intern(), rsaKey);
            bundle.putString(H5f363417._se_v1("").intern(), psdid);
            bundle.putString(H5f363417._se_v1("").intern(), appId);
            bundle.putString(H5f363417._se_v1("").intern(), videoCdnUrlFile);
        Message msg = Message.obtain();
        msg.setData(bundle);
        msg.what = 0;
        // The target must be set before sendToTarget, which delivers the message to the launcher's
        // own thread.
        msg.setTarget(this.handler);
        msg.sendToTarget();
    }
}
