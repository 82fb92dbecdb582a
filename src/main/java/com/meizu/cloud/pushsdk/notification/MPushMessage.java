package com.meizu.cloud.pushsdk.notification;

import java.io.Serializable;

/** The older form of a clicked notification's message, as the push service serializes it into the intent. */
public class MPushMessage implements Serializable {
    private final String taskId;
    private final String title;
    private final String content;
    private final String selfDefineContentString;

    public MPushMessage(String taskId, String title, String content, String selfDefineContentString) {
        this.taskId = taskId;
        this.title = title;
        this.content = content;
        this.selfDefineContentString = selfDefineContentString;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }
}
