/*
 * Recognizes address strings and builds frames for them. a(Object, Object) creates a
 * com.igexin.b.a.b.a.a.f only for an address with a decoded prefix while e_2.k is set. b(f) tests
 * a frame's b against two decoded prefixes, and a(f) maps the first part of the split address to
 * 3, 2 or 0. The private static helpers repeat these bodies.
 */
package com.igexin.push.c;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.b.a.b.g;
import com.igexin.b.a.d.a.b;
import com.igexin.push.core.e_2;

public final class a_2 implements b {
    private static final byte b = 1;
    private static final byte c = 2;
    private static final byte d = 3;
    public Context a;

    public a_2(Context context) {
        this.a = context;
    }

    private static com.igexin.b.a.b.f a(String address, com.igexin.b.a.b.d next) {
        // Both the prefix and the e_2.k flag must hold, or null is returned, so callers must
        // handle a missing frame.
        if (address.startsWith(StringDecoder._se_v1("").intern()) && e_2.k) {
            return new com.igexin.b.a.b.a.a.f(address, next);
        }
        return null;
    }

    private static boolean a(com.igexin.b.a.b.f frame) {
        return frame.b.startsWith(StringDecoder._se_v1("").intern())
                || frame.b.startsWith(StringDecoder._se_v1("")
                .intern());
    }

    private static byte b(com.igexin.b.a.b.f frame) {
        // A first part matching neither decoded string gives 0.
        String[] parts = g.a(frame.b);
        if (parts[0].equals(StringDecoder._se_v1("").intern())) {
            return 3;
        }
        if (parts[0].equals(StringDecoder._se_v1("").intern())) {
            return 2;
        }
        return 0;
    }

    @Override
    public final byte a(com.igexin.b.a.d.f message) {
        // The first part of the split address decides the type.
        String[] parts = g.a(((com.igexin.b.a.b.f) message).b);
        if (parts[0].equals(StringDecoder._se_v1("").intern())) {
            return 3;
        }
        if (parts[0].equals(StringDecoder._se_v1("").intern())) {
            return 2;
        }
        return 0;
    }

    @Override
    public final com.igexin.b.a.d.f a(Object addressObject, Object nextObject) {
        // Both arguments are cast unchecked, so a wrong type throws ClassCastException, and a null
        // address throws at startsWith.
        String address = (String) addressObject;
        com.igexin.b.a.b.d next = (com.igexin.b.a.b.d) nextObject;
        if (address.startsWith(StringDecoder._se_v1("").intern()) && e_2.k) {
            return new com.igexin.b.a.b.a.a.f(address, next);
        }
        return null;
    }

    @Override
    public final boolean b(com.igexin.b.a.d.f message) {
        com.igexin.b.a.b.f frame = (com.igexin.b.a.b.f) message;
        return frame.b.startsWith(StringDecoder._se_v1("").intern())
                || frame.b.startsWith(StringDecoder._se_v1("")
                .intern());
    }
}
