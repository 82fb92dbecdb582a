/*
 * Keeps one analytics session id and renews it on request, after an idle gap of at least a, or
 * when the calendar day changes. a(long) creates the session on its first call and updates it on
 * later calls. a() gives the id and b() tells whether the last update started a session; both fall
 * back to "" and false before any update.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Calendar;
import java.util.UUID;

public class SessionTracker {
    /**
     * Session timeout in milliseconds: 1800000, that is 30 minutes.
     */
    public long a = 1800 * 1000;
    public long b = 30 * 1000;
    public Session e = null;

    /**
     * A caller sets this to force the next update to start a new session. It is volatile so the
     * request is seen across threads, and both the Session constructor and the update clear it.
     */
    public volatile boolean c = false;
    public volatile long d = 0;
    private class Session {
        public String a;
        public long c;
        public boolean b;

        /**
         * True when the two times fall on different calendar days in the default zone. Comparing
         * the year too keeps day 1 of two different years apart, even though DAY_OF_YEAR is equal.
         */
        private boolean a(long lastTime, long newTime) {
            Calendar cal1 = Calendar.getInstance();
            cal1.setTimeInMillis(lastTime);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTimeInMillis(newTime);
            return (cal1.get(Calendar.YEAR) != cal2.get(Calendar.YEAR)
                    || cal1.get(Calendar.DAY_OF_YEAR) != cal2.get(Calendar.DAY_OF_YEAR));
        }

        /**
         * Example: a last time of 1000000 and a new time of 2800000 differ by 1800000, which is at
         * least a, so the session has timed out. Exactly the timeout counts as timed out.
         */
        private boolean b(long lastTime, long newTime) {
            return (newTime - lastTime) >= SessionTracker.this.a;
        }

        /**
         * The new id is a random UUID with one character removed, followed by a separator and the
         * start time. Setting b marks this update as a new session.
         */
        private void b(long newTime) {
            AnalyticsLog.info(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            a = UUID.randomUUID().toString();
            a = a.replace(StringDecoder.decode("").intern(), "");
            a += StringDecoder.decode("").intern() + newTime;
            c = newTime;
            b = true;
        }

        public Session(long currentTime) {
            a = UUID.randomUUID().toString();
            a = a.replace(StringDecoder.decode("").intern(), "");
            a += StringDecoder.decode("").intern() + currentTime;
            c = currentTime;
            b = true;
            SessionTracker.this.c = false;
        }

        /**
         * Renews the session when a renewal is pending, it has timed out or the day has changed.
         */
        public void a(long currentTime) {
            if (SessionTracker.this.c) {
                SessionTracker.this.c = false;
                b(currentTime);
                return;
            }

            if (b(c, currentTime) || a(c, currentTime)) {
                b(currentTime);
                return;
            }
            // Since c moves on every update that keeps the session, the timeout measures idle time
            // rather than session age.
            c = currentTime;
            b = false;
        }
    }

    public String a() {
        if (e == null) {
            AnalyticsLog.warn(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return "";
        }
        return e.a;
    }

    public void a(long currentTime) {
        if (e == null) {
            AnalyticsLog.info(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            e = new Session(currentTime);
            return;
        }
        e.a(currentTime);
    }

    public boolean b() {
        if (e == null) {
            AnalyticsLog.warn(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return false;
        }
        return e.b;
    }
}
