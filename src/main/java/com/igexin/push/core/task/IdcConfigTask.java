/*
 * Fetches the IDC configuration. The reply body is Base64-decoded and then decoded with DataCodec
 * into a text config. That text is saved asynchronously, parsed, and followed by a reset of the
 * last sync time. The URL array given to the constructor is stored in a static field shared by all
 * instances. On success it is saved and used to set the SDK's IDC config URL. Any failure records
 * the current time as the last sync time.
 */
package com.igexin.push.core.task;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.codec.DataCodec;
import com.igexin.log.LogHelper;
import com.igexin.base.core.task.Scheduler;
import com.igexin.push.config.ConfigManager;
import com.igexin.push.config.ConfigManager.SaveTask;
import com.igexin.push.config.ConfigParser;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.logic.handler.IdcConfigHandler;
import com.igexin.push.core.storage.SettingStore;
import com.igexin.push.e.http.BaseNetTask;

import org.json.JSONArray;

public final class IdcConfigTask extends BaseNetTask {

    /**
     * Static and shared by all instances, so each new task replaces it. onSuccess uses the array
     * from the most recently constructed task.
     */
    public static JSONArray idcConfig;

    public static final String EMPTY = "";

    public IdcConfigTask(String aurl, JSONArray newIdcConfigUrls) {
        super(aurl);
        idcConfig = newIdcConfigUrls;
    }

    private static void setIdcConfig(JSONArray newIdcConfigUrl) {
        idcConfig = newIdcConfigUrl;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void onSuccess(byte[] pDatas) {

        // A null body does nothing, not even a sync-time update.
        if (pDatas != null) {
            try {
                byte[] base64Decode = Base64.decode(pDatas, Base64.DEFAULT);
                byte[] unGzipDatas = DataCodec.decode(base64Decode);
                String newIdcConfig = new String(unGzipDatas);

                LogHelper.log(StringDecoder._se_v1("").intern().concat(newIdcConfig));

                ConfigManager configManager = ConfigManager.getInstance();
                // The save is only submitted to the Scheduler, so it may finish after the parse
                // below.
                Scheduler.getInstance().submit(new SaveTask(configManager, ConfigManager.KEY_IDC_CONFIG, newIdcConfig), true, false);
                ConfigParser.parse(newIdcConfig, true);
                // A sync time of 0 marks the new config as freshly applied. The failure paths
                // store the current time instead.
                SettingStore.getInstance().setLastSyncTime(0L);

                ConfigManager urlConfigManager = ConfigManager.getInstance();
                // A null idcConfig throws here, which goes through the catch below. The config
                // text has already been parsed and queued for saving by then.
                String idcConfigString = idcConfig.toString();
                Scheduler.getInstance().submit(new SaveTask(urlConfigManager, ConfigManager.KEY_IDC_CONFIG_URLS, idcConfigString), true, false);
                SDKUrlConfig.setIdcConfigUrl(IdcConfigHandler.getIdcConfigUrl(idcConfig));
                return;
            } catch (Exception e) {
                // Every failure records the current time before rethrowing, so the caller still
                // sees the exception.
                SettingStore.getInstance().setLastSyncTime(System.currentTimeMillis());
                throw e;
            }
        }

    }


    @Override
    public void onFailure(Exception pError) {
        // A failed request stamps the sync time the same way a failed decode does, then logs the
        // error.
        SettingStore.getInstance().setLastSyncTime(System.currentTimeMillis());

        String logPrefix = StringDecoder._se_v1("").intern();
        LogHelper.log(logPrefix + pError.toString());

    }
}
