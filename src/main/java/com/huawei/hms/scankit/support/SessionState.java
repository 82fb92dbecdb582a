package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.SessionTracker;

/**
 * One instance's session: renewed after 30 minutes without events or on a new day (see {@link SessionTracker}).
 */
final class SessionState extends SessionTracker {
    String getSessionId() {
        return a();
    }

    Boolean isFirstInSession() {
        return b();
    }
}
