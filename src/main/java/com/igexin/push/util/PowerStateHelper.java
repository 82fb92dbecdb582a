package com.igexin.push.util;

import com.igexin.push.core.store.PropertyStore;

// The power mode that the app sets for the push service; kept when the app asks for it.
public final class PowerStateHelper {
    public static final String KEY_POWER_STATE = "power_state";
    private static volatile int state;

    private PowerStateHelper() {
    }

    public static void setState(int newState, boolean persist) {
        state = newState;
        if (persist) {
            PropertyStore.getInstance().putValue(KEY_POWER_STATE, newState);
        }
    }
}
