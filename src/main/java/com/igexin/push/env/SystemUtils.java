/*
 * Offers package and device inspection helpers. findService scans the services this package
 * declares for one whose class descends from a given class, caching the PackageInfo in a static
 * field on first use. isRooted runs two shell commands through runCommand, checks the device brand
 * and caches the answer. addCount keeps a running count through NetUtils and, on two particular
 * brands, passes it together with the app id and the launch activity name to a content provider
 * call. anyEmpty tests strings for emptiness.
 */
package com.igexin.push.env;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import apkmanager.stringen.v1.H5f363417;

import com.igexin.log.user.ServiceBridge;
import com.igexin.push.core.PushConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public final class SystemUtils {
    private static final String LOG_TAG = "";
    private static final String PREFIX = "";
    private static volatile Boolean cachedRoot = null;
    private static PackageInfo packageInfo = null;

    public static Pair<ServiceInfo, Class> findService(Context context, Class serviceClass) {
        try {
            // The PackageInfo is fetched once and never refreshed; flag 4 is
            // PackageManager.GET_SERVICES, which fills in the services array.
            if (packageInfo == null) {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 4);
            }
            ServiceInfo[] services = packageInfo.services;
            if (services != null && services.length > 0) {
                for (ServiceInfo serviceInfo : services) {
                    try {
                        // A service class that cannot be loaded throws here; the inner catch skips
                        // only that service and the scan goes on.
                        Class declaredClass = Class.forName(serviceInfo.name);
                        // A service whose class is exactly serviceClass does not pass this test,
                        // so only classes that differ from it can be returned.
                        if (declaredClass != serviceClass) {
                            // Walk at most five levels up the superclass chain
                            int i = ReflectUtil.MAX_DEPTH;
                            Class ancestor = declaredClass;
                            boolean found = false;
                            // The counter reaches zero right after the last step up and before
                            // that ancestor is compared, so the loop tests the declared class and
                            // at most MAX_DEPTH minus one of its superclasses.
                            while (ancestor != null && i > 0) {
                                if (ancestor != serviceClass) {
                                    if (ancestor.getSuperclass() == null) {
                                        break;
                                    }
                                    ancestor = ancestor.getSuperclass();
                                    i--;
                                } else {
                                    found = true;
                                    break;
                                }
                            }
                            if (found) {
                                return Pair.create(serviceInfo, declaredClass);
                            }
                        }
                    } catch (Throwable unused) {
                    }
                }
            }
        } catch (Throwable th) {
            ServiceBridge.getInstance().log(H5f363417._se_v1("").intern().concat(String.valueOf(th)));
        }
        // A pair of nulls means no match was found or the package lookup failed.
        return Pair.create(null, null);
    }

    private static String getLaunchActivity(Context context) {
        try {
            Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            List queryIntentActivities = context.getPackageManager().queryIntentActivities(launchIntentForPackage, 0);
            if (queryIntentActivities != null && queryIntentActivities.size() > 0) {
                // Only the first activity that resolves the launch intent is used; an empty string
                // covers both no match and any failure.
                return ((ResolveInfo) queryIntentActivities.get(0)).activityInfo.name;
            }
            return "";
        } catch (Throwable unused) {
            return "";
        }
    }

    private static String runCommand(String command) {
        BufferedReader bufferedReader = null;
        try {
            // The given command is appended to a fixed prefix and run in a new process. Only the
            // first line of its standard output is read, and readLine returns null when the
            // command prints nothing.
            bufferedReader = new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec(H5f363417._se_v1("").intern().concat(String.valueOf(command))).getInputStream()), 1024);
            String readLine = bufferedReader.readLine();
            try {
                bufferedReader.close();
            } catch (IOException unused) {
            }
            return readLine;
        } catch (Exception unused2) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException unused3) {
                }
            }
            return null;
        } catch (Throwable th) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException unused3) {
                }
            }
            throw th;
        }
    }

    public static boolean isRooted() {
        try {
            // The cached answer is returned without running the commands again. Two threads making
            // the first call together may each run them before either stores a result.
            if (cachedRoot != null) {
                return cachedRoot;
            }
            String firstOutput = runCommand(H5f363417._se_v1("").intern());
            String secondOutput = runCommand(H5f363417._se_v1("").intern());
            String brand = PushConfig.brand;
            boolean rooted = false;
            // Root is reported if the brand matches a fixed value or if either command printed a
            // non-empty first line.
            if (H5f363417._se_v1("").intern().equalsIgnoreCase(brand) || !TextUtils.isEmpty(firstOutput) || !TextUtils.isEmpty(secondOutput)) {
                rooted = true;
            }
            Boolean result = Boolean.valueOf(rooted);
            cachedRoot = result;
            return result.booleanValue();
        } catch (Throwable unused) {
            return false;
        }
    }

    /**
     * Synchronized so that the read, add and write of the stored count are not interleaved between
     * callers of this method.
     */
    public static synchronized boolean addCount(int count, boolean replace) {
        try {
            if (PushConfig.context == null) {
                return false;
            }
            String brand = PushConfig.brand;
            // Only two brands get the count; any other brand returns false without touching the
            // stored value.
            if (H5f363417._se_v1("").intern().equalsIgnoreCase(brand) || H5f363417._se_v1("").intern().equalsIgnoreCase(brand)) {
                int storedCount = ((Integer) NetUtils.getValue(PushConfig.context, H5f363417._se_v1("").intern(), Integer.valueOf(0))).intValue();
                if (!replace) {
                    // With replace false the count is added to the stored one: stored 3 plus count
                    // 2 gives 5; with replace true the result is 2.
                    count += storedCount;
                }
                // The new total is saved before the provider call, so it persists even if that
                // call throws and the method returns false.
                NetUtils.setValue(PushConfig.context, H5f363417._se_v1("").intern(), Integer.valueOf(count));
                Bundle bundle = new Bundle();
                bundle.putString(H5f363417._se_v1("").intern(), PushConfig.appId);
                bundle.putString(H5f363417._se_v1("").intern(), getLaunchActivity(PushConfig.context));
                bundle.putInt(H5f363417._se_v1("").intern(), count);
                PushConfig.context.getContentResolver().call(Uri.parse(H5f363417._se_v1("").intern()), H5f363417._se_v1("").intern(), null, bundle);
                return true;
            }
            return false;
        } catch (Throwable unused) {
            return false;
        }
    }

    // Only the first five arguments are checked
    public static boolean anyEmpty(String... strArr) {
        // Null and "" both count as empty; fewer than five arguments throws
        // ArrayIndexOutOfBoundsException, and arguments after the fifth are ignored.
        for (int i = 0; i < 5; i++) {
            if (TextUtils.isEmpty(strArr[i])) {
                return true;
            }
        }
        return false;
    }
}
