package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.CacheFiles;

/**
 * The root key of stored keys, made from the key parts in files (see {@link CacheFiles#getKey()}).
 */
public final class RootKey {
    private static final RootKey INSTANCE = new RootKey();

    private RootKey() {
    }

    public static RootKey getInstance() {
        return INSTANCE;
    }

    public String getKey() {
        return new CacheFiles().getKey();
    }
}
