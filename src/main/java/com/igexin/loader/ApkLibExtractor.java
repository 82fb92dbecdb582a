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

    static final class ZipEntryHolder {
        public ZipEntry zipEntry;
        public ZipFile zipFile;

        public ZipEntryHolder(ZipFile zipFile2, ZipEntry zipEntry2) {
            this.zipFile = zipFile2;
            this.zipEntry = zipEntry2;
        }
    }

    private static long copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        long j = 0;
        byte[] bArr = new byte[BUFFER_SIZE];
        while (true) {
            int read = inputStream.read(bArr);
            if (read != -1) {
                outputStream.write(bArr, 0, read);
                j += (long) read;
            } else {
                outputStream.flush();
                return j;
            }
        }
    }

    private static ZipEntryHolder findApkEntry(Context context, String[] strArr, String str) {
        String[] strArr2;
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        if (Build.VERSION.SDK_INT < 21 || applicationInfo.splitSourceDirs == null || applicationInfo.splitSourceDirs.length == 0) {
            strArr2 = new String[]{applicationInfo.sourceDir};
        } else {
            strArr2 = new String[(applicationInfo.splitSourceDirs.length + 1)];
            strArr2[0] = applicationInfo.sourceDir;
            System.arraycopy(applicationInfo.splitSourceDirs, 0, strArr2, 1, applicationInfo.splitSourceDirs.length);
        }
        int length = strArr2.length;
        ZipFile zipFile = null;
        for (int i = 0; i < length; i++) {
            String str2 = strArr2[i];
            int i2 = 0;
            while (true) {
                int i3 = i2 + 1;
                if (i2 >= 5) {
                    break;
                }
                try {
                    zipFile = new ZipFile(new File(str2), 1);
                    break;
                } catch (IOException unused) {
                    i2 = i3;
                }
            }
            if (zipFile != null) {
                int i4 = 0;
                while (true) {
                    int i5 = i4 + 1;
                    if (i4 >= 5) {
                        break;
                    }
                    for (String str3 : strArr) {
                        String sb = new StringBuilder(StringDecoder.decode("").intern()).append(File.separatorChar).append(str3).append(File.separatorChar).append(str).toString();
                        LibraryManager.log(StringDecoder.decode("").intern(), new Object[]{sb, str2});
                        ZipEntry entry = zipFile.getEntry(sb);
                        if (entry != null) {
                            ZipEntryHolder zipEntryHolder = new ZipEntryHolder(zipFile, entry);
                            return zipEntryHolder;
                        }
                    }
                    i4 = i5;
                }
                try {
                    zipFile.close();
                } catch (IOException unused2) {
                }
            }
        }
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

    private static String[] getApkPaths(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        if (Build.VERSION.SDK_INT < 21 || applicationInfo.splitSourceDirs == null || applicationInfo.splitSourceDirs.length == 0) {
            return new String[]{applicationInfo.sourceDir};
        }
        String[] strArr = new String[(applicationInfo.splitSourceDirs.length + 1)];
        strArr[0] = applicationInfo.sourceDir;
        System.arraycopy(applicationInfo.splitSourceDirs, 0, strArr, 1, applicationInfo.splitSourceDirs.length);
        return strArr;
    }

    @Override
    public final void extract(Context context, String[] strArr, String str, File file) {
        ZipEntryHolder findApkEntry = null;
        try {
            findApkEntry = findApkEntry(context, strArr, str);
            if (findApkEntry == null) {
                throw new LibraryNotFoundException(str);
            }
            int i = 0;
            while (true) {
                int i2 = i + 1;
                if (i >= 5) {
                    return;
                }
                i = i2;
                LibraryManager.log(StringDecoder.decode("").intern(), str);
                try {
                    if (!file.exists() && !file.createNewFile()) {
                        continue;
                    }
                } catch (IOException unused) {
                    continue;
                }
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    inputStream = findApkEntry.zipFile.getInputStream(findApkEntry.zipEntry);
                    fileOutputStream = new FileOutputStream(file);
                    long copyStream = copyStream(inputStream, fileOutputStream);
                    fileOutputStream.getFD().sync();
                    // Retry when the written file is incomplete
                    if (copyStream != file.length()) {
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
                file.setReadable(true, false);
                file.setExecutable(true, false);
                file.setWritable(true);
                return;
            }
        } finally {
            try {
                if (findApkEntry != null && findApkEntry.zipFile != null) {
                    findApkEntry.zipFile.close();
                }
            } catch (IOException unused4) {
            }
        }
    }
}
