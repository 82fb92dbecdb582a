/*
 * Wraps a content-type string; parse trims it and maps null to "", which Call treats as no header.
 */
package com.getui.gtc.base.http;

/**
 * 内容类型
 */
public final class MediaType {
    final String value;

    private MediaType(String value) {
        this.value = value;
    }

    public static MediaType parse(String value) {
        return new MediaType(value == null ? "" : value.trim());
    }
}
