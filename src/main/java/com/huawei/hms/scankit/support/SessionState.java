package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.ca;

/**
 * One instance's session: renewed after 30 minutes without events or on a new day (see {@link ca}).
 */
final class SessionState extends ca {
    String getSessionId() {
        return a();
    }

    Boolean isFirstInSession() {
        return b();
    }
}
