package com.huawei.hms.scankit.p;

import android.content.Context;
import android.os.Build;
import android.os.UserManager;

import apkmanager.stringen.v1.StringDecoder;

public class UserUnlockState {
    public static UserUnlockState INSTANCE = new UserUnlockState();
    public Context c = AnalyticsApp.getContext();
    public boolean b_3 = false;

    /**
     * Checks whether the current user is unlocked; a positive result is cached.
     * @return true if the user is unlocked, false otherwise.
     */
    public boolean isUserUnlocked() {
        if (!b_3) {
            // Not yet known to be unlocked, check again.
            if (c == null) {
                return false;
            }
            if (Build.VERSION.SDK_INT >= 24) {
                UserManager um = (UserManager)c.getSystemService(StringDecoder._se_v1("").intern());
                if (um == null) {
                    b_3 = false;
                } else {
                    b_3 = um.isUserUnlocked();
                }
            } else {
                b_3 = true;
            }
        }
        return b_3;
    }
}
