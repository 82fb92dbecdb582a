package com.xiaomi.filecache;

import com.xiaomi.stats.model.StatsBase;

import java.util.HashMap;

/** Where the stats manager keeps its counters: summed per key, persisted to files, and uploaded from them. */
public interface CounterCallback {
    void uploadPendingFiles();

    void addCounter(StatsBase counter);

    void setCounters(HashMap<String, HashMap<String, StatsBase>> counters);

    void persistCounters();
}
