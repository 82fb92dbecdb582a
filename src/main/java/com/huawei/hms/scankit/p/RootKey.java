package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.CacheFiles;

/**
 * The root key of stored keys, made from the key parts in files (see {@link CacheFiles#getKey()}).
 */
public final class RootKey {
    private static final RootKey INSTANCE = new RootKey();

    private RootKey() {
    }

    public static RootKey a() {
        return INSTANCE;
    }

    public String c() {
        return new CacheFiles().getKey();
    }
}
