/*
 * Supplies one device attribute of type 2: the product name from Build.PRODUCT when
 * IntegrityChecker.verify() passes, with a hashed name, a tag and a single-element value list
 * built from decoded strings.
 */
package com.huawei.updatesdk.service.device;

import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.core.base.strings.integrity.IntegrityChecker;
import com.huawei.updatesdk.core.base.strings.integrity.StringHasher;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: 获取设备的产品名
 */
public class DeviceProductInfo extends BaseInfo {

    @Override
    String getHashedName() {
        return StringHasher.hash(StringDecoder.decode("").intern(), "");
    }

    @Override
    String getProduct() {
        // A failed check returns an empty string, not null.
        if (IntegrityChecker.verify()) {
            return Build.PRODUCT;
        }
        return "";
    }

    @Override
    public List<String> getValues() {
        // A new list is built on each call, so callers can change it without affecting later
        // calls.
        List<String> values = new ArrayList<>();
        values.add(StringDecoder.decode("").intern());
        return values;
    }

    @Override
    public String getTag() {
        return StringDecoder.decode("").intern();
    }

    /**
     * 返回类型
     */
    @Override
    public int getType() {
        return 2;
    }
}
