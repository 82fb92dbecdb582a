package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.core.framework.request.bean.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

// The server's answer to an update check: the offered update ("updateInfo"), if any.
public class AppUpdateResponse extends ResponseBean {
    private AppUpdateInfo updateInfo;

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        super.fromJson(json);
        JSONObject info = json.optJSONObject("updateInfo");
        updateInfo = info == null ? null : new AppUpdateInfo(info);
    }

    public AppUpdateInfo getUpdateInfo() {
        return updateInfo;
    }
}
