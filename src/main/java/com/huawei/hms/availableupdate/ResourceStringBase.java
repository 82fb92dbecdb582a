package com.huawei.hms.availableupdate;

// A title resource, with an optional next one to fall back to.
public abstract class ResourceStringBase {
    protected final ResourceStringBase next;

    protected ResourceStringBase(ResourceStringBase next) {
        this.next = next;
    }

    public abstract int getTitleId();
}
