/*
 * Picks one strategy per process, based on the device manufacturer, for reading a device
 * identifier from software the device provides, and exposes it through a lazily built singleton
 * and static helpers. The static initializer chooses the IdSource. The singleton's constructor
 * stores the application context and calls prepare, and that result gates every later getId.
 * Strategies query a content provider (the UriIdProvider family), bind to a remote service and
 * send one Binder transaction (ServiceIdProvider with IdServiceConnection and RemoteIdService), or
 * load a class by name and call one of its methods reflectively. getInstance must run before getId
 * or checkSupported, because both return null or false while appContext is unset.
 */
package com.getui.gtc.dim.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DeviceIdManager {

    /**
     * Declared volatile so the double-checked locking in getInstance never hands out a partly
     * constructed object.
     */
    private volatile static DeviceIdManager instance;

    public static ThreadPoolExecutor executor = null;

    private IdMarker connection = null;

    /**
     * Chosen once by the static initializer from the manufacturer name, and null when no name
     * matches, in which case getId always returns null and checkSupported always returns false.
     */
    static final IdSource provider;

    static boolean available = false;
    /**
     * Written only by the constructor, from provider.prepare; while it is false, getId returns
     * null without touching the provider.
     */
    static boolean ready = false;
    static Context appContext = null;

    /**
     * Runs once, under the class lock in getInstance. For service-based strategies prepare binds
     * to the remote service here and can block for up to one second waiting for the connection.
     */
    private DeviceIdManager() {
        appContext = GtcProvider.context();
        ready = provider != null && provider.prepare(appContext);
    }

    public static DeviceIdManager getInstance() {
        if (instance == null) {
            synchronized (DeviceIdManager.class) {
                if (instance == null) {
                    instance = new DeviceIdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Any Throwable from the provider is swallowed, so callers get false rather than an exception.
     */
    static boolean checkSupported() {
        try {
            if (appContext == null) {
                return false;
            }
            if (provider == null) {
                return false;
            }
            return provider.isSupported(appContext);

        } catch (Throwable ignored) {

        }
        return false;
    }


    public static String getId() {
        try {
            if (appContext == null) {
                return null;
            }
            if (provider == null) {
                return null;
            }
            // A failed prepare makes every call return null, because ready is never recomputed
            // after construction.
            return ready ? provider.getId(appContext) : null;
        } catch (Throwable ignored) {

        }
        return null;
    }


    /**
     * Contract shared by all strategies: prepare is called once from the singleton constructor,
     * isSupported reports whether the source exists on this device, and getId returns the
     * identifier or null.
     */
    static interface IdSource {
        boolean isSupported(Context context);
        String getId(Context context);
        boolean prepare(Context context);
    }


    /**
     * Uses the base content-provider behaviour unchanged, with both an authority and a path taken
     * from decoded constants.
     */
    public final static class UriOnlyProvider extends UriIdProvider {
        public UriOnlyProvider() {
            super(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Passes an empty path, so the base query URI ends right after the authority and separator,
     * and it adds a second way to detect support.
     */
    public final static class CursorUriProvider extends UriIdProvider {
        public CursorUriProvider() {
            super(StringDecoder._se_v1("").intern(), "");
        }

        @Override
        public final boolean isSupported(Context context) {
            // When the authority does not resolve, a second URI is queried, and support is granted
            // only if a named column holds a value equal to a decoded constant.
            if (!super.isSupported(context)) {
                Uri uriArt = Uri.parse(StringDecoder._se_v1("").intern());
                Cursor cursorArt = null;
                try {
                    cursorArt = context.getContentResolver().query(uriArt, null, null,
                            new String[]{StringDecoder._se_v1("").intern()}, null);
                    if (cursorArt == null) {
                        return false;
                    }
                    int idx = -1;
                    cursorArt.moveToFirst();
                    idx = cursorArt.getColumnIndex(StringDecoder._se_v1("").intern());
                    if (idx < 0) {
                        // A missing column marks the source unavailable and falls through to set
                        // checked, so the answer is cached. An empty value or an exception returns
                        // before checked is set.
                        available = false;
                    } else {
                        String uriSID = cursorArt.getString(idx);
                        if (TextUtils.isEmpty(uriSID)) {
                            return false;
                        }
                        available = StringDecoder._se_v1("").intern().equals(uriSID);
                    }
                } catch (Throwable t) {
                    available = false;
                    return false;
                } finally {
                    if (cursorArt != null) cursorArt.close();
                }
            } else {
                available = true;
            }
            checked = true;
            return available;
        }

        @Override
        public final String getId(Context context) {
            // The projection is set before delegating so the base query asks for that column
            // alone. Once a value is cached, the base method returns it without querying, so the
            // projection no longer matters.
            projection = new String[]{StringDecoder._se_v1("").intern()};
            return super.getId(context);
        }
    }

    /**
     * Reads the identifier from a content provider identified by authority and path, one row and
     * one named column.
     */
    public static class UriIdProvider implements IdSource {

        private String authority = null;

        private String path = null;

        /**
         * Left null by default, which makes the query return all columns. CursorUriProvider
         * replaces it before each lookup.
         */
        String[] projection = null;

        /**
         * Static, so one cached value is shared by every UriIdProvider instance in the process.
         */
        private static String cachedValue = null;

        protected boolean checked = false;

        /**
         * Static and shared with subclasses, so CursorUriProvider's writes to available land here
         * too.
         */
        protected static boolean available = false;

        public UriIdProvider(String authority, String path) {
            this.authority = authority;
            this.path = path;
        }

        @Override
        public boolean isSupported(Context context) {
            if (checked) {
                return available;
            }
            if (context == null) {
                return false;
            }
            try {
                PackageManager pm = context.getPackageManager();
                // A non-null result means some installed package declares this authority. Any
                // Throwable counts as unsupported, and the outcome is cached through checked.
                available = (pm != null
                        && pm.resolveContentProvider(authority, 0) != null);
            } catch (Throwable t) {
                available = false;
            }

            checked = true;
            return available;
        }

        @Override
        public String getId(Context context) {
            // Null or empty counts as no value, so a failed or blank read is retried on the next
            // call. A non-empty value is returned with no further I/O.
            if (TextUtils.isEmpty(cachedValue)) {
                // The URI is a decoded prefix, then the authority, a decoded separator and the
                // path, in that order.
                String uri = new StringBuilder(StringDecoder._se_v1("").intern()).append(authority)
                        .append(StringDecoder._se_v1("").intern())
                        .append(path)
                        .toString();
                Uri contentUri = Uri.parse(uri);
                Cursor cursor = null;

                try {
                    cursor = context.getContentResolver().query(contentUri, null, null,
                            projection, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        cachedValue = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                    }
                } catch (Throwable t) {
                    // Any failure, including a missing column, clears the cache so the next call
                    // queries again.
                    cachedValue = null;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            return cachedValue;

        }

        @Override
        public final boolean prepare(Context context) {
            // Content providers need no setup, so prepare always succeeds and ready is true
            // whenever a provider of this type was chosen.
            return true;
        }
    }


    /**
     * Bridges the asynchronous bind callback and the synchronous bindTo through a shared latch,
     * and keeps the wrapped remote service for ServiceIdProvider.getId.
     */
    public final static class IdServiceConnection implements ServiceConnection {

        private String descriptor = null;

        private CountDownLatch connectedLatch = null;

        /**
         * Written by onServiceConnected on the main thread and read by bindTo after its wait.
         */
        private IBinder binder = null;

        IdServiceConnection(String descriptor, CountDownLatch connectedLatch) {
            this.descriptor = descriptor;
            this.connectedLatch = connectedLatch;
        }

        RemoteIdService remote = null;

        final boolean bindTo(Context context, Intent intent) {
            if (context == null) {
                return false;
            }
            // An existing live connection is reused without calling bindService again.
            if (remote != null) {
                return true;
            }
            try {
                boolean result = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
                // The wait lasts at most one second. If the callback has not arrived, binder is
                // still null, wrap returns null, and remote stays null. The return value comes
                // from bindService, so true can come back with no usable remote.
                connectedLatch.await(1, TimeUnit.SECONDS);
                remote = RemoteIdService.wrap(binder, descriptor);
                return result;
            } catch (Throwable t) {
                return false;
            }
        }

        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            try {
                binder = service;
                remote = RemoteIdService.wrap(service, descriptor);
                // Releases bindTo's wait. The latch counts from one, so once released it stays
                // open and any later await returns at once.
                connectedLatch.countDown();
            } catch (Throwable thr) {

            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            // Clearing remote makes getId skip the request and lets a later bindTo bind again.
            remote = null;
            binder = null;
        }
    }

    /**
     * Differs from the defaults only in its constructor arguments: no action, and transaction code
     * 1.
     */
    public final static class VersionOneServiceProvider extends ServiceIdProvider {

        public VersionOneServiceProvider() {
            super(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), null, StringDecoder._se_v1("").intern());
        }
    }

    public final static class VersionTwoServiceProvider extends ServiceIdProvider {

        public VersionTwoServiceProvider() {
            super(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), null, StringDecoder._se_v1("").intern());
        }

        /**
         * Makes the Binder transaction code 2 instead of 1.
         */
        @Override
        protected final int getVersion() {
            return 2;
        }
    }


    public final static class VersionTwoAltServiceProvider extends ServiceIdProvider {

        public VersionTwoAltServiceProvider() {
            super(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }

        @Override
        protected final int getVersion() {
            return 2;
        }
    }

    /**
     * The only strategy that fills in all three request strings: this app's package name, a hex
     * digest of its first signing certificate, and a fixed key.
     */
    public final static class SignatureProvider extends ServiceIdProvider {

        private String signatureHash = null;

        private String packageName = null;

        public SignatureProvider() {
            super(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }

        @Override
        protected final String getSignatureHash(Context context) {
            // Computed once and cached per instance. If there are no signatures or any call
            // throws, null is returned and the computation runs again next time.
            if (TextUtils.isEmpty(signatureHash)) {
                try {
                    PackageManager pm = context.getPackageManager();
                    packageName = getPackageName(context);
                    PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                    if (packageInfo.signatures != null && packageInfo.signatures.length > 0) {
                        MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
                        byte[] bytes = packageInfo.signatures[0].toByteArray();
                        byte[] digest = messageDigest.digest(bytes);
                        // two lowercase hex digits per byte
                        StringBuilder hashText = new StringBuilder();
                        for (byte digestByte : digest) {
                            // Adding 0x100 forces three hex digits so that substring(1, 3) keeps a
                            // zero-padded pair. For example, byte 0x0A gives 10 + 256 = 266, which
                            // is "10a", and becomes "0a". Byte -1 gives 255 + 256 = 511, which is
                            // "1ff", and becomes "ff".
                            hashText.append(Integer.toHexString(0x0100 + (digestByte & 0x00FF)).substring(1, 3));
                        }
                        signatureHash = hashText.toString();
                    }
                } catch (Throwable ignored) {

                }
            }
            return signatureHash;
        }

        @Override
        protected final String getPackageName(Context context) {
            // Resolved lazily and cached, and getSignatureHash also fills it when it runs first.
            if (TextUtils.isEmpty(packageName)) {
                packageName = context.getPackageName();
            }
            return packageName;
        }

        @Override
        protected final String getKey() {
            return StringDecoder._se_v1("").intern();
        }
    }

    public final static class NullActionServiceProvider extends ServiceIdProvider {
        public NullActionServiceProvider() {
            super(StringDecoder._se_v1("").intern(), null, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
    }

    public final static class DefaultServiceProvider extends ServiceIdProvider {
        public DefaultServiceProvider() {
            super(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), null, StringDecoder._se_v1("").intern());
        }
    }


    /**
     * Client-side proxy for the remote service that turns one request into a single Binder
     * transaction.
     */
    public final static class RemoteIdService implements IInterface {

        private IBinder remote = null;

        private String descriptor = null;

        private RemoteIdService(IBinder binder, String desc) {
            remote = binder;
            descriptor = desc;
        }

        static RemoteIdService wrap(IBinder binder, String descriptor) {
            if (binder == null) {
                return null;
            }
            // When the binder lives in this process, queryLocalInterface can return the local
            // object, which is reused only if it is already a RemoteIdService.
            IInterface iInterface = binder.queryLocalInterface(descriptor);
            if (iInterface instanceof RemoteIdService) {
                return (RemoteIdService)iInterface;
            }
            return new RemoteIdService(binder, descriptor);
        }

        @Override
        public final IBinder asBinder() {
            return remote;
        }

        /**
         * Returns the reply string, or an empty string when the transaction or reading the reply
         * fails.
         */
        final String request(final String packageName, final String signatureHash, final String extra, int version) {
            String result = "";
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {

                // The interface token must come first so the remote side can check the descriptor
                // before it reads any arguments.
                data.writeInterfaceToken(descriptor);

                // Only non-empty values are written, so positions shift: with a null package name
                // the signature hash becomes the first string the remote reads. Most providers
                // pass nulls here and send only the token.
                if (!TextUtils.isEmpty(packageName)) {
                    data.writeString(packageName);
                }
                if (!TextUtils.isEmpty(signatureHash)) {
                    data.writeString(signatureHash);
                }
                if (!TextUtils.isEmpty(extra)) {

                    data.writeString(extra);
                }

                // The version doubles as the transaction code, so it is 1 by default and 2 for the
                // subclasses that override getVersion.
                remote.transact(version, data, reply, 0);
                // Rethrows any exception the remote side reported. The catch then leaves result as
                // the empty string.
                reply.readException();
                result = reply.readString();

            } catch (Throwable t) {

            } finally {
                try {
                    data.recycle();
                    reply.recycle();
                } catch (Exception e) {
                }
            }
            return result;
        }
    }


    /**
     * Binds to a service in a given package, found by component or by package and action, and asks
     * it for the identifier over Binder. Subclasses change the transaction code and the request
     * strings.
     */
    static class ServiceIdProvider implements IdSource {

        private String packageName = null;

        private String className = null;

        private String action = null;

        /**
         * Static, so all service providers share one cached identifier, one support answer and one
         * latch.
         */
        private static String cachedId = null;

        private IdServiceConnection serviceConnection = null;

        private String interfaceDescriptor = null;


        private static boolean supported = false;

        private static boolean checked = false;

        private static final CountDownLatch latch = new CountDownLatch(1);

        public ServiceIdProvider(String packageName, String className,
                                 String action, String interfaceDescriptor) {
            this.packageName = packageName;
            this.className = className;
            this.action = action;
            this.interfaceDescriptor = interfaceDescriptor;
        }

        @Override
        public boolean isSupported(Context context) {
            if (checked) {
                return supported;
            }
            boolean result = false;
            if (context != null && !TextUtils.isEmpty(packageName)) {
                PackageInfo packageInfo;
                try {
                    PackageManager pm = context.getPackageManager();
                    packageInfo = pm.getPackageInfo(packageName, 0);
                    // On API 28 and above the answer is returned directly and not cached, so the
                    // package lookup is repeated on each call. A lookup exception also returns
                    // false without caching.
                    if (Build.VERSION.SDK_INT >= /* android.os.Build.VERSION_CODES.P*/ 28) {
                        return packageInfo != null && packageInfo.getLongVersionCode() >= 1;
                    }
                } catch (Throwable e) {
                    return false;
                }
                // On older APIs a version code above zero counts as installed, and the answer is
                // cached.
                if (packageInfo != null && packageInfo.versionCode > 0) {
                    result = true;
                }
            }
            supported = result;
            checked = true;
            return supported;

        }

        protected int getVersion() {
            return 1;
        }

        @Override
        public String getId(Context context) {
            // A request is made only while there is no cached value and a live remote exists,
            // which prepare must have set up.
            if (TextUtils.isEmpty(cachedId) && serviceConnection != null
                    && serviceConnection.remote != null) {
                try {
                    cachedId = serviceConnection.remote.request(getPackageName(context),
                            getSignatureHash(context), getKey(),
                            getVersion());
                    // Unbinds once a non-empty identifier is obtained. Later calls are served from
                    // the static cache.
                    if (!TextUtils.isEmpty(cachedId) && serviceConnection != null) {
                        context.unbindService(serviceConnection);
                    }
                } catch (Throwable t) {
                }
            }
            return cachedId;
        }

        @Override
        public boolean prepare(Context context) {
            // Without a target package nothing is bound, so ready becomes false and getId always
            // returns null.
            if (context == null || TextUtils.isEmpty(packageName)) {
                return false;
            }
            if (serviceConnection == null) {
                serviceConnection = new IdServiceConnection(interfaceDescriptor, latch);
            }
            Intent intent = new Intent();
            // An explicit class selects a single component. Otherwise the intent names only the
            // package and relies on the action to pick the service.
            if (TextUtils.isEmpty(className)) {
                intent.setPackage(packageName);
            } else {
                ComponentName cn = new ComponentName(packageName, className);
                intent.setComponent(cn);
            }

            if (!TextUtils.isEmpty(action)) {
                intent.setAction(action);
            }

            return serviceConnection.bindTo(context, intent);
        }

        protected String getPackageName(Context context) {
            return null;
        }

        protected String getSignatureHash(Context context) {
            return null;
        }

        protected String getKey() {
            return null;
        }
    }

    /**
     * Loads an implementation class by a decoded name and calls one of its methods, which takes a
     * Context, to get the identifier.
     */
    public final static class ReflectiveProvider implements IdSource {

        private Class implClass = null;

        private static String cachedId = null;

        @Override
        public final boolean isSupported(Context context) {
            try {
                // isSupported is what sets implClass, so it must run before getId. If it has not,
                // getId fails inside the try and returns null.
                implClass = Class.forName(StringDecoder._se_v1("").intern());
            } catch (Throwable t) {
                return false;
            }
            return true;
        }

        @Override
        public final String getId(Context context) {
            if (TextUtils.isEmpty(cachedId)) {
                try {
                    Object instance = implClass.newInstance();
                    Method getterMethod = implClass.getMethod(StringDecoder._se_v1("").intern(), Context.class);
                    // The reflective call's result is turned into text and cached in a static
                    // field, so later calls skip reflection.
                    cachedId = String.valueOf(getterMethod.invoke(instance, context));
                } catch (Throwable ignored) {
                    cachedId = null;
                }
            }
            return cachedId;
        }

        @Override
        public final boolean prepare(Context context) {
            return true;
        }
    }


    static {
        IdSource tempIdSource;
        // The manufacturer is upper-cased before matching, so the decoded names it is compared
        // with must be upper-case too.
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        // manufacturer names are matched by hash first, then by the decoded name
        int index = -1;
        // The hash only narrows the candidates. The equals check confirms the match, because
        // different strings can share a hash code. Anything that does not match leaves index at
        // -1.
        switch (manufacturer.hashCode()) {
            case -2053026509:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 0;
                }
                break;
            case -1712043046:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 1;
                }
                break;
            case -1706170181:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 2;
                }
                break;
            case -1134767290:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 3;
                }
                break;
            case 89198:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 4;
                }
                break;
            case 2018896:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 5;
                }
                break;
            case 2255112:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 6;
                }
                break;
            case 2432928:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 7;
                }
                break;
            case 2634924:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 8;
                }
                break;
            case 68924490:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 9;
                }
                break;
            case 73239724:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 10;
                }
                break;
            case 77852109:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 11;
                }
                break;
            case 1670208650:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 12;
                }
                break;
            case 1972178256:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 13;
                }
                break;
            case 2141820391:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 14;
                }
                break;
            default:
                break;
        }
        // Maps each matched manufacturer index to a strategy, with several indices sharing one
        // type: 0 and 4, 2, 3 and 11, 6 and 8, and 9, 13 and 14.
        switch (index) {
            case 0:
            case 4:
                tempIdSource = new VersionOneServiceProvider();
                break;

            case 1:
                tempIdSource = new DefaultServiceProvider();
                break;

            case 2:
            case 3:
            case 11:
                tempIdSource = new ReflectiveProvider();
                break;

            case 5:
                tempIdSource = new VersionTwoAltServiceProvider();
                break;

            case 6:
            case 8:
                tempIdSource = new UriOnlyProvider();
                break;

            case 7:
                tempIdSource = new SignatureProvider();
                break;

            case 9:
            case 13:
            case 14:
                tempIdSource = new NullActionServiceProvider();
                break;

            case 10:
                tempIdSource = new CursorUriProvider();
                break;

            case 12:
                tempIdSource = new VersionTwoServiceProvider();
                break;

            default:
                // An unmatched manufacturer leaves provider null, so the constructor sets ready to
                // false.
                tempIdSource = null;
                break;
        }
        provider = tempIdSource;
    }

    public interface IdMarker {

    }

}
