/*
 * Derives a key from four random parts stored as files under the app's files directory, and renews
 * the parts once a stored creation time is missing or more than a year old. getKey asks isExpired
 * which path to take. On expiry it generates four random values, writes each through storeValue
 * and then records the current time in PrefStore. Otherwise it reads each part back through
 * loadValue. Three parts and a fixed decoded string are XORed in combine, and the result goes to
 * SecureStore.deriveKey together with the fourth part's bytes.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import java.io.File;
import java.io.IOException;

public class CacheFiles {
    /**
     * Read once when the instance is built, so AppContext must already hold a context; pathFor
     * puts it in front of every directory path.
     */
    public String baseDir = AppContext.getContext().getFilesDir().getPath();

    /**
     * ensureFile returns false only when the file was missing and could not be created, and only
     * then is a random value generated and a write tried; an existing file, or one just created
     * empty, is read as it is.
     */
    private String loadValue(String filePath) {
        String data;
        File file = new File(pathFor(filePath), StringDecoder.decode("").intern() + filePath);
        if (!ensureFile(file)) {
            data = SecureStore.getInstance().generateRandom(((SecureStore.SettingsEntry) null).length);
            IoUtils.writeFileText(file, data);
        } else {
            data = IoUtils.readFileText(file);
        }
        return data;
    }

    /**
     * The directory is created first, so that createNewFile in ensureFile has a parent. A failed
     * write is only logged and never thrown, so the caller cannot tell it apart from success.
     */
    private void storeValue(String filePath, String data) {
        File directory = new File(pathFor(filePath));
        File file = new File(pathFor(filePath), StringDecoder.decode("").intern() + filePath);
        String tag = StringDecoder.decode("").intern();
        if (!directory.exists() && directory.mkdirs()) {
            ReportLog.info(tag, StringDecoder.decode("").intern());
        }
        if (ensureFile(file)) {
            IoUtils.writeFileText(file, data);
        } else {
            ReportLog.error(tag, StringDecoder.decode("").intern());
        }
    }

    /**
     * True when the file already exists or was just created; false when createNewFile returns
     * false or throws IOException, which is logged here.
     */
    private boolean ensureFile(File file) {
        if (file.exists()) {
            return true;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            ReportLog.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return false;
        }
    }

    // XORs the decoded bytes of the four parts, up to the shortest length
    private char[] combine(String key1, String key2, String key3, String key4) {
        byte[] bytes1 = SecureStore.getInstance().toBytes(key1);
        byte[] bytes2 = SecureStore.getInstance().toBytes(key2);
        byte[] bytes3 = SecureStore.getInstance().toBytes(key3);
        byte[] bytes4 = SecureStore.getInstance().toBytes(key4);
        // The shortest array sets the length. With byte lengths 32, 32, 16 and 32 the result has
        // 16 chars.
        int minLength = bytes1.length;
        if (minLength > bytes2.length) {
            minLength = bytes2.length;
        }
        if (minLength > bytes3.length) {
            minLength = bytes3.length;
        }
        if (minLength > bytes4.length) {
            minLength = bytes4.length;
        }
        char[] result = new char[minLength];
        for (int i = 0; i < minLength; i++) {
            // Bytes widen to int with their sign, so a negative XOR such as 0x80^0^0^0 = -128
            // becomes char 0xFF80 rather than 0x0080.
            result[i] = (char) (bytes1[i] ^ bytes2[i] ^ bytes3[i] ^ bytes4[i]);
        }
        return result;
    }

    private String pathFor(String filePath) {
        // Puts filePath into a decoded template with String.replace. The file name itself is built
        // separately by the callers as a decoded prefix plus filePath.
        String replaced = StringDecoder.decode("").intern().replace(StringDecoder.decode("").intern(), filePath);
        return this.baseDir + replaced;
    }

    // True when no creation time is stored or it is older than 365 days
    private boolean isExpired() {
        long creationTime = PrefStore.getLong(
                AppContext.getContext(), StringDecoder.decode("").intern(),
                StringDecoder.decode("").intern(), -1L);
        // -1 is the default PrefStore returns when no time was ever stored, so a first run always
        // counts as expired.
        if (-1L == creationTime) {
            ReportLog.info(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return true;
        }
        long currentTime = System.currentTimeMillis();
        // 31,536,000,000 ms is 365 × 86,400,000. If the clock is set back before the stored time,
        // the difference is negative and the parts stay current.
        return currentTime - creationTime > 31536000000L;
    }

    // Regenerates and stores the key parts when expired, otherwise reads them back, then derives the key
    public String getKey() {
        boolean isExpired = isExpired();
        String key1;
        String key2;
        String key3;
        String key4;
        if (isExpired) {
            ReportLog.info(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            key1 = SecureStore.getInstance().generateRandom(((SecureStore.SettingsEntry) null).length);
            storeValue(StringDecoder.decode("").intern(), key1);
            key2 = SecureStore.getInstance().generateRandom(((SecureStore.SettingsEntry) null).length);
            storeValue(StringDecoder.decode("").intern(), key2);
            key3 = SecureStore.getInstance().generateRandom(((SecureStore.SettingsEntry) null).length);
            storeValue(StringDecoder.decode("").intern(), key3);
            key4 = SecureStore.getInstance().generateRandom(((SecureStore.SettingsEntry) null).length);
            storeValue(StringDecoder.decode("").intern(), key4);
            // The creation time is stored only after all four parts have been written.
            Context context = AppContext.getContext();
            long currentTime = System.currentTimeMillis();
            PrefStore.putLong(
                    context,
                    StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern(), currentTime);
        } else {
            key1 = loadValue(StringDecoder.decode("").intern());
            key2 = loadValue(StringDecoder.decode("").intern());
            key3 = loadValue(StringDecoder.decode("").intern());
            key4 = loadValue(StringDecoder.decode("").intern());
        }
        // key4 is not XORed in; its bytes go to deriveKey as a separate argument.
        char[] combined = combine(key1, key2, key3, StringDecoder.decode("").intern());
        byte[] decoded = SecureStore.getInstance().toBytes(key4);
        return SecureStore.getInstance().deriveKey(combined, decoded);
    }
}
