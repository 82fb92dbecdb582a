/*
 * Handles the result of an id request. On success it sends two broadcasts restricted to the host
 * app's own package, both carrying the id as an extra. The first uses the package name as its
 * action and the second uses the action given at construction. It then asks GtcManager to load a
 * module built from the stored fields. Failures are ignored.
 */
package com.getui.gtc.storage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.GtcManager;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.i.log.LogUtil;

public final class CidBroadcastCallback extends GtcIdCallback.Stub {

    final Context context;

    /**
     * Used both as the action of the second broadcast and as the version of the module loaded in
     * onSuccess.
     */
    final String action;

    /**
     * Appended as text to a fixed prefix to form the module name, so index 2 gives the prefix
     * followed by "2".
     */
    final int index;

    final String appId;

    public CidBroadcastCallback(Context context, String action, int index, String appId) {
        this.context = context;
        this.action = action;
        this.index = index;
        this.appId = appId;
    }

    @Override
    public final void onSuccess(String cid) {
        // 发送广播
        sendBroadcast(context, cid);
        // Both broadcasts run before loadSdk, and each catches its own exceptions, so a failing
        // broadcast does not stop the module load.
        sendDelayBroadcast(context, action, cid);

        // 加载模块
        GtcManager.getInstance().loadSdk(new SdkInfo.Builder()
                .moduleName(StringDecoder._se_v1("").intern().concat(String.valueOf(index)))
                .appid(appId).version(action).cid(cid).build());
    }

    @Override
    public final void onFailure(String msg) {

    }

    /**
     * 发送以包名为action的广播.
     */
    private void sendBroadcast(Context context, String cid) {
        String key = StringDecoder._se_v1("").intern();
        try {
            if (!TextUtils.isEmpty(cid)) {
                Intent intent = new Intent();
                // setPackage limits delivery to receivers inside this same app.
                intent.setPackage(context.getPackageName());
                intent.setAction(context.getPackageName());
                intent.putExtra(key, cid);
                context.sendBroadcast(intent);
            } else {
                // A null or empty id only logs and sends nothing.
                LogUtil.debug(StringDecoder._se_v1("").intern());
            }
        } catch (Exception e) {
            LogUtil.logToFile(e);
        }
    }

    /**
     * 向本应用发送指定action的广播.
     */
    private void sendDelayBroadcast(Context context, String action, String cid) {
        String key = StringDecoder._se_v1("").intern();
        try {
            if (!TextUtils.isEmpty(cid)) {
                Intent intent = new Intent();
                intent.setPackage(context.getPackageName());
                // Unlike sendBroadcast, the action comes from the caller, so receivers registered
                // for that action in this app get the id.
                intent.setAction(action);
                intent.putExtra(key, cid);
                context.sendBroadcast(intent);
            } else {
                LogUtil.debug(StringDecoder._se_v1("").intern());
            }
        } catch (Exception e) {
            LogUtil.logToFile(e);
        }
    }
}
