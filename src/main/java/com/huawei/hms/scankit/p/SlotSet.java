/*
 * Holds four SlotConfig slots and the key given to the constructor. a(String) picks a slot by one
 * of four names; any other name logs a warning and returns null, so callers must check for null.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;

public class SlotSet
{
    public SlotConfig a;
    
    public SlotConfig d;
    
    public String e;
    
    public SlotConfig b;
    
    public SlotConfig c;
    
    public SlotSet(final String key) {
        this.e = key;
    }
    
    public SlotConfig a() {
        return this.a;
    }
    
    /**
     * s must not be null, since equals is called on it. c() returns field d and d() returns field
     * c, so the third name gives field c and the fourth gives field d.
     */
    public SlotConfig a(final String s) {
        if (s.equals(StringDecoder.decode("").intern())) {

            return this.b();
        }
        if (s.equals(StringDecoder.decode("").intern())) {

            return this.a();
        }
        if (s.equals(StringDecoder.decode("").intern())) {

            return this.d();
        }
        if (s.equals(StringDecoder.decode("").intern())) {

            return this.c();
        }
        final StringBuilder sb = new StringBuilder();

        sb.append(StringDecoder.decode("").intern());
        sb.append(s);
        AnalyticsLog.warn(StringDecoder.decode("").intern(), sb.toString());
        return null;
    }
    
    public void a(final SlotConfig a) {
        this.a = a;
    }
    
    public SlotConfig b() {
        return this.b;
    }
    
    public void b(final SlotConfig b) {
        this.b = b;
    }
    
    public SlotConfig c() {
        return this.d;
    }
    
    public SlotConfig d() {
        return this.c;
    }
}
