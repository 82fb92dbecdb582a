package com.igexin.push.connect;

import com.igexin.push.config.SDKUrlConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Picks the server address to connect to from the probed host list of a manager.
 *
 * <p>In NORMAL mode the hosts are tried in the order of their probe latency, the current one
 * {@link #maxCount} times before the next; in FALLBACK mode (every probe failed) the plain host
 * names are used for {@link #stayTime} ms before NORMAL is tried again.</p>
 */
public class XfrSchedule {
    static final String TAG = XfrSchedule.class.getName();

    public enum Mode {
        NORMAL(1), FALLBACK(2);

        final int value;

        Mode(int value) {
            this.value = value;
        }

        static Mode fromValue(int value) {
            return value == FALLBACK.value ? FALLBACK : NORMAL;
        }
    }

    final Object lock = new Object();
    final Comparator<HostEntry> comparator = new Comparator<HostEntry>() {
        @Override
        public int compare(HostEntry entry, HostEntry other) {
            return Long.compare(entry.getSortValue(), other.getSortValue());
        }
    };
    final AtomicBoolean switched = new AtomicBoolean(false);
    List<HostEntry> hosts = new ArrayList<>();
    int index;
    int maxCount = 3;
    long checkTime;
    long stayTime = 600000L;
    Mode mode = Mode.NORMAL;
    private int attempts;

    public final void setHosts(List<HostEntry> entries) {
        synchronized (lock) {
            hosts = entries == null ? new ArrayList<HostEntry>() : new ArrayList<>(entries);
            Collections.sort(hosts, comparator);
            index = 0;
            attempts = 0;
        }
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
        this.checkTime = System.currentTimeMillis();
        this.switched.set(mode == Mode.NORMAL);
    }

    /** Chooses the address of the next connection attempt and hands it to SDKUrlConfig. */
    public final void refresh() {
        synchronized (lock) {
            if (mode == Mode.FALLBACK && System.currentTimeMillis() - checkTime >= stayTime) {
                setMode(Mode.NORMAL);
            }
            if (hosts.isEmpty()) {
                return;
            }
            if (attempts >= maxCount) {
                index = (index + 1) % hosts.size();
                attempts = 0;
            }
            attempts++;
            HostEntry entry = hosts.get(index % hosts.size());
            SDKUrlConfig.setConnectAddress(mode == Mode.NORMAL ? entry.resolve(true) : entry.getHost());
        }
    }

    /** The connection is up: the current host is kept. */
    public final void stop() {
        synchronized (lock) {
            attempts = 0;
        }
    }

    /** Back to the first host. */
    public final void reset() {
        synchronized (lock) {
            index = 0;
            attempts = 0;
        }
    }

    /** Clears the use counters of every host. */
    public final void clearChecks() {
        synchronized (lock) {
            for (HostEntry entry : hosts) {
                entry.resetCounters();
            }
        }
    }

    /** Starts the periodic rechecks of the address list. */
    public final void startSchedule() {
        ConnectManager.startChecking();
    }

    /** Saves the address list and these settings. */
    public final void persist() {
        BaseXfrManager manager = ConnectManager.getInstance().getCurrent();
        manager.saveSettings();
        manager.scheduleSave();
    }
}
