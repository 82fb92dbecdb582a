/*
 * Downloads an update package into a local file and reports each outcome to a listener as a
 * numeric status code, resuming a partial download when the stored record matches the request.
 * checkUpdate checks the request, storage state, file name, target directory and free space before
 * calling performDownload. performDownload uses UpdateInfoStore to decide whether to skip, resume
 * or restart, then streams through the Downloader transport into a preallocated stream and checks
 * the hash. That stream's write override saves the byte count and reports progress (2100) at most
 * about once a second. Listener reads and writes are synchronized, so cancel and progress
 * callbacks agree on the current listener.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.update.provider.UpdateProvider;
import com.huawei.hms.utils.Checker;
import com.huawei.hms.utils.FileUtil;
import com.huawei.hms.utils.IOUtils;

import java.io.File;
import java.io.IOException;

public class PackageDownloader implements UpdateChecker{
    /**
     * Saved download record for a file name, holding url, size, hash, the downloaded count and a
     * version value; the output stream writes progress back into it.
     */
    public final UpdateInfoStore stats;
    public final Downloader transport;
    public final Context context;
    public DownloadListener listener;
    /**
     * Set by checkUpdate before performDownload runs and passed to every listener callback, so
     * early failure callbacks can receive null.
     */
    public File tempFile;

    public PackageDownloader(Context context) {
        this.transport = new HttpDownloader();
        this.stats = new UpdateInfoStore();
        // Only the application context is kept, so the downloader does not hold a reference to a
        // shorter-lived component.
        this.context = context.getApplicationContext();
    }

    @Override
    public void cancel() {
    	HMSLog.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // The listener is cleared before the transport is cancelled, so callbacks raised while the
        // download unwinds are dropped by notifyListener's null check.
        this.setListener((DownloadListener)null);
        this.transport.cancel();
    }

    public final synchronized void notifyListener(int status, int progress, int total) {
        if(this.listener != null) {
            this.listener.onProgress(status, progress, total, this.tempFile);
        }

    }

    public final synchronized void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void checkUpdate(DownloadListener listener, DownloadRequest request) {
        // A null listener is rejected here, while a null or invalid request is reported to the
        // listener as 2201.
        Checker.checkNonNull(listener, StringDecoder._se_v1("").intern());
        String tag = StringDecoder._se_v1("").intern();
        HMSLog.i(tag, StringDecoder._se_v1("").intern());
        this.setListener(listener);

        String externalStorageState;
        if(request != null && request.isValid()) {
            externalStorageState = Environment.getExternalStorageState();
        	String mountedState = StringDecoder._se_v1("").intern();
            if(!mountedState.equals(externalStorageState)) {
                HMSLog.e(tag, StringDecoder._se_v1("").intern());
                this.notifyListener(2204, 0, 0);
            } else {
                String fileName = request.fileName;
                if(TextUtils.isEmpty(fileName)) {
                	HMSLog.e(tag, StringDecoder._se_v1("").intern());
                    this.notifyListener(2201, 0, 0);
                } else {
                	
                    this.tempFile = UpdateProvider.getLocalFile(this.context, fileName + StringDecoder._se_v1("").intern());
                    if(this.tempFile == null) {
                    	HMSLog.e(tag, StringDecoder._se_v1("").intern());
                        this.notifyListener(2204, 0, 0);
                    } else {
                    	File parentDir = this.tempFile.getParentFile();
                        // mkdirs returns false when the directory already exists, so the
                        // isDirectory check lets an existing directory pass.
                        if(parentDir != null && (parentDir.mkdirs() || parentDir.isDirectory())) {
                            long usableSpace = parentDir.getUsableSpace();
                            // Three times the package size must be free; for example, a size of
                            // 40,000,000 needs 120,000,000 usable bytes, or 2203 is reported.
                            long requiredSpace = request.size * 3;
                            if(usableSpace < requiredSpace) {
                            	HMSLog.e(tag, StringDecoder._se_v1("").intern());
                                this.notifyListener(2203, 0, 0);
                            } else {
                                // performDownload reports its own I/O failures, so only a
                                // cancellation reaches this handler and is turned into 2101.
                                try {
                                    this.performDownload(request);
                                } catch (DownloadCancelledException e) {
                                    HMSLog.w(tag, StringDecoder._se_v1("").intern());
                                    this.notifyListener(2101, 0, 0);
                                }

                            }
                        } else {
                        	HMSLog.e(tag, StringDecoder._se_v1("").intern());
                            this.notifyListener(2201, 0, 0);
                        }
                    }
                }
            }
        } else {
        	HMSLog.e(tag, StringDecoder._se_v1("").intern());
            this.notifyListener(2201, 0, 0);
            
        }
    }

    public void performDownload(DownloadRequest request) throws DownloadCancelledException {
        String tag = StringDecoder._se_v1("").intern();
        HMSLog.i(tag, StringDecoder._se_v1("").intern());
        PreallocatedFileOutputStream outputStream = null;

        try {
            String fileName = request.fileName;
            if(TextUtils.isEmpty(fileName)) {
            	HMSLog.e(tag, StringDecoder._se_v1("").intern());
                this.notifyListener(2201, 0, 0);
                return;
            }

            // The record is loaded per file name and compared with the request's url, size and
            // hash; a mismatch resets it and restarts from zero.
            this.stats.load(this.getContext(), fileName);
            boolean matches = this.stats.matches(request.url, request.size, request.hash);
            if(matches) {
            	// When the downloaded count equals getVersion() and the file's hash checks out,
            	// 2000 is reported with no network call. On a hash mismatch the record is reset
            	// and the download restarts.
            	if(this.stats.getDownloaded() == this.stats.getVersion()) {
                    if(FileUtil.verifyHash(request.hash, this.tempFile)) {
                        this.notifyListener(2000, 0, 0);
                        return;
                    }

                    this.stats.setInfo(request.url, request.size, request.hash);
                    outputStream = this.openOutputStream(this.tempFile, request.size, fileName);
                } else {
                    outputStream = this.openOutputStream(this.tempFile, request.size, fileName);
                    // On a partial match, writing resumes at the saved downloaded offset instead
                    // of overwriting from the start.
                    outputStream.seek(this.stats.getDownloaded());
                }
            } else {
                this.stats.setInfo(request.url, request.size, request.hash);
                outputStream = this.openOutputStream(this.tempFile, request.size, fileName);
            }

            int httpCode = this.transport.download(request.url, outputStream, this.stats.getDownloaded(), this.stats.getVersion(), this.context);
            // 200 (full body) and 206 (partial content for a resumed range) are the only codes
            // accepted.
            if(httpCode != 200 && httpCode != 206) {
            	HMSLog.e(tag, StringDecoder._se_v1("").intern() + httpCode);
                this.notifyListener(2201, 0, 0);
                return;
            }

            // The hash is checked over the whole file, so a resumed download is checked together
            // with its earlier bytes; a mismatch gives 2202.
            if(FileUtil.verifyHash(request.hash, this.tempFile)) {
                this.notifyListener(2000, 0, 0);
                return;
            }

            this.notifyListener(2202, 0, 0);
        } catch (IOException e) {
        	HMSLog.e(tag, StringDecoder._se_v1("").intern() + e.getMessage());
            this.notifyListener(2201, 0, 0);
            return;
        } finally {
            // Runs on every exit, including early returns and a propagating cancellation, so the
            // transport and stream are released.
            this.transport.close();
            IOUtils.closeQuietly(outputStream);
        }

    }

    public final PreallocatedFileOutputStream openOutputStream(File file, int size, String fileName) throws IOException {
        return new PreallocatedFileOutputStream(file, size) {
            public long lastReportTime = 0L;
            // The count starts at the saved downloaded value, so reported progress includes bytes
            // from earlier sessions when resuming.
            public int byteCount = stats.getDownloaded();

            @Override
            public void write(byte[] buffer, int offset,
                    int length) throws IOException{
                super.write(buffer, offset, length);
                this.byteCount += length;
                // Progress is no longer reported beyond 200 MB.
                if(this.byteCount > 209715200){
                    return;
                }

                long now = System.currentTimeMillis();
                // Math.abs tolerates a clock that moves backwards, and the first write reports at
                // once because lastReportTime starts at 0.
                if(Math.abs(now - this.lastReportTime) > 1000L) {
                    this.lastReportTime = now;
                    this.reportBytes(this.byteCount);
                }

                // A final report at completion makes sure the full count is saved even inside the
                // one-second window. For example, with size 1000, the write that reaches 1000
                // reports even if the last report was 200 ms earlier.
                if(this.byteCount == size) {
                    this.reportBytes(this.byteCount);
                }

            }

            public final void reportBytes(int downloaded) {
                // Saves the count under fileName first, then notifies the listener with the count
                // and total size.
                stats.setDownloaded(PackageDownloader.this.getContext(), downloaded, fileName);
                PackageDownloader.this.notifyListener(2100, downloaded, size);
            }
        };
    }
    
    public Context getContext(){
        return this.context;
    }
}
