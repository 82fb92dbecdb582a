/*
 * A process-wide singleton holds an ordered list of intent handlers built around the app's message
 * handler, and it offers each incoming intent to them in turn. setMessageHandler must run before
 * intents arrive. Until then the list is empty, and handleIntent only logs the intent and returns
 * false. The list is rebuilt under the instance lock, and handleIntent works on a copy taken under
 * the same lock, so swapping handlers during a dispatch leaves the loop in progress untouched. The
 * delayed intent queue is created on first request and uses the same application context.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.IntentHandler;
import com.meizu.cloud.pushsdk.handler.LegacyMessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.a.LegacyNotificationHandler;
import com.meizu.cloud.pushsdk.handler.a.LegacyRegisterHandler;
import com.meizu.cloud.pushsdk.handler.a.LegacyThroughMessageHandler;
import com.meizu.cloud.pushsdk.handler.a.LegacyUnRegisterHandler;
import com.meizu.cloud.pushsdk.handler.intent.ScheduledMessageHandler;
import com.meizu.cloud.pushsdk.handler.intent2.DelayedIntentQueue;
import com.meizu.cloud.pushsdk.handler.intent2.NotificationMessageHandler;
import com.meizu.cloud.pushsdk.handler.intent2.ReportMessageHandler;
import com.meizu.cloud.pushsdk.handler.notification.NotificationPoster;
import com.meizu.cloud.pushsdk.handler.status.PushIdHandler;
import com.meizu.cloud.pushsdk.handler.status.RegisterHandler;
import com.meizu.cloud.pushsdk.handler.status.SubAliasHandler;
import com.meizu.cloud.pushsdk.handler.status.SubTagsHandler;
import com.meizu.cloud.pushsdk.handler.status.SwitchStatusHandler;
import com.meizu.cloud.pushsdk.handler.status.UnRegisterHandler;
import com.meizu.cloud.pushsdk.log.LoggerFacade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The client's dispatcher: the intents that the push service (or the client itself) sends are
 * offered to the intent handlers, in the order of their type bits, until one handles them.
 * The app sets its {@link MessageHandler}; if it is also a {@link LegacyMessageHandler},
 * the older handlers join.
 */
public class IntentDispatcher {
    private static final String TAG = "IntentDispatcher";
    /**
     * Set by the first getInstance call and kept for the life of the process.
     */
    private static IntentDispatcher instance;
    private final Context context;
    /**
     * Guarded by this object's lock, and sorted by processor type after each rebuild.
     */
    private final List<IntentHandler> handlers = new ArrayList<>();
    private DelayedIntentQueue delayedIntentQueue;
    private NotificationPoster notificationPoster;

    private IntentDispatcher(Context context) {
        // The application context is kept rather than the caller's, so a service passed to
        // getInstance is not held by the singleton.
        this.context = context.getApplicationContext();
        LoggerFacade.getInstance().init(this.context);
    }

    /**
     * Only the first caller's context is used; later calls return the same instance whatever
     * context they pass.
     */
    public static synchronized IntentDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new IntentDispatcher(context);
        }
        return instance;
    }

    public synchronized void setMessageHandler(MessageHandler messageHandler) {
        // Clearing first means a second call replaces the handlers instead of adding a duplicate
        // set.
        handlers.clear();
        handlers.add(new ScheduledMessageHandler(context, messageHandler));
        handlers.add(new SwitchStatusHandler(context, messageHandler));
        handlers.add(new RegisterHandler(context, messageHandler));
        handlers.add(new UnRegisterHandler(context, messageHandler));
        handlers.add(new SubTagsHandler(context, messageHandler));
        handlers.add(new SubAliasHandler(context, messageHandler));
        handlers.add(new NotificationMessageHandler(context, messageHandler));
        handlers.add(new PushIdHandler(context, messageHandler));
        handlers.add(new ReportMessageHandler(context, messageHandler));
        // The four older handlers are added only when the app's handler also implements the older
        // callbacks.
        if (messageHandler instanceof LegacyMessageHandler) {
            LegacyMessageHandler legacy = (LegacyMessageHandler) messageHandler;
            handlers.add(new LegacyNotificationHandler(context, legacy));
            handlers.add(new LegacyThroughMessageHandler(context, legacy));
            handlers.add(new LegacyRegisterHandler(context, legacy));
            handlers.add(new LegacyUnRegisterHandler(context, legacy));
        }
        // Integer.compare gives ascending order, so lower type bits see the intent first: the
        // legacy notification handler at 2 is tried before the legacy register handler at 16.
        // Collections.sort is stable, so handlers with equal types keep the order they were added
        // in.
        Collections.sort(handlers, new Comparator<IntentHandler>() {
            @Override
            public int compare(IntentHandler a, IntentHandler b) {
                return Integer.compare(a.getProcessorType(), b.getProcessorType());
            }
        });
    }

    /** @return whether a handler took the intent */
    public boolean handleIntent(Intent intent) {
        List<IntentHandler> current;
        synchronized (this) {
            // The copy lets the loop run without holding the lock, so a slow handler does not
            // block setMessageHandler.
            current = new ArrayList<>(handlers);
        }
        if (current.isEmpty()) {
            DebugLogger.e(TAG, "no message handler set, intent dropped: " + intent);
        }
        // The first handler that returns true ends the dispatch, and later handlers never see the
        // intent.
        for (IntentHandler handler : current) {
            try {
                if (handler.handleIntent(intent)) {
                    DebugLogger.i(TAG, "handled by " + handler.getClass().getSimpleName());
                    return true;
                }
            } catch (RuntimeException e) {
                // A runtime exception from one handler is logged and the loop goes on to the next
                // handler, so one failure does not stop the rest.
                DebugLogger.e(TAG, handler.getClass().getSimpleName() + " failed on " + intent, e);
            }
        }
        // Reached when the list is empty, or when every handler declined or threw.
        return false;
    }

    /** The follow-up poster of advertising notifications; none unless one is set up. */
    public NotificationPoster getNotificationPoster() {
        return notificationPoster;
    }

    /**
     * Synchronized so that concurrent first calls create only one queue.
     */
    public synchronized DelayedIntentQueue getDelayedIntentQueue() {
        if (delayedIntentQueue == null) {
            delayedIntentQueue = new DelayedIntentQueue(context);
        }
        return delayedIntentQueue;
    }
}
