package com.vivo.push.model;

import java.util.HashMap;
import java.util.Map;

/** A notification as the app sees it: its text and what a click on it opens. */
public class UPSNotificationMessage {
    protected long msgId;
    protected String title;
    protected String content;
    protected int skipType;
    protected String skipContent;
    protected Map<String, String> params = new HashMap<>();

    public final long getMsgId() {
        return msgId;
    }

    public final String getTitle() {
        return title;
    }

    public final String getContent() {
        return content;
    }

    public final int getSkipType() {
        return skipType;
    }

    public final String getSkipContent() {
        return skipContent;
    }

    public final Map<String, String> getParams() {
        return params;
    }
}
