package com.igexin.push.core.activity;

// An activity that a push task opens: its key and the id of the task action it belongs to.
public final class ActivityEntry {
    private final Long key;
    private final String actionId;

    public ActivityEntry(Long key, String actionId) {
        this.key = key;
        this.actionId = actionId;
    }

    public Long getKey() {
        return key;
    }

    public String getActionId() {
        return actionId;
    }
}
