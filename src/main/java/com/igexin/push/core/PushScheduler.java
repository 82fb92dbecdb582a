package com.igexin.push.core;

import com.igexin.push.config.SdkConfig;
import com.igexin.push.control.PushController;
import com.igexin.push.message.DataMessage;

import org.json.JSONException;
import org.json.JSONObject;

// The app's requests to the push server (each sent as a text message) and the quiet hours the app sets.
public final class PushScheduler {
    public static final String KEY_ACTION = "action";
    public static final String KEY_CID = "cid";
    public static final String KEY_APP_ID = "appid";
    public static final String KEY_DATA = "data";
    public static final String KEY_REQUEST_ID = "requestId";
    public static final String KEY_ANALYSIS = "analysis";
    public static final String ACTION_REQUEST = "request";
    public static final String ACTION_RESULT_REQUEST = "result_request";

    private PushScheduler() {
    }

    // makes sure the core stands before a command of the app runs
    public static void init() {
        if (PushConfig.context != null) {
            PushCore.InstanceHolder.getInstance().init(PushConfig.context);
        }
    }

    // Sends the request; a failure code of the controller goes back to the app as an error or a result.
    public static int schedule(String data, String requestId, boolean withResult, boolean analysis) {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_ACTION, withResult ? ACTION_RESULT_REQUEST : ACTION_REQUEST);
            json.put(KEY_CID, PushConfig.clientId);
            json.put(KEY_APP_ID, PushConfig.appId);
            json.put(KEY_DATA, data);
            json.put(KEY_REQUEST_ID, requestId);
            json.put(KEY_ANALYSIS, analysis);
        } catch (JSONException ignored) {
        }
        DataMessage message = new DataMessage();
        message.flags = 0x80;
        message.sequence = (int) System.currentTimeMillis();
        message.content = PushConfig.clientId;
        message.payload = json.toString();
        message.extraText = PushConfig.clientId;
        PushController controller = PushCore.InstanceHolder.getInstance().controller;
        int code = controller == null ? -1 : controller.sendMessage(String.valueOf(PushConfig.clientId), message, false);
        if (code != 0) {
            if (withResult) {
                PushSender.getInstance().sendResult(requestId, String.valueOf(code));
            } else {
                PushSender.getInstance().sendError(requestId, String.valueOf(code));
            }
        }
        return code;
    }

    // quiet hours: from startHour for duration hours
    public static void setSilentWindow(int startHour, int duration) {
        SdkConfig.quietStartHour = startHour;
        SdkConfig.quietDuration = duration;
    }
}
