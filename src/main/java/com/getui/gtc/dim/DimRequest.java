/*
 * Parameters for one DimManager.get call, filled in through Builder. Both valid times default to
 * -1, which means the configured value is used. useExpiredCacheForReserve defaults to false.
 */
package com.getui.gtc.dim;

/**
 * 设备信息请求：键与缓存的有效时长（毫秒，小于 0 表示按配置）
 */
public final class DimRequest {
    String key;
    long ramCacheValidTime = -1;
    long storageCacheValidTime = -1;
    boolean useExpiredCacheForReserve;
    AllowSysCall allowSysCall;

    public static final class Builder {
        private final DimRequest request = new DimRequest();

        public Builder key(String key) {
            request.key = key;
            return this;
        }

        public Builder ramCacheValidTime(long millis) {
            request.ramCacheValidTime = millis;
            return this;
        }

        public Builder storageCacheValidTime(long millis) {
            request.storageCacheValidTime = millis;
            return this;
        }

        /**
         * 取不到新值时是否用过期的缓存兜底
         */
        public Builder useExpiredCacheForReserve(boolean use) {
            request.useExpiredCacheForReserve = use;
            return this;
        }

        public Builder allowSysCall(AllowSysCall allow) {
            request.allowSysCall = allow;
            return this;
        }

        /**
         * build returns the same instance the builder keeps changing, so a setter called after
         * build also changes the request already built.
         */
        public DimRequest build() {
            return request;
        }
    }
}
