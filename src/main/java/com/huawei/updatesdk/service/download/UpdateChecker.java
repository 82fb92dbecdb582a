/*
 * Sends an app-update request in the background and turns its response into exactly one call on a
 * single static listener. checkUpdate builds an AppUpdateRequest and hands it to TaskManager
 * together with a CheckCallback. The request carries the configured home country only in test
 * mode. The callback's onNotify chooses the listener method from the response type, its success
 * flag and whether it carries update info. The listener field is shared by every callback, so
 * setListener also changes where responses to requests already in flight go. While the listener is
 * null, responses are dropped.
 */
package com.huawei.updatesdk.service.download;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.core.framework.request.bean.RequestBean;
import com.huawei.updatesdk.core.framework.request.bean.ResponseBean;
import com.huawei.updatesdk.core.framework.request.bean.ResultCallback;
import com.huawei.updatesdk.storage.StrategyFactory;
import com.huawei.updatesdk.tasks.TaskManager;
import com.huawei.updatesdk.service.appmgr.bean.AppUpdateInfo;
import com.huawei.updatesdk.service.appmgr.bean.AppUpdateRequest;
import com.huawei.updatesdk.service.appmgr.bean.AppUpdateResponse;
import com.huawei.updatesdk.service.otaupdate.UpdateCheckListener;
import com.huawei.updatesdk.service.otaupdate.UpdateSdkConfig;

public class UpdateChecker {
    private static UpdateCheckListener listener = null;

    public static void setListener(UpdateCheckListener listener) {
        UpdateChecker.listener = listener;
    }

    /**
     * Outside test mode the country stays null, and the request is built with null.
     */
    public static void checkUpdate(boolean isTest) {
        String country = null;
        if (isTest) {
            country = UpdateSdkConfig.getInstance().getHomeCountry();
        }

        ResultCallback callback = new CheckCallback(isTest);
        AppUpdateRequest request = new AppUpdateRequest(country);
        TaskManager.createTask(request, callback);
    }

    private static class CheckCallback implements ResultCallback {
        private boolean isTest;

        public CheckCallback(boolean isTest) {
            this.isTest = isTest;
        }

        @Override
        public void onResult(RequestBean request, ResponseBean response) {
        }

        /**
         * onResult is empty, so all handling happens here. A response that is not an
         * AppUpdateResponse reports unavailable. An unsuccessful one reports a failed request. A
         * successful one without update info reports unavailable. Only a successful response with
         * info reaches onUpdateAvailable.
         */
        @Override
        public void onNotify(RequestBean request, ResponseBean response) {
            if (listener == null) {
                return;
            }

            if (!(response instanceof AppUpdateResponse)) {
                listener.onUpdateUnavailable(response.getResponseCode());
                return;
            }

            AppUpdateResponse infoResponse = (AppUpdateResponse) response;
            if (!infoResponse.isSuccessful()) {
                listener.onRequestFailed(response.getResponseCode());
                return;
            }

            AppUpdateInfo result = infoResponse.getUpdateInfo();
            if (result == null) {
                listener.onUpdateUnavailable(response.getResponseCode());
                return;
            }

            // outside of test mode, hand the returned value to the stored strategy
            if (!isTest) {
                // The package name from the update info is passed to onCountryChanged of whatever
                // strategy the factory returns for this name, before the listener hears about the
                // update.
                String strategyName = StringDecoder.decode("").intern();
                StrategyFactory.getStrategy(strategyName).onCountryChanged(result.getPackageName());
            }
            listener.onUpdateAvailable(result);
        }
    }

}
