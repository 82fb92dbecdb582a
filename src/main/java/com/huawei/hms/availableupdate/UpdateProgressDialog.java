/*
 * Shows an uncancelable dialog holding a progress bar and a percentage label. A progress value can
 * be stored before the dialog exists: createDialog inflates the layout, finds both views and
 * applies the stored value. After that, updateProgressView refreshes the views while the activity
 * is alive, and back presses are consumed.
 */
package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.ResourceLoaderUtil;

import java.text.NumberFormat;

/**
 * Class for UpdateProgressDialog and Progress
 */
public class UpdateProgressDialog extends BaseDialog {
    /**
     * Applied only when the dialog is built; setProgress stores it without refreshing any view.
     */
    public int progress = 0;

    public ProgressBar progressBar;

    public TextView percentText;

    public DialogInterface.OnKeyListener keyListener = new BackKeyListener();

    /**
     * Constructor method
     */
    public UpdateProgressDialog() {}

    /**
     * sets progress for progress dialog
     *
     * @param progress
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Reads the value as a percent: 42 sets the bar to 42 and formats 0.42 as a locale percent
     * string. It does nothing until both views exist, only logs when the activity is null or
     * finishing, and does not update the progress field.
     */
    public void updateProgressView(int progress) {
        Activity activity = getActivity();
        if ((activity == null) || (activity.isFinishing())) {
            HMSLog.w("", StringDecoder._se_v1("").intern());
        } else if ((percentText != null) && (progressBar != null)) {
            progressBar.setProgress(progress);
            String progressText = NumberFormat.getPercentInstance().format(progress / 100.0f);
            percentText.setText(progressText);
        }
    }

    @Override
    public AlertDialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), getThemeId());

        View progessContainer = View.inflate(getActivity(), ResourceLoaderUtil.getLayoutId(StringDecoder._se_v1("").intern()), null);
        builder.setView(progessContainer);
        // Together with the key listener swallowing back, this keeps the dialog open until code
        // dismisses it.
        builder.setCancelable(false);

        builder.setOnKeyListener(keyListener);

        progressBar = (ProgressBar) progessContainer.findViewById(ResourceLoaderUtil.getIdId(StringDecoder._se_v1("").intern()));
        percentText = (TextView) progessContainer.findViewById(ResourceLoaderUtil.getIdId(StringDecoder._se_v1("").intern()));
        // Shows any value passed to setProgress before creation.
        updateProgressView(progress);

        AlertDialog dialog = builder.create();
        return dialog;
    }

    public static class BackKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

            // Consumes back events with a repeat count of zero, which covers both the down and up
            // of a single press. Other keys and auto-repeated back events are reported as not
            // handled.
            return (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0);
        }
    }
}
