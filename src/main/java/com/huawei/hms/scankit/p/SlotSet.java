package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;

public class SlotSet
{
    public D a;
    
    public D d;
    
    public String e;
    
    public D b;
    
    public D c;
    
    public SlotSet(final String key) {
        this.e = key;
    }
    
    public D a() {
        return this.a;
    }
    
    public D a(final String s) {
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
        T.c(StringDecoder.decode("").intern(), sb.toString());
        return null;
    }
    
    public void a(final D a) {
        this.a = a;
    }
    
    public D b() {
        return this.b;
    }
    
    public void b(final D b) {
        this.b = b;
    }
    
    public D c() {
        return this.d;
    }
    
    public D d() {
        return this.c;
    }
}
