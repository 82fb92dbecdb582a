package com.meizu.cloud.pushsdk.handler.model;

/** {@link EventReport} under the short names that the handlers in handler.a use. */
public class d extends EventReport {
    d(a builder) {
        super(builder);
    }

    public static a a() {
        return new a();
    }

    /** The report as JSON text. */
    public String b() {
        return toQueryString();
    }

    public static class a extends EventReportBuilder {
        /** Task id. */
        public a a(String value) {
            setAppName(value);
            return this;
        }

        /** Sequence id. */
        public a b(String value) {
            setAppVersion(value);
            return this;
        }

        /** Push time stamp. */
        public a c(String value) {
            setChannel(value);
            return this;
        }

        /** Device id. */
        public a d(String value) {
            setDeviceId(value);
            return this;
        }

        public d a() {
            return new d(this);
        }
    }
}
