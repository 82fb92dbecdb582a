/*
 * Keeps one SessionState per analytics instance in a map, creating each on first request. Access
 * is synchronized on the single shared manager, so concurrent upload tasks get the same object for
 * an instance.
 */
package com.huawei.hms.scankit.support;

import java.util.HashMap;
import java.util.Map;

/**
 * The sessions of the analytics instances.
 */
final class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();
    private final Map<String, SessionState> sessions = new HashMap<>();

    private SessionManager() {
    }

    static SessionManager getInstance() {
        return INSTANCE;
    }

    /** The instance's session as of the event's time. */
    synchronized SessionState getSession(String instance, long time) {
        // Created lazily on first use; every call, new or not, passes the event time to the
        // session before returning it.
        SessionState session = sessions.get(instance);
        if (session == null) {
            session = new SessionState();
            sessions.put(instance, session);
        }
        session.a(time);
        return session;
    }
}
