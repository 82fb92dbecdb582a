package com.igexin.push.connect;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.task.Scheduler;
import com.igexin.log.LogHelper;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.env.NetworkState;

import java.util.List;

/**
 * Central facade for PUSH server connection management.
 *
 * <p>This singleton coordinates the connection lifecycle by:
 * <ul>
 *   <li>Selecting the active connection manager ({@link WifiXfrManager} or {@link MobileXfrManager})</li>
 *   <li>Starting the {@link AddressRecheckTask} when multiple addresses are configured</li>
 *   <li>Providing the address cache of the active manager</li>
 *   <li>Resetting and restarting the connection workers</li>
 * </ul>
 */
public class ConnectManager {
    private static ConnectManager instance = null;

    /**
     * Mode of the manager that was last returned by {@link #getCurrent()}.
     */
    private static int currentMode;

    private static final String tag = new StringBuilder(StringDecoder.decode("").intern())
            .append(ConnectManager.class.getName()).toString();

    private ConnectManager() {
        currentMode = NetworkState.isWifiConnected() ? TimeConfig.Mode.WIFI : TimeConfig.Mode.MOBILE;
    }

    /**
     * Get singleton instance.
     *
     * @return Singleton ConnectManager instance
     */
    public static synchronized ConnectManager getInstance() {
        if (instance == null) {
            instance = new ConnectManager();
        }
        return instance;
    }

    /**
     * Start periodic connection health checks.
     *
     * <p>Only starts if multiple addresses are configured; schedules the {@link AddressRecheckTask}.</p>
     */
    public static void startChecking() {
        if (!SDKUrlConfig.hasMultipleXfr()) {
            LogHelper.log(tag + StringDecoder.decode("").intern());
            return;
        }
        Scheduler.getInstance().schedule(AddressRecheckTask.getInstance(), false, true);
    }

    /**
     * Retry connection checks on the current manager.
     *
     * <p>Called by {@link AddressRecheckTask}.</p>
     */
    public final void retryConnect() {
        if (!SDKUrlConfig.hasMultipleXfr()) {
            return;
        }
        try {
            getCurrent().startCheck();
        } catch (Throwable e) {
            LogHelper.log(tag + StringDecoder.decode("").intern() + e.toString());
        }
    }

    /**
     * Get address cache from current connection manager.
     *
     * @return XfrSchedule with current address configuration
     */
    public final XfrSchedule getAddressCache() {
        return getCurrent().state;
    }

    /**
     * Reset and restart all connections.
     *
     * <p>Without multiple addresses: shuts down the checker thread pool (if a single address is
     * configured), stops the {@link AddressRecheckTask}, clears the address lists and stops both managers.
     * With multiple addresses: resets both managers and starts the workers of the current one.</p>
     */
    public final void reset() {
        boolean hasMultipleXfr = SDKUrlConfig.hasMultipleXfr();
        String errorMessage = StringDecoder.decode("").intern();
        if (!hasMultipleXfr) {
            if (SDKUrlConfig.getXfrAddress().length == 1 && ConnectChecker.executor != null) {
                try {
                    ConnectChecker.executor.shutdownNow();
                    ConnectChecker.executor = null;
                } catch (Throwable ignored) {
                }
            }

            AddressRecheckTask.getInstance().stop();

            try {
                MobileXfrManager mobileManager = MobileXfrManager.getInstance();
                List<HostEntry> noHosts = null;
                mobileManager.state.setHosts(noHosts);
                WifiXfrManager wifiManager = WifiXfrManager.getInstance();
                wifiManager.state.setHosts(noHosts);
                WifiXfrManager.getInstance().stopWorkers();
                MobileXfrManager.getInstance().stopWorkers();

                WifiXfrManager.getInstance();
                WifiXfrManager.clearCache();
            } catch (Throwable e) {
                LogHelper.log(tag + errorMessage + e.toString());
            }

            return;
        }

        try {
            WifiXfrManager.getInstance();
            WifiXfrManager.clearCache();
            WifiXfrManager.getInstance().resetWorkers();
            MobileXfrManager.getInstance().resetWorkers();

            BaseXfrManager current = getCurrent();
            if (current != null) {
                current.startWorkers();
            }
        } catch (Throwable e) {
            LogHelper.log(tag + errorMessage + e.toString());
        }
    }

    /**
     * Get currently active connection manager based on network state.
     *
     * <p>When the mode differs from the previous call, the manager of the other mode is deactivated.</p>
     *
     * @return Active {@link BaseXfrManager}
     */
    public final synchronized BaseXfrManager getCurrent() {
        BaseXfrManager manager = NetworkState.isWifiConnected() ? WifiXfrManager.getInstance() : MobileXfrManager.getInstance();
        int newMode = manager.getMode();

        if (newMode != currentMode) {
            if (newMode == TimeConfig.Mode.WIFI) {
                MobileXfrManager.getInstance().stopWorkers();
            } else if (newMode == TimeConfig.Mode.MOBILE) {
                WifiXfrManager.getInstance().stopWorkers();
            }
        }
        currentMode = newMode;

        return manager;
    }
}
