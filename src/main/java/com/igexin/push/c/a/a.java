/*
 * Converts outgoing message objects into com.igexin.push.c.c.a envelopes in a(Object), and turns
 * incoming envelopes back into message objects in b(Object) by choosing a message class from the
 * envelope's type byte. Incoming envelopes are kept only when their f is 1 or 7, and a private
 * JSON check on type-26 replies can reject them further. c(Object) repeats the decoding in
 * b(Object).
 */
package com.igexin.push.c.a;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.b.a.b.d;
import com.igexin.log.a_2;
import com.igexin.b.a.d.a.e;
import com.igexin.push.message.f;
import com.igexin.push.message.h;
import com.igexin.push.message.k;
import com.igexin.push.message.m;
import com.igexin.push.message.n;
import com.igexin.push.message.p;
import com.igexin.push.message.q;

import org.json.JSONObject;

public final class a extends d {
    private static final String a = "";

    /**
     * Hands the name and a zero byte to the superclass constructor, then passes next to the
     * inherited a method.
     */
    public a(String name, d next) {
        super(name, (byte) 0);
        a(next);
    }

    /**
     * Returns true only for a type-26 envelope whose reply reports d() true and holds, in f, a
     * JSON string whose entry under a decoded key equals a second decoded string. Any other type
     * returns false before the cast, so the cast to n runs only for type 26, where the decoders
     * always build an n.
     */
    private static boolean a(com.igexin.push.c.c.a envelope, com.igexin.push.c.c.c message) {
        String key = StringDecoder._se_v1("").intern();
        if (envelope.b != 26) {
            return false;
        }
        n reply = (n) message;
        if (reply.d() && reply.f != null) {
            try {
                // A non-String f or malformed JSON throws here, and the exception is logged and
                // leads to false.
                JSONObject object = new JSONObject((String) reply.f);
                if (object.has(key)) {
                    String string = object.getString(key);
                    if (string != null
                            && string.equals(StringDecoder._se_v1("")
                            .intern())) {
                        return true;
                    }
                }
            } catch (Exception e) {
                a_2.a(new StringBuilder(StringDecoder._se_v1("")
                        .intern()).append(e.toString()).toString());
            }
        }
        return false;
    }

    private static e c(Object object) {
        if (object == null) {
            return null;
        }
        com.igexin.push.c.c.a envelope = (com.igexin.push.c.c.a) object;
        byte type = envelope.b;
        com.igexin.push.c.c.c message;
        // Type bytes map to classes: 0 to f, 5 to k, 9 to p, 20 to q, 26 to n, 37 to m and 97 to
        // h. Any other byte leaves message null.
        if (type != 0) {
            if (type != 5) {
                if (type != 9) {
                    if (type != 20) {
                        if (type != 26) {
                            if (type != 37) {
                                if (type != 97) {
                                    message = null;
                                } else {
                                    message = new h();
                                }
                            } else {
                                message = new m();
                            }
                        } else {
                            message = new n();
                        }
                    } else {
                        message = new q();
                    }
                } else {
                    message = new p();
                }
            } else {
                message = new k();
            }
        } else {
            message = new f();
        }
        // A known type is still dropped unless f is 1 or 7, so f 3 gives null.
        if (envelope.f != 1 && envelope.f != 7 || message == null) {
            return null;
        }
        // The envelope's e is copied before the checks, so any returned message carries it.
        message.a(envelope.e);
        // With f 7 the JSON check applies only when g_3 is 32. With f 1 it always applies, and
        // because the check needs type 26, an f 1 envelope of type 5 gives null while an f 7 one
        // with g_3 0 returns a k.
        if (envelope.f == 7) {
            if (envelope.g_3 == 32 && !a(envelope, message)) {
                return null;
            }
            return message;
        }
        if (a(envelope, message)) {
            return message;
        }
        return null;
    }

    /**
     * A single message gives one envelope and an array gives an array of the same length; anything
     * else, including null, gives null.
     */
    @Override
    public final Object a(Object object) {
        if (object instanceof com.igexin.push.c.c.c) {
            com.igexin.push.c.c.c message = (com.igexin.push.c.c.c) object;
            com.igexin.push.c.c.a envelope = new com.igexin.push.c.c.a();
            // The cast keeps only the low eight bits of m, so 300 would be stored as 44.
            envelope.b = (byte) message.m;
            envelope.a(message.b());
            envelope.c = message.n;
            envelope.d = message.o;
            return envelope;
        }
        if (object instanceof com.igexin.push.c.c.c[]) {
            com.igexin.push.c.c.c[] messages = (com.igexin.push.c.c.c[]) object;
            com.igexin.push.c.c.a[] envelopes = new com.igexin.push.c.c.a[messages.length];
            // Array elements receive only the type and the b() value, so c and d stay at their
            // defaults, unlike the single case.
            for (int i = 0; i < messages.length; i++) {
                envelopes[i] = new com.igexin.push.c.c.a();
                envelopes[i].b = (byte) messages[i].m;
                envelopes[i].a(messages[i].b());
            }
            return envelopes;
        }
        return null;
    }

    @Override
    public final Object b(Object object) {
        if (object != null) {
            com.igexin.push.c.c.a envelope = (com.igexin.push.c.c.a) object;
            byte type = envelope.b;
            com.igexin.push.c.c.c message;
            if (type != 0) {
                if (type != 5) {
                    if (type != 9) {
                        if (type != 20) {
                            if (type != 26) {
                                if (type != 37) {
                                    if (type != 97) {
                                        message = null;
                                    } else {
                                        message = new h();
                                    }
                                } else {
                                    message = new m();
                                }
                            } else {
                                message = new n();
                            }
                        } else {
                            message = new q();
                        }
                    } else {
                        message = new p();
                    }
                } else {
                    message = new k();
                }
            } else {
                message = new f();
            }
            if (envelope.f != 1 && envelope.f != 7 || message == null) {
                return null;
            }
            message.a(envelope.e);
            if (envelope.f == 7) {
                // Same rule as c(Object), stated positively: return when g_3 is not 32 or the JSON
                // check passes.
                if (envelope.g_3 != 32 || a(envelope, message)) {
                    return message;
                }
            } else if (a(envelope, message)) {
                return message;
            }
        }
        return null;
    }
}
