/*
 * Builds an alert that shows an update message inside a template string, with positive and
 * negative buttons that call the base dialog's click handlers.
 */
package com.huawei.hms.availableupdate;

import android.app.AlertDialog;
import android.content.DialogInterface;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class UpdateDialog extends BaseDialog {
    /**
     * Loaded once when the object is created; setMessage replaces it.
     */
    public String message = ResourceLoaderUtil.getString(StringDecoder._se_v1("").intern());

    /**
     * Has effect only if called before createDialog, which reads the field when it builds the
     * dialog.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public AlertDialog createDialog() {
        int stringId = ResourceLoaderUtil.getStringId(StringDecoder._se_v1("").intern());
        int positiveId = ResourceLoaderUtil.getStringId(StringDecoder._se_v1("").intern());
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), getTheme());
        // The message is passed as a format argument, so the template decides where it appears.
        builder.setMessage(getContext().getString(stringId, new Object[]{this.message}));
        builder.setPositiveButton(positiveId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Button clicks go to the base class handlers, which decide what happens next.
                UpdateDialog.this.onPositiveClick();
            }
        });
        builder.setNegativeButton(ResourceLoaderUtil.getStringId(StringDecoder._se_v1("").intern()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                UpdateDialog.this.onNegativeClick();
            }
        });
        return builder.create();
    }
}
