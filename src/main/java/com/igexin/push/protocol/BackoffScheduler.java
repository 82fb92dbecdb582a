package com.igexin.push.c;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.e_2;
import com.igexin.push.env.c;

public final class d implements b_2 {
    public static final String a = "";

    @Override
    public final long a() {
        boolean quietTime = c.a(System.currentTimeMillis());
        boolean networkConnected = c.b();
        e_2.k = c.f();
        boolean running = e_2.m;
        boolean ready = e_2.p;
        boolean enabled = e_2.k;
        com.igexin.b.a.c.a_2.a(new StringBuilder(StringDecoder._se_v1("")
                .intern()).append(e_2.m)
                .append(StringDecoder._se_v1("")
                .intern()).append(e_2.p)
                .append(StringDecoder._se_v1("")
                .intern()).append(quietTime)
                .append(StringDecoder._se_v1("")
                .intern()).append(networkConnected)
                .append(StringDecoder._se_v1("")
                .intern()).append(e_2.k).toString());
        if (e_2.k && e_2.m && e_2.p && !quietTime && networkConnected) {
            // Lengthen the delay step by step, capped at 1200000 ms.
            long delay;
            if (e_2.L <= 0L) {
                delay = 1L;
            } else {
                long current;
                long step;
                if (e_2.L <= 300L) {
                    current = e_2.L;
                    step = 150L;
                } else if (e_2.L <= 10000L) {
                    current = e_2.L;
                    step = 500L;
                } else if (e_2.L <= 30000L) {
                    current = e_2.L;
                    step = 1500L;
                } else {
                    current = e_2.L;
                    step = 120000L;
                }
                delay = current + step;
            }
            e_2.L = delay;
            if (e_2.L > 1200000L) {
                e_2.L = 1200000L;
            }
            long result = e_2.L;
            String text = String.valueOf(result);
            com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("")
                    .intern().concat(text));
            return result;
        }
        Object[] args = new Object[0];
        com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("")
                .intern(), args);
        return 1200000L;
    }
}
