package com.huawei.updatesdk.service.device;

import java.util.List;

/**
 * An identity that the device offers to the update kit: a tagged, typed list of values under a hashed name,
 * and the product that it names. As a trusted source it is the package of the product, signed with one of
 * the values (signature hashes).
 */
public abstract class BaseInfo {
    abstract String getHashedName();

    abstract String getProduct();

    public abstract List<String> getValues();

    public abstract String getTag();

    public abstract int getType();

    public String getPackageName() {
        return getProduct();
    }

    public Iterable<String> getSignatures() {
        return getValues();
    }
}
