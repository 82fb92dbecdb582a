// Stand-in for the vendor-channel push SDK (phone makers' push services), which is not part of this build:
// no vendor channel is active on this device, so pushAdapter stays null unless a test sets one.
package com.igexin.assist.sdk;

public final class AssistManager {
    private static final AssistManager INSTANCE = new AssistManager();
    public PushAdapter pushAdapter;

    public interface PushAdapter {
        boolean isSupport();

        String getBrandCode();
    }

    private AssistManager() {
    }

    public static AssistManager getInstance() {
        return INSTANCE;
    }
}
