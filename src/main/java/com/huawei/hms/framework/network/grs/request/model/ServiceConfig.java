/*
 * Adds setters for ServerConfig's protected fields so a loader can fill them: the address list,
 * the two path strings and the timeout in seconds. The list is stored by reference.
 */
package com.huawei.hms.framework.network.grs.request.model;

import com.huawei.hms.framework.network.grs.report.model.ServerConfig;

import java.util.List;

// The GRS server config as the config loader fills it.
public class ServiceConfig extends ServerConfig {
    public void setAddresses(List<String> addresses) {
        this.domains = addresses;
    }

    /**
     * Fills urlFormat, while setSecondValue fills pathSuffix, so mixing up the two calls swaps the
     * paths.
     */
    public void setFirstValue(String value) {
        this.urlFormat = value;
    }

    public void setSecondValue(String value) {
        this.pathSuffix = value;
    }

    public void setIntValue(int value) {
        this.timeoutSeconds = value;
    }
}
