/*
 * Answers yes/no questions about the device, the host app and the time of day for the push SDK,
 * mostly by querying PackageManager, ConnectivityManager and PowerManager and by reading rule
 * strings held in SdkConfig. Most checks catch exceptions and fall back to a fixed boolean rather
 * than throwing, and that fallback differs per method. updateScreenState and updateNetworkState
 * write CoreState.screenState and CoreState.wifiState, and isScreenOn reads the first of these
 * back, so it only reflects what the last update recorded. verifyManifest runs a fixed sequence of
 * manifest checks in debuggable builds and throws GetuiPushException at the first that fails.
 * parseDependencyGraph checks a JSON list of entries for dependencies that can never be released.
 */
package com.igexin.push.env;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.log.user.ServiceBridge;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.CoreState;
import com.igexin.push.core.model.DependencyNode;
import com.igexin.sdk.GActivity;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.GetuiPushException;
import com.igexin.sdk.PushActivity;
import com.igexin.sdk.PushReceiver;
import com.igexin.sdk.PushService;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static. hasLaunchIntent, isPackageInstalled, isWifiConnected,
 * updateNetworkState, updateScreenState and isNetworkConnected read CoreState.context instead of
 * taking a Context, so that field has to be set before any of them runs.
 */
public class NetworkState {
    private static final String EMPTY_NAME = "";
    private static final String EMPTY_VALUE = "";
    /**
     * Filled lazily by isDebuggable: null until the first call, then 1 for a debuggable app or -1
     * otherwise. It is never reset, so the Context passed on the first call decides the answer for
     * the whole process.
     */
    private static Integer cachedDebuggable;
    private static final String TAG = "";

    /**
     * Sets the intent's package to this app, so only the app's own services are considered, and
     * returns the class name of the first resolved service with a non-empty name. Returns null
     * when nothing matches or the query throws.
     */
    private static String findServiceName(Context context, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setPackage(context.getPackageName());
        try {
            for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
                if (!(info.serviceInfo == null || TextUtils.isEmpty(info.serviceInfo.name))) {
                    return info.serviceInfo.name;
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Removes the node and releases one reference on each of its dependencies; a dependency whose
     * count reaches zero is removed the same way, so removal cascades down every chain that
     * nothing else still references. The id must be in the map, since node.dependencies is read
     * without a null check. A root is never removed by a cascade, because its count starts and
     * stays at zero.
     */
    private static void removeWithDependencies(Map<String, DependencyNode> map, String id) {
        DependencyNode node = map.get(id);
        map.remove(id);
        for (String dependencyId : node.dependencies) {
            DependencyNode dependency = map.get(dependencyId);
            // A dependency already removed by an earlier cascade, or an id that never became a
            // node, yields null here and is skipped.
            if (dependency != null) {
                dependency.refCount--;
                if (dependency.refCount == 0) {
                    removeWithDependencies(map, dependencyId);
                }
            }
        }
    }

    /**
     * Returns true only when none of the configured packages is installed and every configured
     * probe comes back empty. Both lists come from SdkConfig as one string split on a configured
     * separator; a list equal to the configured disabled value returns false at that point. Any
     * exception, including a null list or a class that cannot be found, also gives false.
     */
    public static boolean hasSuspiciousEnvironment() {
        String separator = StringDecoder._se_v1("").intern();
        String disabledValue = StringDecoder._se_v1("").intern();
        try {
            if (disabledValue.equals(SdkConfig.checkedPackages)) {
                return false;
            }
            for (String packageName : SdkConfig.checkedPackages.split(separator)) {
                if (isPackageInstalled(packageName)) {
                    return false;
                }
            }
            if (disabledValue.equals(SdkConfig.checkedProbes)) {
                return false;
            }
            String[] probes = SdkConfig.checkedProbes.split(separator);
            // The probe target is a class and a single-String method looked up by name at run
            // time; getMethod only finds public methods, so a missing method throws and the catch
            // returns false.
            Class<?> cls = Class.forName(StringDecoder._se_v1("").intern());
            Method method = cls.getMethod(StringDecoder._se_v1("").intern(), new Class[]{String.class});
            method.setAccessible(true);
            // A single probe that probeClass reports as a hit returns false, so a true result
            // needs every probe to return null.
            for (String probe : probes) {
                if (probeClass(cls, method, probe)) {
                    return false;
                }
            }
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    // The configured window starts at the start hour and may wrap past midnight.
    public static boolean isInQuietHours(long time) {
        // A zero duration turns quiet hours off. Example: start 22 and duration 8 give endHour 30
        // - 24 = 6, so the wrap branch below applies and hours 22, 23 and 0 through 5 are quiet
        // while 6 is not. Start 9 and duration 3 give endHour 12, the plain branch, and only hours
        // 9 to 11 are quiet.
        if (SdkConfig.quietDuration == 0) {
            return false;
        }
        Date date = new Date(time);
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        // Field 11 is Calendar.HOUR_OF_DAY, the hour from 0 to 23 in the default time zone.
        int hour = instance.get(11);
        int endHour = SdkConfig.quietStartHour + SdkConfig.quietDuration;
        if (endHour >= 24) {
            endHour -= 24;
        }
        if (SdkConfig.quietStartHour < endHour) {
            if (hour < SdkConfig.quietStartHour || hour >= endHour) {
                return false;
            }
            return true;
        } else if (SdkConfig.quietStartHour <= endHour) {
            return false;
        } else {
            // Wrapped window: quiet from the start hour up to midnight, and from midnight up to
            // but not including endHour.
            if ((hour >= 0 && hour < endHour) || (hour >= SdkConfig.quietStartHour && hour < 24)) {
                return true;
            }
            return false;
        }
    }

    public static boolean isDebuggable(Context context) {
        if (cachedDebuggable == null) {
            // Bit 2 is ApplicationInfo.FLAG_DEBUGGABLE, set when the manifest marks the app
            // debuggable.
            cachedDebuggable = (context.getApplicationInfo().flags & 2) == 0 ? -1 : 1;
        }
        return cachedDebuggable.intValue() > 0;
    }

    /**
     * True only when the activity class resolves as a component of this app and its manifest theme
     * is exactly android.R.style.Theme_Translucent_NoTitleBar. A null context, an unresolved
     * activity, any other theme or an exception gives false after logging.
     */
    public static boolean isActivityRegistered(Context context, Class cls) {
        PackageManager packageManager;
        try {
            if (context == null) {
                Log.e(TAG, StringDecoder._se_v1("").intern());
                return false;
            }
            packageManager = context.getPackageManager();
            List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(new Intent(context, cls), 0);
            if (queryIntentActivities == null || queryIntentActivities.size() <= 0) {
                Log.e(TAG, new StringBuilder().append(StringDecoder._se_v1("").intern()).append(cls.getName()).append(StringDecoder._se_v1("").intern()).toString());
                return false;
            } else if (packageManager.getActivityInfo(new ComponentName(context.getPackageName(), cls.getName()), 128).theme == android.R.style.Theme_Translucent_NoTitleBar) {
                return true;
            } else {
                Log.e(TAG, new StringBuilder().append(cls.getName()).append(StringDecoder._se_v1("").intern()).toString());
                return false;
            }
        } catch (Throwable e) {
            LogHelper.log(TAG + StringDecoder._se_v1("").intern() + e.toString());
            return false;
        }
    }

    /**
     * True when at least one service answers the intent; a null context, a null or empty result
     * and any exception give false.
     */
    public static boolean canResolveService(Intent intent, Context context) {
        if (context == null) {
            return false;
        }
        try {
            List<ResolveInfo> queryIntentServices = context.getPackageManager().queryIntentServices(intent, 0);
            if (queryIntentServices == null || queryIntentServices.size() <= 0) {
                return false;
            }
            return true;
        } catch (Throwable e) {
            LogHelper.log(TAG + StringDecoder._se_v1("").intern() + e.toString());
            return false;
        }
    }

    /**
     * Invokes the probe method with the class object as receiver, which the runtime ignores for a
     * static method. A non-null result counts as a hit, and so does any exception, so only a plain
     * null return reports a miss.
     */
    private static boolean probeClass(Class<?> cls, Method method, String value) {
        try {
            if (method.invoke(cls, new Object[]{value}) != null) {
                return true;
            }
            return false;
        } catch (Exception ignored) {
            return true;
        }
    }

    /**
     * True when the package has a launch intent; no launcher entry, a package that is not
     * installed or a failing lookup all give false.
     */
    public static boolean hasLaunchIntent(String packageName) {
        try {
            PackageManager packageManager = CoreState.context.getPackageManager();
            if (packageManager.getLaunchIntentForPackage(packageName) != null) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * With no class given, the class named by CoreConstants.DEFAULT_NAME must load and resolve as
     * a service. With a class given, it must resolve as a service and is then loaded with
     * Class.forName. Each failure logs under the given tag and returns false, and a missing class
     * or other exception is logged and also returns false.
     */
    private static <T extends Service> boolean checkServiceDeclared(String tag, Context context, Class<T> cls) {
        try {
            if (cls == null && !canResolveService(new Intent(context, Class.forName(CoreConstants.DEFAULT_NAME)), context)) {
                Log.e(tag, StringDecoder._se_v1("").intern());
                return false;
            } else if (cls != null && CoreConstants.DEFAULT_NAME.equals(cls.getName()) && !canResolveService(new Intent(context, cls), context)) {
                Log.e(tag, StringDecoder._se_v1("").intern());
                return false;
            } else if (cls == null || canResolveService(new Intent(context, cls), context)) {
                if (cls != null) {
                    Class.forName(cls.getName());
                }
                return true;
            } else {
                Log.e(tag, new StringBuilder().append(StringDecoder._se_v1("").intern()).append(cls.getName()).append(StringDecoder._se_v1("").intern()).toString());
                return false;
            }
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
            LogHelper.log(TAG + StringDecoder._se_v1("").intern() + e.toString());
            return false;
        }
    }

    // Returns true when the declared dependencies cannot all be resolved, e.g. because of a cycle.
    public static boolean parseDependencyGraph(JSONObject config) {
        // The field names read from each entry are decoded once here: an id, a type, a list field,
        // and the fields that different types use for the ids they depend on.
        String fourthTypeExtraKey = StringDecoder._se_v1("").intern();
        String fifthTypeKey = StringDecoder._se_v1("").intern();
        String thirdTypeExtraKey = StringDecoder._se_v1("").intern();
        String fourthTypeKey = StringDecoder._se_v1("").intern();
        String thirdTypeKey = StringDecoder._se_v1("").intern();
        String secondTypeKey = StringDecoder._se_v1("").intern();
        String listKey = StringDecoder._se_v1("").intern();
        String typeKey = StringDecoder._se_v1("").intern();
        String idKey = StringDecoder._se_v1("").intern();
        try {
            // One node is built per entry that has both an id and a type; entries missing either
            // are left out of the graph and never checked. A repeated id returns true at once, the
            // same answer as an unresolvable graph.
            HashMap<String, DependencyNode> nodes = new HashMap<>();
            JSONArray entries = config.getJSONArray(StringDecoder._se_v1("").intern());
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = (JSONObject) entries.get(i);
                DependencyNode node = new DependencyNode();
                if (entry.has(idKey)) {
                    if (nodes.containsKey(entry.getString(idKey))) {
                        return true;
                    }
                    node.id = entry.getString(idKey);
                    List<String> dependencies = new ArrayList<>();
                    if (entry.has(typeKey)) {
                        String type = entry.getString(typeKey);
                        // The entry's type decides which fields hold dependency ids. One type
                        // gathers the named field of every object in a list plus its own named
                        // field, four others each read their own pair or triple of fields, and any
                        // other type except one excluded value reads only the named field. An
                        // entry of the excluded type still becomes a node, with no dependencies.
                        boolean isListType = StringDecoder._se_v1("").intern().equals(type);
                        String nameKey = StringDecoder._se_v1("").intern();
                        if (isListType) {
                            if (entry.has(listKey)) {
                                JSONArray items = entry.getJSONArray(listKey);
                                for (int j = 0; j < items.length(); j++) {
                                    if (((JSONObject) items.get(j)).has(nameKey)) {
                                        dependencies.add(((JSONObject) items.get(j)).getString(nameKey));
                                    }
                                }
                            }
                            if (entry.has(nameKey)) {
                                dependencies.add(entry.getString(nameKey));
                            }
                        } else if (StringDecoder._se_v1("").intern().equals(type)) {
                            if (entry.has(secondTypeKey)) {
                                dependencies.add(entry.getString(secondTypeKey));
                            }
                            if (entry.has(nameKey)) {
                                dependencies.add(entry.getString(nameKey));
                            }
                        } else if (StringDecoder._se_v1("").intern().equals(type)) {
                            if (entry.has(thirdTypeKey)) {
                                dependencies.add(entry.getString(thirdTypeKey));
                            }
                            if (entry.has(thirdTypeExtraKey)) {
                                dependencies.add(entry.getString(thirdTypeExtraKey));
                            }
                        } else if (StringDecoder._se_v1("").intern().equals(type)) {
                            if (entry.has(fourthTypeKey)) {
                                dependencies.add(entry.getString(fourthTypeKey));
                            }
                            if (entry.has(fourthTypeExtraKey)) {
                                dependencies.add(entry.getString(fourthTypeExtraKey));
                            }
                            if (entry.has(nameKey)) {
                                dependencies.add(entry.getString(nameKey));
                            }
                        } else if (StringDecoder._se_v1("").intern().equals(type)) {
                            if (entry.has(fifthTypeKey)) {
                                dependencies.add(entry.getString(fifthTypeKey));
                            }
                            if (entry.has(nameKey)) {
                                dependencies.add(entry.getString(nameKey));
                            }
                        } else if (!StringDecoder._se_v1("").intern().equals(type) && entry.has(nameKey)) {
                            dependencies.add(entry.getString(nameKey));
                        }
                        node.dependencies = dependencies;
                        nodes.put(node.id, node);
                    }
                }
            }
            // Every node starts as a candidate root, and each node that some node lists as a
            // dependency is dropped and has the reference counted in refCount; ids that name no
            // node are ignored. A node that lists itself is counted too, so it is never a root.
            ArrayList<DependencyNode> roots = new ArrayList<>(nodes.values());
            for (Map.Entry<String, DependencyNode> mapEntry : nodes.entrySet()) {
                List<String> list = mapEntry.getValue().dependencies;
                if (list != null) {
                    for (String dependencyId : list) {
                        DependencyNode dependency = nodes.get(dependencyId);
                        if (dependency != null) {
                            dependency.refCount++;
                            if (roots.contains(dependency)) {
                                roots.remove(dependency);
                            }
                        }
                    }
                }
            }
            // Removing every root with its cascade deletes each node once every node that
            // references it is gone; nodes on a cycle, and nodes a cycle still references, keep a
            // count above zero and survive. Example: A needs B and B needs C gives counts B 1 and
            // C 1 with root A, and removing A frees B and then C, so the map empties and the
            // result is false. A needs B and B needs A gives both counts 1 and no root, so both
            // stay and the result is true.
            Iterator<DependencyNode> iterator = roots.iterator();
            while (iterator.hasNext()) {
                removeWithDependencies(nodes, iterator.next().id);
            }
            if (nodes.size() <= 0) {
                return false;
            }
            LogHelper.log(TAG + StringDecoder._se_v1("").intern());
            return true;
        } catch (Throwable e) {
            LogHelper.log(TAG + StringDecoder._se_v1("").intern() + e.toString());
            return false;
        }
    }

    /**
     * Maps a mode string to a combination of the two flags: one mode returns the first flag, one
     * the second, one either flag, and two modes require both. An empty or unknown mode gives
     * false.
     */
    private static boolean matchMode(boolean firstFlag, boolean secondFlag, String mode) {
        if (TextUtils.isEmpty(mode)) {
            return false;
        }
        if (mode.equals(StringDecoder._se_v1("").intern())) {
            return firstFlag;
        }
        if (mode.equals(StringDecoder._se_v1("").intern())) {
            return firstFlag && secondFlag;
        }
        if (mode.equals(StringDecoder._se_v1("").intern())) {
            return firstFlag || secondFlag;
        }
        if (mode.equals(StringDecoder._se_v1("").intern())) {
            return firstFlag && secondFlag;
        }
        if (mode.equals(StringDecoder._se_v1("").intern())) {
            return secondFlag;
        }
        return false;
    }

    public static boolean isExpired() {
        // The comparison is strict, so at exactly SdkConfig.expireTime the SDK does not yet count
        // as expired.
        return System.currentTimeMillis() > SdkConfig.expireTime;
    }

    // The push connection is allowed while the SDK's configured expiry time has not passed.
    public static boolean isAllowed() {
        return !isExpired();
    }

    // The screen state that updateScreenState last recorded.
    public static boolean isScreenOn() {
        return CoreState.screenState == 1;
    }

    /**
     * On API 24 and up the answer is the Boolean from a no-argument NotificationManager method
     * called by reflection. On API 19 to 23 an operation code read from a static AppOpsManager
     * field is passed with the app uid and package name to a three-argument check method, where 0
     * (AppOpsManager.MODE_ALLOWED) means allowed. Older releases and any reflection failure report
     * true, so an unknown state counts as enabled.
     */
    public static boolean areNotificationsEnabled(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                return ((Boolean) NotificationManager.class.getDeclaredMethod(StringDecoder._se_v1("").intern(), new Class[0]).invoke((NotificationManager) context.getSystemService(StringDecoder._se_v1("").intern()), new Object[0])).booleanValue();
            }
            if (Build.VERSION.SDK_INT >= 19) {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(StringDecoder._se_v1("").intern());
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                String packageName = context.getApplicationContext().getPackageName();
                int uid = applicationInfo.uid;
                Class<?> cls = Class.forName(AppOpsManager.class.getName());
                return ((Integer) cls.getMethod(StringDecoder._se_v1("").intern(), new Class[]{Integer.TYPE, Integer.TYPE, String.class}).invoke(appOpsManager, new Object[]{Integer.valueOf(((Integer) cls.getDeclaredField(StringDecoder._se_v1("").intern()).get(Integer.class)).intValue()), Integer.valueOf(uid), packageName})).intValue() == 0;
            }
            return true;
        } catch (Throwable ignored) {
            return true;
        }
    }

    /**
     * True when at least one activity answers the intent; null arguments, no match and any
     * exception give false.
     */
    public static boolean canResolveActivity(Intent intent, Context context) {
        if (intent == null || context == null) {
            return false;
        }
        try {
            List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(intent, 0);
            if (queryIntentActivities != null && queryIntentActivities.size() > 0) {
                return true;
            }
            return false;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Empty or disabled prefix config, a null value and any exception give false. An empty entry
     * in the prefix list would match every value, since startsWith with an empty string is true.
     */
    public static boolean startsWithAnyPrefix(String value) {
        try {
            if (TextUtils.isEmpty(SdkConfig.prefixes) || StringDecoder._se_v1("").intern().equals(SdkConfig.prefixes)) {
                return false;
            }
            List prefixList = Arrays.asList(SdkConfig.prefixes.split(StringDecoder._se_v1("").intern()));
            if (prefixList.isEmpty()) {
                return false;
            }
            Iterator iterator = prefixList.iterator();
            while (iterator.hasNext()) {
                if (value.startsWith((String) iterator.next())) {
                    return true;
                }
            }
            return false;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Does nothing unless the app is debuggable, so release builds skip every check. In debug
     * builds it checks, in this order, a native library file, manifest meta-data, the PushService,
     * GActivity and PushActivity declarations, PushReceiver, six requested permissions, the
     * PushService and GTIntentService entries found through ComponentHelper, and that a named
     * class can be loaded. The first failure throws GetuiPushException with its own message, and a
     * null context throws before any of this.
     */
    public static void verifyManifest(Context context) throws GetuiPushException {
        int libraryFound;
        if (context == null) {
            throw new GetuiPushException(StringDecoder._se_v1("").intern());
        }
        Context applicationContext = context.getApplicationContext();
        if (isDebuggable(applicationContext)) {
            // Same file test as isNativeLibraryPresent, written out here; the message with the
            // file's absolute path is logged through ServiceBridge before the throw.
            File file = new File(applicationContext.getApplicationInfo().nativeLibraryDir, StringDecoder._se_v1("").intern());
            if (!file.exists()) {
                String message = new StringBuilder().append(StringDecoder._se_v1("").intern()).append(file.getAbsolutePath()).append(StringDecoder._se_v1("").intern()).toString();
                ServiceBridge.getInstance().log(new StringBuilder().append(StringDecoder._se_v1("").intern()).append(TAG).append(StringDecoder._se_v1("").intern()).append(message).toString());
                libraryFound = 0;
            } else {
                libraryFound = 1;
            }
            if (libraryFound == 0) {
                throw new GetuiPushException(StringDecoder._se_v1("").intern());
            }
            try {
                // Either of two meta-data keys may carry the value, and the check fails only when
                // both are empty. A NameNotFoundException skips this step instead of failing it.
                ApplicationInfo applicationInfo = applicationContext.getPackageManager().getApplicationInfo(applicationContext.getPackageName(), 128);
                if (applicationInfo == null || applicationInfo.metaData == null) {
                    throw new GetuiPushException(StringDecoder._se_v1("").intern());
                }
                String value = applicationInfo.metaData.getString(StringDecoder._se_v1("").intern());
                String alternativeValue = applicationInfo.metaData.getString(StringDecoder._se_v1("").intern());
                if (TextUtils.isEmpty(value) && TextUtils.isEmpty(alternativeValue)) {
                    throw new GetuiPushException(StringDecoder._se_v1("").intern());
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            List<ResolveInfo> queryIntentServices = applicationContext.getPackageManager().queryIntentServices(new Intent(applicationContext, PushService.class), 0);
            if (queryIntentServices == null || queryIntentServices.size() == 0) {
                throw new GetuiPushException(StringDecoder._se_v1("").intern());
            }
            // Only the first resolved entry is inspected. Its process name must end with
            // processSuffix, the same suffix later required of GActivity, PushActivity and the
            // ComponentHelper PushService entry; a null serviceInfo skips the suffix test.
            ServiceInfo serviceInfo = queryIntentServices.get(0).serviceInfo;
            String processSuffix = StringDecoder._se_v1("").intern();
            if (serviceInfo != null && !serviceInfo.processName.endsWith(processSuffix)) {
                throw new GetuiPushException(StringDecoder._se_v1("").intern());
            }
            List<ResolveInfo> queryIntentActivities = applicationContext.getPackageManager().queryIntentActivities(new Intent(applicationContext, GActivity.class), 0);
            if (queryIntentActivities == null || queryIntentActivities.size() == 0) {
                throw new GetuiPushException(StringDecoder._se_v1("").intern());
            }
            // GActivity must also use the translucent no-title-bar theme and be exported;
            // PushActivity below needs the suffix and theme but not the exported flag.
            ActivityInfo activityInfo = queryIntentActivities.get(0).activityInfo;
            if (activityInfo != null) {
                if (!activityInfo.processName.endsWith(processSuffix)) {
                    throw new GetuiPushException(StringDecoder._se_v1("").intern());
                } else if (activityInfo.theme != android.R.style.Theme_Translucent_NoTitleBar) {
                    throw new GetuiPushException(StringDecoder._se_v1("").intern());
                } else if (!activityInfo.exported) {
                    throw new GetuiPushException(StringDecoder._se_v1("").intern());
                }
            }
            List<ResolveInfo> pushActivities = applicationContext.getPackageManager().queryIntentActivities(new Intent(applicationContext, PushActivity.class), 0);
            if (pushActivities == null || pushActivities.size() == 0) {
                throw new GetuiPushException(StringDecoder._se_v1("").intern());
            }
            ActivityInfo pushActivityInfo = pushActivities.get(0).activityInfo;
            if (pushActivityInfo != null) {
                if (!pushActivityInfo.processName.endsWith(processSuffix)) {
                    throw new GetuiPushException(StringDecoder._se_v1("").intern());
                } else if (pushActivityInfo.theme != android.R.style.Theme_Translucent_NoTitleBar) {
                    throw new GetuiPushException(StringDecoder._se_v1("").intern());
                }
            }
            List<ResolveInfo> queryBroadcastReceivers = applicationContext.getPackageManager().queryBroadcastReceivers(new Intent(applicationContext, PushReceiver.class), 0);
            if (queryBroadcastReceivers == null || queryBroadcastReceivers.size() == 0) {
                throw new GetuiPushException(StringDecoder._se_v1("").intern());
            }
            try {
                // Flag 4096 is PackageManager.GET_PERMISSIONS, which fills requestedPermissions.
                // The six permission names are tested in order, so the first missing one decides
                // the message, and a NameNotFoundException skips the whole step.
                PackageInfo packageInfo = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 4096);
                if (packageInfo != null) {
                    String[] requestedPermissions = packageInfo.requestedPermissions;
                    if (requestedPermissions == null || requestedPermissions.length == 0) {
                        throw new GetuiPushException(StringDecoder._se_v1("").intern());
                    }
                    List permissions = Arrays.asList(requestedPermissions);
                    if (!permissions.contains(StringDecoder._se_v1("").intern())) {
                        throw new GetuiPushException(StringDecoder._se_v1("").intern());
                    } else if (!permissions.contains(StringDecoder._se_v1("").intern())) {
                        throw new GetuiPushException(StringDecoder._se_v1("").intern());
                    } else if (!permissions.contains(StringDecoder._se_v1("").intern())) {
                        throw new GetuiPushException(StringDecoder._se_v1("").intern());
                    } else if (!permissions.contains(StringDecoder._se_v1("").intern())) {
                        throw new GetuiPushException(StringDecoder._se_v1("").intern());
                    } else if (!permissions.contains(StringDecoder._se_v1("").intern())) {
                        throw new GetuiPushException(StringDecoder._se_v1("").intern());
                    } else if (!permissions.contains(StringDecoder._se_v1("").intern())) {
                        throw new GetuiPushException(StringDecoder._se_v1("").intern());
                    }
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            // This second PushService lookup goes through ComponentHelper and also requires the
            // service to be exported and to declare no permission.
            ServiceInfo pushServiceInfo = (ServiceInfo) ComponentHelper.findServiceInfo(applicationContext, PushService.class).first;
            if (pushServiceInfo == null) {
                throw new GetuiPushException(StringDecoder._se_v1("").intern());
            } else if (!pushServiceInfo.processName.endsWith(processSuffix)) {
                throw new GetuiPushException(StringDecoder._se_v1("").intern());
            } else if (!pushServiceInfo.exported) {
                throw new GetuiPushException(StringDecoder._se_v1("").intern());
            } else if (!TextUtils.isEmpty(pushServiceInfo.permission)) {
                throw new GetuiPushException(StringDecoder._se_v1("").intern());
            } else if ((ServiceInfo) ComponentHelper.findServiceInfo(applicationContext, GTIntentService.class).first == null) {
                throw new GetuiPushException(StringDecoder._se_v1("").intern());
            } else {
                try {
                    // The last check only needs the named class to be loadable; a
                    // ClassNotFoundException becomes a GetuiPushException.
                    Class.forName(StringDecoder._se_v1("").intern());
                } catch (ClassNotFoundException ignored) {
                    throw new GetuiPushException(StringDecoder._se_v1("").intern());
                }
            }
        }
    }

    /**
     * True only when an active network exists and its type is 1, ConnectivityManager.TYPE_WIFI;
     * its connection state is not checked. There is no catch here, so an exception from the lookup
     * reaches the caller.
     */
    public static boolean isWifiConnected() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) CoreState.context.getSystemService(StringDecoder._se_v1("").intern())).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.getType() == 1;
    }

    /**
     * An empty value, empty or disabled keyword config and any exception give false; otherwise a
     * substring match on any keyword gives true.
     */
    public static boolean containsAnyKeyword(String value) {
        try {
            if (TextUtils.isEmpty(value) || TextUtils.isEmpty(SdkConfig.keywords) || StringDecoder._se_v1("").intern().equals(SdkConfig.keywords)) {
                return false;
            }
            ArrayList keywordList = new ArrayList();
            keywordList.addAll(Arrays.asList(SdkConfig.keywords.split(StringDecoder._se_v1("").intern())));
            if (keywordList.isEmpty()) {
                return false;
            }
            Iterator iterator = keywordList.iterator();
            while (iterator.hasNext()) {
                if (value.contains((String) iterator.next())) {
                    return true;
                }
            }
            return false;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static void updateNetworkState() {
        // getNetworkInfo(1) asks for the Wi-Fi network specifically, whether or not it is the
        // active one. CONNECTING also stores 1, unlike isNetworkConnected, which needs CONNECTED.
        NetworkInfo.State state = ((ConnectivityManager) CoreState.context.getSystemService(StringDecoder._se_v1("").intern())).getNetworkInfo(1).getState();
        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
            CoreState.wifiState = 1;
        } else {
            CoreState.wifiState = 0;
        }
    }

    /**
     * True when one meta-data key holds a non-empty string; a missing key, a non-string value, no
     * meta-data or any failure give false.
     */
    private static boolean hasMetaDataValue(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
            if (applicationInfo == null || applicationInfo.metaData == null || TextUtils.isEmpty(applicationInfo.metaData.getString(StringDecoder._se_v1("").intern()))) {
                return false;
            }
            return true;
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Returns true when no rules are configured or the config equals the disabled value, so the
     * default is permissive. Each rule has four parts: a brand, a minimum SDK, a list of ROM names
     * and two boolean flags. The first rule whose brand equals Build.BRAND ignoring case, whose
     * minimum is at most the device SDK, which has exactly two flags, and whose ROM list is the
     * wildcard value or contains a name found in the ROM type, lets matchMode decide with the
     * caller's mode.
     */
    public static boolean matchesDeviceRule(String mode) {
        String itemSeparator = StringDecoder._se_v1("").intern();
        try {
            if (TextUtils.isEmpty(SdkConfig.deviceRules) || StringDecoder._se_v1("").intern().equalsIgnoreCase(SdkConfig.deviceRules)) {
                return true;
            }
            String[] rules = SdkConfig.deviceRules.split(StringDecoder._se_v1("").intern());
            if (rules.length <= 0) {
                return true;
            }
            String brand = Build.BRAND;
            int sdkInt = Build.VERSION.SDK_INT;
            String romType = DeviceInfo.getRomType().toLowerCase();
            // Example: a rule for the device's brand with minimum SDK 26, on a device at SDK 28
            // with a matching ROM and flags true and false, returns true for a mode that selects
            // the first flag. Rules with the wrong part count or brand, or too high a minimum, are
            // skipped, and when no rule decides the result is true.
            for (String rule : rules) {
                String[] parts = rule.split(StringDecoder._se_v1("").intern());
                if (parts.length == 4) {
                    String ruleBrand = parts[0];
                    // A non-numeric minimum SDK throws, and the catch turns the whole call into
                    // false, even if a later rule would have matched.
                    int minSdk = Integer.parseInt(parts[1]);
                    String romNames = parts[2];
                    String[] flags = parts[3].split(itemSeparator);
                    if (brand.equalsIgnoreCase(ruleBrand) && sdkInt >= minSdk && flags.length == 2) {
                        boolean firstFlag = Boolean.parseBoolean(flags[0]);
                        boolean secondFlag = Boolean.parseBoolean(flags[1]);
                        if (StringDecoder._se_v1("").intern().equals(romNames)) {
                            return matchMode(firstFlag, secondFlag, mode);
                        }
                        String[] roms = romNames.split(itemSeparator);
                        if (roms.length > 0) {
                            for (String rom : roms) {
                                if (romType.contains(rom.toLowerCase())) {
                                    return matchMode(firstFlag, secondFlag, mode);
                                }
                            }
                            continue;
                        } else {
                            continue;
                        }
                    }
                }
            }
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Stores 1 or 0 in CoreState.screenState from PowerManager.isScreenOn; isScreenOn only sees a
     * change after this runs again.
     */
    public static void updateScreenState() {
        CoreState.screenState = ((PowerManager) CoreState.context.getSystemService(StringDecoder._se_v1("").intern())).isScreenOn() ? 1 : 0;
    }

    /**
     * True when the library file exists in the app's native library directory; otherwise it logs
     * the file's absolute path through ServiceBridge and returns false.
     */
    private static boolean isNativeLibraryPresent(Context context) {
        File file = new File(context.getApplicationInfo().nativeLibraryDir, StringDecoder._se_v1("").intern());
        if (!file.exists()) {
            String message = new StringBuilder().append(StringDecoder._se_v1("").intern()).append(file.getAbsolutePath()).append(StringDecoder._se_v1("").intern()).toString();
            ServiceBridge.getInstance().log(new StringBuilder().append(StringDecoder._se_v1("").intern()).append(TAG).append(StringDecoder._se_v1("").intern()).append(message).toString());
            return false;
        }
        return true;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which is
     * how a missing package is detected; any other exception also gives false.
     */
    private static boolean isPackageInstalled(String packageName) {
        try {
            CoreState.context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Only an active network in state CONNECTED counts; a missing ConnectivityManager, no active
     * network, a CONNECTING state or any exception give false. Each path logs, and the success log
     * labels type 0 (TYPE_MOBILE), 1 (TYPE_WIFI) or any other type.
     */
    public static boolean isNetworkConnected() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) CoreState.context.getSystemService(StringDecoder._se_v1("").intern());
            if (connectivityManager == null) {
                LogHelper.log(TAG + StringDecoder._se_v1("").intern());
                return false;
            }
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            LogHelper.log(TAG + StringDecoder._se_v1("").intern() + activeNetworkInfo);
            if (activeNetworkInfo == null || activeNetworkInfo.getState() != NetworkInfo.State.CONNECTED) {
                LogHelper.log(TAG + StringDecoder._se_v1("").intern());
                return false;
            }
            LogHelper.log(TAG + (activeNetworkInfo.getType() == 0 ? StringDecoder._se_v1("").intern() : activeNetworkInfo.getType() == 1 ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern()) + StringDecoder._se_v1("").intern());
            return true;
        } catch (Throwable e) {
            LogHelper.log(TAG + StringDecoder._se_v1("").intern() + e.toString());
            return false;
        }
    }

    public static boolean isPastCutoff() {
        // Compares the current clock with a fixed millisecond timestamp; the comparison includes
        // the exact instant, unlike isExpired.
        return System.currentTimeMillis() >= 1182566108138L;
    }

    /**
     * Each entry holds a brand, then after the brand separator two SDK bounds split by the range
     * separator. A device matches when its brand equals the entry's ignoring case and its SDK lies
     * within both bounds inclusive: bounds 21 and 28 match SDK 21 and 28 but not 29. An empty
     * config gives false, the reverse of matchesDeviceRule.
     */
    public static boolean matchesDeviceRange() {
        String rangeSeparator = StringDecoder._se_v1("").intern();
        String brandSeparator = StringDecoder._se_v1("").intern();
        String ranges = SdkConfig.brandSdkRanges;
        if (TextUtils.isEmpty(ranges)) {
            return false;
        }
        try {
            // Entries lacking either separator, or with other than two bounds, are skipped, but a
            // non-numeric bound throws and the catch makes the whole call false.
            for (String entry : ranges.split(StringDecoder._se_v1("").intern())) {
                if (entry.contains(brandSeparator) && entry.contains(rangeSeparator)) {
                    String brand = entry.substring(0, entry.indexOf(brandSeparator));
                    String[] bounds = entry.substring(entry.indexOf(brandSeparator) + 1).split(rangeSeparator);
                    if (bounds.length == 2) {
                        int minSdk = Integer.parseInt(bounds[0]);
                        int maxSdk = Integer.parseInt(bounds[1]);
                        if (Build.BRAND.equalsIgnoreCase(brand) && Build.VERSION.SDK_INT >= minSdk && Build.VERSION.SDK_INT <= maxSdk) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } catch (Throwable ignored) {
            return false;
        }
    }
}
