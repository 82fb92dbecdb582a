package com.getui.gtc.net;

import apkmanager.stringen.v1.H5f363417;

import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.db.StorageManager;
import com.getui.gtc.entity.PushConfig;

import java.io.File;

public final class FileDownloader {

    public static void download(PushConfig.Entry cfg, String fullPath) throws Exception {
        if (checkRateLimit(cfg)) {
            throw new RuntimeException(H5f363417._se_v1("").intern());
        }
        Request result = new Request.Builder().url(cfg.source).method(H5f363417._se_v1("").intern()).build();
        Response res = HttpClientHolder.client.newCall(result).execute();
        if (res.body() == null) {
            throw new RuntimeException(H5f363417._se_v1("").intern());
        }
        res.body().file(new File(fullPath));
    }

    private static boolean checkRateLimit(PushConfig.Entry cfg) {

        boolean limit = true;

        int rc = StorageManager.Holder.getInstance().records.getIntValue(cfg.index);
        long rt = StorageManager.Holder.getInstance().records.getLongValue(cfg.index);
        long nt = System.currentTimeMillis();


        if (rc >= 10) {
            rt = nt;
            rc = -1;
        } else if (rc < 0) {
            if (nt - rt > 60 * 60 * 1000) {
                rt = nt;
                rc = 0;
            }
        } else if (nt - rt > 60 * 60 * 1000) {
            rt = nt;
            rc = 0;
            limit = false;
        } else {
            rc++;
            limit = false;
        }

        StorageManager.Holder.getInstance().records.putValues(cfg.index, rt, rc);

        return limit;
    }

}
