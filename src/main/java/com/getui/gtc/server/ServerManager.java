/*
 * Keeps, for each named group, a list of server addresses and the index of the one in use.
 * Built-in lists are registered first, each starting at index 0. updateConfigServerMap then moves
 * each group to the address last saved by confirmServer, if that address is still in the list.
 * switchServer advances the index when an address fails. Indexes live only in memory, while
 * confirmed addresses persist in SharedPreferences.
 */
package com.getui.gtc.server;

import android.content.SharedPreferences;

import com.getui.gtc.base.GtcProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 各组服务器地址：内置列表、当前使用的地址、失败时切换到下一个，确认可用的地址保存下来供下次启动使用
 */
public final class ServerManager {
    private static final String PREFS = "gtc_server";
    private static final Map<String, List<String>> servers = new HashMap<>();
    private static final Map<String, Integer> current = new HashMap<>();

    public static synchronized void addBuildInServerMap(Map<String, List<String>> map) {
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            // Stores a copy, so later changes to the caller's list have no effect; registering a
            // group again resets its index to 0.
            servers.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            current.put(entry.getKey(), 0);
        }
    }

    /**
     * 用上次确认可用的地址作为各组的当前地址
     */
    public static synchronized void updateConfigServerMap() {
        SharedPreferences prefs = GtcProvider.context().getSharedPreferences(PREFS, 0);
        for (Map.Entry<String, List<String>> entry : servers.entrySet()) {
            String confirmed = prefs.getString(entry.getKey(), null);
            // A saved address that is no longer in the built-in list gives -1, and the group keeps
            // its current index.
            int index = confirmed == null ? -1 : entry.getValue().indexOf(confirmed);
            if (index >= 0) {
                current.put(entry.getKey(), index);
            }
        }
    }

    /**
     * @return 组的当前地址，没有时为空串
     */
    public static synchronized String getServer(String group) {
        List<String> list = servers.get(group);
        if (list == null || list.isEmpty()) {
            return "";
        }
        return list.get(current.get(group));
    }

    /**
     * 当前地址失败后切换到下一个；已是最后一个时不切换
     *
     * @return 是否有另一个地址可用（失败的已不是当前地址时也为 true）
     */
    public static synchronized boolean switchServer(String group, String failed) {
        List<String> list = servers.get(group);
        if (list == null) {
            return false;
        }
        // If another caller has already moved away from the failed address, this returns true
        // without advancing. Two failures reported for the same address therefore move the index
        // only once.
        if (!getServer(group).equals(failed)) {
            return true;
        }
        // Example: a list of 3 at index 2 gives next = 3 ≥ 3, so the group stays on the last
        // address and false is returned. There is no wrap back to index 0.
        int next = current.get(group) + 1;
        if (next >= list.size()) {
            return false;
        }
        current.put(group, next);
        return true;
    }

    public static void confirmServer(String group, String server) {
        // apply writes the preference in the background and does not report failure; the in-memory
        // index is not changed here.
        GtcProvider.context().getSharedPreferences(PREFS, 0).edit().putString(group, server).apply();
    }
}
