/*
 * Unpacks a zip archive into a target directory and reports success as whether any file bytes were
 * written. extract calls unzipAll, which walks the archive's entries and streams each file through
 * copyStream. When the files sit under a top-level folder, unzipAll then copies that folder's
 * content up into the target and deletes the folder. It always deletes the archive before
 * returning. Exceptions during extraction are caught and logged, so callers see only the boolean
 * from extract.
 */
package com.meizu.cloud.pushsdk.notification.unzip;

import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipExtractor {
    private final File zipFile;
    private final File targetDir;
    private final String targetPath;

    public ZipExtractor(String zipFilePath, String targetPath) {
        this.zipFile = new File(zipFilePath);
        this.targetDir = new File(targetPath);
        // Absolute form of the target, compared with the top-level folder path to decide whether
        // content must be moved up.
        this.targetPath = this.targetDir.getAbsolutePath();
        String zipFileInfo = StringDecoder._se_v1("").intern() + this.zipFile.toString();
        String unzipToTargetInfo = StringDecoder._se_v1("").intern();
        DebugLogger.i(unzipToTargetInfo, zipFileInfo);
        DebugLogger.i(unzipToTargetInfo, StringDecoder._se_v1("").intern() + this.targetDir.toString());
    }

    private long unzipAll() {
        String dirSlashString = StringDecoder._se_v1("").intern();
        String unzipIOExceptionString = StringDecoder._se_v1("").intern();
        String unzipToTargetString = StringDecoder._se_v1("").intern();

        // Thread CPU time rather than wall-clock time, so the logged duration excludes time spent
        // blocked on I/O.
        long unzipToTargetTs = SystemClock.currentThreadTimeMillis();
        ZipFile zip = null;
        long size = 0L;
        String topDir = null;
        boolean needMoveToRight = false;
        try {
            zip = new ZipFile(this.zipFile);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            ZipEntry element = null;
            while (entries.hasMoreElements()) {
                element = entries.nextElement();
                // Directory entries are skipped; the folders they describe are created on demand
                // from file paths.
                if (element.isDirectory()) {
                    continue;
                }

                String elementName = element.getName();
                // An entry name containing the decoded marker aborts the whole extraction: the
                // thrown Exception lands in the generic handler, and files already written stay on
                // disk.
                if (elementName != null && elementName.contains(StringDecoder._se_v1("").intern())) {
                    throw new Exception(StringDecoder._se_v1("").intern());
                }

                // The top-level folder is taken once, from the first file entry, as the part of
                // its name before the first separator; later entries are assumed to share it.
                if (topDir == null && elementName != null) {
                    topDir = elementName.split(dirSlashString)[0];
                    String topDirLog = StringDecoder._se_v1("").intern() + this.targetDir + dirSlashString + topDir;
                    DebugLogger.i(unzipToTargetString, topDirLog);
                }

                if (elementName != null) {
                    File targetFile = new File(this.targetDir, elementName);
                    // The mkdirs result is only logged; if creation failed, the FileOutputStream
                    // below throws and the IOException handler ends the loop.
                    if (!targetFile.getParentFile().exists()) {
                        String mkdirsResultString = targetFile.getParentFile().mkdirs() ? StringDecoder._se_v1("").intern() + targetFile.getParentFile().getAbsolutePath() : StringDecoder._se_v1("").intern() + targetFile.getParentFile().getAbsolutePath();
                        DebugLogger.i(unzipToTargetString, mkdirsResultString);
                    }

                    FileOutputStream outputStream = new FileOutputStream(targetFile);
                    InputStream inputStream = zip.getInputStream(element);
                    // copyStream closes both streams through its buffered wrappers, so the input
                    // stream needs no separate close here.
                    long bytes = copyStream(inputStream, outputStream);
                    size += bytes;
                    outputStream.close();
                }
            }

            // If the archive wraps its content in a top-level folder, move that content into the target path
            String topDirPath = this.targetDir + dirSlashString + topDir;
            // Equal paths mean the archive's files already land directly in the target; otherwise
            // their content is copied up and the flag marks the folder for removal.
            if (!this.targetPath.equals(topDirPath)) {
                NotificationFileUtils.copyFolder(topDirPath, this.targetPath);
                needMoveToRight = true;
            }
        } catch (ZipException e) {
            DebugLogger.e(unzipToTargetString, StringDecoder._se_v1("").intern() + e.toString());
        } catch (IOException e) {
            DebugLogger.e(unzipToTargetString, unzipIOExceptionString + e.toString());
        } catch (Exception e) {
            DebugLogger.e(unzipToTargetString, StringDecoder._se_v1("").intern() + e.toString());
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    DebugLogger.e(unzipToTargetString, unzipIOExceptionString + e.toString());
                }
            }
        }

        long finish = SystemClock.currentThreadTimeMillis() - unzipToTargetTs;
        String finishString = StringDecoder._se_v1("").intern() + this.zipFile + StringDecoder._se_v1("").intern() + finish;
        DebugLogger.i(unzipToTargetString, finishString);

        // The folder is deleted only after copyFolder returned, and only after the ZipFile has
        // been closed in the finally block.
        if (needMoveToRight) {
            NotificationFileUtils.deleteFolder(this.targetDir + dirSlashString + topDir);
        }

        // Runs on success and failure alike, so a failed archive cannot be retried from the same
        // file.
        deleteZipFile();
        return size;
    }

    /**
     * Copies in 8192-byte chunks and returns the number of bytes written. On a read or write error
     * it returns the count copied so far rather than throwing. It closes both streams in every
     * case.
     */
    private int copyStream(InputStream is, OutputStream os) {
        String cannotCloseOSString = StringDecoder._se_v1("").intern();
        String cannotCloseISString = StringDecoder._se_v1("").intern();
        String copyStreamString = StringDecoder._se_v1("").intern();
        byte[] buffer = new byte[8192];
        BufferedInputStream in = new BufferedInputStream(is, 8192);
        BufferedOutputStream out = new BufferedOutputStream(os, 8192);
        int read = 0;
        long readLength = 0;

        try {
            while ((read = in.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, read);
                readLength += read;
            }
            // Flushing before close ensures the buffered tail reaches the file inside the try,
            // where a write error is still caught.
            out.flush();
        } catch (IOException e) {
            DebugLogger.e(copyStreamString, StringDecoder._se_v1("").intern() + e.toString());
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                DebugLogger.e(copyStreamString, cannotCloseOSString + e.toString());
            }
            try {
                in.close();
            } catch (IOException e) {
                DebugLogger.e(copyStreamString, cannotCloseISString + e.toString());
            }
        }
        return (int) readLength;
    }

    private void deleteZipFile() {
        if (this.zipFile != null && this.zipFile.exists()) {
            String result = this.zipFile.delete() ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern();
            String deleteInfo = StringDecoder._se_v1("").intern();
            String tag = StringDecoder._se_v1("").intern();
            DebugLogger.i(tag, result + this.zipFile.toString() + deleteInfo);
        }
    }

    /**
     * False when nothing was written. That covers failures before any file data and archives
     * holding only directories or empty files, even when those were extracted.
     */
    public boolean extract() {
        long size = unzipAll();
        return size > 0L;
    }
}
