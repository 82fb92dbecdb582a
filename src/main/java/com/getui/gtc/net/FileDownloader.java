/*
 * Downloads the file at a PushConfig entry's source URL into a local path, but first applies an
 * hourly rate check. The check keeps a count and a window start in StorageManager records, under
 * the entry's index.
 */
package com.getui.gtc.net;

import apkmanager.stringen.v1.H5f363417;

import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.db.StorageManager;
import com.getui.gtc.entity.PushConfig;

import java.io.File;

public final class FileDownloader {

    /**
     * Throws before sending any request when the check reports a limit, and throws when the
     * response has no body. Otherwise it writes the body to fullPath.
     */
    public static void download(PushConfig.Entry cfg, String fullPath) throws Exception {
        if (checkRateLimit(cfg)) {
            throw new RuntimeException(H5f363417._se_v1("").intern());
        }
        Request request = new Request.Builder().url(cfg.source).method(H5f363417._se_v1("").intern()).build();
        Response response = HttpClientHolder.client.newCall(request).execute();
        if (response.body() == null) {
            throw new RuntimeException(H5f363417._se_v1("").intern());
        }
        response.body().file(new File(fullPath));
    }

    /**
     * Returns true when the download must be refused. Within one hour, counts 0 to 9 each allow a
     * download and step up, giving ten downloads. The next call sees 10, sets count to -1 with a
     * fresh window and refuses. Calls stay refused until an hour has passed; that call resets
     * count to 0 but is still refused, and the following call is allowed.
     */
    private static boolean checkRateLimit(PushConfig.Entry cfg) {

        boolean limit = true;

        int count = StorageManager.Holder.getInstance().records.getIntValue(cfg.index);
        long windowStart = StorageManager.Holder.getInstance().records.getLongValue(cfg.index);
        long now = System.currentTimeMillis();


        if (count >= 10) {
            windowStart = now;
            count = -1;
        } else if (count < 0) {
            if (now - windowStart > 60 * 60 * 1000) {
                windowStart = now;
                count = 0;
            }
        } else if (now - windowStart > 60 * 60 * 1000) {
            windowStart = now;
            count = 0;
            limit = false;
        } else {
            count++;
            limit = false;
        }

        // State is written back on every call, refused ones included.
        StorageManager.Holder.getInstance().records.putValues(cfg.index, windowStart, count);

        return limit;
    }

}
