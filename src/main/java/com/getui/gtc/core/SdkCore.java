/*
 * Provides the process-wide SDK core: the first call to InstanceHolder.getInstance() builds it,
 * and the constructor starts a dedicated background thread, initializes client IDs, the config
 * loader and the task scheduler, then queues this module's own registration. Every public method
 * only posts a Runnable to the same Handler, so the work runs one task at a time, in the order the
 * calls were made, on that thread. requestCid returns the current cid at once, while its callback
 * is registered later. clearEntries searches the stored configs for the given entry ids, unloads
 * the matching modules and writes the trimmed configs back.
 */
package com.getui.gtc.core;

import android.os.Handler;
import android.os.HandlerThread;

import apkmanager.stringen.v1.H5f363417;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.config.ClientIdManager;
import com.getui.gtc.config2.ConfigLoader;
import com.getui.gtc.dyc.config.ConfigApi;
import com.getui.gtc.entity.PushConfig;
import com.getui.gtc.i.log.LogUtil;
import com.getui.gtc.plugin.StubCache;
import com.getui.gtc.report.TaskScheduler;
import com.getui.gtc.server.ServerManager;

import java.util.Arrays;
import java.util.Map;

/**
 * sdk核心类
 *
 */
public final class SdkCore
{
    /**
     * Bound to the looper of the thread started in the constructor, so all posted tasks run on
     * that one thread in post order.
     */
    private final Handler handler;
    final StubCache sdk;

    private SdkCore()
    {
        HandlerThread thread = new HandlerThread(H5f363417._se_v1("").intern());
        thread.start();
        handler = new Handler(thread.getLooper());
        sdk = StubCache.InstanceHolder.getInstance();
        // These initializations run synchronously and before the post below, so the queued task
        // reads ClientIdManager.appId and cid only after initialize() has returned.
        ClientIdManager.initialize();
        ConfigLoader.Holder.getInstance();
        TaskScheduler.start();
        // 在后台线程提交本模块自身的信息
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The stub is added only if this class can be loaded; otherwise the module is
                // still registered, just without the stub.
                final String stubClassName = H5f363417._se_v1("").intern();
                try {
                    SdkInfo.Builder builder = new SdkInfo.Builder()
                            .moduleName(H5f363417._se_v1("").intern())
                            .version(H5f363417._se_v1("").intern())
                            .appid(ClientIdManager.appId)
                            .cid(ClientIdManager.cid)
                            .psUrl(String.format(H5f363417._se_v1("").intern(), ServerManager.getServer(H5f363417._se_v1("").intern())));
                    try {
                        // Class.forName only probes whether the class exists; a
                        // ClassNotFoundException skips the addStub call and nothing else.
                        Class.forName(stubClassName);
                        builder.addStub(stubClassName, false);
                    } catch (ClassNotFoundException e) {}
                    sdk.refresh(builder.build());
                } catch (Throwable e) {
                    LogUtil.warn(e);
                }
            }
        });
    }

    /**
     * 返回当前 cid，并在后台线程注册回调
     *
     * @param callback 回调
     * @return 当前 cid
     */
    public String requestCid(final GtcIdCallback callback)
    {
        // The callback is registered on the handler thread, after every task already queued there,
        // including the constructor's registration.
        handler.post(new Runnable()
        {

            public void run()
            {
                try
                {
                    ClientIdManager.addIdCallback(callback);
                }
                catch (Exception e)
                {
                    LogUtil.error(e);
                }
            }
        });
        // Returns whatever ClientIdManager.cid holds at call time, without waiting for the queued
        // registration.
        return ClientIdManager.cid;
    }

    /**
     * 注册模块
     *
     * @param sdkInfo 模块信息
     */
    public void submitSdkInfo(final SdkInfo sdkInfo)
    {
        // Queued behind any earlier submissions, so modules are refreshed in the order they were
        // submitted.
        handler.post(new Runnable()
        {

            public void run()
            {
                try
                {
                    sdk.refresh(sdkInfo);
                }
                catch (Throwable e)
                {
                    LogUtil.warn(e);
                }
            }
        });
    }

    /**
     * 清理指定id的配置信息
     *
     * @param ids 要清理的 id
     */
    public void clearEntries(final int[] ids)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // A null array ends the task, and an empty array loops zero times; either way
                    // nothing is removed.
                    if (ids == null)
                        return;
                    LogUtil.debug(H5f363417._se_v1("").intern() + Arrays.toString(ids));

                    for (int i : ids)
                    {
                        // Configs are reloaded for every id, so an id sees the changes already
                        // saved for the ids before it.
                        Map<String, Map<String, String>> all = ConfigApi.getAllConfigs(GtcProvider.context());
                        // A null result ends the whole task, so any remaining ids are left
                        // untouched.
                        if (all == null)
                            return;
                        for (Map.Entry<String, Map<String, String>> entry : all.entrySet())
                        {
                            Map<String, String> map = entry.getValue();
                            if (map == null)
                                continue;
                            PushConfig config = PushConfig.parse(map);
                            if (config == null)
                                continue;
                            PushConfig.Entry entryConfig = config.getEntry(i);
                            if (entryConfig == null)
                                continue;
                            LogUtil.debug(H5f363417._se_v1("").intern() + i + H5f363417._se_v1("").intern());
                            // Unloads the module by the entry's type, drops the entry,
                            // reserializes the config into the same map and saves it under the
                            // same key.
                            sdk.removeModule(entryConfig.type);
                            config.entries.remove(i);
                            map.put(H5f363417._se_v1("").intern(), config.toJson());
                            ConfigApi.saveConfig(GtcProvider.context(), entry.getKey(), map);
                            // Stops at the first config that holds this id; for ids {3, 5},
                            // removing 3 from config A ends that scan, and id 5 then starts a
                            // fresh scan.
                            break;
                        }
                    }
                }
                catch (Throwable e)
                {
                    LogUtil.warn(e);
                }
            }
        });
    }

    /**
     * The instance is created when this holder class is first initialized, and JVM class
     * initialization runs it exactly once, even under concurrent access.
     */
    public static final class InstanceHolder
    {
        private static final SdkCore instance = new SdkCore();

        public static SdkCore getInstance()
        {
            return instance;
        }
    }
}
