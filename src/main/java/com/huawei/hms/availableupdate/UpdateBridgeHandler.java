/*
 * Drives the install step of an available update inside the bridge activity. On create it sets
 * state 5 and then either shows an UpdateDialog for confirmation or launches the install activity
 * directly; detaching that dialog also launches it. The install intent carries apkPath, and
 * resolvePackage pins it to a preferred package when several activities match. Its result, under
 * request code 2005, is checked with isUpdateInstalled and reported as 0 or 8. In delegate mode,
 * results and key events go to the delegate instead.
 */
package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.KeyEvent;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.android.SystemUtils;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.PackageManagerHelper;
import com.huawei.hms.utils.ResourceLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * class UpdateBridgeHandler which extends BridgeHandler interaction with update activity in
 * Bridge Activity
 */
public class UpdateBridgeHandler extends BridgeHandler {
    /**
     * Pins the intent to the first resolved activity whose package is in the default list. With
     * zero or one resolved activity, or with no match, the intent is left unchanged and the system
     * chooses.
     */
    public final void resolvePackage(Intent intent) {
        PackageManager pm = getActivity().getPackageManager();
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfoList == null || resolveInfoList.isEmpty()) {
            return;
        }
        List<String> defaultPackageList = new ArrayList<>();
        defaultPackageList.add(StringDecoder._se_v1("").intern());
        defaultPackageList.add(StringDecoder._se_v1("").intern());
        defaultPackageList.add(StringDecoder._se_v1("").intern());

        // A single match needs no pinning. When several preferred packages resolve, the order of
        // resolveInfoList decides which one wins, because the loop stops at the first hit.
        if (resolveInfoList.size() == 1) {
            return;
        }

        for (ResolveInfo resolveInfo : resolveInfoList) {
            if (defaultPackageList.contains(resolveInfo.activityInfo.packageName)) {
                intent.setPackage(resolveInfo.activityInfo.packageName);
                break;
            }
        }
    }

    /**
     * Called by Framework while Attaching
     *
     * @param step @see com.huawei.hms.availableupdate.BaseDialog
     *
     */
    @Override
    public void onStepAttached(BaseDialog step) {
        HMSLog.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Attaching an UpdateDialog reports result 13 through notifyCancelled straight away.
        if (step instanceof UpdateDialog) {
            notifyCancelled();
        }
    }

    /**
     * Specifies the current step for state transition
     *
     * @param clazz @see java.lang.Class
     *
     */
    @Override
    public void switchStep(Class<? extends BaseDialog> clazz) {
        // Removes the previous step before creating the new one. A class without an accessible
        // no-arg constructor, or a show that throws IllegalStateException, is only logged, and
        // currentStep is not assigned.
        clearStep();
        try {
            BaseDialog current = clazz.newInstance();
            // When a message is present, the field message is overwritten with a resource string
            // and handed to the UpdateDialog.
            if (!TextUtils.isEmpty(message) && current instanceof UpdateDialog) {
                message = ResourceLoaderUtil.getString(StringDecoder._se_v1("").intern());
                UpdateDialog dialog = (UpdateDialog) current;
                dialog.setMessage(message);
            }
            current.show(this);
            this.currentStep = current;
        } catch (InstantiationException | IllegalAccessException | IllegalStateException e) {
            String msg = StringDecoder._se_v1("").intern() + e.getMessage();
            HMSLog.e(StringDecoder._se_v1("").intern(), msg);
        }
    }

    @Override
    public void onStepDetached(BaseDialog step) {
        HMSLog.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Dismissing the confirmation dialog starts the install activity. If it cannot start,
        // tryShowUpdate(false) decides between only setting result 8 (false) and finishing with
        // result 8 (true).
        if (step instanceof UpdateDialog) {
            step.dismiss();
            if (!startUpdateActivity()) {
                if (!tryShowUpdate(false)) {
                    setResult(8, state);
                } else {
                    finishWithResult(8, state);
                }
            }
        }
    }

    /**
     * Returns true only when an install activity was started. Returns false when the host activity
     * is null or finishing, when apkPath is empty, or when no activity handles the intent.
     */
    public final boolean startUpdateActivity() {
        String tag = StringDecoder._se_v1("").intern();
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return false;
        }

        if (TextUtils.isEmpty(apkPath)) {
            return false;
        }

        try {
            Intent intent = new Intent();
            intent.setAction(StringDecoder._se_v1("").intern());
            intent.putExtra(StringDecoder._se_v1("").intern(), apkPath);
            // On a TV device whose queried package reports version code 1, the intent is started
            // as a new task without a result request, so onBridgeActivityResult gets no 2005
            // result for it.
            if (SystemUtils.isTVDevice()) {
                PackageManagerHelper packageManagerHelper = new PackageManagerHelper(activity);
                int versionCode = packageManagerHelper.getPackageVersionCode(StringDecoder._se_v1("").intern());
                HMSLog.i(tag, StringDecoder._se_v1("").intern() + versionCode);
                if (versionCode == 1) {
                    HMSLog.i(tag, StringDecoder._se_v1("").intern());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resolvePackage(intent);
                    activity.startActivity(intent);
                    return true;
                }
            }
            // Otherwise the activity is started for a result under getRequestCode(), which
            // onBridgeActivityResult matches later.
            HMSLog.i(tag, StringDecoder._se_v1("").intern());
            resolvePackage(intent);
            activity.startActivityForResult(intent, getRequestCode());
            return true;
        } catch (ActivityNotFoundException e) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern());
            return false;
        }
    }

    /**
     * Reports result code 13 together with the current state.
     */
    public void notifyCancelled() {
        setResult(13, state);
    }

    @Override
    public int getRequestCode() {
        // Shared by startActivityForResult and the check in onBridgeActivityResult; the two must
        // stay equal.
        return 2005;
    }

    @Override
    public void onBridgeActivityCreate(Activity activity) {
        super.onBridgeActivityCreate(activity);
        // Without an updateBean nothing is launched and no result is set here.
        if (updateBean == null) {
            return;
        }

        // state checked again when the update activity returns its result
        state = 5;
        // Confirmation is shown only when the bean requires it and a message exists. Otherwise the
        // install starts at once, with the same fallback as onStepDetached.
        if (updateBean.isNeedConfirm() && !TextUtils.isEmpty(message)) {
            switchStep(UpdateDialog.class);
        } else if (!startUpdateActivity()) {
            if (!tryShowUpdate(false)) {
                setResult(8, state);
            } else {
                finishWithResult(8, state);
            }
        }
    }

    @Override
    public void onBridgeActivityDestroy() {
        super.onBridgeActivityDestroy();
    }

    @Override
    public boolean onBridgeActivityResult(int requestCode, int resultCode, Intent intent) {
        // In delegate mode only the delegate sees the result.
        if (usesDelegate && bridgeDelegate != null) {
            return bridgeDelegate.onBridgeActivityResult(requestCode, resultCode, intent);
        }

        // For example, a result with request 2005 while state is 5 gives 0 if apkPath's expected
        // version is installed, otherwise 8. Other request codes, or any other state, return false
        // so other handlers can take them.
        if (state == 5 && requestCode == getRequestCode()) {
            if (isUpdateInstalled(apkPath, expectedVersion)) {
                setResult(0, state);
            } else {
                setResult(8, state);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onBridgeConfigurationChanged() {
        super.onBridgeConfigurationChanged();
    }

    @Override
    public void onKeyUp(int keyCode, KeyEvent event) {
        if (usesDelegate && bridgeDelegate != null) {
            bridgeDelegate.onKeyUp(keyCode, event);
            return;
        }

        // Back closes the bridge activity with RESULT_CANCELED unless it is already finishing;
        // other keys are ignored.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            HMSLog.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.setResult(Activity.RESULT_CANCELED, null);
                activity.finish();
            }
        }
    }
}
