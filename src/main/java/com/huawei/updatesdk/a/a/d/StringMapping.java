/*
 * Translates strings through a fixed lookup table. A string that is not in the table comes back
 * unchanged. The table is filled once, when the class is first loaded, and is read by a single
 * lookup method. Each key and each value is produced by a decoder call and then interned. Nothing
 * in the class writes to the map after class initialization, so every lookup sees the same
 * finished table. If a decoder call throws during initialization, class loading fails with
 * ExceptionInInitializerError, and later uses of the class fail with NoClassDefFoundError.
 */
package com.huawei.updatesdk.a.a.d;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class StringMapping {

    /**
     * The field is private and static and is filled only by the static initializer below. The
     * class's own lookup method then reads it.
     */
    private static final Map<String, String> a = new HashMap<>();

    static  {
        // Each entry goes through put on a HashMap, so a key that appears in more than one put
        // keeps only the value from its last put. The number of entries can therefore be smaller
        // than the number of put calls. Calling intern on each result throws NullPointerException
        // if the decoder returns null. So the map never holds a null key or a null value, and a
        // map value never stands for "missing".
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // This key is put twice; the later value replaces the earlier one
        String sharedKey = StringDecoder._se_v1("").intern();
        // A key held in a local variable is reused by later puts without being decoded again.
        a.put(sharedKey, StringDecoder._se_v1("").intern());
        // The entries are put in source order, so adding a line after an existing put of the same
        // key replaces the earlier value. Adding it before that put has no effect.
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // This put comes later than the one above, so its value is the one a lookup of this key
        // returns.
        a.put(sharedKey, StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // This is the last put, so any key it shares with an earlier line takes this value.
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }


    // Returns the mapped value for the key, or the key itself when it has no mapping
    public static String a(String s) {
        // The static table is read through a local reference. The map is never replaced, so every
        // call reads the same instance.
        final Map<String, String> map = a;
        // containsKey separates a key that is mapped from one that is not. get alone would also
        // work, because no value is ever null.
        if(map.containsKey(s)) {
            // A lookup of a mapped key returns the stored interned value, so equal inputs give the
            // same String instance.
            return map.get(s);
        }
        // A key with no entry is returned as given. Because no key is null, a(null) returns null.
        return s;
    }

}
