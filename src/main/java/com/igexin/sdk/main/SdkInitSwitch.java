package com.igexin.sdk.main;

import android.content.Context;

import com.igexin.push.env.NetUtils;

/**
 * The stored switch that holds back the push SDK's initialisation.
 */
public class SdkInitSwitch {
    private final Context context;

    public SdkInitSwitch(Context context) {
        this.context = context;
    }

    public boolean isSwitchOn() {
        return (Boolean) NetUtils.getValue(context, SdkInitSwitch.class.getName(), Boolean.FALSE);
    }
}
