package com.getui.gtc.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.db.StorageManager;
import com.getui.gtc.db.StubStore;
import com.getui.gtc.net.ConfigFetcher;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.storage.DbStorage;
import com.getui.gtc.storage.FileStorage;
import com.getui.gtc.i.crypto.CryptUtil;
import com.getui.gtc.i.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Manages the Client ID (CID) of the SDK.
 * <p>
 * This class is responsible for:
 * 1.  Reading initial configuration from the AndroidManifest meta-data.
 * 2.  Registering the built-in server lists with the ServerManager.
 * 3.  Generating a local ID when no stored one is found.
 * 4.  Requesting the Client ID through the ConfigFetcher.
 * 5.  Caching the Client ID in the stub store and in a local file.
 * 6.  Providing the Client ID to other components via a callback mechanism.
 */
public final class ClientIdManager {

    /**
     * Holds the current Client ID. Volatile for visibility across threads.
     */
    public static volatile String cid;

    /**
     * The application ID, defaulting to the application's package name.
     */
    public static String appId = GtcProvider.context().getPackageName();

    /**
     * The device-specific ID, potentially read from storage.
     */
    public static String deviceId;

    /**
     * A locally generated ID, used as a fallback if no stored device ID is found.
     */
    public static String generatedId;

    /**
     * Server list read from the AndroidManifest meta-data.
     */
    public static String primaryServerList;

    /**
     * Server list read from the AndroidManifest meta-data.
     */
    public static String backupServerList;

    /**
     * Server list read from the AndroidManifest meta-data.
     */
    public static String fallbackServerList;

    /**
     * Server list with a built-in default; may be overridden by the AndroidManifest meta-data.
     */
    public static String reportServerList = StringDecoder.decode("").intern();

    /**
     * Server list with a built-in default; may be overridden by the AndroidManifest meta-data.
     */
    public static String statServerList = StringDecoder.decode("").intern();

    /**
     * A list of callbacks waiting for the Client ID to be obtained.
     */
    private static final List<GtcIdCallback> callbacks = new ArrayList<>();

    /**
     * Initializes the manager by reading server configurations from the manifest,
     * attempting to load a cached Client ID, and initiating a server request if necessary.
     */
    public static void initialize() {
        // Server map keys (IDA, IDB, IDC) and the server list separator (IDD)
        String IDA = StringDecoder.decode("").intern();
        String IDB = StringDecoder.decode("").intern();
        String IDC = StringDecoder.decode("").intern();
        String IDD = StringDecoder.decode("").intern();

        try {
            // Retrieve server lists and the application ID from the application's metadata.
            ApplicationInfo appInfo = GtcProvider.context().getPackageManager()
                    .getApplicationInfo(GtcProvider.context().getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                String value = appInfo.metaData.getString(StringDecoder.decode("").intern());
                if (!TextUtils.isEmpty(value)) primaryServerList = value;
                value = appInfo.metaData.getString(StringDecoder.decode("").intern());
                if (!TextUtils.isEmpty(value)) backupServerList = value;
                value = appInfo.metaData.getString(StringDecoder.decode("").intern());
                if (!TextUtils.isEmpty(value)) fallbackServerList = value;
                value = appInfo.metaData.getString(StringDecoder.decode("").intern());
                if (!TextUtils.isEmpty(value)) reportServerList = value;
                value = appInfo.metaData.getString(StringDecoder.decode("").intern());
                if (!TextUtils.isEmpty(value)) statServerList = value;

                // Try several metadata keys for the application ID; the first non-empty one wins.
                value = appInfo.metaData.getString(StringDecoder.decode("").intern());
                if (TextUtils.isEmpty(value)) {
                    value = appInfo.metaData.getString(StringDecoder.decode("").intern());
                    if (TextUtils.isEmpty(value)) {
                        value = appInfo.metaData.getString(StringDecoder.decode("").intern());
                        if (TextUtils.isEmpty(value)) {
                            value = appInfo.metaData.getString(StringDecoder.decode("").intern());
                            if (TextUtils.isEmpty(value)) {
                                value = appInfo.metaData.getString(StringDecoder.decode("").intern());
                                if (TextUtils.isEmpty(value)) {
                                    value = appInfo.metaData.getString(StringDecoder.decode("").intern());
                                    if (TextUtils.isEmpty(value)) {
                                        value = appInfo.metaData.getString(StringDecoder.decode("").intern());
                                        if (TextUtils.isEmpty(value)) {
                                            value = appInfo.metaData.getString(StringDecoder.decode("").intern());
                                            if (TextUtils.isEmpty(value)) {
                                                value = appInfo.metaData.getString(StringDecoder.decode("").intern());
                                                if (!TextUtils.isEmpty(value)) appId = value;
                                            } else appId = value;
                                        } else appId = value;
                                    } else appId = value;
                                } else appId = value;
                            } else appId = value;
                        } else appId = value;
                    } else appId = value;
                } else appId = value;
            }
        } catch (Throwable e) {
            LogUtil.error(e);
        }

        // Build the server map for the ServerManager, using built-in defaults for missing lists.
        Map<String, List<String>> buildInServerMap = new HashMap<>();
        buildInServerMap.put(IDC, primaryServerList == null ? Arrays.asList(StringDecoder.decode("").intern().split(IDD)) : Arrays.asList(primaryServerList.split(IDD)));
        buildInServerMap.put(IDB, fallbackServerList == null ? Arrays.asList(StringDecoder.decode("").intern().split(IDD)) : Arrays.asList(fallbackServerList.split(IDD)));
        buildInServerMap.put(IDA, backupServerList == null ? Arrays.asList(StringDecoder.decode("").intern().split(IDD)) : Arrays.asList(backupServerList.split(IDD)));
        ServerManager.addBuildInServerMap(buildInServerMap);
        ServerManager.updateConfigServerMap();

        // Try to read the Client ID from memory or the stub store.
        if (TextUtils.isEmpty(cid) && TextUtils.isEmpty(cid = StorageManager.Holder.getInstance().stubStore.cid)) {
            // If none is stored, try to read it from a local file.
            cid = readCachedId();
        }

        // If no CID was found locally, prepare to fetch one.
        if (TextUtils.isEmpty(cid)) {
            if (TextUtils.isEmpty(generatedId)) {
                // Try to get a previously generated ID.
                generatedId = StorageManager.Holder.getInstance().stubStore.generatedId;
            }
            if (TextUtils.isEmpty(generatedId)) {
                if (TextUtils.isEmpty(deviceId)) {
                    // Try to read a previous deviceId from various storage locations.
                    deviceId = DbStorage.readFromDatabase(GtcProvider.context());
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = GtcProvider.context()
                                .getSharedPreferences(StringDecoder.decode("").intern(), Context.MODE_PRIVATE)
                                .getString(StringDecoder.decode("").intern(), null);
                    }
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = FileStorage.readFromFile(GtcProvider.context());
                    }
                }

                if (TextUtils.isEmpty(deviceId)) {
                    // If no deviceId is available, generate a new one.
                    StringBuilder sb = new StringBuilder();
                    sb.append(StringDecoder.decode("").intern());
                    long timeMillis = System.currentTimeMillis();
                    String separator = StringDecoder.decode("").intern();
                    String md5 = CryptUtil.digestHex(UUID.randomUUID().toString() +
                            separator + timeMillis +
                            separator + GtcProvider.context()
                            .getPackageName());
                    sb.append(md5);

                    // Add a suffix based on the last character of the hash.
                    char c = md5.charAt(md5.length() - 1);
                    if (c < 16) sb.append(StringDecoder.decode("").intern());
                    sb.append(Integer.toHexString(c));
                    generatedId = sb.toString();
                    // Save the newly generated ID.
                    StubStore stubStore = StorageManager.Holder.getInstance().stubStore;
                    String newId = generatedId;
                    if (stubStore.save(9, newId)) {
                        stubStore.generatedId = newId;
                    }
                    cid = generatedId;
                } else {
                    cid = deviceId;
                }
            } else {
                cid = generatedId;
            }

            // Request the CID asynchronously.
            requestIdFromServer(cid);
        }

        // Log the final Client ID.
        Log.d(StringDecoder.decode("").intern(), new StringBuilder(
                StringDecoder.decode("").intern()).append(cid).toString());
    }

    /**
     * Adds a callback to be notified when the Client ID changes.
     * The callback is invoked immediately with the current ID.
     *
     * @param callback The callback to be added.
     */
    public static void addIdCallback(GtcIdCallback callback) throws RemoteException {
        if (callback != null) {
            callback.onSuccess(cid);
            callbacks.add(callback);
        }
    }

    /**
     * Asynchronously fetches the Client ID.
     *
     * @param cachedId The current Client ID.
     */
    private static void requestIdFromServer(final String cachedId) {
        ConfigFetcher.fetchConfigAsync(cachedId, new ConfigFetcher.ConfigCallback() {
            @Override
            public final void onResult(String serverId) {
                // An ID was received.
                cid = serverId;

                // If the new CID is different from the one we already had, broadcast it.
                if (!TextUtils.equals(cachedId, serverId)) {
                    try {
                        Log.d(StringDecoder.decode("").intern(), new StringBuilder(
                                StringDecoder.decode("").intern()).append(cid).toString());
                        for (GtcIdCallback callback : callbacks) {
                            callback.onSuccess(cid);
                        }
                    } catch (Throwable e) {
                        LogUtil.warn(e);
                    }
                }
                // Clear all callbacks.
                callbacks.clear();

                // Save the new CID to the stub store.
                StubStore stubStore = StorageManager.Holder.getInstance().stubStore;
                String newCid = cid;
                if (stubStore.save(4, newCid)) {
                    stubStore.cid = newCid;
                }

                // Cache the CID to a local file.
                ReentrantReadWriteLock.WriteLock lock = new ReentrantReadWriteLock().writeLock();
                FileOutputStream fos = null;
                try {
                    if (!lock.tryLock()) return;
                    String idFile = getIdFilePath();
                    File idf = new File(idFile);
                    if (idf.exists() || idf.createNewFile()) {
                        fos = new FileOutputStream(getIdFilePath());
                        byte[] bytes = cid.getBytes(StringDecoder.decode("").intern());
                        byte[] encrypted = CryptUtil.encrypt(bytes);
                        fos.write(encrypted);
                    }
                } catch (Throwable e) {
                    LogUtil.logToFile(e);
                } finally {
                    if (null != fos) {
                        try {
                            fos.close();
                        } catch (Exception e) {
                            LogUtil.logToFile(e);
                        }
                    }
                    lock.unlock();
                }
            }
        });
    }

    /**
     * Reads the Client ID from a local file.
     *
     * @return The Client ID read from the file, or null if not found or on error.
     */
    private static String readCachedId() {
        String cid = null;
        String filePath = getIdFilePath();
        File file = new File(filePath);
        if (file.exists()) {
            byte[] buffer = new byte[1024];
            int len;
            FileInputStream fis = null;
            ByteArrayOutputStream bos = null;
            try {
                fis = new FileInputStream(getIdFilePath());
                bos = new ByteArrayOutputStream();
                while ((len = fis.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                byte[] encBytes = bos.toByteArray();
                byte[] decBytes = CryptUtil.decrypt(encBytes);
                cid = new String(decBytes, StringDecoder.decode("").intern());
            } catch (Exception e) {
                LogUtil.logToFile(e);
            } finally {
                if (null != fis) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        LogUtil.logToFile(e);
                    }
                }
                if (null != bos) {
                    try {
                        bos.close();
                    } catch (Exception e) {
                        LogUtil.logToFile(e);
                    }
                }
            }
        }
        return cid;
    }

    /**
     * Gets the absolute path for the Client ID cache file.
     *
     * @return The file path as a string, or null if the context is not available.
     */
    private static String getIdFilePath() {
        Context context = GtcProvider.context();
        if (context != null) {
            File dir = new File(GtcProvider.getSdcardPath() +
                    StringDecoder.decode("").intern());
            if (!dir.exists()) dir.mkdirs();
            return dir.getAbsolutePath() + File.separator + context.getPackageName()
                    + StringDecoder.decode("").intern();
        }
        return null;
    }
}
