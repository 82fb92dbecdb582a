/*
 * Fixed set of the source names that `CountryResolver.b` will consider, filled in the constructor.
 */
package com.huawei.hms.framework.network.grs.b;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashSet;

final class CountrySourceSet extends HashSet<String> {
    /**
     * `initialCapacity` only sizes the backing table; the entries are always the same decoded
     * constants, and any duplicates collapse into one.
     */
    CountrySourceSet(int initialCapacity) {
        super(initialCapacity);
        add(StringDecoder.decode("").intern());
        add(StringDecoder.decode("").intern());
        add(StringDecoder.decode("").intern());
        add(StringDecoder.decode("").intern());
    }
}
