/*
 * Static getters that read one setting of an analytics slot. Each method resolves the slot's
 * SlotConfig through lookUp, which fetches the SlotSet registered for a sign in AnalyticsRegistry
 * and asks it for the slot, then returns a single field of that config. When the sign has no set
 * or the slot has no entry, each getter returns a fixed fallback instead of failing: false, true,
 * null, an empty string, 0, 7 or 10, depending on the method. The setter a(sign, slot, lastTime)
 * does nothing in that case.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Map;

public abstract class SlotSettings {
    /**
     * Stores lastTime on the slot's config. The call is silently ignored when the sign or the slot
     * has no entry.
     */
    public static void a(String sign, String slot, long lastTime) {
        SlotConfig logEntry = lookUp(sign, slot);
        if (logEntry != null) {
            logEntry.a(lastTime);
        }
    }

    public static boolean a(String sign, String slot) {
        SlotConfig logEntry = lookUp(sign, slot);
        if (logEntry != null) {
            return logEntry.f();
        }
        return false;
    }

    /**
     * Unlike a(sign, slot), a missing entry yields true here, so an unknown slot reads as true for
     * this flag.
     */
    public static boolean b(String sign, String slot) {
        SlotConfig logEntry = lookUp(sign, slot);
        if (logEntry != null) {
            return logEntry.d();
        }
        return true;
    }

    /**
     * Returns null, not an empty map, when there is no entry, so callers must check for null.
     */
    public static Map<String, String> c(String sign, String slot) {
        SlotConfig logEntry = lookUp(sign, slot);
        if (logEntry != null) {
            return logEntry.i();
        }
        return null;
    }

    public static String d(String sign, String slot) {
        SlotConfig logEntry = lookUp(sign, slot);
        if (logEntry != null) {
            return logEntry.g();
        }
        return "";
    }

    public static long e(String sign, String slot) {
        SlotConfig logEntry = lookUp(sign, slot);
        if (logEntry != null) {
            return logEntry.h();
        }
        return 0;
    }

    /**
     * Looks up the entry of a slot; one special slot key tries a first entry and falls back to a second.
     */
    public static SlotConfig lookUp(String sign, String slot) {
        SlotSet slotSet = AnalyticsRegistry.getInstance().get(sign);
        if (slotSet != null) {
            // The fallback lookup may itself return null, so callers still get null when neither
            // entry exists. Every other key is looked up exactly as given.
            if (StringDecoder.decode("").intern().equals(slot)) {
                SlotConfig logEntry = slotSet.a(StringDecoder.decode("").intern());
                return logEntry == null ? slotSet.a(StringDecoder.decode("").intern()) : logEntry;
            } else {
                return slotSet.a(slot);
            }
        }
        return null;
    }

    public static String g(String sign, String slot) {
        SlotConfig logEntry = lookUp(sign, slot);
        if (logEntry != null) {
            return logEntry.c();
        }
        return "";
    }

    public static String h(String sign, String slot) {
        SlotConfig logEntry = lookUp(sign, slot);
        if (logEntry != null) {
            return logEntry.o();
        }
        return "";
    }

    public static String i(String sign, String slot) {
        SlotConfig logEntry = lookUp(sign, slot);
        if (logEntry != null) {
            return logEntry.p();
        }
        return "";
    }

    public static String j(String sign, String slot) {
        SlotConfig logEntry = lookUp(sign, slot);
        if (logEntry != null) {
            return logEntry.q();
        }
        return "";
    }

    public static String k(String sign, String slot) {
        SlotConfig logEntry = lookUp(sign, slot);
        if (logEntry != null) {
            return logEntry.a();
        }
        return "";
    }

    public static String l(String sign, String slot) {
        SlotConfig logEntry = lookUp(sign, slot);
        if (logEntry != null) {
            return logEntry.b();
        }
        return "";
    }

    public static int m(String sign, String slot) {
        SlotConfig logEntry = lookUp(sign, slot);
        if (logEntry != null) {
            return logEntry.k();
        }
        // The fallback is 7 when there is no entry; n uses 10 instead.
        return 7;
    }

    public static int n(String sign, String slot) {
        SlotConfig logEntry = lookUp(sign, slot);
        if (logEntry != null) {
            return logEntry.l();
        }
        return 10;
    }

    /**
     * This getter also defaults to true, like b.
     */
    public static boolean o(String sign, String slot) {
        SlotConfig logEntry = lookUp(sign, slot);
        if (logEntry != null) {
            return logEntry.e();
        }
        return true;
    }
}
