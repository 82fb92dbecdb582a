/*
 * Keeps one parser per package name in a static concurrent map. init builds an app-config and an
 * SDK-config asset parser, hands both the base info through a(...), and caches the pair.
 * forPackage only looks up what init stored. Lookups ask the app config first and fall back to the
 * SDK config. A parser made without configs answers with null or an empty set, so forPackage
 * before init gives empty answers.
 */
package com.huawei.hms.framework.network.grs.parser;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.b.AssetConfigParser;
import com.huawei.hms.framework.network.grs.b.SdkConfigParser;
import com.huawei.hms.framework.network.grs.b.AppConfigParser;
import com.huawei.hms.framework.network.grs.local.model.GrsLocalConfig;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

// The local GRS configs of a package, read once from its assets: the app's config, then the SDK's.
public class LocalConfigParser {
    /**
     * Keyed by package name. This class never removes entries, so the first init for a package
     * fixes its configs from then on.
     */
    private static final Map<String, LocalConfigParser> PARSERS = new ConcurrentHashMap<>(16);

    /**
     * Both configs are null, and each query method tests appConfig for null before using either.
     */
    private static final LocalConfigParser EMPTY = new LocalConfigParser(null, null);

    private final AssetConfigParser appConfig;

    private final AssetConfigParser sdkConfig;

    private LocalConfigParser(AssetConfigParser appConfig, AssetConfigParser sdkConfig) {
        this.appConfig = appConfig;
        this.sdkConfig = sdkConfig;
    }

    public static LocalConfigParser init(Context context, GrsBaseInfo grsBaseInfo) {
        // computeIfAbsent builds at most once per package even when threads race. Later calls with
        // a different grsBaseInfo get the parser built with the first call's info.
        return PARSERS.computeIfAbsent(context.getPackageName(), packageName -> {
            AssetConfigParser app = new AppConfigParser(context, true);
            AssetConfigParser sdk = new SdkConfigParser(context, true);
            app.a(grsBaseInfo);
            sdk.a(grsBaseInfo);
            return new LocalConfigParser(app, sdk);
        });
    }

    // The parser that init made for the package; one without configs before that.
    public static LocalConfigParser forPackage(String packageName, GrsBaseInfo grsBaseInfo) {
        // ConcurrentHashMap.get throws on a null key, so a null package name is turned into a miss
        // first.
        LocalConfigParser parser = packageName == null ? null : PARSERS.get(packageName);
        return parser == null ? EMPTY : parser;
    }

    public GrsLocalConfig getLocalConfig() {
        return appConfig == null ? null : appConfig.a();
    }

    public Set<String> getServices() {
        Set<String> services = new HashSet<>();
        // Only appConfig is tested. init sets both configs together and EMPTY sets neither, so
        // sdkConfig is non-null whenever appConfig is.
        if (appConfig != null) {
            // A set union: a service named in both configs appears once.
            services.addAll(appConfig.b());
            services.addAll(sdkConfig.b());
        }
        return services;
    }

    // The local address of serviceName's key, or null.
    public String getUrl(Context context, GrsBaseInfo grsBaseInfo, String serviceName, String key) {
        if (appConfig == null) {
            return null;
        }
        String url = appConfig.a(context, null, grsBaseInfo, serviceName, key, true);
        // TextUtils.isEmpty treats null and "" alike. For example, an empty app answer falls
        // through to the SDK config, whose answer is returned as is, null included. A non-empty
        // app answer wins without asking the SDK config.
        return TextUtils.isEmpty(url) ? sdkConfig.a(context, null, grsBaseInfo, serviceName, key, false) : url;
    }
}
