package com.vivo.push.model;

/** The push service that this client sends to, and whether it is closed. */
public final class ClientInfo {
    private final String packageName;
    private final boolean pushClosed;

    public ClientInfo(String packageName, boolean pushClosed) {
        this.packageName = packageName;
        this.pushClosed = pushClosed;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isPushClosed() {
        return pushClosed;
    }
}
