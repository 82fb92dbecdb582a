/*
 * Reports events for one named analytics instance whose SlotSet b is registered under that name in
 * AnalyticsRegistry on construction. An event is forwarded to EventForwarder only when its value
 * fails ValueChecks.a and c(type) allows the type; params that fail ValueChecks.a are dropped with
 * a warning while the event still goes out. a(SlotConfig) and b(SlotConfig) install the SlotSet's
 * configs, null included.
 */
package com.huawei.hms.scankit.p;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.LinkedHashMap;

public class AnalyticsInstance {
    public String a;

    public SlotSet b;

    public AnalyticsInstance(String name) {
        this.a = name;
        this.b = new SlotSet(name);
        AnalyticsRegistry.getInstance().put(this.a, this.b);
    }

    /**
     * Type 0 falls out of the switch to b(), 1 gives a(), 2 gives c(), 3 gives d(); any other
     * type, such as -1, gives null.
     */
    private SlotConfig slotConfig(int type) {
        switch (type) {
            default:
                return null;
            case 3:
                return this.b.d();
            case 2:
                return this.b.c();
            case 1:
                return this.b.a();
            case 0:
                break;
        }
        return this.b.b();
    }

    // Returns whether the given type may be reported; otherwise logs why not.
    private boolean c(int type) {
        String tag = StringDecoder._se_v1("").intern();
        String message;
        // Type 2 is allowed only for the instance whose name equals a fixed constant, whatever its
        // slot config holds.
        if (type == 2) {
            if (StringDecoder._se_v1("").intern().equals(this.a))
                return true;
            message = StringDecoder._se_v1("").intern();
        } else {
            SlotConfig entry = slotConfig(type);
            // Other types need an existing slot config with a non-empty p(); type 5 fails here
            // because slotConfig returns null.
            if (entry != null && !TextUtils.isEmpty(entry.p()))
                return true;
            message = StringDecoder._se_v1("").intern() + type;
        }
        AnalyticsLog.warn(tag, message);
        return false;
    }

    /**
     * Flushes through EventForwarder for this name and type without any of the checks the event
     * method applies.
     */
    public void a(int type) {
        Object[] args = new Object[2];
        args[0] = a;
        args[1] = Integer.valueOf(type);
        AnalyticsLog.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), args);
        EventForwarder.getInstance().flush(a, type);
    }

    public void a(int type, String value, LinkedHashMap<String, String> params) {
        Object[] args = new Object[2];
        args[0] = this.a;
        args[1] = Integer.valueOf(type);
        String tag = StringDecoder._se_v1("").intern();
        AnalyticsLog.debug(tag, StringDecoder._se_v1("").intern(), args);
        boolean isEmpty = ValueChecks.a(value);
        String separator = StringDecoder._se_v1("").intern();
        if (!isEmpty && c(type)) {
            if (!ValueChecks.a(params)) {
                AnalyticsLog.warn(tag, LogMessage.start(StringDecoder._se_v1("").intern()).append(this.a).append(separator).append(type).toString());
                // The event is still sent below, only without its params.
                params = null;
            }
            EventForwarder.getInstance().onEvent(this.a, type, value, params);
            return;
        }
        // Reached when the value passes ValueChecks.a or c refuses the type; nothing is forwarded.
        AnalyticsLog.warn(tag, LogMessage.start(StringDecoder._se_v1("").intern()).append(this.a).append(separator).append(type).toString());
    }

    public void a(SlotConfig entry) {
        String message = LogMessage.start(StringDecoder._se_v1("").intern()).append(a).toString();
        String tag = StringDecoder._se_v1("").intern();
        AnalyticsLog.info(tag, message);
        // A null entry is passed on to the SlotSet too, after a warning.
        if (entry == null) {
            AnalyticsLog.warn(tag, StringDecoder._se_v1("").intern());
            this.b.a((SlotConfig) null);
        } else {
            this.b.a(entry);
        }
    }

    public void b(SlotConfig entry) {
        String message = LogMessage.start(StringDecoder._se_v1("").intern()).append(a).toString();
        String tag = StringDecoder._se_v1("").intern();
        AnalyticsLog.info(tag, message);
        if (entry == null) {
            this.b.b(null);
            AnalyticsLog.warn(tag, StringDecoder._se_v1("").intern());
        } else {
            this.b.b(entry);
        }
    }
}
