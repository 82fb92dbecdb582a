/*
 * Checks an incoming feedback Intent against this app's package and the configured feedback
 * action. A matching Intent is dispatched again under the forward action. Its extras then become a
 * PushTaskBean and a message-action report sent through FeedbackImpl. handleFeedbackIntent is
 * static and reads only PushConfig, so it needs PushConfig.context and the action settings to be
 * set first. getInstance lazily creates one shared object with double-checked locking.
 */
package com.igexin.push.core.feedback;

import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.IntentDispatcher;
import com.igexin.push.core.PushConfig;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.sdk.main.FeedbackImpl;

public class IntentFeedbackHandler {

    private final static String EMPTY = "";
    private static IntentFeedbackHandler instance;

    public static IntentFeedbackHandler getInstance() {
        if (instance == null) {
            synchronized (IntentFeedbackHandler.class) {
                if (instance == null) {
                    instance = new IntentFeedbackHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Returns quietly unless both the package extra and the action extra are present; a null extra
     * means the Intent is not a feedback Intent.
     */
    public static void handleFeedbackIntent(Intent intent) {
        String pkg = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String broadIntentAction = StringDecoder._se_v1("").intern();
        String action = intent.getStringExtra(broadIntentAction);

        if (pkg == null || action == null) {
            return;
        }
        if (!pkg.equals(PushConfig.context.getPackageName()) || !action.equals(PushConfig.feedbackActionFilter)) {
            return;
        }

        // The action extra is overwritten on the same Intent object. Both the dispatch and the
        // field reads below therefore see the forward action, not the original one.
        intent.putExtra(broadIntentAction, PushConfig.feedbackForwardAction);
        IntentDispatcher.getInstance().dispatch(intent);
        // Missing extras leave the matching bean fields null; nothing here checks them.
        PushTaskBean bean = new PushTaskBean();
        String keyAppid = StringDecoder._se_v1("").intern();
        bean.setAppid(intent.getStringExtra(keyAppid));

        String keyMessageId = StringDecoder._se_v1("").intern();
        bean.setMessageId(intent.getStringExtra(keyMessageId));

        String keyTaskId = StringDecoder._se_v1("").intern();
        bean.setTaskId(intent.getStringExtra(keyTaskId));

        String keyId = StringDecoder._se_v1("").intern();
        bean.setId(intent.getStringExtra(keyId));


        String keyActionIdPrefix = StringDecoder._se_v1("").intern();
        intent.getStringExtra(keyActionIdPrefix);

        String keyActionIdSuffix = StringDecoder._se_v1("").intern();
        intent.getStringExtra(keyActionIdSuffix);

        String keyFeedbackObserver = StringDecoder._se_v1("").intern();
        // This flag picks which of the two extras read above is appended to the feedback action
        // id. It defaults to false, which selects the second one.
        boolean isFeedbackObserver = intent.getBooleanExtra(keyFeedbackObserver, false);
        int actionId = 0;
        // If the action-id extra is missing or not numeric, the parse fails and the report is
        // skipped silently. The dispatch above has already happened by then.
        try {
            // feedback action ids are the intent's value offset by 30010
            actionId = Integer.parseInt(intent.getStringExtra(StringDecoder._se_v1("").intern())) + 30010;
            // For example, an extra of "5" gives 30015, which is stored on the bean and also
            // passed as the string "30015".
            bean.setCurrentActionid(actionId);
            String feedbackActionId = null;
            if (isFeedbackObserver) {
                feedbackActionId = StringDecoder._se_v1("").intern() + intent.getStringExtra(keyActionIdPrefix);
            } else {
                feedbackActionId = StringDecoder._se_v1("").intern() + intent.getStringExtra(keyActionIdSuffix);
            }
            FeedbackImpl.getInstance().feedbackMessageAction(bean, String.valueOf(actionId), feedbackActionId);
        } catch (Exception ignored) {
        }
    }
}
