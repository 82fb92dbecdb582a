/*
 * Keeps the push client's settings as rows of a key-value SQLite table and mirrors each one into a
 * static field of PushConfig. At startup, loadFromDatabase first restores the table key with
 * loadKey, then decodes every row into PushConfig, then fills gaps from files or newly generated
 * ids and writes those back. After that, the setters change the PushConfig field at once and hand
 * the matching row write to the Scheduler as a PushTask, so memory updates right away and disk
 * catches up later. Rows under the key ids listed in loadFromDatabase are stored as encrypted
 * blobs; all other rows are stored as plain text.
 */
package com.igexin.push.core.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.crypto.CryptoUtil;
import com.igexin.log.LogHelper;
import com.igexin.base.core.task.Scheduler;
import com.igexin.base.hash.HashUtil;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushContext;
import com.igexin.push.env.CryptoHelper;
import com.igexin.push.env.DeviceInfo;
import com.igexin.push.env.PushFileUtil;
import com.igexin.push.scheduler.NetworkTimerTask;
import com.igexin.push.scheduler.PollingTimerTask;
import com.igexin.push.protocol.PushHolder;
import com.igexin.push.task.PushTask;

import java.util.Random;
import java.util.UUID;

/**
 * Single shared store that also acts as a DbCallback, so the database layer drives loading through
 * loadFromDatabase and onSchemaChange.
 */
public class SettingStore implements DbCallback {
    /**
     * Volatile so that a thread reading it in getInstance's unlocked first check sees a fully
     * built instance.
     */
    private static volatile SettingStore instance;
    /**
     * Each KEY_ constant is the id of one row in the settings table. The numbers are written to
     * disk, so changing one leaves the old row unread. They must also stay in line with the
     * literal ids in loadFromDatabase's blob test.
     */
    private static final int KEY_INSTANCE_ID = 14;
    private static final int KEY_LAST_SYNC_TIME = 21;
    private static final int KEY_NESTED_TOKEN_KEY = 23;
    private static final int KEY_TOKEN_KEY = 22;
    private static final int KEY_SECRET_KEY = 30;
    private static final int KEY_SECONDARY_PAIR_KEY = 49;
    private static final int KEY_PRIMARY_PAIR_KEY = 50;
    private static final int KEY_NESTED_SECRET_KEY = 31;
    private static final int KEY_REPORT_COUNT = 47;
    private static final int KEY_APP_HOST = 19;
    private static final int KEY_APP_KEY = 52;
    private static final int KEY_CID = 2;
    private static final int KEY_DEBUG_MODE = 40;
    private static final int KEY_GROUP = 46;
    private static final int KEY_BIND_TOKEN = 48;
    private static final int KEY_DEVICE_ID = 3;
    private static final int KEY_DB_KEY = 25;
    private static final int KEY_REPORT_WINDOW_START = 6;
    private static final int KEY_LAST_ACTIVE = 8;
    private static final int KEY_SEQ_NO = 11;
    private static final int KEY_SERVICE_ENABLED = 4;
    private static final int KEY_RESET_TIME = 12;
    private static final int KEY_SESSION_TIME = 32;
    private static final int KEY_TARGET_ADDRESS = 13;
    private static final int KEY_TOKEN = 20;
    private static final int KEY_ENABLED = 15;
    private static final int KEY_VERSION_CODE = 16;
    private static final int KEY_SEQUENCE_ID = 1;
    private static final int KEY_REQUEST_DATE = 17;
    private static final int KEY_REQUEST_COUNT = 18;
    private static final int KEY_SECONDARY_KEY = 51;
    /**
     * The public ids let other classes build writes with saveTime or saveText under these rows.
     */
    public static final int KEY_DELAY_END_TIME = 53;
    public static final int KEY_FIRST_BI_DATA_TIME = 54;
    private static final int KEY_SESSION_ID = 55;
    private static final int KEY_SESSION_KEY = 56;
    private static final int KEY_SESSION_EXTRA = 57;
    public static final int KEY_CACHED_ID = 58;
    /**
     * Prefix joined to log text and, in loadSequenceId, the value compared against when parsing.
     */
    public static final String EMPTY = "";
    /**
     * Set true only by loadSettings; loadFromDatabase clears it and then writes the core values
     * back once.
     */
    public boolean needsSync;

    private SettingStore() {}

    public static SettingStore getInstance() {
        // Double-checked locking: the unlocked check skips the lock once the instance exists, and
        // the second check inside the lock stops two threads that both saw null from each building
        // one.
        if (instance == null) {
            synchronized (SettingStore.class) {
                if (instance == null) {
                    instance = new SettingStore();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a fresh PushConfig.deviceId without saving it, so callers must persist it with
     * saveString or saveDeviceId.
     */
    public static void generateDeviceId() {
        String deviceBase = PushConfig.rawDeviceId;
        String errorText = StringDecoder._se_v1("").intern();
        // A raw id of 8 characters or fewer counts as unusable and is replaced by a generated
        // base.
        if (TextUtils.isEmpty(deviceBase) || deviceBase.length() <= 8) {
            String prefix = StringDecoder._se_v1("").intern();
            StringBuilder sb;
            // Below API 26 the base is the Android ID. From API 26 on it is a hash of 15 random
            // digits, the app seed and a random UUID.
            if (Build.VERSION.SDK_INT < 26) {
                sb = new StringBuilder(prefix).append(DeviceInfo.getAndroidId());
            } else {
                try {
                    sb = new StringBuilder(prefix).append(HashUtil.digest(randomDigits() + PushConfig.appSeed + UUID.randomUUID()));
                } catch (Throwable th) {
                    LogHelper.log(EMPTY + errorText + th.toString());
                    sb = new StringBuilder(prefix).append(randomDigits());
                }
            }
            deviceBase = sb.toString();
        }
        // Result is prefix + base + separator + current epoch millis, so two calls made at
        // different milliseconds give different ids even for the same base.
        PushConfig.deviceId = new StringBuilder(StringDecoder._se_v1("").intern()).append(deviceBase).append(StringDecoder._se_v1("").intern()).append(System.currentTimeMillis()).toString();
        // Ids of 64 characters or more are cut to their first 62. For example, an id of 70
        // characters keeps characters 0 to 61.
        if (PushConfig.deviceId.length() >= 64) {
            try {
                PushConfig.deviceId = PushConfig.deviceId.substring(0, 62);
            } catch (Throwable th) {
                LogHelper.log(EMPTY + errorText + th.toString());
            }
        }
    }

    /**
     * Writes one text row: the key id goes into the id column and value into the text column.
     * replace issues INSERT OR REPLACE, so a row that clashes on a unique column is overwritten
     * instead of added twice.
     */
    static void saveString(SQLiteDatabase db, int keyId, String value) {
        ContentValues values = new ContentValues();
        values.put(StringDecoder._se_v1("").intern(), Integer.valueOf(keyId));
        values.put(StringDecoder._se_v1("").intern(), value);
        db.replace(StringDecoder._se_v1("").intern(), null, values);
    }

    /**
     * Same as saveString but stores raw bytes. Callers pass bytes that are already encrypted,
     * because readBlob and loadFromDatabase decrypt with PushConfig.dbKey on the way back.
     */
    public static void saveBlob(SQLiteDatabase db, int keyId, byte[] data) {
        ContentValues values = new ContentValues();
        values.put(StringDecoder._se_v1("").intern(), Integer.valueOf(keyId));
        values.put(StringDecoder._se_v1("").intern(), data);
        db.replace(StringDecoder._se_v1("").intern(), null, values);
    }

    /**
     * Returns exactly 15 decimal characters, each drawn from 0 to 9. For example, it might return
     * "042918377105623".
     */
    private static String randomDigits() {
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        long nextLong = random.nextLong();
        // Negation keeps the seed non-negative except for Long.MIN_VALUE, which stays negative;
        // the Random constructor takes any long, so the loop below works either way.
        if (nextLong < 0) {
            nextLong = -nextLong;
        }
        Random seededRandom = new Random(nextLong);
        for (int i = 0; i < 15; i++) {
            sb.append(seededRandom.nextInt(10));
        }
        return sb.toString();
    }

    /**
     * Rewrites the config file, then recreates the cached-string file only when it is missing or
     * holds 5 characters or fewer, the same length test loadFromDatabase uses to accept a cached
     * client id.
     */
    private static void refreshFileState() {
        PushFileUtil.writeConfig();
        String cachedString = PushFileUtil.readCachedString();
        if (cachedString == null || cachedString.length() <= 5) {
            PushFileUtil.saveStringFile();
        }
    }

    /**
     * Encrypts the text's bytes in the platform default charset. data must not be null, since
     * getBytes is called on it.
     */
    private static byte[] encodeBytes(String data) {
        return CryptoHelper.encryptWithKey(data.getBytes());
    }

    /**
     * Reads the text stored under keyId by selecting the value column with a filter built from a
     * decoded prefix plus the id. Returns the first matching row, or null when no row matches or
     * the query throws an Exception.
     */
    public static String readString(SQLiteDatabase db, int keyId) {
        String value = StringDecoder._se_v1("").intern();
        Cursor cursor = null;
        try {
            cursor = db.query(StringDecoder._se_v1("").intern(), new String[]{value}, StringDecoder._se_v1("").intern().concat(String.valueOf(keyId)), null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String string = cursor.getString(cursor.getColumnIndex(value));
                if (cursor != null) {
                    cursor.close();
                }
                return string;
            }
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Blob twin of readString: the first matching row's bytes are decrypted with PushConfig.dbKey,
     * so loadKey must have run first. A failed decrypt that throws an Exception comes back as
     * null, the same as a missing row.
     */
    public static byte[] readBlob(SQLiteDatabase db, int keyId) {
        String value = StringDecoder._se_v1("").intern();
        Cursor cursor = null;
        try {
            cursor = db.query(StringDecoder._se_v1("").intern(), new String[]{value}, StringDecoder._se_v1("").intern().concat(String.valueOf(keyId)), null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                byte[] decrypted = CryptoUtil.decrypt(cursor.getBlob(cursor.getColumnIndex(value)), PushConfig.dbKey);
                if (cursor != null) {
                    cursor.close();
                }
                return decrypted;
            }
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Restores PushConfig.dbKey, the key used for every encrypted row. The stored copy is
     * encrypted with a hash of the package name, the same key onSchemaChange and loadFromDatabase
     * use when they write it back.
     */
    public static void loadKey(SQLiteDatabase db) {
        String value = StringDecoder._se_v1("").intern();
        Cursor cursor = null;
        try {
            // The filter and its single argument pick the key's own row; the selected column holds
            // the encrypted key bytes.
            cursor = db.query(StringDecoder._se_v1("").intern(), new String[]{value}, StringDecoder._se_v1("").intern(), new String[]{StringDecoder._se_v1("").intern()}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                PushConfig.dbKey = new String(CryptoUtil.decrypt(cursor.getBlob(cursor.getColumnIndex(value)), HashUtil.digest(PushContext.context.getPackageName())));
            }
        } catch (Exception e) {
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        if (cursor != null) {
            cursor.close();
        }
        // If no key was stored and none was set before, the key becomes a hash of the raw device
        // id, or of a decoded default when that id is null. This gives the same key for the same
        // device across runs.
        if (PushConfig.dbKey == null) {
            PushConfig.dbKey = HashUtil.digest(PushConfig.rawDeviceId == null ? StringDecoder._se_v1("").intern() : PushConfig.rawDeviceId);
        }
        LogHelper.log(EMPTY + StringDecoder._se_v1("").intern());
    }

    /**
     * Targeted load of the core rows, each read by its own query. Unlike loadFromDatabase it also
     * marks needsSync, which makes the next loadFromDatabase write these values back.
     */
    private void loadSettings(SQLiteDatabase db) {
        this.needsSync = true;
        // The key must be loaded before any readBlob, since those decrypt with it.
        loadKey(db);
        byte[] sequenceBlob = readBlob(db, KEY_SEQUENCE_ID);
        String placeholder = StringDecoder._se_v1("").intern();
        if (sequenceBlob != null) {
            try {
                String text = new String(sequenceBlob);
                // The placeholder maps to 0. A parse failure keeps the earlier sequence id, and
                // the value is still logged.
                PushConfig.sequenceId = text.equals(placeholder) ? 0L : Long.parseLong(text);
            } catch (Exception e) {
            }
            LogHelper.log(EMPTY + StringDecoder._se_v1("").intern() + PushConfig.sequenceId);
        }
        byte[] tokenBlob = readBlob(db, KEY_TOKEN);
        if (tokenBlob != null) {
            String token = new String(tokenBlob);
            if (token.equals(placeholder)) {
                token = null;
            }
            // The same token fills both the current and the last-known token, and the placeholder
            // maps both to null.
            PushConfig.lastToken = token;
            PushConfig.token = token;
            LogHelper.log(EMPTY + StringDecoder._se_v1("").intern() + token);
        }
        String storedDeviceId = readString(db, KEY_DEVICE_ID);
        // Blank rows leave the current value alone, while a row holding the placeholder clears it
        // to null. The same rule applies to the group, bind token and secondary key reads below.
        if (!TextUtils.isEmpty(storedDeviceId)) {
            PushConfig.deviceId = storedDeviceId.equals(placeholder) ? null : storedDeviceId;
        }
        String storedCid = readString(db, KEY_CID);
        if (!TextUtils.isEmpty(storedCid)) {
            PushConfig.clientId = storedCid.equals(placeholder) ? null : storedCid;
        }
        String storedGroup = readString(db, KEY_GROUP);
        if (!TextUtils.isEmpty(storedGroup)) {
            PushConfig.group = storedGroup.equals(placeholder) ? null : storedGroup;
        }
        String storedBindToken = readString(db, KEY_BIND_TOKEN);
        if (!TextUtils.isEmpty(storedBindToken)) {
            PushConfig.bindToken = storedBindToken.equals(placeholder) ? null : storedBindToken;
        }
        String storedSecondaryKey = readString(db, KEY_SECONDARY_KEY);
        if (!TextUtils.isEmpty(storedSecondaryKey)) {
            PushConfig.secondaryKey = storedSecondaryKey.equals(placeholder) ? null : storedSecondaryKey;
        }
    }

    @Override
    public final void loadFromDatabase(SQLiteDatabase db) {
        String placeholder = StringDecoder._se_v1("").intern();
        loadKey(db);
        Cursor cursor = null;
        try {
            // Selects the id and value columns of all rows with a decoded ordering, so column 0 is
            // the key id and column 1 the stored value.
            cursor = db.query(StringDecoder._se_v1("").intern(), new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()}, null, null, null, null, StringDecoder._se_v1("").intern());
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int keyId = cursor.getInt(0);
                    byte[] blob = null;
                    String value = null;
                    try {
                        // These ids hold encrypted blobs: 1, 14, 19, 20, 22, 23, 25, 30, 31, 49
                        // and 50. Every other id is read as text. Id 25 is decrypted here but has
                        // no case below, so nothing is done with it.
                        if (keyId == 1 || keyId == 14 || keyId == 19 || keyId == 20 || keyId == 25 || keyId == 22 || keyId == 23 || keyId == 31 || keyId == 30 || keyId == 49 || keyId == 50) {
                            blob = cursor.getBlob(1);
                            if (blob != null) {
                                blob = CryptoUtil.decrypt(blob, PushConfig.dbKey);
                            }
                        } else {
                            value = cursor.getString(1);
                        }
                    } catch (Throwable th) {
                        LogHelper.log(EMPTY + StringDecoder._se_v1("").intern() + th.toString());
                        continue;
                    }
                    // A stored NULL leaves the current PushConfig value as it is.
                    if (blob == null && value == null) {
                        continue;
                    }
                    switch (keyId) {
                        case KEY_SEQUENCE_ID /* 1 */: {
                            String text = new String(blob);
                            try {
                                // Here, unlike the other numeric rows, a bad number is caught and
                                // turned into 0, so it does not end the whole scan.
                                PushConfig.sequenceId = text.equals(placeholder) ? 0L : Long.parseLong(text);
                            } catch (Exception e) {
                                PushConfig.sequenceId = 0L;
                            }
                            break;
                        }
                        case KEY_CID /* 2 */:
                            if (value.equals(placeholder)) {
                                value = null;
                            }
                            PushConfig.clientId = value;
                            break;
                        case KEY_DEVICE_ID /* 3 */:
                            if (value.equals(placeholder)) {
                                value = null;
                            }
                            PushConfig.deviceId = value;
                            break;
                        case KEY_SERVICE_ENABLED /* 4 */:
                            // The placeholder counts as enabled. "true" also enables, and any
                            // other text disables; for example, "false" or "no" gives false.
                            PushConfig.serviceEnabled = value.equals(placeholder) || Boolean.parseBoolean(value);
                            break;
                        case KEY_REPORT_WINDOW_START /* 6 */:
                            // The numeric rows in this switch turn the placeholder into 0. A
                            // non-numeric value throws NumberFormatException out of the loop.
                            PushConfig.reportWindowStart = value.equals(placeholder) ? 0L : Long.parseLong(value);
                            break;
                        case KEY_LAST_ACTIVE /* 8 */:
                            PushConfig.lastActive = value.equals(placeholder) ? 0L : Long.parseLong(value);
                            break;
                        case KEY_SESSION_TIME /* 32 */:
                            PushConfig.sessionTime = value.equals(placeholder) ? 0L : Long.parseLong(value);
                            break;
                        case KEY_TARGET_ADDRESS /* 13 */:
                            if (value.equals(placeholder)) {
                                value = null;
                            }
                            PushConfig.targetAddress = value;
                            break;
                        case KEY_REQUEST_COUNT /* 18 */:
                            PushConfig.requestCount = value.equals(placeholder) ? 0 : Integer.parseInt(value);
                            break;
                        case KEY_APP_HOST /* 19 */: {
                            String text = new String(blob);
                            if (text.equals(placeholder)) {
                                text = null;
                            }
                            PushConfig.appHost = text;
                            break;
                        }
                        case KEY_TOKEN /* 20 */: {
                            String text = new String(blob);
                            if (text.equals(placeholder)) {
                                text = null;
                            }
                            PushConfig.lastToken = text;
                            PushConfig.token = text;
                            break;
                        }
                        case KEY_LAST_SYNC_TIME /* 21 */:
                            PushConfig.lastSyncTime = value.equals(placeholder) ? 0L : Long.parseLong(value);
                            break;
                        case KEY_SECRET_KEY /* 30 */: {
                            String text = new String(blob);
                            if (text.equals(placeholder)) {
                                text = null;
                            }
                            PushConfig.secretKey = text;
                            LogHelper.log(EMPTY + StringDecoder._se_v1("").intern());
                            break;
                        }
                        case KEY_SECONDARY_PAIR_KEY /* 49 */: {
                            String text = new String(blob);
                            if (text.equals(placeholder)) {
                                text = null;
                            }
                            PushConfig.secondaryPairKey = text;
                            LogHelper.log(EMPTY + StringDecoder._se_v1("").intern());
                            break;
                        }
                        case KEY_PRIMARY_PAIR_KEY /* 50 */: {
                            String text = new String(blob);
                            if (text.equals(placeholder)) {
                                text = null;
                            }
                            PushConfig.primaryPairKey = text;
                            LogHelper.log(EMPTY + StringDecoder._se_v1("").intern());
                            break;
                        }
                        case KEY_ENABLED /* 15 */:
                            // The placeholder leaves enabled at its current value instead of
                            // forcing true or false.
                            if (!value.equals(placeholder)) {
                                PushConfig.enabled = Boolean.parseBoolean(value);
                            }
                            break;
                        case KEY_REQUEST_DATE /* 17 */:
                            if (value.equals(placeholder)) {
                                value = null;
                            }
                            PushConfig.requestDate = value;
                            break;
                        case KEY_SEQ_NO /* 11 */:
                            PushConfig.seqNo = value.equals(placeholder) ? 0L : Long.parseLong(value);
                            break;
                        case KEY_RESET_TIME /* 12 */:
                            PushConfig.resetTime = value.equals(placeholder) ? 0L : Long.parseLong(value);
                            break;
                        case KEY_INSTANCE_ID /* 14 */:
                            // There is no placeholder check here; an empty or placeholder id is
                            // replaced after the scan.
                            PushConfig.instanceId = new String(blob);
                            break;
                        case KEY_VERSION_CODE /* 16 */:
                            PushConfig.versionCode = value.equals(placeholder) ? 0L : Long.parseLong(value);
                            break;
                        case KEY_NESTED_TOKEN_KEY /* 23 */: {
                            String text = new String(blob);
                            if (text.equals(placeholder)) {
                                text = null;
                            }
                            PushConfig.nestedTokenKey = text;
                            LogHelper.log(EMPTY + StringDecoder._se_v1("").intern());
                            break;
                        }
                        case KEY_GROUP /* 46 */:
                            if (value.equals(placeholder)) {
                                value = null;
                            }
                            PushConfig.group = value;
                            break;
                        case KEY_BIND_TOKEN /* 48 */:
                            if (value.equals(placeholder)) {
                                value = null;
                            }
                            PushConfig.bindToken = value;
                            break;
                        case KEY_DEBUG_MODE /* 40 */:
                            // Only a real "true" turns this on. While on, it sets the holder's
                            // backoff flag and registers the polling timer.
                            boolean debugEnabled = !value.equals(placeholder) && Boolean.parseBoolean(value);
                            PushHolder.InstanceHolder.getInstance().backoffEnabled = debugEnabled;
                            LogHelper.log(StringDecoder._se_v1("").intern().concat(String.valueOf(debugEnabled)));
                            if (debugEnabled) {
                                PollingTimerTask.InstanceHolder.getInstance().register();
                                break;
                            } else {
                                break;
                            }
                        case KEY_REPORT_COUNT /* 47 */:
                            PushConfig.reportCount = value.equals(placeholder) ? 0 : Integer.parseInt(value);
                            break;
                        case KEY_SECONDARY_KEY /* 51 */:
                            if (value.equals(placeholder)) {
                                value = null;
                            }
                            PushConfig.secondaryKey = value;
                            break;
                        case KEY_TOKEN_KEY /* 22 */: {
                            String text = new String(blob);
                            if (text.equals(placeholder)) {
                                text = null;
                            }
                            PushConfig.tokenKey = text;
                            LogHelper.log(EMPTY + StringDecoder._se_v1("").intern());
                            break;
                        }
                        case KEY_NESTED_SECRET_KEY /* 31 */: {
                            String text = new String(blob);
                            if (text.equals(placeholder)) {
                                text = null;
                            }
                            PushConfig.nestedSecretKey = text;
                            LogHelper.log(EMPTY + StringDecoder._se_v1("").intern());
                            break;
                        }
                        case KEY_APP_KEY /* 52 */:
                            // The comparison is written as placeholder.equals(value), so this case
                            // would also accept a null value without throwing.
                            if (placeholder.equals(value)) {
                                value = null;
                            }
                            PushConfig.appKey = value;
                            break;
                        // Rows 53 to 57 have no placeholder handling. Text is stored as is, and
                        // numbers are parsed directly.
                        case KEY_DELAY_END_TIME:
                            PushConfig.delayEndTime = Long.parseLong(value);
                            break;
                        case KEY_FIRST_BI_DATA_TIME:
                            PushConfig.firstBiDataTime = Long.parseLong(value);
                            break;
                        case KEY_SESSION_ID:
                            PushConfig.sessionId = Long.parseLong(value);
                            break;
                        case KEY_SESSION_KEY:
                            PushConfig.sessionKey = value;
                            break;
                        case KEY_SESSION_EXTRA:
                            PushConfig.sessionExtra = value;
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // a failed query or a broken row ends the scan; the values read so far are kept
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A missing sequence id is recovered from the timestamp file, and a non-zero one is
        // written straight back to row 1.
        if (PushConfig.sequenceId == 0L) {
            long storedTimestamp = PushFileUtil.readTimestamp();
            if (storedTimestamp != 0L) {
                PushConfig.sequenceId = storedTimestamp;
                saveBlob(db, KEY_SEQUENCE_ID, CryptoHelper.encryptWithKey(String.valueOf(storedTimestamp).getBytes()));
            }
        }
        // A missing token is recovered from the config file and persisted under row 20.
        if (PushConfig.token == null) {
            String configValue = PushFileUtil.readConfigValue();
            if (configValue != null) {
                PushConfig.lastToken = configValue;
                PushConfig.token = configValue;
                saveBlob(db, KEY_TOKEN, CryptoHelper.encryptWithKey(PushConfig.token.getBytes()));
            }
        }
        // Still no token but a known sequence id: the last token becomes a hash of the sequence
        // id, and applySequence derives the current one from it before that token is stored.
        if (PushConfig.token == null && PushConfig.sequenceId != 0L) {
            PushConfig.lastToken = HashUtil.digest(String.valueOf(PushConfig.sequenceId));
            PushConfig.applySequence(PushConfig.sequenceId);
            saveBlob(db, KEY_TOKEN, CryptoHelper.encryptWithKey(PushConfig.token.getBytes()));
        }
        String token = PushConfig.token;
        // The token is treated as invalid when it equals a decoded marker or does not match a
        // decoded pattern. With a sequence id it is rebuilt through setSequence; without one, the
        // token drops back to the placeholder and the sequence to 0.
        if (StringDecoder._se_v1("").intern().equals(token) || (PushConfig.token != null && !PushConfig.token.matches(StringDecoder._se_v1("").intern()))) {
            if (PushConfig.sequenceId != 0L) {
                // setSequence queues its write through the Scheduler, so the rebuilt token reaches
                // the table later, unlike the direct writes around it.
                getInstance().setSequence(PushConfig.sequenceId);
                PushConfig.lastToken = PushConfig.token;
                PushFileUtil.saveEncodedKey();
            } else {
                PushConfig.lastToken = null;
                PushConfig.token = placeholder;
                PushConfig.sequenceId = 0L;
            }
        }
        // Every start leaves with an instance id: a new one is generated and stored when the row
        // was empty or held the placeholder.
        if (TextUtils.isEmpty(PushConfig.instanceId) || placeholder.equals(PushConfig.instanceId)) {
            PushConfig.instanceId = HashUtil.generateId();
            saveBlob(db, KEY_INSTANCE_ID, CryptoHelper.encryptWithKey(PushConfig.instanceId.getBytes()));
        }
        String cachedString = PushFileUtil.readCachedString();
        // Client ids taken from the cached file must be longer than 5 characters. For example,
        // "abcdef" (6 characters) is accepted, but "abcde" is not.
        if (PushConfig.clientId == null && cachedString != null && cachedString.length() > 5) {
            PushConfig.clientId = cachedString;
            saveString(db, KEY_CID, PushConfig.clientId);
        }
        // Runs after all recovery steps, so a device id is generated only when neither the table
        // nor loadSettings supplied one.
        if (PushConfig.deviceId == null) {
            generateDeviceId();
            saveString(db, KEY_DEVICE_ID, PushConfig.deviceId);
        }
        // Cleared before the writes, so the write-back runs once per loadSettings call even if
        // this method runs again.
        if (this.needsSync) {
            this.needsSync = false;
            // The table key is stored encrypted with the package-name hash so that loadKey can
            // decrypt it on the next start.
            if (!TextUtils.isEmpty(PushConfig.dbKey)) {
                saveBlob(db, KEY_DB_KEY, CryptoUtil.encrypt(PushConfig.dbKey.getBytes(), HashUtil.digest(PushConfig.appContext.getPackageName())));
            }
            if (PushConfig.sequenceId != 0L) {
                saveBlob(db, KEY_SEQUENCE_ID, CryptoHelper.encryptWithKey(String.valueOf(PushConfig.sequenceId).getBytes()));
            }
            if (!TextUtils.isEmpty(PushConfig.token)) {
                saveBlob(db, KEY_TOKEN, CryptoHelper.encryptWithKey(PushConfig.token.getBytes()));
            }
            // Blank values are skipped so that stored rows are not overwritten with nothing. The
            // client id also needs more than 5 characters.
            if (!TextUtils.isEmpty(PushConfig.clientId) && PushConfig.clientId.length() > 5) {
                saveString(db, KEY_CID, PushConfig.clientId);
            }
            if (!TextUtils.isEmpty(PushConfig.deviceId)) {
                saveString(db, KEY_DEVICE_ID, PushConfig.deviceId);
            }
            if (!TextUtils.isEmpty(PushConfig.group)) {
                saveString(db, KEY_GROUP, PushConfig.group);
            }
            if (!TextUtils.isEmpty(PushConfig.secondaryKey)) {
                saveString(db, KEY_SECONDARY_KEY, PushConfig.secondaryKey);
            }
            if (!TextUtils.isEmpty(PushConfig.bindToken)) {
                saveString(db, KEY_BIND_TOKEN, PushConfig.bindToken);
            }
        }
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSchemaChange(SQLiteDatabase db) {
        byte[] sequenceBlob = CryptoUtil.encrypt(String.valueOf(PushConfig.sequenceId).getBytes(), PushConfig.dbKey);
        saveBlob(db, KEY_SEQUENCE_ID, sequenceBlob);
        saveString(db, KEY_SERVICE_ENABLED, String.valueOf(PushConfig.serviceEnabled));
        saveString(db, KEY_LAST_ACTIVE, String.valueOf(PushConfig.lastActive));
        saveString(db, KEY_SESSION_TIME, String.valueOf(PushConfig.sessionTime));
        saveString(db, KEY_DEVICE_ID, PushConfig.deviceId);
        saveString(db, KEY_SEQ_NO, String.valueOf(PushConfig.seqNo));
        saveString(db, KEY_RESET_TIME, String.valueOf(PushConfig.resetTime));
        saveBlob(db, KEY_TOKEN, CryptoUtil.encrypt(PushConfig.token.getBytes(), PushConfig.dbKey));
        saveString(db, KEY_CID, PushConfig.clientId);
        // The key row uses the package-name hash, matching what loadKey decrypts with.
        saveBlob(db, KEY_DB_KEY, CryptoUtil.encrypt(PushConfig.dbKey.getBytes(), HashUtil.digest(PushConfig.appContext.getPackageName())));
    }

    /**
     * Updates the sequence-derived state at once and queues one task that saves the sequence id
     * and token and rewrites the config file. The task reads PushConfig when it runs, so it saves
     * whatever values are current at that time.
     */
    public final boolean setSequence(long sequenceId) {
        PushConfig.applySequence(sequenceId);
        return Scheduler.getInstance().submit(new PushTask() {
            @Override
            public final void execute() {
                SettingStore.getInstance();
                SettingStore.saveBlob(database, KEY_SEQUENCE_ID, CryptoHelper.encryptWithKey(String.valueOf(PushConfig.sequenceId).getBytes()));
                SettingStore.getInstance();
                SettingStore.saveBlob(database, KEY_TOKEN, encodeBytes(PushConfig.token));
                PushFileUtil.writeConfig();
            }
        }, false, true);
    }

    /**
     * The pattern for the guarded setters below: an unchanged value returns false with no write. A
     * new value is stored in memory, and the result of submitting the write task is returned.
     */
    public final boolean setReportWindowStart(long reportWindowStart) {
        if (PushConfig.reportWindowStart != reportWindowStart) {
            PushConfig.reportWindowStart = reportWindowStart;
            return Scheduler.getInstance().submit(new PushTask() {
                @Override
                public final void execute() {
                    SettingStore.getInstance();
                    SettingStore.saveString(database, KEY_REPORT_WINDOW_START, String.valueOf(PushConfig.reportWindowStart));
                }
            }, false, true);
        }
        return false;
    }

    public final boolean setEnabled(boolean value) {
        if (PushConfig.enabled != value) {
            PushConfig.enabled = value;
            // Turning this off also stops logging right away, before the row is written.
            if (!value) {
                LogHelper.disableLog();
            }
            return Scheduler.getInstance().submit(new PushTask() {
                @Override
                public final void execute() {
                    SettingStore.getInstance();
                    SettingStore.saveString(database, KEY_ENABLED, String.valueOf(PushConfig.enabled));
                }
            }, false, true);
        }
        return false;
    }

    private boolean setSessionTime(long sessionTime) {
        if (PushConfig.sessionTime != sessionTime) {
            PushConfig.sessionTime = sessionTime;
            return Scheduler.getInstance().submit(new PushTask() {
                @Override
                public final void execute() {
                    SettingStore.getInstance();
                    SettingStore.saveString(database, KEY_SESSION_TIME, String.valueOf(PushConfig.sessionTime));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * date must be non-null, since equals is called on it.
     */
    public final boolean setRequestDate(String date) {
        if (!date.equals(PushConfig.requestDate)) {
            PushConfig.requestDate = date;
            return Scheduler.getInstance().submit(new PushTask() {
                @Override
                public final void execute() {
                    SettingStore.getInstance();
                    SettingStore.saveString(database, KEY_REQUEST_DATE, String.valueOf(PushConfig.requestDate));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * There is no change check, so every call queues a write. The task also recreates the
     * cached-string file when it is missing or short, using the same 5-character rule as
     * refreshFileState.
     */
    public final boolean setCid(String cid) {
        PushConfig.clientId = cid;
        return Scheduler.getInstance().submit(new PushTask() {
            @Override
            public final void execute() {
                SettingStore.getInstance();
                SettingStore.saveString(database, KEY_CID, PushConfig.clientId);
                String cachedString = PushFileUtil.readCachedString();
                if (cachedString == null || cachedString.length() <= 5) {
                    PushFileUtil.saveStringFile();
                }
            }
        }, false, true);
    }

    /**
     * Empty hosts are rejected; others are stored encrypted under row 19.
     */
    private boolean setAppHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        PushConfig.appHost = host;
        return Scheduler.getInstance().submit(new PushTask() {
            @Override
            public final void execute() {
                SettingStore.getInstance();
                SettingStore.saveBlob(database, KEY_APP_HOST, encodeBytes(PushConfig.appHost));
            }
        }, false, true);
    }

    /**
     * address must be non-null. Unlike most setters, this one returns true after a change whatever
     * submit reports.
     */
    private boolean setTargetAddress(String address) {
        if (!address.equals(PushConfig.targetAddress)) {
            PushConfig.targetAddress = address;
            Scheduler.getInstance().submit(new PushTask() {
                @Override
                public final void execute() {
                    SettingStore.getInstance();
                    SettingStore.saveString(database, KEY_TARGET_ADDRESS, PushConfig.targetAddress);
                }
            }, false, true);
            return true;
        }
        return false;
    }

    public final boolean setSeqNo(long seqNo) {
        if (PushConfig.seqNo != seqNo) {
            PushConfig.seqNo = seqNo;
            return Scheduler.getInstance().submit(new PushTask() {
                @Override
                public final void execute() {
                    SettingStore.getInstance();
                    SettingStore.saveString(database, KEY_SEQ_NO, String.valueOf(PushConfig.seqNo));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * Returns true after any change, even if the Scheduler refused the task.
     */
    private boolean setResetTime(long resetTime) {
        if (PushConfig.resetTime != resetTime) {
            PushConfig.resetTime = resetTime;
            Scheduler.getInstance().submit(new PushTask() {
                @Override
                public final void execute() {
                    SettingStore.getInstance();
                    SettingStore.saveString(database, KEY_RESET_TIME, String.valueOf(PushConfig.resetTime));
                }
            }, false, true);
            return true;
        }
        return false;
    }

    private boolean setVersionCode(long versionCode) {
        if (PushConfig.versionCode != versionCode) {
            PushConfig.versionCode = versionCode;
            return Scheduler.getInstance().submit(new PushTask() {
                @Override
                public final void execute() {
                    SettingStore.getInstance();
                    SettingStore.saveString(database, KEY_VERSION_CODE, String.valueOf(PushConfig.versionCode));
                }
            }, false, true);
        }
        return false;
    }

    private boolean setLastActive(long lastActive) {
        if (lastActive != PushConfig.lastActive) {
            PushConfig.lastActive = lastActive;
            return Scheduler.getInstance().submit(new PushTask() {
                @Override
                public final void execute() {
                    SettingStore.getInstance();
                    SettingStore.saveString(database, KEY_LAST_ACTIVE, String.valueOf(PushConfig.lastActive));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * The task writes the appKey argument, not PushConfig.appKey, so a later change to the field
     * does not alter what this task saves.
     */
    private boolean setAppKey(String appKey) {
        PushConfig.appKey = appKey;
        return Scheduler.getInstance().submit(new PushTask() {
            @Override
            public final void execute() {
                SettingStore.getInstance();
                SettingStore.saveString(database, KEY_APP_KEY, appKey);
            }
        }, false, true);
    }

    /**
     * There is no change check: the count is stored and a write is queued on every call.
     */
    public final boolean setRequestCount(int count) {
        PushConfig.requestCount = count;
        return Scheduler.getInstance().submit(new PushTask() {
            @Override
            public final void execute() {
                SettingStore.getInstance();
                SettingStore.saveString(database, KEY_REQUEST_COUNT, String.valueOf(PushConfig.requestCount));
            }
        }, false, true);
    }

    public final boolean setReportCount(int reportCount) {
        if (PushConfig.reportCount != reportCount) {
            PushConfig.reportCount = reportCount;
            return Scheduler.getInstance().submit(new PushTask() {
                @Override
                public final void execute() {
                    SettingStore.getInstance();
                    SettingStore.saveString(database, KEY_REPORT_COUNT, String.valueOf(PushConfig.reportCount));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * Only the row is written. The backoff flag and polling timer are set from this row during the
     * next loadFromDatabase.
     */
    public final boolean setDebugMode(boolean debugEnabled) {
        return Scheduler.getInstance().submit(new PushTask() {
            @Override
            public final void execute() {
                SettingStore.getInstance();
                SettingStore.saveString(database, KEY_DEBUG_MODE, String.valueOf(debugEnabled));
            }
        }, false, true);
    }

    /**
     * Empty keys are rejected. The placeholder clears the field in memory, but the raw key is what
     * gets saved, so loading it later maps it back to null. Because the cleared field is null,
     * passing the placeholder again is not seen as unchanged and queues another write.
     */
    public final boolean setSecretKey(String key, boolean isNested) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        String placeholder = StringDecoder._se_v1("").intern();
        if (isNested) {
            if (key.equals(PushConfig.nestedSecretKey)) {
                return false;
            }
            PushConfig.nestedSecretKey = key.equals(placeholder) ? null : key;
            return Scheduler.getInstance().submit(new PushTask() {
                @Override
                public final void execute() {
                    SettingStore.getInstance();
                    SettingStore.saveBlob(database, KEY_NESTED_SECRET_KEY, encodeBytes(key));
                }
            }, false, true);
        }
        if (key.equals(PushConfig.secretKey)) {
            return false;
        }
        PushConfig.secretKey = key.equals(placeholder) ? null : key;
        return Scheduler.getInstance().submit(new PushTask() {
            @Override
            public final void execute() {
                SettingStore.getInstance();
                SettingStore.saveBlob(database, KEY_SECRET_KEY, encodeBytes(key));
            }
        }, false, true);
    }

    /**
     * Only null is rejected here; an empty key passes, unlike setSecretKey. Otherwise it follows
     * the same nested and plain split and the same placeholder handling.
     */
    public final boolean setTokenKey(String key, boolean isNested) {
        if (key == null) {
            return false;
        }
        String placeholder = StringDecoder._se_v1("").intern();
        if (isNested) {
            if (key.equals(PushConfig.nestedTokenKey)) {
                return false;
            }
            PushConfig.nestedTokenKey = key.equals(placeholder) ? null : key;
            return Scheduler.getInstance().submit(new PushTask() {
                @Override
                public final void execute() {
                    SettingStore.getInstance();
                    SettingStore.saveBlob(database, KEY_NESTED_TOKEN_KEY, encodeBytes(key));
                }
            }, false, true);
        }
        if (key.equals(PushConfig.tokenKey)) {
            return false;
        }
        PushConfig.tokenKey = key.equals(placeholder) ? null : key;
        return Scheduler.getInstance().submit(new PushTask() {
            @Override
            public final void execute() {
                SettingStore.getInstance();
                SettingStore.saveBlob(database, KEY_TOKEN_KEY, encodeBytes(key));
            }
        }, false, true);
    }

    /**
     * Always updates and queues the write, and the task saves the captured argument.
     */
    public final boolean setLastSyncTime(long lastSyncTime) {
        PushConfig.lastSyncTime = lastSyncTime;
        LogHelper.log(EMPTY + StringDecoder._se_v1("").intern() + lastSyncTime);
        return Scheduler.getInstance().submit(new PushTask() {
            @Override
            public final void execute() {
                SettingStore.getInstance();
                SettingStore.saveString(database, KEY_LAST_SYNC_TIME, String.valueOf(lastSyncTime));
            }
        }, false, true);
    }

    /**
     * null is allowed and is saved as a NULL value, which loadFromDatabase later skips.
     */
    public final boolean setGroup(String group) {
        PushConfig.group = group;
        return Scheduler.getInstance().submit(new PushTask() {
            @Override
            public final void execute() {
                SettingStore.getInstance();
                SettingStore.saveString(database, KEY_GROUP, PushConfig.group);
            }
        }, false, true);
    }

    public final boolean setBindToken(String token) {
        PushConfig.bindToken = token;
        return Scheduler.getInstance().submit(new PushTask() {
            @Override
            public final void execute() {
                SettingStore.getInstance();
                SettingStore.saveString(database, KEY_BIND_TOKEN, PushConfig.bindToken);
            }
        }, false, true);
    }

    /**
     * Case selection: when primary and different, set primary; when primary and equal, return
     * false; when secondary and equal to the secondary key, return false; otherwise set secondary.
     * The placeholder is kept in memory as null while the raw pairKey is saved. For example,
     * placeholder then placeholder on the primary side writes twice, because null never equals the
     * placeholder.
     */
    public final boolean setPairKey(String pairKey, boolean isPrimary) {
        if (pairKey == null) {
            return false;
        }
        String storedPairKey;
        if (pairKey.equals(StringDecoder._se_v1("").intern())) {
            storedPairKey = null;
        } else {
            storedPairKey = pairKey;
        }

        if (isPrimary && !TextUtils.equals(PushConfig.primaryPairKey, pairKey)) {
            PushConfig.primaryPairKey = storedPairKey;
        } else if (isPrimary || TextUtils.equals(PushConfig.secondaryPairKey, pairKey)) {
            return false;
        } else {
            PushConfig.secondaryPairKey = storedPairKey;
        }
        LogHelper.log(EMPTY + StringDecoder._se_v1("").intern() + isPrimary + StringDecoder._se_v1("").intern());
        return Scheduler.getInstance().submit(new PushTask() {
            @Override
            public final void execute() {
                SettingStore.getInstance();
                // Row 50 holds the primary key and row 49 the secondary one; the value is
                // encrypted before it is stored.
                SettingStore.saveBlob(database, isPrimary ? KEY_PRIMARY_PAIR_KEY : KEY_SECONDARY_PAIR_KEY, encodeBytes(pairKey));
            }
        }, false, true);
    }

    // a job that keeps a time under the key
    public final PushTask saveTime(final int keyId, final long time) {
        // The task is only built here; the caller has to submit it. The time is stored as its
        // decimal text.
        return new PushTask() {
            @Override
            public final void execute() {
                saveString(database, keyId, String.valueOf(time));
            }
        };
    }

    // a job that keeps a text under the key
    public final PushTask saveText(final int keyId, final String text) {
        // Not submitted here either. A null text is saved as a NULL value.
        return new PushTask() {
            @Override
            public final void execute() {
                saveString(database, keyId, text);
            }
        };
    }

    /**
     * Uses saveTime, so the id lands in row 55 as decimal text, the same form loadFromDatabase
     * parses.
     */
    public final boolean updateSessionId(long sessionId) {
        PushConfig.sessionId = sessionId;
        return Scheduler.getInstance().submit(saveTime(KEY_SESSION_ID, sessionId), false, true);
    }

    /**
     * The three session rows are saved in one task, so they are written together from the values
     * current when it runs.
     */
    public final boolean saveSession() {
        return Scheduler.getInstance().submit(new PushTask() {
            @Override
            public final void execute() {
                saveString(database, KEY_SESSION_ID, String.valueOf(PushConfig.sessionId));
                saveString(database, KEY_SESSION_KEY, PushConfig.sessionKey);
                saveString(database, KEY_SESSION_EXTRA, PushConfig.sessionExtra);
            }
        }, false, true);
    }

    /**
     * Clears the sequence id, sets the token to a decoded default, and saves both along with the
     * client id through syncAll.
     */
    public final boolean reset() {
        PushConfig.sequenceId = 0L;
        PushConfig.token = StringDecoder._se_v1("").intern();
        return syncAll();
    }

    /**
     * One task writes the client id, sequence id and token, then refreshes the config and
     * cached-string files. Values are read when the task runs.
     */
    public final boolean syncAll() {
        return Scheduler.getInstance().submit(new PushTask() {
            @Override
            public final void execute() {
                SettingStore.getInstance();
                SettingStore.saveString(database, KEY_CID, PushConfig.clientId);
                SettingStore.saveBlob(database, KEY_SEQUENCE_ID, encodeBytes(String.valueOf(PushConfig.sequenceId)));
                SettingStore.saveBlob(database, KEY_TOKEN, encodeBytes(PushConfig.token));
                refreshFileState();
            }
        }, false, true);
    }

    private void scheduleSync() {
        Scheduler.getInstance().submit(new PushTask() {
            @Override
            public final void execute() {
            }
        }, false, true);
    }

    /**
     * Saves only the given id and does not change PushConfig.deviceId.
     */
    public final boolean saveDeviceId(String deviceId) {
        return Scheduler.getInstance().submit(new PushTask() {
            @Override
            public final void execute() {
                SettingStore.getInstance();
                SettingStore.saveString(database, KEY_DEVICE_ID, deviceId);
            }
        }, false, true);
    }

    private boolean setSecondaryKey(String secondaryKey) {
        PushConfig.secondaryKey = secondaryKey;
        return Scheduler.getInstance().submit(new PushTask() {
            @Override
            public final void execute() {
                SettingStore.getInstance();
                SettingStore.saveString(database, KEY_SECONDARY_KEY, PushConfig.secondaryKey);
            }
        }, false, true);
    }

    /**
     * The single-row loaders below follow loadSettings's rule: a blank row keeps the current
     * value, and the placeholder clears it.
     */
    private static void loadDeviceId(SQLiteDatabase db) {
        String storedDeviceId = readString(db, KEY_DEVICE_ID);
        if (!TextUtils.isEmpty(storedDeviceId)) {
            PushConfig.deviceId = storedDeviceId.equals(StringDecoder._se_v1("").intern()) ? null : storedDeviceId;
        }
    }

    private static void loadClientId(SQLiteDatabase db) {
        String storedCid = readString(db, KEY_CID);
        if (!TextUtils.isEmpty(storedCid)) {
            PushConfig.clientId = storedCid.equals(StringDecoder._se_v1("").intern()) ? null : storedCid;
        }
    }

    private static void loadGroup(SQLiteDatabase db) {
        String storedGroup = readString(db, KEY_GROUP);
        if (!TextUtils.isEmpty(storedGroup)) {
            PushConfig.group = storedGroup.equals(StringDecoder._se_v1("").intern()) ? null : storedGroup;
        }
    }

    private static void loadToken(SQLiteDatabase db) {
        byte[] blob = readBlob(db, KEY_TOKEN);
        if (blob != null) {
            String token = new String(blob);
            if (token.equals(StringDecoder._se_v1("").intern())) {
                token = null;
            }
            PushConfig.lastToken = token;
            PushConfig.token = token;
            LogHelper.log(EMPTY + StringDecoder._se_v1("").intern() + token);
        }
    }

    private static void loadBindToken(SQLiteDatabase db) {
        String storedBindToken = readString(db, KEY_BIND_TOKEN);
        if (!TextUtils.isEmpty(storedBindToken)) {
            PushConfig.bindToken = storedBindToken.equals(StringDecoder._se_v1("").intern()) ? null : storedBindToken;
        }
    }

    private static void loadSequenceId(SQLiteDatabase db) {
        byte[] blob = readBlob(db, KEY_SEQUENCE_ID);
        // A bad number leaves the earlier sequence id in place; the value is logged either way.
        if (blob != null) {
            try {
                String text = new String(blob);
                PushConfig.sequenceId = text.equals(EMPTY) ? 0L : Long.parseLong(text);
            } catch (Exception e) {
            }
            LogHelper.log(EMPTY + StringDecoder._se_v1("").intern() + PushConfig.sequenceId);
        }
    }

    private static void loadSecondaryKey(SQLiteDatabase db) {
        String storedSecondaryKey = readString(db, KEY_SECONDARY_KEY);
        if (!TextUtils.isEmpty(storedSecondaryKey)) {
            PushConfig.secondaryKey = storedSecondaryKey.equals(StringDecoder._se_v1("").intern()) ? null : storedSecondaryKey;
        }
    }

    /**
     * Starts a fresh identity: a new device id is generated and queued for saving, reset clears
     * the sequence and token, the reconnect count goes back to 0, and the network timer's last-run
     * mark is set to the current elapsed-since-boot time.
     */
    private static void resetDeviceId() {
        LogHelper.log(EMPTY + StringDecoder._se_v1("").intern() + PushConfig.token);
        PushConfig.deviceId = null;
        generateDeviceId();
        getInstance().saveDeviceId(PushConfig.deviceId);
        getInstance().reset();
        PushConfig.reconnectCount = 0;
        NetworkTimerTask.getInstance().lastRunElapsed = SystemClock.elapsedRealtime();
    }

    /**
     * Sequence id and token are always replaced, but the client id is filled only when none is
     * set. All three are then saved by syncAll.
     */
    private boolean updateCredentials(String token, String cid, long sequenceId) {
        PushConfig.sequenceId = sequenceId;
        if (TextUtils.isEmpty(PushConfig.clientId)) {
            PushConfig.clientId = cid;
        }
        PushConfig.token = token;
        return syncAll();
    }
}
