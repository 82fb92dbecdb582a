/*
 * Holds a required non-null delegate and hands it out through getDelegate, returning the override
 * instead whenever one is set.
 */
package com.meizu.cloud.pushsdk.log;

import apkmanager.stringen.v1.StringDecoder;

public class DelegateHolder<T> {
    private T delegate;
    // takes precedence over the delegate when set
    private T override;

    protected DelegateHolder(T delegate) {
        if (delegate == null) {
            throw new RuntimeException(StringDecoder._se_v1("").intern());
        }
        this.delegate = delegate;
    }

    protected T getDelegate() {
        return this.override != null ? this.override : this.delegate;
    }
}
