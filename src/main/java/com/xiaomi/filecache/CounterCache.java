/*
 * Keeps counter statistics in memory grouped by event type and app, writes them to files under the
 * app's external files directory, and later reads those files back for upload. addCounter merges
 * each StatsCounter into the map supplied through setCounters, so nothing is recorded until
 * setCounters has been called with a non-null map. persistCounters hands each group to
 * CounterFileUtils.saveCounters and then empties the map. uploadPendingFiles moves files between
 * two StatsFileHelper locations, parses each one, deletes it and passes its JSON lines to
 * uploadFiles.
 */
package com.xiaomi.filecache;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.StatsFileHelper;
import com.xiaomi.stats.model.StatsBase;
import com.xiaomi.stats.model.StatsCounter;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 *         文件缓存，用于存储counter
 */
public class CounterCache implements CounterCallback {
    /**
     * Outer key is the event type and appId joined by a separator; inner key comes from
     * CounterFileUtils.buildKey. The field holds the caller's map itself, so changes here are
     * visible to whoever called setCounters.
     */
    private HashMap<String, HashMap<String, StatsBase>> counters;
    protected Context context;

    public CounterCache(Context context) {
        this.context = context;
    }

    @Override
    public final void uploadPendingFiles() {
        String sourceName = StringDecoder._se_v1("").intern();
        String targetName = StringDecoder._se_v1("").intern();
        StatsFileHelper.moveFiles(context, sourceName, targetName);
        File[] files = StatsFileHelper.listFiles(context, targetName);
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file != null) {
                    List<String> counterLines = CounterFileUtils.readCounterFile(file
                            .getAbsolutePath());
                    // The file is deleted right after reading, before uploadFiles runs, so within
                    // one call each file's lines are handed over once.
                    file.delete();
                    uploadFiles(counterLines);
                }
            }
        }
    }

    @Override
    public final void addCounter(StatsBase counter) {
        if (!(counter instanceof StatsCounter)) {
            return;
        }
        if (counters == null) {
            return;
        }

        StatsCounter statsCounter = (StatsCounter) counter;
        // This grouping by event type and appId is what persistCounters relies on when it names
        // one file per group.
        String mapKey = String.valueOf(statsCounter.eventType)
                + StringDecoder._se_v1("").intern() + statsCounter.appId;
        String counterKey = CounterFileUtils.buildKey(statsCounter);
        HashMap<String, StatsBase> countInfos = counters.get(mapKey);
        // A new inner map is created on first use of a group, which is why the put on the outer
        // map below is needed.
        if (countInfos == null) {
            countInfos = new HashMap<String, StatsBase>();
        }
        StatsCounter mapCounter = (StatsCounter) countInfos.get(counterKey);
        // Merging sums both fields: a stored duration 3 plus a new duration 2 leaves the new
        // object stored with duration 5. Timestamp is summed the same way, not replaced by the
        // latest value.
        if (mapCounter != null) {
            statsCounter.duration += mapCounter.duration;
            statsCounter.timestamp += mapCounter.timestamp;
        }
        countInfos.put(counterKey, statsCounter);
        counters.put(mapKey, countInfos);
    }

    @Override
    public final void setCounters(HashMap<String, HashMap<String, StatsBase>> counterInfos) {
        this.counters = counterInfos;
    }

    /**
     * Not final, unlike the callback methods, so a subclass can send the lines somewhere else.
     */
    public void uploadFiles(List<String> fileDatas) {
        StatsFileHelper.upload(context, fileDatas);
    }

    @Override
    public final void persistCounters() {
        if (counters == null) {
            return;
        }
        if (counters.size() > 0) {
            Set<String> mapKeys = counters.keySet();
            for (String mapKey : mapKeys) {
                HashMap<String, StatsBase> countInfos = counters.get(mapKey);
                if (countInfos != null && countInfos.size() > 0) {
                    Collection<StatsBase> collStatsBase = countInfos.values();
                    StatsBase[] persistCounters = new StatsBase[collStatsBase.size()];
                    collStatsBase.toArray(persistCounters);
                    // Every entry in one group was added under the same event-type and appId key,
                    // so the first entry stands for the whole group when naming the file.
                    StatsBase counter = persistCounters[0];
                    int eventType = counter.eventType;
                    String appId = counter.appId;
                    String fileCounterKey = "";
                    // If the event type is 0 or less, or appId is empty, the name part stays empty
                    // and the candidates below are the directory path plus an index.
                    if (eventType > 0 && !TextUtils.isEmpty(appId)) {
                        fileCounterKey = String.valueOf(eventType)
                                + StringDecoder._se_v1("").intern() + appId;
                    }
                    String filePath = null;
                    File externalFilePath = context.getExternalFilesDir(StringDecoder._se_v1("").intern());
                    if (externalFilePath == null) {
                        Logger.warn(StringDecoder._se_v1("").intern());
                    } else {
                        if (!externalFilePath.exists()) {
                            externalFilePath.mkdirs();
                        }
                        filePath = new File(externalFilePath,
                                fileCounterKey).getAbsolutePath();
                    }
                    // 最多尝试20个候选文件
                    String savePath = null;
                    if (!TextUtils.isEmpty(filePath)) {
                        // Tries the base path with suffixes 0 through 19, such as a name ending in
                        // 0, then 1, and takes the first that StatsFileHelper.canWrite accepts. If
                        // none is accepted, the group is not saved.
                        for (int j = 0; j < 20; j++) {
                            String newFilePath = filePath + j;
                            if (StatsFileHelper.canWrite(context, newFilePath)) {
                                savePath = newFilePath;
                                break;
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(savePath)) {
                        CounterFileUtils.saveCounters(savePath, persistCounters);
                    }
                }
            }
        }
        // Runs even when no directory or writable file was found, so counters that were not saved
        // are dropped from the caller's map too.
        counters.clear();
    }
}
