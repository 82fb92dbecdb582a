/*
 * Regions a config can route to, with UNKNOWN when none has been determined.
 */
package com.huawei.agconnect;

public enum AGCRoutePolicy {
    UNKNOWN, CHINA, GERMANY, RUSSIA, SINGAPORE
}
