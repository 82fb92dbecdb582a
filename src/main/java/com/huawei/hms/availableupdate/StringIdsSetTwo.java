/*
 * Second StringIds variant. Each of its three getters decodes its own resource name and resolves
 * it to a string id with ResourceLoaderUtil on each call.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.utils.ResourceLoaderUtil;

/**
 * Class interacting with StringIds for Set Two
 */
public class StringIdsSetTwo extends StringIds {

    @Override
    public int getTitleStringId() {
        return ResourceLoaderUtil.getStringId(StringDecoder._se_v1("").intern());
    }

    @Override
    public int getMessageStringId() {
        return ResourceLoaderUtil.getStringId(StringDecoder._se_v1("").intern());
    }

    @Override
    public int getButtonStringId() {
        return ResourceLoaderUtil.getStringId(StringDecoder._se_v1("").intern());
    }
}
