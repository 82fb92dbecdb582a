/*
 * Holds the settings handed to ConfigApi.getConfig: app credentials, server and log URLs, alias,
 * region, a timeout and a listener. It is built through Builder, which fills in a default server
 * URL and a twelve-hour timeout. It can also be sent across processes as a Parcelable. The parcel
 * carries every field except the listener, so a copy read back from a parcel has a null listener.
 */
package com.getui.gtc.dyc.config;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

public class SdkConfig implements Parcelable {
    public static final String CONFIG_NAME = "sdkconfig";

    private String appId;
    private String appKey;
    private String appSecret;
    // 服务端地址
    private String serverUrl;
    // 日志地址
    private String logUrl;
    private String alias;
    // 区域
    private String region;

    /**
     * Milliseconds; Builder defaults it to 43,200,000, which is 12 hours.
     */
    private long timeoutMillis;

    /**
     * Not written to the parcel, so it exists only on the object built locally.
     */
    private ConfigListener listener;

    protected SdkConfig(Parcel in) {
        // Reads fields in the exact order writeToParcel writes them: appId, appKey, appSecret,
        // region, logUrl, alias, serverUrl, timeoutMillis. Changing the order on one side alone
        // shifts every later field.
        appId = in.readString();
        appKey = in.readString();
        appSecret = in.readString();
        region = in.readString();
        logUrl = in.readString();
        alias = in.readString();
        serverUrl = in.readString();
        timeoutMillis = in.readLong();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel and to
     * allocate typed arrays.
     */
    public static final Creator<SdkConfig> CREATOR = new Creator<SdkConfig>() {
        @Override
        public SdkConfig createFromParcel(Parcel in) {
            return new SdkConfig(in);
        }

        @Override
        public SdkConfig[] newArray(int size) {
            return new SdkConfig[size];
        }
    };

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public String getLogUrl() {
        return logUrl;
    }

    public void setLogUrl(String logUrl) {
        this.logUrl = logUrl;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public ConfigListener getListener() {
        return listener;
    }

    public void setListener(ConfigListener listener) {
        this.listener = listener;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(appKey);
        dest.writeString(appSecret);
        dest.writeString(region);
        dest.writeString(logUrl);
        dest.writeString(alias);
        dest.writeString(serverUrl);
        dest.writeLong(timeoutMillis);
    }

    /**
     * Builder has no alias setting, so a built config keeps a null alias until setAlias is called.
     */
    private SdkConfig(Builder builder) {
        this.appId = builder.appId;
        this.appKey = builder.appKey;
        this.appSecret = builder.appSecret;
        this.serverUrl = builder.serverUrl;
        this.logUrl = builder.logUrl;
        this.region = builder.region;
        this.timeoutMillis = builder.timeoutMillis;
        this.listener = builder.listener;
    }

    public static class Builder {

        private String appId;
        private String appKey;
        private String appSecret;

        private String serverUrl;

        private String logUrl;

        private String region;

        private long timeoutMillis;

        private ConfigListener listener;

        public Builder(){
            // serverUrl gets a default here, so it is set even if the serverUrl method is never
            // called; the other strings start as null.
            this.serverUrl = StringDecoder.decode("").intern();

            // 12 h × 60 min × 60 s × 1000 ms = 43,200,000 ms. The int product fits without
            // overflow before it is widened to long.
            this.timeoutMillis = 12 * 60 * 60 * 1000;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder appSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder logUrl(String logUrl) {
            this.logUrl = logUrl;
            return this;
        }

        public Builder serverUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public Builder region(String region){
            this.region = region;
            return this;
        }

        public Builder timeoutMillis(long timeoutMillis){
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        public Builder listener(ConfigListener listener){
            this.listener = listener;
            return this;
        }

        public SdkConfig build() {
            // Copies the builder's current values, so later changes to the builder do not affect a
            // config already built.
            return new SdkConfig(this);
        }
    }

}
