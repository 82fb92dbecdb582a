package com.huawei.updatesdk.service.appmgr.bean;

// The response class registered for update checks.
public class UpdateInfoBean extends AppUpdateResponse {
}
