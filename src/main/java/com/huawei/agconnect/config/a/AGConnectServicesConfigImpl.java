/*
 * Reads config values in a fixed order: params set with setParam first, then values computed by
 * JsonProcessingFactory processors, then the underlying source. The source is created on the first
 * read. It comes from the overlay stream if overlayWith was called before then, and otherwise from
 * an encrypted resource source. The route policy is derived from two source values right after.
 * Every key is normalised by ConfigUtils.a before lookup, and the typed getters parse the string
 * result.
 */
package com.huawei.agconnect.config.a;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.agconnect.AGCRoutePolicy;
import com.huawei.agconnect.JsonProcessingFactory;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.agconnect.config.LazyInputStream;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class AGConnectServicesConfigImpl extends AGConnectServicesConfig {
    private final Context a;

    private final String b;

    /**
     * Lock for the one-time creation of the source d.
     */
    private final Object e = new Object();

    /**
     * volatile so the unlocked null check in a() sees a source that another thread has just
     * created.
     */
    private volatile ConfigSource d;

    /**
     * Overlay set by overlayWith. It is consumed and cleared when the source is created, so an
     * overlay set afterwards is never read.
     */
    private LazyInputStream c;

    /**
     * Stays UNKNOWN until set through setRoutePolicy or derived in b().
     */
    private AGCRoutePolicy f = AGCRoutePolicy.UNKNOWN;

    /**
     * Values from setParam, keyed by normalised path; they take priority over processors and the
     * source.
     */
    private final Map<String, String> g = new HashMap<>();

    public AGConnectServicesConfigImpl(Context context, String packageName) {
        this.a = context;
        this.b = packageName;
    }

    /**
     * Wraps an already open stream to fit the lazy overlay API; get ignores its context argument.
     */
    private static LazyInputStream a(Context context, InputStream inputStream) {
        return new LazyInputStream(context) {
            @Override
            public InputStream get(Context context) {
                return inputStream;
            }
        };
    }

    /**
     * Strips every leading slash, e.g. "//a/b" becomes "a/b".
     */
    private static String a(String path) {
        String prefixRemoved = "";
        int i = 0;
        if (path.length() > 0) {
            while (i < path.length() && path.charAt(i) == '/') {
                i++;
            }
        }
        return prefixRemoved + path.substring(i);
    }

    // Loads the config source once: an overlay stream if one was set, otherwise the default source.
    private void a() {
        if (d == null) {
            synchronized (e) {
                // Double-checked: the second test stops a thread that waited on the lock from
                // replacing a source that another thread has just built.
                if (d == null) {
                    if (c != null) {
                        InputStream is = c.loadInputStream();
                        d = new JsonConfigSource(is);
                        // The overlay stream is closed once the JSON source has been built from
                        // it, and the overlay is dropped.
                        c.close();
                        c = null;
                    } else {
                        d = new EncryptedResourceConfigSource(a, b);
                    }

                }
                // Runs whenever a thread enters the lock, even if another thread has already
                // created the source; b() only acts while the policy is UNKNOWN.
                b();
            }
        }
    }

    @Override
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        // The default is passed as a string, and only "true" in any letter case gives true. For
        // example, a stored "yes" gives false.
        String value = getString(key, String.valueOf(def));
        return Boolean.parseBoolean(value);
    }

    @Override
    public Context getContext() {
        return a;
    }

    @Override
    public String getIdentifier() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public int getInt(String key) {
        return getInt(key, 0);
    }

    @Override
    public int getInt(String key, int def) {
        try {
            // A stored value that is not a decimal int, such as "1.5", falls back to def.
            String value = getString(key, String.valueOf(def));
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    @Override
    public String getPackageName() {
        return b;
    }

    @Override
    public AGCRoutePolicy getRoutePolicy() {
        // Loading is triggered only while the policy is UNKNOWN and no source exists. Once loaded,
        // an UNKNOWN policy is returned as is, without trying again.
        if ((f == AGCRoutePolicy.UNKNOWN) && (this.d == null)) {
            a();
        }
        return this.f;
    }

    @Override
    public String getString(String key) {
        return getString(key, null);
    }

    private String b(String key) {
        Map<String, JsonProcessingFactory.JsonProcessor>
                processors = JsonProcessingFactory.getProcessors();
        // Both a key with no processor and a key mapped to a null processor give null, and lookup
        // then moves on to the source.
        if (!processors.containsKey(key)) {
            return null;
        }
        JsonProcessingFactory.JsonProcessor processor = processors.get(key);
        if (processor != null) {
            return processor.processOption(this);
        }
        return null;
    }

    @Override
    public String getString(String orgKey, String def) {
        Objects.requireNonNull(orgKey, StringDecoder._se_v1("").intern());
        if (this.d == null) {
            a();
        }

        // Keys written with or without leading slashes normalise to the same key.
        String key = ConfigUtils.a(orgKey);

        String value = g.get(key);
        if (value != null) {
            return value;
        }

        String procVal = b(key);
        if (procVal != null) {
            return procVal;
        }
        // The source returns def when it holds no value for the key.
        return this.d.a(key, def);
    }

    @Override
    public void overlayWith(LazyInputStream stream) {
        // Takes effect only if called before the first read, because a() consumes c only while no
        // source exists.
        c = stream;
    }

    @Override
    public void overlayWith(InputStream stream) {
        overlayWith(a(a, stream));
    }

    private void b() {
        String firstValue;
        String secondValue;
        if (f == AGCRoutePolicy.UNKNOWN) {
            if (d != null) {
                firstValue = d.a(StringDecoder._se_v1("").intern(), null);
                secondValue = d.a(StringDecoder._se_v1("").intern(), null);
                // The first value is tried as a region code, and the second is checked only if
                // that gives no match; see ConfigUtils.a(String, String).
                f = ConfigUtils.a(firstValue, secondValue);
                return;
            }
            // Reached only when no source exists, so the policy stays UNKNOWN.
            Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
    }

    @Override
    public void setParam(String key, String value) {
        // Keys are normalised the same way as lookups, so a value set for "/x" is found by
        // getString("x").
        this.g.put(ConfigUtils.a(key), value);
    }

    @Override
    public void setRoutePolicy(AGCRoutePolicy policy) {
        // Any value other than UNKNOWN stops b() from overwriting it when the source is loaded
        // later.
        this.f = policy;
    }
}
