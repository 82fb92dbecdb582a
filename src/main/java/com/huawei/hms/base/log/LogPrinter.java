package com.huawei.hms.base.log;

import android.content.Context;

// A sink of formatted log lines.
public interface LogPrinter {
    void println(String fullMessage, int level, String name, String message);

    void init(Context context, String tag);
}
