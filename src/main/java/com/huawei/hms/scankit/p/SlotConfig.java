package com.huawei.hms.scankit.p;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings of one report slot of an analytics instance: its collect URL (p), when it last reported (h),
 * whether it reports at all (e), only on one kind of network (f), collects device ids (d), its keep days (k,
 * 7) and send threshold (l, 10 KB), its extra headers (i) and a few texts (a, b, c, g, o, q).
 */
public class SlotConfig {
    private String collectUrl = "";
    private long lastReportTime;
    private boolean enabled = true;
    private boolean networkLimited;
    private boolean collectIds = true;
    private int keepDays = 7;
    private int thresholdKb = 10;
    private Map<String, String> headers = new HashMap<>();
    private String appId = "";
    private String channel = "";
    private String storedValue = "";
    private String dataString = "";
    private String summary = "";
    private String bridgeVersion = "";
    private final Options options = new Options();

    public SlotConfig() {
    }

    public SlotConfig(SlotConfig other) {
        this.collectUrl = other.collectUrl;
        this.lastReportTime = other.lastReportTime;
        this.enabled = other.enabled;
        this.networkLimited = other.networkLimited;
        this.collectIds = other.collectIds;
        this.keepDays = other.keepDays;
        this.thresholdKb = other.thresholdKb;
        this.headers = new HashMap<>(other.headers);
        this.appId = other.appId;
        this.channel = other.channel;
        this.storedValue = other.storedValue;
        this.dataString = other.dataString;
        this.summary = other.summary;
        this.bridgeVersion = other.bridgeVersion;
        this.options.collectUdid = other.options.collectUdid;
    }

    public String a() {
        return appId;
    }

    public String b() {
        return channel;
    }

    public String c() {
        return storedValue;
    }

    public boolean d() {
        return collectIds;
    }

    public boolean e() {
        return enabled;
    }

    public boolean f() {
        return networkLimited;
    }

    public String g() {
        return dataString;
    }

    public long h() {
        return lastReportTime;
    }

    public Map<String, String> i() {
        return headers;
    }

    public Options j() {
        return options;
    }

    public int k() {
        return keepDays;
    }

    public int l() {
        return thresholdKb;
    }

    public String o() {
        return summary;
    }

    public String p() {
        return collectUrl;
    }

    public String q() {
        return bridgeVersion;
    }

    public void a(long time) {
        this.lastReportTime = time;
    }

    public void b(String url) {
        this.collectUrl = url;
    }

    public void c(boolean collect) {
        this.collectIds = collect;
    }

    /** Further switches of a slot. */
    public static final class Options {
        private boolean collectUdid = true;

        public void a(boolean collect) {
            this.collectUdid = collect;
        }
    }
}
