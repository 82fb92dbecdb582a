package com.huawei.hms.framework.network.grs.a;

// The caller's handle that country lookups pass through.
public interface GrsClientCallback {
}
