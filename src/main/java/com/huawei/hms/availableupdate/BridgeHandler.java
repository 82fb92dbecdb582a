package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

/**
 * The logic behind a bridge activity: it shows its steps over the activity and ends it with a result code
 * and state in the extras RESULT_CODE and RESULT_STATE.
 */
public class BridgeHandler {
    public static final String RESULT_CODE = "result_code";

    public static final String RESULT_STATE = "result_state";

    // The update prompt's argument; the confirm step is shown only when there is one.
    public String message;

    public BaseDialog currentStep;

    public int state;

    public String apkPath;

    public int expectedVersion;

    public UpdateBean updateBean;

    // Another handler that takes over results and keys when usesDelegate is set.
    public boolean usesDelegate;

    public BridgeHandler bridgeDelegate;

    private Activity activity;

    public Activity getActivity() {
        return activity;
    }

    public void clearStep() {
        if (currentStep != null) {
            currentStep.dismiss();
            currentStep = null;
        }
    }

    public void setResult(int code, int resultState) {
        Activity current = activity;
        if (current == null || current.isFinishing()) {
            return;
        }
        Intent data = new Intent();
        data.putExtra(RESULT_CODE, code);
        data.putExtra(RESULT_STATE, resultState);
        current.setResult(Activity.RESULT_OK, data);
        current.finish();
    }

    public void finishWithResult(int code, int resultState) {
        clearStep();
        setResult(code, resultState);
    }

    // Shows the download progress step instead of handing over to an installer.
    public boolean tryShowUpdate(boolean showProgress) {
        if (!showProgress) {
            return false;
        }
        switchStep(UpdateProgressDialog.class);
        return currentStep != null;
    }

    // Whether the package of the APK is installed in at least the expected version.
    public boolean isUpdateInstalled(String path, int version) {
        if (activity == null || path == null) {
            return false;
        }
        PackageManager pm = activity.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(path, 0);
        if (archive == null) {
            return false;
        }
        try {
            return pm.getPackageInfo(archive.packageName, 0).getLongVersionCode() >= version;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void onStepAttached(BaseDialog step) {
    }

    public void switchStep(Class<? extends BaseDialog> clazz) {
        clearStep();
        try {
            BaseDialog step = clazz.newInstance();
            step.show(this);
            currentStep = step;
        } catch (InstantiationException | IllegalAccessException | IllegalStateException e) {
            currentStep = null;
        }
    }

    public void onStepDetached(BaseDialog step) {
    }

    public int getRequestCode() {
        return 0;
    }

    public void onBridgeActivityCreate(Activity bridgeActivity) {
        this.activity = bridgeActivity;
    }

    public void onBridgeActivityDestroy() {
        clearStep();
        this.activity = null;
    }

    public boolean onBridgeActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void onBridgeConfigurationChanged() {
    }

    public void onKeyUp(int keyCode, KeyEvent event) {
    }
}
