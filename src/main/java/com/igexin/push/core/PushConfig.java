/*
 * Public static fields hold the push SDK's state for the whole process, and any class reads and
 * writes them directly; only the three concurrent maps and the atomic flag bring their own thread
 * safety. ConnectHelper.connect reads enabled and networkAvailable before it connects.
 * ConnectHelper.prepare and AddressRecheckTask write networkAvailable, the Wi-Fi and mobile
 * address managers take their key pairs when first created, and applySequence keeps sequenceId and
 * token in step.
 */
package com.igexin.push.core;

import android.content.Context;

import com.igexin.base.hash.HashUtil;
import com.igexin.push.extension.mod.PushTaskBean;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

// The push SDK's process-wide state: what the start sets, what the settings table loads and what the jobs share.
public final class PushConfig {
    public static Context context;
    public static Context appContext;

    public static String clientId;
    public static String appId;
    public static String appKey;
    public static String appSeed;
    public static String deviceId;
    public static String rawDeviceId;
    public static String deviceToken;
    public static String deviceModel;
    public static String packageName;
    public static String processName;
    public static String sdkVersion;
    public static String channelName;
    public static String region;
    public static String brand;
    public static String regId;
    public static String rawKey;
    public static String keyB;
    public static String sessionKey;
    public static String sessionExtra;
    public static String pushExtra;
    public static String cachePath;
    public static String cacheFilePath;
    public static String cacheContent;
    public static String cachedId;
    public static String dataFilePath;
    public static String filePrefix;
    public static String feedbackActionFilter;
    public static String feedbackForwardAction;
    public static String pendingCid;
    public static String biClientId;
    public static String imageCacheDir;
    public static String token;
    public static String lastToken;
    public static String dbKey;
    public static String encryptKey;
    public static String keySeed;
    public static String appHost;
    public static String requestDate;
    public static String bindToken;
    public static String group;
    public static String secondaryKey;
    /**
     * secretKey and tokenKey go to the mobile manager's constructor, and the nested pair goes to
     * the Wi-Fi manager's. Each must be set before that manager's first getInstance, because later
     * changes do not reach it.
     */
    public static String secretKey;
    public static String nestedSecretKey;
    public static String tokenKey;
    public static String nestedTokenKey;
    public static String primaryPairKey;
    public static String secondaryPairKey;
    public static String instanceId;
    public static String targetAddress;
    public static String blockRules;
    public static String blockedKeywords;
    public static String packageList;
    public static String recordHeader;

    public static long sessionId;
    public static long sessionWaitTime;
    public static long sessionCheckTime;
    public static long lastActionTime;
    public static long lastCheckTime;
    public static long retryDelay;
    public static long nextTime = Long.MAX_VALUE;
    public static long delayEndTime;
    public static long firstBiDataTime;
    public static long sequenceId;
    public static long reportWindowStart;
    public static long lastActive;
    public static long sessionTime;
    public static long lastSyncTime;
    public static long seqNo;
    public static long resetTime;
    public static long versionCode;
    public static long heartbeatInterval;
    public static long networkCheckDelay;
    public static long lastServiceRunTime;
    public static long logExpiry;
    public static long recordTime;
    public static long lastRecordTime;

    public static int statusFlag;
    public static int actionFeedbackCount;
    public static int requestCount;
    public static int reportCount;
    public static int reconnectCount;
    public static int fastRunCount;

    public static boolean started;
    /**
     * Starts true. ConnectHelper.connect asks PushSender to connect only while this flag and
     * networkAvailable are both true.
     */
    public static boolean enabled = true;
    public static boolean pushOn = true;
    public static boolean stopped;
    public static boolean allowRestart = true;
    public static boolean needSync;
    public static boolean controllerReady;
    public static boolean serviceTimerScheduled;
    public static boolean networkTimerScheduled;
    public static boolean configReady;
    public static boolean sessionSynced;
    public static boolean serviceEnabled = true;
    public static boolean loggedIn;
    /**
     * Set from NetworkState by ConnectHelper.prepare and by each AddressRecheckTask run, so it
     * holds the last check's result, not a live value.
     */
    public static boolean networkAvailable;
    public static boolean config;
    public static boolean heartbeatEnabled = true;
    public static boolean screenOn = true;
    public static boolean connected;
    public static boolean checkOk;
    public static boolean verified;
    public static boolean logEnabled;
    /**
     * final and atomic, so the flag can change across threads while every holder keeps the same
     * object.
     */
    public static final AtomicBoolean schedulerReady = new AtomicBoolean();

    public static byte[] keyBytes;
    public static byte[] xorKey;
    // address lists the server's config gives for each network; when set, the cached probe results are dropped
    public static String[] primaryHosts;
    public static String[] secondaryHosts;

    /**
     * ConcurrentHashMap takes no null keys or values, so a put with null in any of these three
     * maps throws NullPointerException.
     */
    public static final Map<String, Long> feedbackCache = new ConcurrentHashMap<>();
    public static final Map<String, PushTaskBean> tasks = new ConcurrentHashMap<>();
    public static final Map<String, Integer> notifyIds = new ConcurrentHashMap<>();
    /**
     * Not a concurrent map, so using it from more than one thread needs outside locking.
     */
    public static final Map<String, PushTaskBean> pendingTasks = new HashMap<>();

    private PushConfig() {
    }

    // the session token follows from the sequence id, as loadSettings reads it back
    public static void applySequence(long sequence) {
        // The sequence is hashed as its decimal text, so sequence 42 yields the digest of "42",
        // and a negative value keeps its minus sign. sequenceId is written before token, so a
        // reader on another thread can briefly see the new id with the old token.
        sequenceId = sequence;
        token = HashUtil.digest(String.valueOf(sequence));
    }
}
