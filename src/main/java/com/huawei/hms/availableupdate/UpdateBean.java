package com.huawei.hms.availableupdate;

// What the bridge is asked to install: whether the user confirms it first.
public class UpdateBean {
    private final boolean needConfirm;

    public UpdateBean(boolean needConfirm) {
        this.needConfirm = needConfirm;
    }

    public boolean isNeedConfirm() {
        return needConfirm;
    }
}
