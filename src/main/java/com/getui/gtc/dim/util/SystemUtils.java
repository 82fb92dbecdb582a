/*
 * Static helpers for device and app queries, network state, permissions, shell commands, files,
 * and turning objects into bytes and back. Telephony methods are called by reflection, using the
 * parameter types of the first overload found that takes parameters. toBytes and unpackObject form
 * a pair: a leading tag byte of 0 marks Java-serialized data and 1 marks a marshalled Parcel. A
 * non-empty list of Parcelables is wrapped in ParcelableListWrapper when packed and unwrapped when
 * read back. Many helpers catch Throwable, log it and return null, false or a default string
 * instead of throwing.
 */
package com.getui.gtc.dim.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.H5f363417;

import com.getui.gtc.base.GtcProvider;
import com.igexin.base.util.IOUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SystemUtils {
    /**
     * Prefix-to-value table read by lookupPrefixValue, with several prefixes sharing one value. As
     * a HashMap it has no fixed iteration order, so if a key starts with two different prefixes,
     * the value returned is not fixed.
     */
    private static final Map<String, String> prefixMap = new HashMap<String, String>() {
        {
            String firstPrefix = H5f363417._se_v1("").intern();
            String firstValue = H5f363417._se_v1("").intern();
            put(firstPrefix, firstValue);
            put(H5f363417._se_v1("").intern(), firstValue);
            put(H5f363417._se_v1("").intern(), firstValue);
            put(H5f363417._se_v1("").intern(), firstValue);

            String secondPrefix = H5f363417._se_v1("").intern();
            String secondValue = H5f363417._se_v1("").intern();
            put(secondPrefix, secondValue);
            put(H5f363417._se_v1("").intern(), secondValue);
            put(H5f363417._se_v1("").intern(), secondValue);

            String thirdPrefix = H5f363417._se_v1("").intern();
            String thirdValue = H5f363417._se_v1("").intern();
            put(thirdPrefix, thirdValue);
            put(H5f363417._se_v1("").intern(), thirdValue);
            put(H5f363417._se_v1("").intern(), thirdValue);
            put(H5f363417._se_v1("").intern(), H5f363417._se_v1("").intern());
            put(H5f363417._se_v1("").intern(), H5f363417._se_v1("").intern());

        }
    };

    /**
     * Calls a TelephonyManager method by name with slotId as its only argument. A negative slotId
     * or a missing service gives null without any call. If the resolved overload does not take
     * exactly one int, getMethod or invoke throws; the Throwable is logged and null is returned.
     */
    public static Object invokeTelephonyMethod(int slotId, String methodName, Context context) {
        Object result = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(H5f363417._se_v1("").intern());
            if (null != tm && slotId >= 0) {
                Class[] paramTypes = findParamTypes(methodName);
                Class<?> cls = tm.getClass();
                Method method = cls.getMethod(methodName, paramTypes);
                result = method.invoke(tm, slotId);
            }
        } catch (Throwable e) {
            LogHelper.warn(e);
        }
        return result;
    }

    // The first byte tags the payload: 0 for serialized data, 1 for parcelled data.
    public static Object unpackObject(byte[] raw) throws Exception {
        // raw must hold at least one byte; an empty array throws ArrayIndexOutOfBoundsException on
        // this read. The tag byte is then stripped before decoding.
        byte type = raw[0];
        byte[] data = new byte[raw.length - 1];
        System.arraycopy(raw, 1, data, 0, (raw.length - 1));
        switch (type) {
            case 0:
                // deserialize returns null instead of throwing when the data can't be read.
                return deserialize(data);
            case 1:
                Object result = bytesToParcelable(data);
                // toBytes packs a list as a ParcelableListWrapper, so the wrapper's items are
                // returned and the caller gets back a List rather than the wrapper.
                if (result instanceof ParcelableListWrapper) {
                    return ((ParcelableListWrapper) result).items;
                }
                else return result;
            default:
                // Any other tag throws, so a bad payload gives an exception rather than null.
                throw new RuntimeException(H5f363417._se_v1("").intern());
        }
    }

    public static String intToIp(int address) {
        String separator = H5f363417._se_v1("").intern();
        // The int is read as four bytes, lowest first, and the mask keeps each part in 0..255 even
        // for a negative int. Example: 0x0100A8C0 gives 192, 168, 0 and 1, joined by the
        // separator.
        return new StringBuilder().append((address & 0xFF)).append(separator).append((address >> 8 & 0xFF)).append(separator)
                .append((address >> 16 & 0xFF)).append(separator).append((address >> 24 & 0xFF)).toString();
    }

    /**
     * Returns the value of the first prefixMap entry that the key starts with. An empty key, no
     * match or an error returns the default string res.
     */
    public static String lookupPrefixValue(String key) {
        String res = H5f363417._se_v1("").intern();
        try {
            if (TextUtils.isEmpty(key)) {
                return res;
            }

            for (Map.Entry<String, String> entry : prefixMap.entrySet()) {
                if (key.startsWith(entry.getKey())) {
                    return entry.getValue();
                }
            }
        } catch (Throwable e) {
            LogHelper.warn(e);
        }

        return res;
    }

    /**
     * Runs the command after two fixed strings and returns all stdout lines joined with no line
     * breaks. Output with no lines gives an empty string, not defaultValue. defaultValue is
     * returned only when exec or reading throws.
     */
    public static String execCommand(String command, String defaultValue) {
        StringBuilder cmd = new StringBuilder(H5f363417._se_v1("").intern()).append(H5f363417._se_v1("").intern()).append(command);
        try {
            Process process = Runtime.getRuntime().exec(cmd.toString());
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line, result = "";
            while (null != (line = reader.readLine())) {
                result += line;
            }
            return result;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    // The flag is used as the result when the permission check itself fails.
    public static void requirePermission(Context context, String permission, boolean throwException) {
        // The flag covers the case where the check throws: with throwException true a failed check
        // passes silently, and with false it throws.
        boolean granted = throwException;
        try {
            granted = context.getPackageManager()
                    .checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable e) {
            LogHelper.warn(e);
        }
        if (!granted) {
            // When the permission is not granted, an IllegalStateException is thrown whose message
            // puts the permission name between two fixed strings.
            throw new IllegalStateException(new StringBuilder(H5f363417._se_v1("").intern()).append(permission).append(H5f363417._se_v1("").intern()).toString());
        }
    }

    /**
     * True only when there is an active network and it reports itself available. Any error,
     * including a null ConnectivityManager, gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(H5f363417._se_v1("").intern());
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isAvailable();
        } catch (Throwable e) {
            LogHelper.warn(e);
        }
        return false;
    }

    public static boolean hasPermission(Context context, String permission) {
        // granted starts as true, so if the check itself throws, the permission is reported as
        // granted. Only an explicit result other than PERMISSION_GRANTED gives false.
        boolean granted = true;
        try {
            if (context.getPackageManager()
                    .checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        } catch (Throwable e) {
            LogHelper.warn(e);
        }
        return granted;
    }

    /**
     * Copies data into file in 521-byte chunks, and FileOutputStream replaces any existing
     * content. Null data returns false without touching the file. Stream errors propagate to the
     * caller, and both streams are closed in finally either way.
     */
    public static boolean writeBytesToFile(byte[] data, File file) throws Exception {
        if (null == data) {
            return false;
        }
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new ByteArrayInputStream(data);
            os = new FileOutputStream(file);
            byte[] buff = new byte[521];
            int len;
            while (-1 != (len = is.read(buff))) {
                os.write(buff, 0, len);
            }
            os.flush();
            return true;
        } finally {
            IOUtils.close(is);
            IOUtils.close(os);
        }
    }

    /**
     * Scans TelephonyManager's declared methods for the name and returns the parameter types of
     * the first overload that has at least one parameter. If only no-argument overloads match, an
     * empty array is returned; if nothing matches, null. Reflection lists methods in no fixed
     * order, so when several overloads take parameters, which one is picked is not fixed.
     */
    private static Class[] findParamTypes(String methodName) {
        Class[] paramTypes = null;
        try {
            Method[] methods = TelephonyManager.class.getDeclaredMethods();
            for (int i = 0; i < methods.length; i++) {
                if (methodName.equals(methods[i].getName())) {
                    paramTypes = methods[i].getParameterTypes();
                    if (paramTypes.length > 0) {
                        return paramTypes;
                    }
                }
            }
        } catch (Throwable e) {
            LogHelper.warn(e);
        }

        return paramTypes;
    }

    /**
     * writeParcelable stores the class name with the data. The marshalled bytes get tag 1 in front
     * so unpackObject can route them. The Parcel is recycled in finally, so the pooled object is
     * returned to the pool even if writing fails.
     */
    private static byte[] parcelToBytes(Parcelable object) {
        Parcel data = null;
        try {
            data = Parcel.obtain();
            data.writeParcelable(object, 0);
            byte[] raw = data.marshall();
            byte[] result = new byte[raw.length + 1];
            result[0] = 1;
            System.arraycopy(raw, 0, result, 1, raw.length);
            return result;
        } finally {
            if (data != null) {
                data.recycle();
            }
        }
    }

    /**
     * Reads the whole file into memory in 521-byte chunks. A missing or unreadable file throws to
     * the caller.
     */
    public static byte[] readFileBytes(File file) throws Exception {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(file);
            os = new ByteArrayOutputStream();
            byte[] buff = new byte[521];
            int len;
            while (-1 != (len = is.read(buff))) {
                os.write(buff, 0, len);
            }
            os.flush();
            return ((ByteArrayOutputStream) os).toByteArray();
        } finally {
            IOUtils.close(is);
            IOUtils.close(os);
        }
    }

    /**
     * Java-serializes the object and puts tag 0 in front. A NotSerializableException from a nested
     * field propagates to the caller. Close errors in finally are swallowed so they can't replace
     * the result or the original exception.
     */
    private static byte[] serializeToBytes(Serializable object) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream stream = null;
        try {
            stream = new ObjectOutputStream(baos);
            stream.writeObject(object);
            byte[] raw = baos.toByteArray();
            byte[] result = new byte[raw.length + 1];
            result[0] = 0;
            System.arraycopy(raw, 0, result, 1, raw.length);
            return result;
        } finally {
            try {
                baos.close();
            } catch (Throwable e) {
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Picks the encoding by type. A Parcelable is parcelled directly. A non-empty List whose first
     * element is Parcelable is wrapped and parcelled, and only that first element is checked.
     * Anything else that is Serializable is serialized, which includes an empty ArrayList.
     */
    public static byte[] toBytes(Object object) throws Exception {
        if (object instanceof Parcelable) {
            return parcelToBytes((Parcelable) object);
        }
        if (object instanceof List && !((List) object).isEmpty() && (((List) object).get(0) instanceof Parcelable)) {
            return parcelToBytes(new ParcelableListWrapper((List<Parcelable>) object));
        }
        if (object instanceof Serializable) {
            return serializeToBytes((Serializable) object);
        }
        // Any other type throws IllegalArgumentException naming its class. A null object fails
        // every instanceof check, reaches this line and throws NullPointerException from getClass.
        throw new IllegalArgumentException(H5f363417._se_v1("").intern() + object.getClass().getName());
    }

    /**
     * Requests the package's info with meta-data and services. A missing package or any other
     * error is logged and gives null.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA | PackageManager.GET_SERVICES);
        } catch (Throwable e) {
            LogHelper.warn(e);
        }
        return null;
    }

    /**
     * Returns null rather than throwing on unreadable data or an unknown class. Close failures are
     * ignored.
     */
    private static Object deserialize(byte[] raw) {
        ByteArrayInputStream bais = new ByteArrayInputStream(raw);
        ObjectInputStream stream = null;
        try {
            stream = new ObjectInputStream(bais);
            return stream.readObject();
        } catch (Throwable e) {
            LogHelper.warn(e);
        } finally {
            try {
                bais.close();
            } catch (Throwable e) {
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (Throwable e) {
                }
            }
        }
        return null;
    }

    // Runs a command and returns the cleaned fifth column of the first row whose first column matches the key.
    public static String findFieldInCommandOutput(String key) {
        // An empty key, or a key equal ignoring case to a fixed string, returns an empty string
        // without running the command.
        if (!(!TextUtils.isEmpty(key) && !H5f363417._se_v1("").intern().equalsIgnoreCase(key))) {
            return "";
        }
        Process process = null;
        BufferedReader reader = null;
        String result = "";
        try {
            process = Runtime.getRuntime().exec(H5f363417._se_v1("").intern());
            InputStream is = process.getInputStream();
            InputStreamReader isr = null;
            isr = new InputStreamReader(is);
            reader = new BufferedReader(isr);
            String line;
            int repeat = 0;
            while (null != (line = reader.readLine())) {
                try {
                    // A line is counted only if it contains one of two marker strings, does not
                    // contain a third, and splits into at least six fields.
                    if (line.contains(H5f363417._se_v1("").intern()) || line.contains(H5f363417._se_v1("").intern())) {
                        if (line.contains(H5f363417._se_v1("").intern())) {
                            continue;
                        }
                        String[] strings = line.split(H5f363417._se_v1("").intern());
                        if (strings.length < 6) {
                            continue;
                        }
                        // repeat is checked before it is incremented, so at most 257 counted lines
                        // are compared. The 258th counted line ends the loop, which bounds the
                        // work on long output.
                        if (repeat > 256) {
                            break;
                        }
                        repeat += 1;
                        // The fifth field is cleaned for every counted line. The first line whose
                        // first field matches the key, ignoring case, sets the result and ends the
                        // loop.
                        String field = strings[4].replaceAll(H5f363417._se_v1("").intern(), "");
                        if (key.equalsIgnoreCase(strings[0])) {
                            result = field;
                            break;
                        }
                    }
                } catch (Throwable e) {
                    // An error on one line is logged and reading goes on with the next line.
                    LogHelper.warn(e);
                }
            }
        } catch (Throwable e) {
            LogHelper.warn(e);
        } finally {
            // The reader is closed and the process destroyed in finally, whether or not a match
            // was found.
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LogHelper.warn(e);
                }
            }
            if (null != process) {
                try {
                    process.destroy();
                } catch (Throwable e) {
                    LogHelper.warn(e);
                }
            }
        }
        return result;
    }

    /**
     * True only when the active network's type is TYPE_MOBILE. No active network or any error
     * gives false.
     */
    public static boolean isMobileNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(H5f363417._se_v1("").intern());
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        } catch (Throwable e) {
            LogHelper.warn(e);
        }
        return false;
    }

    /**
     * Rebuilds a Parcel from the bytes and reads the Parcelable with the app context's class
     * loader, so this app's classes can be found. Errors propagate to unpackObject, and the Parcel
     * is recycled in finally.
     */
    private static Object bytesToParcelable(byte[] raw) {
        Object result;
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            parcel.unmarshall(raw, 0, raw.length);
            // unmarshall leaves the read position at the end of the data, so it is reset to 0
            // before reading.
            parcel.setDataPosition(0);
            result = parcel.readParcelable(GtcProvider.context().getClassLoader());
        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
        }
        return result;
    }

    /**
     * True only when the active network's type is TYPE_WIFI. No active network or any error gives
     * false.
     */
    public static boolean isWifiNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(H5f363417._se_v1("").intern());
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Throwable e) {
            LogHelper.warn(e);
        }
        return false;
    }

    /**
     * Looks for a running process whose name equals the package name and whose importance is
     * IMPORTANCE_FOREGROUND. Processes with any other name are not counted. A missing service, a
     * null process list or any error gives false, and errors are logged at error level.
     */
    public static boolean isAppForeground(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(H5f363417._se_v1("").intern());
            if (activityManager != null) {
                List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
                if (procInfos == null) {
                    return false;
                }

                for (ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
                    if (appProcess.processName.equals(context.getPackageName())) {
                        if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            LogHelper.error(e);
        }
        return false;
    }
}
