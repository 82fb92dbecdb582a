/*
 * Base class for the sources that decide which server address the update SDK uses.
 * getServerAddress reads the configured service country. Without one it returns the subclass's
 * fallback address. With one it asks GrsClient for a URL under the subclass's service name, and
 * falls back again if that gives nothing. fetchServerAddress refreshes the service country. It
 * returns early when CheckUtils forbids a query, or when the stored result is less than a day old,
 * in which case the stored result is applied. Otherwise it runs a UriQueryTask on a new
 * single-thread executor and waits up to one second. Subclasses supply the fallback address,
 * service name, source country and the handling of received addresses.
 */
package com.huawei.updatesdk.storage;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.core.base.log.internal.error.ErrorLogger;
import com.huawei.updatesdk.support.app.context.AppContext;
import com.huawei.updatesdk.service.settings.SettingsStore;
import com.huawei.updatesdk.core.util.CheckUtils;
import com.huawei.updatesdk.service.otaupdate.UpdateSdkConfig;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public abstract class ServerAddressSource {
    public abstract void onAddressesReceived(List<String> addresses);

    /**
     * The default ignores the change; subclasses override it to react.
     */
    public void onCountryChanged(String country) {
    }

    public String getServerAddress(Context context) {
        String address = UpdateSdkConfig.getInstance().getServiceCountry();
        if (TextUtils.isEmpty(address)) {
            // no service country known yet, use the fallback address
            UpdateLog.info(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return getFallbackAddress(context);
        }

        return resolveGrsUrl(context, address);
    }

    /**
     * Any Throwable from building the GRS client or from the synchronous lookup is logged as a
     * warning and then treated like an empty result.
     */
    private String resolveGrsUrl(Context context, String address) {
        String tag = StringDecoder.decode("").intern();
        String grsAddr = null;
        try {
            GrsBaseInfo info = new GrsBaseInfo();
            info.setSerCountry(address);
            GrsClient client = new GrsClient(context, info);
            grsAddr = client.synGetGrsUrl(getServiceName(), StringDecoder.decode("").intern());
        } catch (Throwable e) {
            UpdateLog.warn(tag, StringDecoder.decode("").intern() + e.toString());
        }

        if (TextUtils.isEmpty(grsAddr)) {
            UpdateLog.info(tag, StringDecoder.decode("").intern());
            return getFallbackAddress(context);
        }

        // The extracted host prefix is used only in the log line; the full GRS URL is what gets
        // returned.
        String hostName = extractHost(grsAddr);
        UpdateLog.info(tag, StringDecoder.decode("").intern() + hostName);
        return grsAddr;
    }

    // extract xx from grsAddr (xx.yy.zz)
    private String extractHost(String result) {
        if (result == null) {
            return null;
        }

        try {
            // For "abc.def.com" the first dot is at index 3, giving "abc". Without a dot, indexOf
            // gives -1, substring throws, and the exception is logged and null returned.
            int addressIndex = result.indexOf('.');
            return result.substring(0, addressIndex);
        } catch (Exception e) {
            String exMessage = e.toString();
            ErrorLogger.log(StringDecoder.decode("").intern(), exMessage);
        }
        return null;
    }

    public void fetchServerAddress() {
        Context context = AppContext.getInstance().getContext();
        String country = getSourceCountry();
        if (!shouldRefresh(context, country)) {
            return;
        }

        // Locale.ROOT keeps the formatted URL independent of the device's locale settings.
        String url = String.format(Locale.ROOT, StringDecoder.decode("").intern(), country);
        AsyncTask<Void, Void, String> uriTask = new UriQueryTask(url, country);
        uriTask.executeOnExecutor(Executors.newSingleThreadExecutor());
        try {
            // The calling thread blocks for up to 1000 ms. A timeout or failure is only logged,
            // and get does not cancel the task, so it may still finish on its executor.
            uriTask.get(1000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            String taskMessage = StringDecoder.decode("").intern() + e.toString();
            UpdateLog.error(StringDecoder.decode("").intern(), taskMessage);
        }
    }

    abstract String getFallbackAddress(Context context);

    abstract String getServiceName();

    public abstract String getSourceCountry();

    /**
     * The value is passed to CheckUtils.canQuery when deciding whether a query may run.
     */
    public boolean useCache() {
        return false;
    }

    // query only when allowed and the stored result is older than a day;
    // otherwise the stored result is reused
    private boolean shouldRefresh(Context context, String country) {
        boolean canQuery = CheckUtils.canQuery(context, country, useCache());

        if (!canQuery) {
            return false;
        }

        SettingsStore store = SettingsStore.getInstance();
        long lastQueryTime = store.getQueryTime(country);
        // Math.abs makes a stored time in the future count by its distance too. For example, a
        // time one hour ahead gives 3,600,000 ms, which is under the limit, so the stored result
        // is reused.
        long interval = Math.abs(System.currentTimeMillis() - lastQueryTime);

        // 24*60*60*1000 is 86,400,000 ms, one day, which fits in an int.
        if (interval < 24 * 60 * 60 * 1000) {
            String key = store.getQueryResult(country);
            UpdateSdkConfig.getInstance().setServiceCountry(key);
            return false;
        }

        return true;
    }
}
