package com.meizu.cloud.pushsdk.handler.model;

/** The platform extra (JSON) that comes with a pass-through message: an {@link EventReport} of its ids. */
public class PlatformExtra extends EventReport {
    PlatformExtra(Builder builder) {
        super(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /** The report as JSON text. */
    public String toJson() {
        return toQueryString();
    }

    public static class Builder extends EventReportBuilder {
        public Builder taskId(String value) {
            setAppName(value);
            return this;
        }

        public Builder seqId(String value) {
            setAppVersion(value);
            return this;
        }

        public Builder pushTimestamp(String value) {
            setChannel(value);
            return this;
        }

        public Builder deviceId(String value) {
            setDeviceId(value);
            return this;
        }

        @Override
        public PlatformExtra build() {
            return new PlatformExtra(this);
        }
    }
}
