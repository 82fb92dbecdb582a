package com.huawei.hms.availableupdate;

// The string resources of one update prompt.
public abstract class StringIds {
    public abstract int getTitleStringId();

    public abstract int getMessageStringId();

    public abstract int getButtonStringId();
}
