/*
 * Copies a native library out of the installed APK files into a target file. findApkEntry opens
 * the base APK and, on API 21 and later, any split APKs, and looks for an entry built from a
 * decoded prefix, an ABI directory and the mapped library name. extract then copies that entry,
 * syncs it to disk, checks its length and sets permissions, trying up to five times. The zip left
 * open by findApkEntry is closed by extract when it finishes.
 */
package com.igexin.loader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ApkLibExtractor implements NativeLoader.LibraryExtractor {
    private static final int BUFFER_SIZE = 4096;
    private static final int MAX_RETRIES = 5;

    /**
     * Carries the open ZipFile together with the entry found in it, so the caller can read the
     * entry and is responsible for closing the file.
     */
    static final class ZipEntryHolder {
        public ZipEntry zipEntry;
        public ZipFile zipFile;

        public ZipEntryHolder(ZipFile zipFile, ZipEntry zipEntry) {
            this.zipFile = zipFile;
            this.zipEntry = zipEntry;
        }
    }

    /**
     * Copies in 4096-byte chunks until read returns -1, then flushes and returns the number of
     * bytes written; extract compares this count with the file length.
     */
    private static long copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        long total = 0;
        byte[] buffer = new byte[BUFFER_SIZE];
        while (true) {
            int read = inputStream.read(buffer);
            if (read != -1) {
                outputStream.write(buffer, 0, read);
                total += (long) read;
            } else {
                outputStream.flush();
                return total;
            }
        }
    }

    private static ZipEntryHolder findApkEntry(Context context, String[] abis, String mappedLibraryName) {
        String[] apkPaths;
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // Split APK paths exist only from API 21; below that, or when there are no splits, only
        // the base APK is searched.
        if (Build.VERSION.SDK_INT < 21 || applicationInfo.splitSourceDirs == null || applicationInfo.splitSourceDirs.length == 0) {
            apkPaths = new String[]{applicationInfo.sourceDir};
        } else {
            apkPaths = new String[(applicationInfo.splitSourceDirs.length + 1)];
            apkPaths[0] = applicationInfo.sourceDir;
            System.arraycopy(applicationInfo.splitSourceDirs, 0, apkPaths, 1, applicationInfo.splitSourceDirs.length);
        }
        int length = apkPaths.length;
        ZipFile zipFile = null;
        for (int i = 0; i < length; i++) {
            String apkPath = apkPaths[i];
            int i2 = 0;
            // Each APK gets up to five attempts to open in read mode, and each IOException counts
            // as one failed attempt.
            while (true) {
                int i3 = i2 + 1;
                if (i2 >= MAX_RETRIES) {
                    break;
                }
                try {
                    zipFile = new ZipFile(new File(apkPath), 1);
                    break;
                } catch (IOException unused) {
                    i2 = i3;
                }
            }
            if (zipFile != null) {
                int i4 = 0;
                while (true) {
                    int i5 = i4 + 1;
                    if (i4 >= MAX_RETRIES) {
                        break;
                    }
                    // ABIs are tried in the order given, so the first ABI with a matching entry
                    // wins.
                    for (String abi : abis) {
                        String entryName = new StringBuilder(StringDecoder.decode("").intern()).append(File.separatorChar).append(abi).append(File.separatorChar).append(mappedLibraryName).toString();
                        LibraryManager.log(StringDecoder.decode("").intern(), entryName, apkPath);
                        ZipEntry entry = zipFile.getEntry(entryName);
                        if (entry != null) {
                            // The zip is returned still open; extract closes it in its finally
                            // block.
                            return new ZipEntryHolder(zipFile, entry);
                        }
                    }
                    i4 = i5;
                }
                // No ABI matched in this APK, so its zip is closed before the next path is tried.
                try {
                    zipFile.close();
                } catch (IOException unused2) {
                }
            }
        }
        // null means no APK contained the library; extract turns that into
        // LibraryNotFoundException.
        return null;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException unused) {
            }
        }
    }

    /**
     * Builds the same base-plus-splits path list that findApkEntry builds inline.
     */
    private static String[] getApkPaths(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        if (Build.VERSION.SDK_INT < 21 || applicationInfo.splitSourceDirs == null || applicationInfo.splitSourceDirs.length == 0) {
            return new String[]{applicationInfo.sourceDir};
        }
        String[] apkPaths = new String[(applicationInfo.splitSourceDirs.length + 1)];
        apkPaths[0] = applicationInfo.sourceDir;
        System.arraycopy(applicationInfo.splitSourceDirs, 0, apkPaths, 1, applicationInfo.splitSourceDirs.length);
        return apkPaths;
    }

    @Override
    public final void extract(Context context, String[] abis, String mappedLibraryName, File file) {
        ZipEntryHolder entryHolder = null;
        try {
            entryHolder = findApkEntry(context, abis, mappedLibraryName);
            if (entryHolder == null) {
                // LibraryNotFoundException is thrown without a throws clause, so it is unchecked
                // and reaches the caller of extract.
                throw new LibraryNotFoundException(mappedLibraryName);
            }
            int i = 0;
            // Up to five copy attempts are made; if all fail, the method returns without throwing
            // and the target file may be missing or incomplete.
            while (true) {
                int i2 = i + 1;
                if (i >= MAX_RETRIES) {
                    return;
                }
                i = i2;
                LibraryManager.log(StringDecoder.decode("").intern(), mappedLibraryName);
                try {
                    // A file that does not exist and cannot be created skips straight to the next
                    // attempt.
                    if (!file.exists() && !file.createNewFile()) {
                        continue;
                    }
                } catch (IOException unused) {
                    continue;
                }
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    inputStream = entryHolder.zipFile.getInputStream(entryHolder.zipEntry);
                    fileOutputStream = new FileOutputStream(file);
                    long copied = copyStream(inputStream, fileOutputStream);
                    // Syncing before the length check makes file.length() reflect the bytes that
                    // reached storage.
                    fileOutputStream.getFD().sync();
                    // Retry when the written file is incomplete
                    if (copied != file.length()) {
                        continue;
                    }
                } catch (FileNotFoundException unused2) {
                    continue;
                } catch (IOException unused3) {
                    continue;
                } finally {
                    closeQuietly(inputStream);
                    closeQuietly(fileOutputStream);
                }
                // The file becomes readable and executable for all users and writable for its
                // owner, so System.load can open it.
                file.setReadable(true, false);
                file.setExecutable(true, false);
                file.setWritable(true);
                return;
            }
        } finally {
            try {
                // This runs on every exit path, including the not-found exception, so a found zip
                // is closed once extraction ends.
                if (entryHolder != null && entryHolder.zipFile != null) {
                    entryHolder.zipFile.close();
                }
            } catch (IOException unused4) {
            }
        }
    }
}
