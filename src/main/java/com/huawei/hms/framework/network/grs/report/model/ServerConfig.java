package com.huawei.hms.framework.network.grs.report.model;

import java.util.List;

// The GRS servers: their addresses, the path of a primary query (with %s for the app name),
// the path of a fallback query, and the query's timeout.
public class ServerConfig {
    protected List<String> domains;

    protected String urlFormat;

    protected String pathSuffix;

    protected int timeoutSeconds;

    public List<String> getDomains() {
        return domains;
    }

    public String getUrlFormat() {
        return urlFormat;
    }

    public String getPathSuffix() {
        return pathSuffix;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }
}
