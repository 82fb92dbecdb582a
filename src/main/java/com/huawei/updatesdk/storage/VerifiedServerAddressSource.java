/*
 * Server address source whose value is a verified package name, kept in a static field shared by
 * all instances. onAddressesReceived fills the field once. It first asks ServiceVerifyKit for a
 * verified package, passing the candidate as a preferred package only when exactly one was
 * received. If that yields nothing, it points requests at a resource-string fallback and runs a
 * blocking update request, taking the package name from the response. onCountryChanged overwrites
 * the field directly. getSourceCountry returns the field, so the base class's fetchServerAddress
 * uses this value as its country.
 */
package com.huawei.updatesdk.storage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.support.app.context.AppContext;
import com.huawei.updatesdk.core.framework.request.CheckUpdateTask;
import com.huawei.updatesdk.core.framework.request.bean.RequestBean;
import com.huawei.updatesdk.core.framework.request.bean.ResponseBean;
import com.huawei.updatesdk.service.device.BaseInfo;
import com.huawei.updatesdk.core.device.BaseInfoProvider;
import com.huawei.updatesdk.core.util.CheckUtils;
import com.huawei.updatesdk.support.util.FormatUtils;
import com.huawei.updatesdk.support.util.ResourceUtils;
import com.huawei.updatesdk.service.appmgr.bean.AppUpdateInfo;
import com.huawei.updatesdk.service.appmgr.bean.AppUpdateRequest;
import com.huawei.updatesdk.service.appmgr.bean.AppUpdateResponse;

import java.util.ArrayList;
import java.util.List;

public class VerifiedServerAddressSource extends ServerAddressSource {
    /**
     * Being static, one value serves every instance; null or empty means not yet resolved.
     */
    private static String cachedServerAddress;

    @Override
    public void onAddressesReceived(List<String> grsQueryResult) {
        // Once a value is cached, later lists are ignored; only onCountryChanged can replace it.
        if (!TextUtils.isEmpty(cachedServerAddress)) {
            return;
        }

        cachedServerAddress = verifyPackageName(grsQueryResult);
        if (TextUtils.isEmpty(cachedServerAddress)) {
            // verification gave no result, ask the server instead
            refreshCachedAddress();
        }
        String cacheMessage = StringDecoder.decode("").intern() + cachedServerAddress;
        UpdateLog.info(StringDecoder.decode("").intern(), cacheMessage);
    }

    @Override
    public void onCountryChanged(String country) {
        String countryMessage = StringDecoder.decode("").intern() + country;
        UpdateLog.info(StringDecoder.decode("").intern(), countryMessage);
        // Unlike onAddressesReceived, this overwrites even a non-empty cached value.
        cachedServerAddress = country;
    }

    private String verifyPackageName(List<String> candidatePackageNames) {
        String tag = StringDecoder.decode("").intern();
        String targetPackageName = null;

        try {
            Context context = AppContext.getInstance().getContext();
            ServiceVerifyKit.Builder builder = new ServiceVerifyKit.Builder();

            String appString = StringDecoder.decode("").intern();
            Intent intent = new Intent(appString);
            builder.setContext(context).setTargetComponent(intent,
                    ServiceVerifyKit.Builder.ComponentType.ACTIVITY);
            // Preferred packages are set only for a list that FormatUtils does not treat as empty
            // and that has fewer than two entries. Each entry is kept only if CheckUtils resolves
            // it to a non-empty name.
            if (!FormatUtils.isEmpty(candidatePackageNames)
                    && candidatePackageNames.size() < 2) {
                ArrayList<String> pkgNames = new ArrayList<>();
                for (String s : candidatePackageNames) {
                    String pkg = CheckUtils.resolvePackageName(context, s);
                    if (!TextUtils.isEmpty(pkg)) {
                        pkgNames.add(pkg);
                    }

                }
                if (!FormatUtils.isEmpty(pkgNames)) {
                    builder.setPreferredPkgs(pkgNames);
                }
            }
            // Each signature of the app's base info is added, paired with its package name, as
            // legacy information for the verification.
            BaseInfo baseInfo = BaseInfoProvider.get();
            for (String p : baseInfo.getSignatures()) {
                builder.addLegacyInfo(baseInfo.getPackageName(), p);
            }

            targetPackageName = builder.genVerifiedPackageName();
            String findMessage = StringDecoder.decode("").intern() + targetPackageName;
            UpdateLog.info(tag, findMessage);
        } catch (Throwable e) {
            String errorMessage = StringDecoder.decode("").intern() + e.toString();
            UpdateLog.warn(tag, errorMessage);
        }

        return targetPackageName;
    }

    private void refreshCachedAddress() {
        // The fallback address is set as the request server URL before the request is built, so
        // the request below goes there.
        RequestBean.setServerUrl(getFallbackAddress(AppContext.getInstance().getContext()));

        AppUpdateRequest request = new AppUpdateRequest(null);
        CheckUpdateTask updateTask = new CheckUpdateTask(request, null);
        // With a null callback, the response is taken from the return value on the calling thread.
        ResponseBean bean = updateTask.requestWithRetries();

        // Only a successful response with update info changes the cache. A successful response
        // without info is logged, and an unsuccessful one leaves the field empty without logging.
        if (bean.isSuccessful()) {
            AppUpdateResponse response = (AppUpdateResponse) bean;
            AppUpdateInfo result = response.getUpdateInfo();
            String tag = StringDecoder.decode("").intern();
            if (result != null) {
                cachedServerAddress = response.getUpdateInfo().getPackageName();
                String successMessage = StringDecoder.decode("").intern() + cachedServerAddress;
                UpdateLog.info(tag, successMessage);
            } else {
                String failureMessage = StringDecoder.decode("").intern() + response.toString();
                UpdateLog.info(tag, failureMessage);
            }
        }
    }

    @Override
    String getFallbackAddress(Context context) {
        // The fallback is an app resource string looked up by a fixed name through ResourceUtils.
        String fallbackName = StringDecoder.decode("").intern();
        String resource = ResourceUtils.getResourceString(context, fallbackName);

        return resource;
    }

    @Override
    String getServiceName() {
        return StringDecoder.decode("").intern();
    }

    @Override
    public String getSourceCountry() {
        // This returns the cached package name, which fetchServerAddress formats into its query
        // URL and uses as its storage key.
        return cachedServerAddress;
    }
}
