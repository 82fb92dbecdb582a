/*
 * Downloads up to two bitmaps on a background thread, then posts the notification on the main
 * thread through NotifyAdapterUtil with whatever arrived. Position 0 of the params and of the
 * result is the icon, and position 1 is the picture. Two counters are filled in the background and
 * read afterwards, and they decide which listener call, if any, follows the post.
 */
package com.vivo.push.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import com.vivo.push.click.NotificationHandler;
import com.vivo.push.model.InsideNotificationItem;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a notification's icon and picture (params: icon url, picture url; each may be empty), then posts it,
 * and tells the listener whether the images that it was to load came.
 */
public final class BigPicLoadTask extends AsyncTask<String, Void, Bitmap[]> {
    private static final int TIMEOUT_MS = 15000;

    private final Context context;
    private final InsideNotificationItem item;
    private final long taskId;
    private final boolean allowNet;
    private final NotificationHandler.ImageLoadListener listener;
    /**
     * Counts the urls tried and how many of them gave a bitmap; AsyncTask runs onPostExecute after
     * doInBackground returns, so both counts are final when they are read.
     */
    private int wanted;
    private int loaded;

    public BigPicLoadTask(Context context, InsideNotificationItem item, long taskId, boolean allowNet,
            NotificationHandler.ImageLoadListener listener) {
        this.context = context;
        this.item = item;
        this.taskId = taskId;
        this.allowNet = allowNet;
        this.listener = listener;
    }

    @Override
    protected Bitmap[] doInBackground(String... urls) {
        Bitmap[] images = new Bitmap[urls.length];
        for (int i = 0; i < urls.length; i++) {
            // When the net is not allowed or the url is empty, the slot stays null and is not
            // counted.
            if (allowNet && !TextUtils.isEmpty(urls[i])) {
                wanted++;
                images[i] = load(urls[i]);
                loaded += images[i] != null ? 1 : 0;
            }
        }
        return images;
    }

    private static Bitmap load(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Any status other than 200 counts as a failed load.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                // decodeStream returns null for data it can't decode, which also counts as not
                // loaded.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            Logger.error("BigPicLoadTask", "no image at " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap[] images) {
        // The notification is posted even when nothing loaded, just without images.
        NotifyAdapterUtil.notify(context, item, taskId, images.length > 0 ? images[0] : null,
                images.length > 1 ? images[1] : null);
        // When nothing was wanted, for example because the net is not allowed, the listener hears
        // nothing. Example: the icon url is set, the picture url is empty, and the icon decodes,
        // so wanted is 1, loaded is 1 and onSuccess is called; if the icon fails, loaded is 0 and
        // onFailure is called.
        if (wanted == 0 || listener == null) {
            return;
        }
        if (loaded == wanted) {
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
    }
}
