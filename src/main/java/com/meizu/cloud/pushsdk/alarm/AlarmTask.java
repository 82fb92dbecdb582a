/*
 * Schedules one delayed callback through AlarmManager: schedule() registers a private
 * BroadcastReceiver and sets an alarm whose PendingIntent broadcasts to it, and when that
 * broadcast arrives the receiver resets state, unregisters itself and runs the callback. The ready
 * flag is shared by all three paths and means no alarm is pending, so schedule() refuses to run
 * twice until the alarm fires or cancel() is called. cancel() undoes a pending schedule and can be
 * called at any time.
 */
package com.meizu.cloud.pushsdk.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

public class AlarmTask {
    private Context context;
    /**
     * True while idle; schedule() clears it, and firing or cancel() sets it again.
     */
    private boolean ready;
    private PendingIntent pendingIntent;
    /**
     * RTC types take an absolute wall-clock time, so trigger times below add delayMillis to
     * System.currentTimeMillis().
     */
    private int alarmType;
    private long delayMillis;
    private AlarmManager alarmManager;
    private Runnable callback;
    private AlarmReceiver receiver;
    /**
     * Schedule time as a string, kept only for the log lines on fire and cancel.
     */
    private String startTime;

    public AlarmTask(Context context, Runnable callback, long delayMillis) {
        this(context, callback, delayMillis, true);
    }

    public AlarmTask(Context context, Runnable callback, long delayMillis, boolean wakeup) {
        // The application context outlives any caller activity, which the receiver registration
        // and the PendingIntent below need.
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.delayMillis = delayMillis;
        this.alarmType = wakeup ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC;
        alarmManager = (AlarmManager) this.context.getSystemService(StringDecoder._se_v1("").intern());
        ready = true;
    }

    private void unregisterReceiver() {
        try {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
            DebugLogger.e(StringDecoder._se_v1("").intern(),  StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    public boolean schedule() {
        if (!ready) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return false;
        }
        // Cleared before registering, so a second schedule() during a pending alarm returns false
        // instead of stacking receivers and alarms.
        ready = false;
        receiver = new AlarmReceiver();
        // From API 33 the not-exported flag is passed, so other apps cannot send this action to
        // the receiver; the alarm's PendingIntent belongs to this app, so it still arrives.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, new IntentFilter(StringDecoder._se_v1("").intern()), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, new IntentFilter(StringDecoder._se_v1("").intern()));
        }
        startTime = String.valueOf(System.currentTimeMillis());

        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        // FLAG_ONE_SHOT makes the intent usable once, matching a single delivery per schedule().
        pendingIntent = PendingIntent.getBroadcast(context,0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        // Newest API first: exact and allowed in idle on M+, exact on KitKat+, otherwise set(),
        // which the system may defer. Example: delay 5000 at time T sets the trigger at T+5000.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(alarmType, System.currentTimeMillis() + delayMillis, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(alarmType, System.currentTimeMillis() + delayMillis, pendingIntent);
        } else {
            alarmManager.set(alarmType, System.currentTimeMillis() + delayMillis, pendingIntent);
        }
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + startTime);
        return true;
    }

    public void cancel() {
        // Only cancels when an alarm is pending; when ready is already true, pendingIntent may be
        // stale or null.
        if (alarmManager != null && pendingIntent != null && !ready) {
            DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + startTime);
            alarmManager.cancel(pendingIntent);
        }
        // Reset and unregister run even with nothing pending, so cancel() is always safe to
        // repeat.
        ready = true;
        unregisterReceiver();
    }

    private class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared because the receiver only handles the action it was
            // registered for.
            if (intent != null && intent.getAction().equals(StringDecoder._se_v1("").intern())) {
                DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + startTime);
                // State is reset and the receiver removed before the callback runs, so the
                // callback may call schedule() again.
                ready = true;
                unregisterReceiver();
                callback.run();
            }
        }
    }
}
