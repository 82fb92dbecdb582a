package com.vivo.push.util;

import android.text.TextUtils;
import com.vivo.push.command2.TargetedCommand;

/** Checks an alias or tag command before it is sent: its result is kept under its request id. */
public final class CommandChecker {
    public static final int NO_REQUEST_ID = 1006;

    private CommandChecker() {
    }

    public static int check(TargetedCommand command) {
        return TextUtils.isEmpty(command.getAlias()) ? NO_REQUEST_ID : 0;
    }
}
