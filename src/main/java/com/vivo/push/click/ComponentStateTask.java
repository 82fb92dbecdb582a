/*
 * Applies a RangeCommand to two components of this app: startId sets the state of the first
 * service that answers a fixed action, and endId sets the state of the first receiver found by
 * queryReceivers. In both, 0 restores the default state, 1 enables and 2 disables, always with
 * flag 1 so the app process is not killed. A value outside 0 to 2 leaves that component as it is.
 * Nothing is done when this app is itself the push package. Only the receiver-disable branch
 * notifies SdkManager afterwards.
 */
package com.vivo.push.click;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.BaseMessage;
import com.vivo.push.MessageTask;
import com.vivo.push.command2.RangeCommand;
import com.vivo.push.sdk.SdkManager;
import com.vivo.push.util.Logger;
import com.vivo.push.util.PackageUtils;

import java.util.List;

/**
 * 开关组件状态任务
 */
final class ComponentStateTask extends MessageTask {

    ComponentStateTask(com.vivo.push.BaseMessage msg) {
        super(msg);
    }

    /**
     * Switches the first matching service to state 1 and returns true only when it really changed
     * the state; it returns false when the service was already enabled or when no service matched.
     */
    public static boolean enableService(Context context) {
		PackageManager packageManager;
		ComponentName componentName;
        Intent intent2 = new Intent(StringDecoder._se_v1("").intern());
        intent2.setPackage(context.getPackageName());
        // The flags 576 include PackageManager's disabled-components bit (512), so a service that
        // is currently disabled still resolves and can be switched back.
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(intent2, 576);
        String str = StringDecoder._se_v1("").intern();
        if (resolveInfos != null && resolveInfos.size() > 0) {
            packageManager = context.getPackageManager();
            componentName = new ComponentName(context, resolveInfos.get(0).serviceInfo.name);
            // Reading the current state first skips a redundant write, and the caller learns of it
            // through the false result.
            if (packageManager.getComponentEnabledSetting(componentName) == 1) {
                Logger.d(str, StringDecoder._se_v1("").intern());
				return false;
            }
            packageManager.setComponentEnabledSetting(componentName, 1, 1);
            Logger.d(str, StringDecoder._se_v1("").intern());
            return true;
        } else {
            Logger.error(str, StringDecoder._se_v1("").intern());
            return false;
        }
    }

    /**
     * Mirror of enableService for state 2: it returns true only when it disabled a service that
     * was not already disabled, and false when it was already disabled or no service matched.
     */
    public static boolean disableService(Context context) {
		PackageManager packageManager;
		ComponentName componentName;
        Intent intent2 = new Intent(StringDecoder._se_v1("").intern());
        intent2.setPackage(context.getPackageName());
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(intent2, 576);
        String str = StringDecoder._se_v1("").intern();
        if (resolveInfos != null && resolveInfos.size() > 0) {
            packageManager = context.getPackageManager();
            componentName = new ComponentName(context, resolveInfos.get(0).serviceInfo.name);
            if (packageManager.getComponentEnabledSetting(componentName) == 2) {
                Logger.d(str, StringDecoder._se_v1("").intern());
                return false;
            }
            packageManager.setComponentEnabledSetting(componentName, 2, 1);
            Logger.d(str, StringDecoder._se_v1("").intern());
            return true;
        } else {
            Logger.error(str, StringDecoder._se_v1("").intern());
            return false;
        }
    }

    /**
     * Queries receivers in this package for a primary action and falls back to a second action
     * when the first gives null or an empty list; the result can still be null or empty, so
     * callers must check both.
     */
    private static List<ResolveInfo> queryReceivers(Context context) {
    	List<ResolveInfo> resolveInfos = null;
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        intent.setPackage(context.getPackageName());
        try {
            resolveInfos = context.getPackageManager().queryBroadcastReceivers(intent, 576);
        } catch (Exception e) {
        }
        // An exception in the first query is swallowed and leaves resolveInfos null, which also
        // sends control into this fallback; a failure here keeps the earlier null or empty result.
        if (resolveInfos == null || resolveInfos.size() <= 0) {
            intent = new Intent(StringDecoder._se_v1("").intern());
            intent.setPackage(context.getPackageName());
            try {
                resolveInfos = context.getPackageManager().queryBroadcastReceivers(intent, 576);
            } catch (Exception e2) {
            }
        }
        return resolveInfos;
    }

    /**
     * 根据命令设置推送服务组件和接收器组件的启用状态
     */
    @Override
	protected final void process(BaseMessage msg) {
		String packageName = PackageUtils.getPushPackageName(context);
		// When this app is the push package, the command changes no components at all.
		if (context.getPackageName().equals(packageName)) {
			return;
		}

		// The cast assumes the message is a RangeCommand; a message of any other type throws
		// ClassCastException here.
		RangeCommand command = (RangeCommand) msg;
		int startId = command.getStartId();
		int endId = command.getEndId();
		String logPrefix = StringDecoder._se_v1("").intern();
		String str2 = new StringBuilder(logPrefix).append(startId)
				.append(StringDecoder._se_v1("").intern()).append(endId)
				.toString();
		String str = StringDecoder._se_v1("").intern();
		Logger.d(str, str2);

		// 设置推送服务组件状态
		String alreadySetLog = StringDecoder._se_v1("").intern();
		if (startId == 2) {
			// The boolean results of disableService and enableService are ignored here; their own
			// log lines are the only trace of what happened.
			disableService(context);
		} else if (startId == 1) {
			enableService(context);
		} else if (startId == 0) {
			Context context = this.context;
			Intent intent = new Intent(StringDecoder._se_v1("").intern());
			intent.setPackage(context.getPackageName());
			List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(intent, 576);
			if (resolveInfos == null || resolveInfos.size() <= 0) {
				String logNotFound = StringDecoder._se_v1("").intern();
				Logger.error(str, logNotFound);
			} else {
				PackageManager packageManager = context.getPackageManager();
				ComponentName componentName = new ComponentName(context, resolveInfos.get(0).serviceInfo.name);
				// State 0 hands the decision back to the manifest; for example, a service that was
				// forced to 2 becomes 0 and then follows the enabled attribute it declares.
				if (packageManager.getComponentEnabledSetting(componentName) != 0) {
					packageManager.setComponentEnabledSetting(componentName, 0, 1);
					Logger.d(str, StringDecoder._se_v1("").intern());
				} else {
					Logger.d(str, alreadySetLog);
				}
			}
		}

		// 设置接收器组件状态
		if (endId == 2) {
			Context context = this.context;
			List<ResolveInfo> queryReceivers = queryReceivers(context);
			if (queryReceivers != null && queryReceivers.size() > 0) {
				// Only the first resolved receiver is considered; an empty class name is logged
				// and no state is changed.
				String className = queryReceivers.get(0).activityInfo.name;
				if (TextUtils.isEmpty(className)) {
					String logNotClass = StringDecoder._se_v1("").intern();
					Logger.d(str, logNotClass);
				} else {
					PackageManager packageManager = context.getPackageManager();
					ComponentName componentName = new ComponentName(context, className);
					if (packageManager.getComponentEnabledSetting(componentName) != 2) {
						packageManager.setComponentEnabledSetting(componentName, 2, 1);
						String logDisable = StringDecoder._se_v1("").intern();
						Logger.d(str, logDisable);
					} else {
						String logNotNeed = StringDecoder._se_v1("").intern();
						Logger.d(str, logNotNeed);
					}
				}
			} else {
				Logger.error(str, StringDecoder._se_v1("").intern());
			}
			// This runs after the receiver lookup whatever its outcome, including when no receiver
			// was found or its class name was empty.
			SdkManager.getInstance().onReceiverDisabled();
		} else if (endId == 1) {
			// The enable and default branches notify nothing; for example, startId 1 with endId 2
			// enables the service, disables the receiver and calls onReceiverDisabled, while endId
			// 1 only enables the receiver.
			Context context = this.context;
			List<ResolveInfo> queryReceivers = queryReceivers(context);
			if (queryReceivers != null && queryReceivers.size() > 0) {
				String className = queryReceivers.get(0).activityInfo.name;
				if (TextUtils.isEmpty(className)) {
					Logger.d(str, StringDecoder._se_v1("").intern());
					return;
				}
				PackageManager packageManager = context.getPackageManager();
				ComponentName componentName = new ComponentName(context, className);
				if (packageManager.getComponentEnabledSetting(componentName) != 1) {
					packageManager.setComponentEnabledSetting(componentName, 1, 1);
					Logger.d(str, StringDecoder._se_v1("").intern());
					return;
				}
				Logger.d(str, StringDecoder._se_v1("").intern());
				return;
			} else {
				Logger.error(str, StringDecoder._se_v1("").intern());
				return;
			}
		} else if (endId == 0) {
			Context context = this.context;
			List<ResolveInfo> queryReceivers = queryReceivers(context);
			if (queryReceivers != null && queryReceivers.size() > 0) {
				String className = queryReceivers.get(0).activityInfo.name;
				if (TextUtils.isEmpty(className)) {
					Logger.d(str, StringDecoder._se_v1("").intern());
					return;
				}
				PackageManager packageManager = context.getPackageManager();
				ComponentName componentName = new ComponentName(context, className);
				if (packageManager.getComponentEnabledSetting(componentName) != 0) {
					packageManager.setComponentEnabledSetting(componentName, 0, 1);
					Logger.d(str, StringDecoder._se_v1("").intern());
					return;
				}
				Logger.d(str, alreadySetLog);
				return;
			} else {
				Logger.error(str, StringDecoder._se_v1("").intern());
				return;
			}
		}
	}
}
