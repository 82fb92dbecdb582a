/*
 * Describes a module, filled in through Builder and read back through getters: plain string fields
 * plus an ordered map from entry class names to lazy flags.
 */
package com.getui.gtc.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 模块信息
 */
public final class SdkInfo {
    private String moduleName;
    private String version;
    private String appid;
    private String cid;
    private String psUrl;
    private final Map<String, Boolean> stubs = new LinkedHashMap<>();

    public String getModuleName() {
        return moduleName;
    }

    public String getVersion() {
        return version;
    }

    public String getAppid() {
        return appid;
    }

    public String getCid() {
        return cid;
    }

    public String getPsUrl() {
        return psUrl;
    }

    public static final class Builder {
        /**
         * build returns this same object each time, so calls made on the builder after build still
         * change an SdkInfo that has already been handed out.
         */
        private final SdkInfo info = new SdkInfo();

        public Builder moduleName(String moduleName) {
            info.moduleName = moduleName;
            return this;
        }

        public Builder version(String version) {
            info.version = version;
            return this;
        }

        public Builder appid(String appid) {
            info.appid = appid;
            return this;
        }

        public Builder cid(String cid) {
            info.cid = cid;
            return this;
        }

        public Builder psUrl(String psUrl) {
            info.psUrl = psUrl;
            return this;
        }

        /**
         * 模块自带的入口类
         */
        public Builder addStub(String className, boolean lazy) {
            // The map keeps insertion order; adding a class name again replaces its flag but keeps
            // its first position.
            info.stubs.put(className, lazy);
            return this;
        }

        public SdkInfo build() {
            return info;
        }
    }
}
