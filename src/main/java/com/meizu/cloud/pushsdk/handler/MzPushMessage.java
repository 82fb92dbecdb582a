/*
 * Copies the app-facing fields of a MessageV3 into an object that has getters only, which is the
 * form handed to the app's callbacks.
 */
package com.meizu.cloud.pushsdk.handler;

/** The message as the app sees it: title, content, task id and the self-defined content (JSON text). */
public class MzPushMessage {
    private String title;
    private String content;
    private String taskId;
    private int clickType;
    private String selfDefineContentString;

    public static MzPushMessage fromMessageV3(MessageV3 messageV3) {
        MzPushMessage message = new MzPushMessage();
        // A null source yields an empty message, with null strings and click type 0, rather than
        // throwing.
        if (messageV3 != null) {
            message.title = messageV3.getTitle();
            message.content = messageV3.getContent();
            message.taskId = messageV3.getTaskId();
            message.clickType = messageV3.getClickType();
            message.selfDefineContentString = messageV3.getSelfDefineContentString();
        }
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getClickType() {
        return clickType;
    }

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }

    @Override
    public String toString() {
        // Unlike MessageV3.toString, this includes the content and the self-defined content.
        return "MzPushMessage{title=" + title + ", content=" + content + ", taskId=" + taskId
                + ", selfDefineContent=" + selfDefineContentString + "}";
    }
}
