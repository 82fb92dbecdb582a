/*
 * Carries the settings of one notification action as public fields: text, title, content, icon,
 * sound, channel and group ids, style and flags, priority and badge, retry count, delay and
 * time-out values, plus a processed marker. The constructor sets the defaults. Vibrate, lights,
 * ring, autoCancel and showWhen start on and mute starts off. retry starts at 3 and style at 1,
 * and the optional strings start null. setRetryTimes is the only public method and keeps retry in
 * range; the private accessors read and write the same public fields.
 */
package com.igexin.push.core.action4;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.extension.mod.BaseActionBean;

public final class NotificationActionBean extends BaseActionBean {
    public String actionKey;
    public boolean autoCancel;
    public int badge;
    public String category;
    public String channelId;
    public String content;
    public String doAction;
    public String extraData;
    public int flags;
    public String groupId;
    public String icon;
    public String intent;
    public boolean lights;
    public boolean mute;
    /**
     * Zero until a caller assigns an id.
     */
    public int notifyId;
    public String payload;
    public int priority;
    /**
     * Starts false through Java's default and becomes true only through markProcessed.
     */
    public boolean processed;
    public boolean ring;
    public String sound;
    public int style;
    public boolean showWhen;
    public String text;
    public String title;
    public boolean vibrate;
    /**
     * Kept within 0..4 when set through setRetryTimes; direct field writes bypass that bound.
     */
    public int retry;
    public int overTime;
    /**
     * delay, overTime, title, content and icon are left at Java defaults: zero or null.
     */
    public int delay;

    public NotificationActionBean() {
        vibrate = true;
        lights = true;
        ring = true;
        channelId = null;
        groupId = null;
        notifyId = 0;
        // doAction and actionKey start with the same decoded constant and can then be changed
        // independently.
        doAction = actionKey = StringDecoder.decode("").intern();
        retry = 3; // 默认3
        priority = 0; // 默认0
        text = ""; // 默认空
        // Style starts at 1, not 0, unlike the other numeric settings.
        style = 1;
        intent = null;
        mute = false; // 默认false
        extraData = null;
        payload = null;
        badge = 0; // 默认0
        category = null;
        sound = null;
        autoCancel = true; // 默认true
        showWhen = true; // 默认true
        flags = 0; // 默认0
        overTime = 0; // 默认0
    }

    private boolean isRing() {
        return ring;
    }

    private int getPriority() {
        return priority;
    }

    private String getText() {
        return text;
    }

    private void setActionKey(String actionKey) {
        this.actionKey = actionKey;
    }

    private void setMute(boolean mute) {
        this.mute = mute;
    }

    private boolean isProcessed() {
        return processed;
    }

    /**
     * One-way switch: nothing in this class resets processed to false.
     */
    private void markProcessed() {
        processed = true;
    }

    private void setStyle(int style) {
        this.style = style;
    }

    private void setDoAction(String doAction) {
        this.doAction = doAction;
    }

    private void setShowWhen(boolean showWhen) {
        this.showWhen = showWhen;
    }

    private String getActionKey() {
        return actionKey;
    }

    private void setBadge(int badge) {
        this.badge = badge;
    }

    private void setIntent(String intent) {
        this.intent = intent;
    }

    private void setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
    }

    private String getDoAction() {
        return doAction;
    }

    private void setOverTime(int overTime) {
        this.overTime = overTime;
    }

    private void setPayload(String payload) {
        this.payload = payload;
    }

    private void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    private int getRetry() {
        return retry;
    }

    private void setFlags(int flags) {
        this.flags = flags;
    }

    private void setSound(String sound) {
        this.sound = sound;
    }

    private void setLights(boolean lights) {
        this.lights = lights;
    }

    private int getStyle() {
        return style;
    }

    private void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    private void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    private void setRing(boolean ring) {
        this.ring = ring;
    }

    private String getIntent() {
        return intent;
    }

    private void setDelay(int delay) {
        this.delay = delay;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    private void setPriority(int priority) {
        this.priority = priority;
    }

    private void setContent(String content) {
        this.content = content;
    }

    private boolean isMute() {
        return mute;
    }

    private String getPayload() {
        return payload;
    }

    private void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    private int getBadge() {
        return badge;
    }

    private void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    private String getSound() {
        return sound;
    }

    private void setCategory(String category) {
        this.category = category;
    }

    private void setIcon(String icon) {
        this.icon = icon;
    }

    private boolean isShowWhen() {
        return showWhen;
    }

    private int getOverTime() {
        return overTime;
    }

    private void setText(String text) {
        this.text = text;
    }

    private String getExtraData() {
        return extraData;
    }

    private String getTitle() {
        return title;
    }

    private String getContent() {
        return content;
    }

    private String getChannelId() {
        return channelId;
    }

    private String getGroupId() {
        return groupId;
    }

    private String getCategory() {
        return category;
    }

    private boolean isAutoCancel() {
        return autoCancel;
    }

    private int getFlags() {
        return flags;
    }

    private int getNotifyId() {
        return notifyId;
    }

    private String getIcon() {
        return icon;
    }

    private int getDelay() {
        return delay;
    }

    private boolean isVibrate() {
        return vibrate;
    }

    private boolean isLights() {
        return lights;
    }

    // Values outside 0..4 fall back to 3.
    public final void setRetryTimes(int retryTimes) {
        // Example: 4 and 0 are kept; 5 or -1 becomes 3, the same value as the constructor default,
        // so an out-of-range call looks like no call at all.
        if (retryTimes <= 4 && retryTimes >= 0) {
            this.retry = retryTimes;
        } else {
            this.retry = 3;
        }
    }

}
