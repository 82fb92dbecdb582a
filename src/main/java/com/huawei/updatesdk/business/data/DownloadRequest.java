package com.huawei.updatesdk.business.data;

import com.huawei.updatesdk.core.framework.request.bean.RequestBean;

// A request that the task manager runs as a CheckUpdateTask.
public class DownloadRequest extends RequestBean {
    public DownloadRequest(String beanName) {
        super(beanName);
    }
}
