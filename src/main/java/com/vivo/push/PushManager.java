/*
 * Holds process-wide client state in one instance: the application context set by initialize,
 * result codes keyed by request id, and an ordered list of names without duplicates. Commands are
 * not sent from here; they are queued as client tasks on the single command thread. The readiness
 * checks ask PackageUtils about the push service through the stored context, so until initialize
 * runs they report false and getVersion reports 0. The context, results and names are guarded by
 * the instance lock, but the PackageUtils queries run outside it.
 */
package com.vivo.push;

import android.content.Context;
import android.content.pm.PackageInfo;
import com.vivo.push.click.CommandDispatcher;
import com.vivo.push.model.ClientInfo;
import com.vivo.push.util.Logger;
import com.vivo.push.util.PackageUtils;
import com.vivo.push.util.PreferenceStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The client's entry point: sends its commands, and holds their results and the client's names. */
public final class PushManager {
    private static final String TAG = "PushManager";
    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private final Map<String, Integer> results = new HashMap<>();
    private final List<String> names = new ArrayList<>();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        PreferenceStore.getInstance().init(this.context, PreferenceStore.NAME);
    }

    public synchronized Context getContext() {
        return context;
    }

    /** Checks and forwards a command of this client to the push service, off the calling thread. */
    public void send(BaseMessage message) {
        // The context is read once through the synchronized getter, so the null check and the
        // queued task use the same value.
        Context context = getContext();
        if (context == null) {
            Logger.w(TAG, "not initialized, dropped " + message);
            return;
        }
        // Returns as soon as the task is queued. The check and the sending happen on the single
        // command thread, in the order that send was called.
        TaskExecutor.execute(CommandDispatcher.createClientTask(context, message));
    }

    public synchronized void putResult(String requestId, int code) {
        // A later result for the same request id replaces the earlier one.
        results.put(requestId, code);
    }

    /**
     * Returns null for a request id that has no result yet.
     */
    public synchronized Integer getResult(String requestId) {
        return results.get(requestId);
    }

    /** Initialized, and a push service is on the device. */
    public boolean isClientReady() {
        Context context = getContext();
        return context != null && PackageUtils.getClientInfo(context) != null;
    }

    /** Messages are checked once the push service has a key to check them against. */
    public boolean shouldVerifySignature() {
        Context context = getContext();
        return context != null && PackageUtils.getPublicKey(context) != null;
    }

    public boolean isPushEnabled() {
        Context context = getContext();
        ClientInfo clientInfo = context == null ? null : PackageUtils.getClientInfo(context);
        // Missing client info counts as disabled, just as a closed client does.
        return clientInfo != null && !clientInfo.isPushClosed();
    }

    public void onDebugEnabled() {
        Context context = getContext();
        Logger.d(TAG, "client " + (context == null ? null : context.getPackageName())
                + ", push service " + (context == null ? null : PackageUtils.getPushPackageName(context))
                + " version " + getVersion() + ", names " + getNames());
    }

    /** The push service's version code, or 0 when it is missing. */
    public long getVersion() {
        Context context = getContext();
        String pushPackage = context == null ? null : PackageUtils.getPushPackageName(context);
        if (pushPackage == null) {
            return 0L;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pushPackage, 0);
            // The int versionCode is widened to the long return type.
            return info.versionCode;
        } catch (Exception e) {
            return 0L;
        }
    }

    public synchronized void addNames(List<String> added) {
        // Each new name is checked against the list as it grows, so duplicates inside added also
        // collapse to one entry. Because contains is a linear scan, adding k names to n costs
        // O(n·k).
        for (String name : added) {
            if (!names.contains(name)) {
                names.add(name);
            }
        }
    }

    public synchronized void removeName(String name) {
        names.remove(name);
    }

    public synchronized void removeNames(List<String> removed) {
        // removeAll drops every occurrence of each name in removed.
        names.removeAll(removed);
    }

    public synchronized List<String> getNames() {
        // Returns a copy, so a caller can iterate it while other threads add or remove names.
        return new ArrayList<>(names);
    }
}
