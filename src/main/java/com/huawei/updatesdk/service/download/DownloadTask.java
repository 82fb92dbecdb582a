/*
 * Downloads one file into the cache directory on an AsyncTask background thread and reports
 * progress, success, cancel or failure through a handler that posts events to EventBus.
 * doInBackground registers the task, and downloadFile opens the target file. downloadStream
 * connects, copies in 8 KB chunks, posts progress at most about once a second, and checks byte
 * count and hash. After a successful check, the handler launches the installer. cancel runs on its
 * own thread and shares conn and canceled with the download thread: it disconnects to end the
 * transfer and deletes the cache directory.
 */
package com.huawei.updatesdk.service.download;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.support.app.context.AppContext;
import com.huawei.updatesdk.core.framework.intent.SafeIntentWrapper;
import com.huawei.updatesdk.core.base.log.internal.error.ErrorLogger;
import com.huawei.updatesdk.strings.FileUtils;
import com.huawei.updatesdk.events.EventBus;
import com.huawei.updatesdk.tasks.TaskManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;

public class DownloadTask extends AsyncTask<Void, Void, Void> {
    /**
     * Stays null when the info has an empty package name; it is copied into every posted result.
     */
    private String packageName;

    private DownloadInfo downloadInfo;

    /**
     * Set by downloadStream and read by cancel on another thread.
     */
    private HttpsURLConnection conn;


    /**
     * Set only by cancel when a connection exists; downloadStream reads it to choose status 3 over
     * 5.
     */
    private boolean canceled = false;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so messages are
     * handled there; construction on a thread without a Looper throws.
     */
    private Handler handler = new ProgressHandler();

    /**
     * Static, so it holds no reference to the task; msg.what carries the status and msg.obj the
     * DownloadInfo.
     */
    private static class ProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Object obj = msg.obj;
            if (!(obj instanceof DownloadInfo)) {
                return;
            }
            DownloadInfo info = (DownloadInfo) obj;
            Intent intent = new Intent();
            SafeIntentWrapper safeIntent = SafeIntentWrapper.wrap(intent);
            switch (msg.what) {
                // 下载进度
                case 2:
                    long total = info.getSize();
                    intent.putExtra(StringDecoder.decode("").intern(), total);
                    long progress = info.getProgress();
                    intent.putExtra(StringDecoder.decode("").intern(), progress);
                    EventBus.getInstance().notifyUpdate(safeIntent);
                    break;
                // 下载完成：先启动安装，再继续通知状态
                case 4:
                    // There is no break, so after launching the installer control falls into the
                    // next branch and status 4 is also sent through notifyError.
                    InstallerLauncher.launchInstaller(AppContext.getInstance().getContext(),
                            getCacheDir() + StringDecoder.decode("").intern(), info.getPackageName());
                // 3：已取消，5：下载失败
                case 3:
                case 5:
                    Bundle data = new Bundle();
                    int status = msg.what;
                    data.putInt(StringDecoder.decode("").intern(), status);
                    intent.putExtras(data);
                    EventBus.getInstance().notifyError(safeIntent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The info is kept and read later on the background thread.
     */
    public DownloadTask(DownloadInfo info) {
        this.downloadInfo = info;
        if (!TextUtils.isEmpty(info.getPackageName())) {
            this.packageName = info.getPackageName();
        }
    }


    /**
     * A fresh DownloadInfo is posted, so the handler gets a snapshot; for example (8192, 20000,
     * pkg, 2) becomes a progress event.
     */
    private void postResult(int progress, long size, String pkgName, int state) {
        DownloadInfo info = new DownloadInfo();
        info.setProgress(progress);
        info.setSize(size);
        info.setPackageName(pkgName);
        if (null == handler) {
            return;
        }
        handler.sendMessage(handler.obtainMessage(state, info));
    }

    private void downloadFile(final DownloadInfo info, final String cachePath) {
        String readOnlyCache = StringDecoder.decode("").intern();
        String title = StringDecoder.decode("").intern();
        // Returns before any file is created, and no status is posted in this case.
        if (null == info || TextUtils.isEmpty(info.getUrl())) {
            return;
        }
        String filePath = cachePath + StringDecoder.decode("").intern();
        File file = new File(filePath);
        FileOutputStream fileOutputStream = null;
        try {
            // FileOutputStream truncates an existing file, so each run starts from zero bytes.
            fileOutputStream = new FileOutputStream(file);
            boolean ret = downloadStream(info, fileOutputStream, filePath);
            // On failure the whole cache directory is removed, not just this file.
            if (!ret) {
                FileUtils.deleteRecursively(new File(getCacheDir()));
            }
        } catch (FileNotFoundException e) {
            // FileNotFoundException
            ErrorLogger.log(readOnlyCache, title + e.toString());
        } catch (Exception e) {
            ErrorLogger.log(readOnlyCache, title + e.toString());
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    ErrorLogger.log(readOnlyCache, title);
                }
            }
        }
    }

    /**
     * Closes each stream separately so a failure on the input still lets the output close; errors
     * are only logged.
     */
    private void closeStreams(InputStream in, OutputStream out) {
        String title = StringDecoder.decode("").intern();
        String readOnlyCache = StringDecoder.decode("").intern();
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                ErrorLogger.log(readOnlyCache, title + e.toString());
            }
        }
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                ErrorLogger.log(readOnlyCache, title + e.toString());
            }
        }
    }


    /**
     * Returns true only for a 200 or 206 response whose byte count equals info's positive size and
     * whose file digest matches info's hash, ignoring case.
     */
    private boolean downloadStream(final DownloadInfo info, OutputStream fileOutputStream, String pathName) {
        String readOnlyCache = StringDecoder.decode("").intern();
        String title = StringDecoder.decode("").intern();
        boolean isSuccess = false;
        BufferedOutputStream bufferedOutputStream = null;
        BufferedInputStream bufferedInputStream = null;

        int code = 0;
        // Stays -1 unless the response is 200 or 206, so earlier failures post size -1.
        long size = -1;
        int progress = 0;
        long lastLogTimestamp = 0;
        try {
            conn = ConnectionFactory.getInstance().openConnection(info.getUrl());
            if (null == conn) {
                boolean ret = false;
                return ret;
            }
            conn.connect();
            code = conn.getResponseCode();
            if (HttpURLConnection.HTTP_OK == code
                    || HttpURLConnection.HTTP_PARTIAL == code) {
                // The expected size comes from info, not from the response headers.
                size = info.getSize();
                bufferedInputStream = new BufferedInputStream(conn.getInputStream(), 8192);
                bufferedOutputStream = new BufferedOutputStream(fileOutputStream, 8192);
                byte[] bufferBytes = new byte[8192];
                int offset;
                try {
                    // If reads return 8192, 8192 and 3616 bytes, progress goes 8192, 16384, 20000.
                    while ((offset = bufferedInputStream.read(bufferBytes)) != -1) {
                        bufferedOutputStream.write(bufferBytes, 0, offset);
                        progress += offset;
                        // Throttles progress to about one event per second. The starting timestamp
                        // of 0 lets the first chunk post, and abs keeps throttling working if the
                        // clock moves backwards.
                        if (Math.abs(System.currentTimeMillis() - lastLogTimestamp) > 1000) {
                            lastLogTimestamp = System.currentTimeMillis();
                            // A chunk that reaches the full size is not posted as progress;
                            // completion comes as status 4.
                            if (progress != size) {
                                postResult(progress, size, packageName, 2);
                            }
                        }
                    }
                } finally {
                    // Closing flushes buffered bytes to the file before hashing; nulling stops the
                    // outer finally from closing them again.
                    closeStreams(bufferedInputStream, bufferedOutputStream);
                    bufferedInputStream = null;
                    bufferedOutputStream = null;
                }
                // With size 20000, 20000 bytes read and a matching digest, this is true; 19999
                // bytes, size 0 or an empty hash give false.
                isSuccess = (progress == size) && size > 0
                        && (!TextUtils.isEmpty(info.getHash()) && info.getHash()
                        .equalsIgnoreCase(FileUtils.digestFile(pathName,
                                StringDecoder.decode("").intern())));
                if (isSuccess) {
                    postResult(progress, size, packageName, 4);
                }
                return isSuccess;
            }
            boolean ret = false;
            return ret;
        } catch (Exception e) {
            ErrorLogger.log(readOnlyCache, title + e.toString());
        } finally {
            // Every unsuccessful exit, including exceptions and a non-200/206 code, posts 3 if
            // cancel set the flag and 5 otherwise.
            if (!isSuccess) {
                postResult(progress, size, packageName, canceled ? 3 : 5);
            }
            closeStreams(bufferedInputStream, bufferedOutputStream);
            // Paired with TaskManager.addTask in doInBackground.
            TaskManager.getTasks().remove(this);
            disconnect();
        }
        return false;
    }

    private void disconnect() {
        if (null != conn) {
            conn.disconnect();
        }
    }

    /**
     * Follows the same steps as ConnectionFactory.getCachePath; it is static so ProgressHandler
     * can call it.
     */
    private static String getCacheDir() {
        String cachePath = AppContext.getInstance().getCachePath();

        if (TextUtils.isEmpty(cachePath)) {
            return "";
        }
        cachePath += StringDecoder.decode("").intern();
        File dir = new File(cachePath);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return "";
            }
        }
        return cachePath;
    }

    @Override
    protected Void doInBackground(Void... args) {
        TaskManager.addTask(this);
        downloadFile(downloadInfo, getCacheDir());
        return null;
    }

    /**
     * A new thread keeps the caller from blocking on disconnect. If no connection exists yet,
     * canceled stays false but the cache directory is still deleted.
     */
    public void cancel() {
        new Thread(new Runnable() {
            public void run() {
                if (conn != null) {
                    canceled = true;
                    conn.disconnect();
                }
                FileUtils.deleteRecursively(new File(getCacheDir()));
            }
        }).start();
    }

    /**
     * Later postResult calls send nothing, though messages already queued are still handled.
     */
    public void clearHandler() {
        this.handler = null;
    }

    /**
     * AsyncTask calls this on the main thread after a cancelled task's doInBackground returns; it
     * repeats the cleanup in cancel().
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        cancel();
    }
}
