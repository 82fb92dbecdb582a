/*
 * Persists and reads the push SDK's small state files: an encrypted record of a timestamp and ids
 * at PushConfig.dataFilePath, a plain cache at PushConfig.cacheFilePath, and an append-only list
 * of timestamps under the app's files directory. Encrypted files are decrypted with CryptoUtil and
 * PushConfig.encryptKey and split on a decoded delimiter, and each reader picks one field by
 * index, so writers and readers depend on the same field order. saveAsync and readHistory share
 * the timestamp file and guard it with the static lock. Most methods swallow errors, log them, and
 * return null, zero or an empty string instead of throwing.
 */
package com.igexin.push.env;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.util.IOUtils;
import com.igexin.base.hash.HashUtil;
import com.igexin.base.core.crypto.CryptoUtil;
import com.igexin.log.LogHelper;
import com.igexin.base.core.task.Scheduler;
import com.igexin.push.config.RemoteConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushContext;
import com.igexin.push.core.store.PropertyStore;
import com.igexin.push.task.ScheduledTask;
import com.igexin.sdk.main.SdkInitSwitch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class PushFileUtil {

    private static final String EMPTY_TEXT = "";
    private static final String BLANK_TEXT = "";
    private static String cachedValue = "";
    /**
     * Guards the timestamp file so that an append in saveToFile and a read in readHistory never
     * overlap.
     */
    private static final Object lock = new Object();

    /**
     * Overwrites the data file with one encrypted record: a decoded prefix plus
     * PushConfig.recordHeader and recordTime, then deviceId, clientId and the current process
     * name, joined by a decoded separator. The file is created first when it is missing, and if
     * creation fails the method logs and writes nothing.
     */
    public static void writeConfig() {
        FileOutputStream fileOutputStream = null;
        String line = StringDecoder._se_v1("").intern();
        try {
            File file = new File(PushConfig.dataFilePath);
            boolean failed = !file.exists() && !file.createNewFile();
            if (failed) {
                LogHelper.log(StringDecoder._se_v1("").intern() + file.toString() + StringDecoder._se_v1("").intern());
                return;
            }
            fileOutputStream = new FileOutputStream(PushConfig.dataFilePath);
            String header = StringDecoder._se_v1("").intern() + PushConfig.recordHeader;
            long recordTime = PushConfig.recordTime;
            String deviceId = PushConfig.deviceId;
            String clientId = PushConfig.clientId;
            // called for its side effect only
            PushContext.InstanceHolder.getInstance();
            // The record is encrypted as one block, so readers must decrypt the whole file with
            // the same PushConfig.encryptKey before they split it.
            fileOutputStream.write(CryptoUtil.encrypt((header + recordTime + line + deviceId + line + clientId + line
                    + PushContext.getProcessName(PushConfig.appContext)).getBytes(), PushConfig.encryptKey));
        } catch (Exception e) {
            LogHelper.log(StringDecoder._se_v1("").intern() + e.toString());
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * With append set to true the bytes go to the end of the file; otherwise the file is replaced.
     * Any failure, such as a missing directory, is dropped silently.
     */
    public static void writeBytes(byte[] data, String path, boolean append) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(new File(path), append);
            fileOutputStream.write(data);
        } catch (Exception e) {
            // write errors are ignored
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Returns true only when the flag stored under the decoded key is false and the SdkInitSwitch
     * for this context is off; if either one is set, initialization is blocked.
     */
    public static boolean isInitAllowed(Context context) {
        PropertyStore propertyStore = PropertyStore.getInstance();
        String decodedKey = StringDecoder._se_v1("").intern();
        return !propertyStore.getBoolean(decodedKey, new boolean[0])
                && !new SdkInitSwitch(context).isSwitchOn();
    }

    /**
     * Reads the whole file through a 1 KB buffer. Returns null when the file does not exist, and
     * also when an exception occurs while reading, because byteArray is assigned only after the
     * loop completes.
     */
    public static byte[] readBytes(String path) {
        byte[] byteArray = null;
        boolean exists = new File(path).exists();
        if (!exists) {
            LogHelper.log(StringDecoder._se_v1("").intern() + path + StringDecoder._se_v1("").intern());
            return byteArray;
        }
        byte[] buffer = new byte[1024];
        FileInputStream fileInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            fileInputStream = new FileInputStream(path);
            byteArrayOutputStream = new ByteArrayOutputStream();
            int read;
            while ((read = fileInputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, read);
            }
            byteArray = byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            LogHelper.log(StringDecoder._se_v1("").intern() + e.toString());
        } finally {
            IOUtils.close(fileInputStream);
            IOUtils.close(byteArrayOutputStream);
        }
        return byteArray;
    }

    /**
     * Returns the third field of the decrypted data record. Returns null when the file is missing,
     * when there are fewer than three fields, or when that field equals a decoded placeholder. A
     * decryption or parsing exception is swallowed, and the value found so far, normally null, is
     * returned.
     */
    public static String readConfigValue() {
        String path = PushConfig.dataFilePath;
        String value = null;
        try {
            byte[] bytes = readBytes(PushConfig.dataFilePath);
            if (bytes != null) {
                String[] split = new String(CryptoUtil.decrypt(bytes, PushConfig.encryptKey))
                        .split(StringDecoder._se_v1("").intern());
                if (split.length > 2) {
                    value = split[2];
                    if (value != null && value.equals(StringDecoder._se_v1("").intern())) {
                        value = null;
                    }
                }
            } else {
                LogHelper.log(StringDecoder._se_v1("").intern());
                return null;
            }
        } catch (Exception exception) {
        }
        LogHelper.log(StringDecoder._se_v1("").intern() + value);
        return value;
    }

    /**
     * Collects one JSON entry per cached file belonging to another installed app in the given
     * directory, each holding the third and second fields of that file's decrypted record. Returns
     * null when the directory is missing or anything throws, and an empty list when no file
     * qualifies.
     */
    public static List<JSONObject> loadCachedEntries(String path) {
        List<JSONObject> entries = new ArrayList<JSONObject>();
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                return null;
            }
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    // A file qualifies only if its name contains the decoded marker past the first
                    // character and matches none of the four excluded names.
                    if (file != null && file.isFile()
                            && file.getName().indexOf(StringDecoder._se_v1("").intern()) > 0
                            && !file.getName().equals(StringDecoder._se_v1("").intern())
                            && !file.getName().equals(StringDecoder._se_v1("").intern())
                            && !file.getName().equals(StringDecoder._se_v1("").intern())
                            && !file.getName().equals(StringDecoder._se_v1("").intern())) {
                        // Drops the last three characters of the name to get a package name, so
                        // "com.example.app" followed by any three-character suffix yields
                        // "com.example.app".
                        String fileName = file.getName().substring(0, file.getName().length() - 3);
                        // Files of packages that are not installed, and this app's own file, are
                        // skipped.
                        if (!isPackageInstalled(fileName)
                                || PushConfig.appContext.getPackageName().equals(fileName)) {
                            continue;
                        }
                        byte[] buffer = new byte[1024];
                        FileInputStream input = null;
                        ByteArrayOutputStream output = null;
                        byte[] fileBytes = null;
                        try {
                            input = new FileInputStream(file);
                            output = new ByteArrayOutputStream();
                            int read;
                            while ((read = input.read(buffer)) != -1) {
                                output.write(buffer, 0, read);
                            }
                            fileBytes = output.toByteArray();
                        } catch (Exception e) {
                            LogHelper.log(StringDecoder._se_v1("").intern() + fileName
                                    + StringDecoder._se_v1("").intern() + e.toString());
                        } finally {
                            if (input != null) {
                                // A close that throws IOException here escapes to the outer catch,
                                // which turns the whole directory's result into null.
                                input.close();
                            }
                            if (output != null) {
                                output.close();
                            }
                        }
                        if (fileBytes != null) {
                            // Every file is decrypted with this app's encryptKey. A file whose
                            // text has fewer than three fields after splitting adds no entry.
                            String[] split = new String(CryptoUtil.decrypt(fileBytes, PushConfig.encryptKey))
                                    .split(StringDecoder._se_v1("").intern());
                            if (split.length > 2) {
                                try {
                                    JSONObject entry = new JSONObject();
                                    entry.put(StringDecoder._se_v1("").intern(), split[2]);
                                    entry.put(StringDecoder._se_v1("").intern(), split[1]);
                                    entries.add(entry);
                                } catch (Exception e) {
                                }
                            }
                        } else {
                            LogHelper.log(StringDecoder._se_v1("").intern() + fileName
                                    + StringDecoder._se_v1("").intern());
                        }
                    }
                }
            }
            return entries;
        } catch (Throwable exception) {
            return null;
        }
    }

    /**
     * Queues the current time to be appended to the timestamp file, off the caller's thread.
     * Nothing is recorded when RemoteConfig.timeRecordEnabled is false.
     */
    public static void saveAsync(final Context context) {
        if (!RemoteConfig.timeRecordEnabled) {
            LogHelper.log(StringDecoder._se_v1("").intern(), new Object[0]);
        } else {
            final long now = System.currentTimeMillis();
            // skip calls that come within a second of the previous one
            if (now - PushConfig.lastRecordTime < 1000L) {
                LogHelper.log(StringDecoder._se_v1("").intern(), new Object[0]);
            } else {
                // The time is updated before the write is queued, so the throttle applies even if
                // the earlier write has not run yet. With lastRecordTime at 10,000, a call at
                // 10,999 is skipped and one at 11,000 goes through.
                PushConfig.lastRecordTime = now;
                // Uses the shared Scheduler once it is ready; before that, a new plain thread does
                // the write, so calls made early are still recorded.
                if (PushConfig.schedulerReady.get()) {
                    Scheduler.getInstance().submit(new ScheduledTask() {
                        @Override
                        public final void execute() {
                            PushFileUtil.saveToFile(context, String.valueOf(now));
                        }
                    }, false, true);
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public final void run() {
                            PushFileUtil.saveToFile(context, String.valueOf(now));
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Writes to a fixed file under the app's files directory. A null context or value does
     * nothing.
     */
    private static void saveToFile(Context context, String value) {
        if (context != null && value != null) {
            String path = context.getFilesDir().getPath()
                    + StringDecoder._se_v1("").intern();
            synchronized (lock) {
                // an empty value truncates the file, anything else is appended
                if (value.length() == 0) {
                    writeBytes(value.getBytes(), path, false);
                } else {
                    // Each timestamp gets a decoded terminator appended, so readHistory can split
                    // the file back into entries.
                    value += StringDecoder._se_v1("").intern();
                    writeBytes(value.getBytes(), path, true);
                }
            }
        }
    }

    /**
     * Returns the cache file's bytes decoded with a decoded charset. Returns null when the file is
     * missing, and also returns null after logging when decoding throws.
     */
    public static String readCachedString() {
        String line = StringDecoder._se_v1("").intern();
        String result = null;
        try {
            String cachePath = PushConfig.cacheFilePath;
            LogHelper.log(line + cachePath);
            byte[] bytes = readBytes(cachePath);
            if (bytes != null) {
                result = new String(bytes, StringDecoder._se_v1("").intern());
                LogHelper.log(StringDecoder._se_v1("").intern() + result);
            } else {
                LogHelper.log(StringDecoder._se_v1("").intern());
                return null;
            }
        } catch (Exception exception) {
            LogHelper.log(line + exception.toString());
        }
        return result;
    }

    /**
     * Builds a path from an app-specific external files subdirectory plus a decoded suffix.
     */
    public static String getExternalDirPath(Context context) {
        return context.getExternalFilesDir(StringDecoder._se_v1("").intern())
                + StringDecoder._se_v1("").intern();
    }

    /**
     * Reads the file at a decoded path built around name and returns the fourth field of its
     * decrypted text. Returns null when the file is missing, when no candidate key yields matching
     * text, when there are fewer than four fields, or when that field equals a decoded
     * placeholder.
     */
    public static String readDecodedField(String name) {
        String result = null;
        try {
            byte[] data = readBytes(StringDecoder._se_v1("").intern() + name
                    + StringDecoder._se_v1("").intern());
            if (data == null) {
                return null;
            }
            ArrayList<String> keyList = new ArrayList<String>();
            // Candidate keys are tried in this order: a digest of PushConfig.keySeed (only when a
            // seed is set and encryptKey equals primaryKey or defaultKey), then encryptKey itself,
            // defaultKey, a second decoded digest, primaryKey, and a digest of the IMEI when one
            // is available.
            String primaryKey = HashUtil.digest(StringDecoder._se_v1("").intern());
            String defaultKey = HashUtil.digest("");
            if (primaryKey != null && (primaryKey.equals(PushConfig.encryptKey) || PushConfig.encryptKey.equals(defaultKey))
                    && !TextUtils.isEmpty(PushConfig.keySeed)) {
                keyList.add(HashUtil.digest(PushConfig.keySeed));
            }
            keyList.add(PushConfig.encryptKey);
            keyList.add(defaultKey);
            keyList.add(HashUtil.digest(StringDecoder._se_v1("").intern()));
            keyList.add(primaryKey);
            String imei = DeviceInfo.getImei();
            if (!TextUtils.isEmpty(imei)) {
                keyList.add(HashUtil.digest(imei));
            }
            String pattern = StringDecoder._se_v1("").intern();
            String[] parts = null;
            // try each candidate key until the decrypted text matches the expected format
            for (String key : keyList) {
                String decrypted = new String(CryptoUtil.decrypt(data, key));
                // The first key whose output matches the decoded pattern wins, and later keys are
                // not tried. If no key matches, parts stays null and null is returned.
                if (Pattern.matches(pattern, decrypted)) {
                    parts = decrypted.split(StringDecoder._se_v1("").intern());
                    break;
                }
            }
            if (parts == null || parts.length <= 3) {
                return result;
            }
            result = parts[3];
            if (result != null && result.equals(StringDecoder._se_v1("").intern())) {
                result = null;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Parses the record time from the decrypted data file. It skips 7 characters when the text
     * contains a decoded marker and 20 otherwise, then reads up to the first decoded separator; a
     * remaining segment of "12345" followed by the separator gives 12345. Returns 0 when the file
     * is missing or parsing fails.
     */
    public static long readTimestamp() {
        long result = 0L;
        try {
            String cachePath = PushConfig.dataFilePath;
            byte[] bytes = readBytes(cachePath);
            if (bytes != null) {
                String decrypted = new String(CryptoUtil.decrypt(bytes, PushConfig.encryptKey));
                String segment;
                if (decrypted.contains(StringDecoder._se_v1("").intern())) {
                    segment = decrypted.substring(7);
                } else {
                    segment = decrypted.substring(20);
                }
                int index = segment.indexOf(StringDecoder._se_v1("").intern());
                String timestamp = (index >= 0)
                        ? segment.substring(0, index)
                        : segment;
                result = Long.parseLong(timestamp);
            } else {
                LogHelper.log(StringDecoder._se_v1("").intern());
                return 0L;
            }
        } catch (Exception exception) {
            LogHelper.log(StringDecoder._se_v1("").intern() + exception.toString());
        }
        LogHelper.log(StringDecoder._se_v1("").intern() + result);
        return result;
    }

    private static String buildRecord(String tag) {
        SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder._se_v1("").intern(),
                Locale.getDefault());
        String timestamp = sdf.format(new Date());
        String separator = StringDecoder._se_v1("").intern();
        return timestamp + separator + PushConfig.clientId
                + separator + PushConfig.deviceId + separator
                + StringDecoder._se_v1("").intern() + separator + tag;
    }

    /**
     * Writes PushConfig.cacheContent to the cache file in a decoded charset, replacing its
     * contents, and does nothing when cacheContent is null. The file is created if absent; if
     * creation fails, the method logs and returns.
     */
    public static void saveStringFile() {
        String charsetName = StringDecoder._se_v1("").intern();
        String content = PushConfig.cacheContent;
        if (content == null)
            return;
        String filePath = PushConfig.cacheFilePath;
        LogHelper.log(StringDecoder._se_v1("").intern() + PushConfig.cacheFilePath);
        FileOutputStream fos = null;
        ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
        ReentrantReadWriteLock.WriteLock writeLock = readWriteLock.writeLock();
        try {
            boolean locked = writeLock.tryLock();
            if (locked) {
                File file = new File(filePath);
                boolean fileExists = file.exists();
                if (!fileExists) {
                    boolean created = file.createNewFile();
                    if (!created) {
                        LogHelper.log(StringDecoder._se_v1("").intern() + file.toString()
                                + StringDecoder._se_v1("").intern());
                        return;
                    }
                }
                fos = new FileOutputStream(PushConfig.cacheFilePath);
                byte[] bytes = content.getBytes(charsetName);
                new String(bytes, charsetName);
                fos.write(bytes);
            }
        } catch (Exception e) {
            LogHelper.log(StringDecoder._se_v1("").intern() + e.toString());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
            writeLock.unlock();
        }
    }

    /**
     * Returns true when the package manager knows the package. Any exception, including
     * NameNotFoundException, counts as not installed.
     */
    private static boolean isPackageInstalled(String packageName) {
        try {
            PushConfig.appContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String readFirstField(String path) {
        return readFieldValue(path);
    }

    /**
     * XORs each byte of clientId with the byte of PushConfig.xorKey at the same index,
     * Base64-encodes the result and stores it under a decoded key; for example, byte 0x41 with key
     * byte 0x0F gives 0x4E. xorKey must be at least as long as clientId's bytes, or the loop
     * throws ArrayIndexOutOfBoundsException.
     */
    public static void saveEncodedKey() {
        byte[] keyBytes = PushConfig.clientId.getBytes();
        byte[] encoded = new byte[keyBytes.length];

        for (int i = 0; i < keyBytes.length; i++) {
            encoded[i] = (byte) (keyBytes[i] ^ PushConfig.xorKey[i]);
        }

        PropertyStore propertyStore = PropertyStore.getInstance();
        String encodedKey = Base64.encodeToString(encoded, Base64.DEFAULT);
        propertyStore.putString(StringDecoder._se_v1("").intern(), encodedKey);
    }

    /**
     * Returns the second field of the decrypted file at path. Returns null when the file is
     * missing or that field equals the decoded placeholder, and an empty string when there are
     * fewer than three fields or decryption throws.
     */
    private static String readFieldValue(String path) {
        String result = "";
        try {
            byte[] data = readBytes(path);
            if (data != null) {
                String decrypted = new String(CryptoUtil.decrypt(data, PushConfig.encryptKey));
                String[] parts = decrypted.split(StringDecoder._se_v1("").intern());
                if (parts.length > 2) {
                    result = parts[1];
                    if (result != null && result
                            .equals(StringDecoder._se_v1("").intern())) {
                        result = null;
                    }
                }
            } else {
                LogHelper.log(StringDecoder._se_v1("").intern());
                return null;
            }
        } catch (Exception exception) {
        }
        LogHelper.log(StringDecoder._se_v1("").intern() + result);
        return result;
    }

    /**
     * Empties the timestamp file by passing an empty value to saveToFile, which truncates instead
     * of appending.
     */
    public static void clearFiles() {
        saveToFile(PushConfig.appContext, "");
    }

    /**
     * Turns the timestamp file into one line per stored timestamp. Each line holds the current
     * formatted time, clientId, deviceId, fixed decoded parts and the formatted stored time.
     * Returns null when the file is missing or empty, or after the file has been cleared.
     */
    public static String readHistory() {
        String filePath = PushConfig.appContext.getFilesDir().getPath()
                + StringDecoder._se_v1("").intern();
        String historyData = null;
        byte[] fileBytes = null;

        try {
            synchronized (lock) {
                // Only the read is under the lock; parsing happens outside it.
                fileBytes = readBytes(filePath);
            }

            if (fileBytes == null) {
                return null;
            }

            String content = new String(fileBytes);
            if (TextUtils.isEmpty(content)) {
                return null;
            }

            // Removes one trailing character when the content ends with the decoded terminator
            // written after the last entry.
            String trimmed = content
                    .endsWith(StringDecoder._se_v1("").intern())
                    ? content.substring(0, content.length() - 1)
                    : content;

            String[] timestamps = trimmed.split(StringDecoder._se_v1("").intern());
            // With more than 300 entries whose first is over seven days old (3,600,000 × 24 × 7 =
            // 604,800,000 ms), the file is cleared and null is returned. With 301 entries starting
            // eight days ago the file is emptied; with 300 entries it is kept regardless of age.
            if (timestamps.length > 300) {
                long firstTimestamp = Long.parseLong(timestamps[0]);
                long timeDiff = System.currentTimeMillis() - firstTimestamp;
                long sevenDaysInMillis = 3600000L * 24 * 7;

                if (timeDiff > sevenDaysInMillis) {
                    clearFiles();
                    return null;
                }
            }

            StringBuilder historyBuilder = new StringBuilder();
            for (String timestampStr : timestamps) {
                // A non-numeric entry throws NumberFormatException, which the catch below handles
                // by clearing the file.
                long timestamp = Long.parseLong(timestampStr);
                Date date = new Date(timestamp);
                String dateFormat = StringDecoder._se_v1("").intern();
                SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat,
                        Locale.getDefault());
                String dateStr = dateFormatter.format(date);

                String entry = new SimpleDateFormat(StringDecoder._se_v1("").intern(),
                        Locale.getDefault()).format(new Date())
                        + StringDecoder._se_v1("").intern() + PushConfig.clientId
                        + StringDecoder._se_v1("").intern() + PushConfig.deviceId
                        + StringDecoder._se_v1("").intern()
                        + StringDecoder._se_v1("").intern()
                        + StringDecoder._se_v1("").intern() + dateStr;

                historyBuilder.append(entry).append(StringDecoder._se_v1("").intern());
            }

            if (historyBuilder.length() > 0) {
                // Deletes the final character appended after the last entry.
                historyBuilder.deleteCharAt(historyBuilder.length() - 1);
            }

            historyData = historyBuilder.toString();
        } catch (Throwable throwable) {
            LogHelper.log(StringDecoder._se_v1("").intern()
                    + throwable.toString());
            // Any failure, such as a corrupt entry, empties the file so the next call starts from
            // nothing.
            clearFiles();
        }
        return historyData;
    }

    /**
     * Creates and deletes a file at a decoded path to probe write access. Returns false only if a
     * Throwable is thrown, so a createNewFile that returns false still counts as success.
     */
    public static boolean testFileAccess() {
        try {
            File testFile = new File(StringDecoder._se_v1("").intern());
            if (!testFile.exists()) {
                testFile.createNewFile();
            }
            testFile.delete();
            return true;
        } catch (Throwable throwable) {
            return false;
        }
    }
}
