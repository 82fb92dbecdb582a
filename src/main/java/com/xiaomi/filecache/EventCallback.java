package com.xiaomi.filecache;

import com.xiaomi.stats.model.StatsBase;

import java.util.ArrayList;
import java.util.HashMap;

/** Where the stats manager keeps its events: buffered by type, flushed to files, and uploaded from them. */
public interface EventCallback {
    void processCacheFiles();

    void addMessage(StatsBase message);

    void setPendingMessages(HashMap<String, ArrayList<StatsBase>> messages);

    void flushPendingMessages();
}
