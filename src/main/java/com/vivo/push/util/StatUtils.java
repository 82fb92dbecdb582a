/*
 * Wraps a result code and its string extras in a map message and sends it through PushManager.
 */
package com.vivo.push.util;

import android.content.Context;
import android.text.TextUtils;
import com.vivo.push.PushManager;
import com.vivo.push.command2.MapMessage;
import java.util.HashMap;

/** Reports a result code of a task to the push service. */
public final class StatUtils {
    static final String KEY_TASK_ID = "task_id";
    static final String KEY_APP_ID = "app_id";

    private StatUtils() {
    }

    public static void report(long code, HashMap<String, String> extras) {
        MapMessage message = new MapMessage(code);
        message.setExtras(extras);
        PushManager.getInstance().send(message);
    }

    /**
     * Example: task 42 with no app id meta-data sends the extras {task_id="42"}; with app id 7 the
     * extras also carry app_id="7". An empty or missing app id is left out.
     */
    public static void report(Context context, long taskId, long code) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put(KEY_TASK_ID, String.valueOf(taskId));
        String appId = PackageUtils.getAppId(context, context.getPackageName());
        if (!TextUtils.isEmpty(appId)) {
            extras.put(KEY_APP_ID, appId);
        }
        report(code, extras);
    }
}
