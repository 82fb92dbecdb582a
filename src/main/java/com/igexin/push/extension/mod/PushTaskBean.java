/*
 * Holds one push task's ids, a stop flag, the id of the last action run, and its actions. Actions
 * and their handlers sit in two maps keyed by action id, which addAction fills together so that
 * getBaseAction and getHandler called with the same id return a matching pair.
 */
package com.igexin.push.extension.mod;

import java.util.LinkedHashMap;
import java.util.Map;

// A push task from the server: its ids and its chain of actions, each with the kind that carries it out.
public class PushTaskBean {
    private String id;
    private String appid;
    private String taskId;
    private String messageId;
    /**
     * Read through getPerActionid and written through setCurrentActionid; both names refer to this
     * one field.
     */
    private int currentActionid;
    private boolean stop;
    /**
     * LinkedHashMap keeps actions in the order they were added. Adding a second action with the
     * same id replaces both the action and its handler.
     */
    private final Map<String, BaseActionBean> actions = new LinkedHashMap<>();
    private final Map<String, PushMessageInterface> handlers = new LinkedHashMap<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    // the id of the action that ran last
    public int getPerActionid() {
        return currentActionid;
    }

    public void setCurrentActionid(int actionId) {
        this.currentActionid = actionId;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public void addAction(BaseActionBean action, PushMessageInterface handler) {
        actions.put(action.getActionId(), action);
        handlers.put(action.getActionId(), handler);
    }

    public BaseActionBean getBaseAction(String actionId) {
        return actions.get(actionId);
    }

    public PushMessageInterface getHandler(String actionId) {
        return handlers.get(actionId);
    }
}
