package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.core.framework.request.bean.ResponseBean;

// The response class registered for app info queries.
public class AppInfoBean extends ResponseBean {
}
