/*
 * Base class for a dialog step. A subclass builds the AlertDialog, and show binds the step to a
 * BridgeHandler, whose activity provides the context and must still be alive. show has to run
 * before the click handlers, since they call back to that handler; dismiss can be repeated safely.
 */
package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;

// One step of the update bridge, shown as a dialog over the bridge activity.
public abstract class BaseDialog {
    /**
     * Set by show. Until then getActivity returns null, so the click handlers depend on show
     * having run.
     */
    private BridgeHandler handler;

    private AlertDialog dialog;

    public abstract AlertDialog createDialog();

    public Activity getActivity() {
        return handler == null ? null : handler.getActivity();
    }

    public Context getContext() {
        return getActivity();
    }

    public int getTheme() {
        return AlertDialog.THEME_DEVICE_DEFAULT_LIGHT;
    }

    public int getThemeId() {
        return getTheme();
    }

    public void show(BridgeHandler bridgeHandler) {
        // The handler is stored first because getActivity reads it.
        this.handler = bridgeHandler;
        Activity activity = getActivity();
        // A missing or finishing activity, or missing resources in createDialog, becomes
        // IllegalStateException, which BridgeHandler.switchStep catches to drop the step.
        if (activity == null || activity.isFinishing()) {
            throw new IllegalStateException("no bridge activity to show the step on");
        }
        try {
            dialog = createDialog();
        } catch (Resources.NotFoundException e) {
            throw new IllegalStateException("resources of the step are missing", e);
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the reference makes a second dismiss do nothing.
            dialog = null;
        }
    }

    // Go on with the update.
    public void onPositiveClick() {
        handler.onStepDetached(this);
    }

    // The user declines.
    public void onNegativeClick() {
        dismiss();
        handler.onStepAttached(this);
    }
}
