/*
 * Builds the JSON body of this app's update check. The bean name comes from TaskBeanFactory for
 * UpdateInfoBean. fill then adds the country and, when the shared AppContext has a context, the
 * app's package name and installed version code.
 */
package com.huawei.updatesdk.service.appmgr.bean;

import android.content.Context;
import android.content.pm.PackageManager;

import com.huawei.updatesdk.business.data.DownloadRequest;
import com.huawei.updatesdk.core.framework.request.TaskBeanFactory;
import com.huawei.updatesdk.support.app.context.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

// An update check of this app, in the given country (null: the server decides).
public class AppUpdateRequest extends DownloadRequest {
    private final String country;

    public AppUpdateRequest(String country) {
        super(TaskBeanFactory.nameOf(UpdateInfoBean.class));
        this.country = country;
    }

    @Override
    protected void fill(JSONObject body) throws JSONException {
        // The context is read from the process-wide AppContext each time the body is built, not
        // when the request is created.
        Context context = AppContext.getInstance().getContext();
        // putOpt skips a null country, so the key is then absent from the body.
        body.putOpt("country", country);
        // Without a context, only "method" and "country" are sent.
        if (context != null) {
            body.put("packageName", context.getPackageName());
            try {
                // The full long version code is sent, without cutting it to int.
                body.put("versionCode",
                        context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode());
            } catch (PackageManager.NameNotFoundException ignored) {
                // If the app cannot find its own package, the body carries version 0.
                body.put("versionCode", 0);
            }
        }
    }
}
