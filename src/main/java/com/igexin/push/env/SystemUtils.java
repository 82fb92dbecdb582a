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

    public static Pair<ServiceInfo, Class> findService(Context context, Class cls) {
        try {
            if (packageInfo == null) {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 4);
            }
            ServiceInfo[] serviceInfoArr2 = packageInfo.services;
            if (serviceInfoArr2 != null && serviceInfoArr2.length > 0) {
                for (ServiceInfo serviceInfo : serviceInfoArr2) {
                    try {
                        Class cls2 = Class.forName(serviceInfo.name);
                        if (cls2 != cls) {
                            // Walk at most five levels up the superclass chain
                            int i = 5;
                            Class cls4 = cls2;
                            boolean z = false;
                            while (cls4 != null && i > 0) {
                                if (cls4 != cls) {
                                    if (cls4.getSuperclass() == null) {
                                        break;
                                    }
                                    cls4 = cls4.getSuperclass();
                                    i--;
                                } else {
                                    z = true;
                                    break;
                                }
                            }
                            if (z) {
                                return Pair.create(serviceInfo, cls2);
                            }
                        }
                    } catch (Throwable unused) {
                    }
                }
            }
        } catch (Throwable th) {
            ServiceBridge.getInstance().log(H5f363417._se_v1("").intern().concat(String.valueOf(th)));
        }
        return Pair.create(null, null);
    }

    private static String getLaunchActivity(Context context) {
        try {
            Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            List queryIntentActivities = context.getPackageManager().queryIntentActivities(launchIntentForPackage, 0);
            if (queryIntentActivities != null && queryIntentActivities.size() > 0) {
                return ((ResolveInfo) queryIntentActivities.get(0)).activityInfo.name;
            }
            return "";
        } catch (Throwable unused) {
            return "";
        }
    }

    private static String runCommand(String str) {
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec(H5f363417._se_v1("").intern().concat(String.valueOf(str))).getInputStream()), 1024);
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
            if (cachedRoot != null) {
                return cachedRoot;
            }
            String runCommand = runCommand(H5f363417._se_v1("").intern());
            String runCommand2 = runCommand(H5f363417._se_v1("").intern());
            String str = PushConfig.brand;
            boolean z = false;
            if (H5f363417._se_v1("").intern().equalsIgnoreCase(str) || !TextUtils.isEmpty(runCommand) || !TextUtils.isEmpty(runCommand2)) {
                z = true;
            }
            Boolean valueOf = Boolean.valueOf(z);
            cachedRoot = valueOf;
            return valueOf.booleanValue();
        } catch (Throwable unused) {
            return false;
        }
    }

    public static synchronized boolean addCount(int i, boolean z) {
        try {
            if (PushConfig.context == null) {
                return false;
            }
            String str = PushConfig.brand;
            if (H5f363417._se_v1("").intern().equalsIgnoreCase(str) || H5f363417._se_v1("").intern().equalsIgnoreCase(str)) {
                int intValue = ((Integer) NetUtils.getValue(PushConfig.context, H5f363417._se_v1("").intern(), Integer.valueOf(0))).intValue();
                if (!z) {
                    i += intValue;
                }
                NetUtils.setValue(PushConfig.context, H5f363417._se_v1("").intern(), Integer.valueOf(i));
                Bundle bundle = new Bundle();
                bundle.putString(H5f363417._se_v1("").intern(), PushConfig.appId);
                bundle.putString(H5f363417._se_v1("").intern(), getLaunchActivity(PushConfig.context));
                bundle.putInt(H5f363417._se_v1("").intern(), i);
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
        for (int i = 0; i < 5; i++) {
            if (TextUtils.isEmpty(strArr[i])) {
                return true;
            }
        }
        return false;
    }
}
