/*
 * Persists counters as text lines of a key and a duration/timestamp value, and reads them back as
 * JSON strings. saveCounters takes an exclusive lock on a lock file named from the data file's
 * path, loads the stored lines with readCounterMap, adds each new counter's numbers to the stored
 * ones and rewrites the whole file through writeCounterFile. readCounterFile also locks, rebuilds
 * each line into a StatsCounter with parseKey and parseValues, and returns the JSON form of each
 * one. Malformed lines are skipped instead of failing the read.
 */
package com.xiaomi.filecache;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.IOUtils;
import com.xiaomi.stats.model.StatsBase;
import com.xiaomi.stats.model.StatsCounter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 *         计数器存储工具，负责将单个计数器本地持久化存储
 */
public final class CounterFileUtils {

    /**
     * Returns an empty list for an empty path or a missing file. If an error occurs partway, it is
     * logged and the lines parsed up to then are returned.
     */
    public static List<String> readCounterFile(String filePath) {
        List<String> counterDatas = new ArrayList<String>();
        // 判空
        if (TextUtils.isEmpty(filePath)) {
            return counterDatas;
        }
        // 判断文件是否存在
        File file = new File(filePath);
        if (!file.exists()) {
            return counterDatas;
        }
        RandomAccessFile lockFileHandle = null;
        BufferedReader br = null;
        FileLock lock = null;
        File tryLockFile = null;
        try {
            tryLockFile = new File(filePath + StringDecoder._se_v1("").intern());
            IOUtils.createFileIfMissing(tryLockFile);
            // 获取该文件对应的锁
            lockFileHandle = new RandomAccessFile(tryLockFile, StringDecoder._se_v1("").intern());
            // FileChannel.lock waits until any other process holding a lock on the same lock file
            // releases it, so reads do not overlap a locked save.
            lock = lockFileHandle.getChannel().lock();
            br = new BufferedReader(new FileReader(filePath));
            String currLine;
            while ((currLine = br.readLine()) != null) {
                String[] pairs = currLine.split(StringDecoder._se_v1("").intern());
                // A line needs at least a key part and a value part after splitting; any further
                // parts are ignored.
                if (pairs.length < 2) {
                    continue;
                }
                if (TextUtils.isEmpty(pairs[0]) || TextUtils.isEmpty(pairs[1])) {
                    continue;
                }
                // 解析key
                StatsCounter counterInfo = parseKey(pairs[0]);
                // 解析value
                String countValue = pairs[1];
                long[] valueNums;
                // A line is kept only when both key and value parse. parseValues returns zeros
                // rather than null when the value has fewer than two parts, so such a line yields
                // duration 0 and timestamp 0.
                if (counterInfo != null && (valueNums = parseValues(countValue)) != null) {
                    counterInfo.duration = valueNums[0];
                    counterInfo.timestamp = valueNums[1];
                } else {
                    counterInfo = null;
                }
                if (counterInfo != null) {
                    counterDatas.add(counterInfo.toJsonString());
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (lock != null && lock.isValid()) {
                try {
                    lock.release();
                } catch (IOException e) {
                    Logger.logException(e);
                }
            }
            IOUtils.closeQuietly(lockFileHandle);
            IOUtils.closeQuietly(br);
            // The lock file is removed after the lock is released and its handle closed.
            if (tryLockFile != null) {
                tryLockFile.delete();
            }
        }
        return counterDatas;
    }

    /**
     * 写计数器log到文件
     */
    private static void writeCounterFile(String filePath, HashMap<String, String> countMap) {
        // An empty map writes nothing, leaving any existing file as it was.
        if (TextUtils.isEmpty(filePath) || countMap == null || countMap.size() == 0) {
            return;
        }
        File file = new File(filePath);
        if (file.exists()) {
            // The whole file is replaced, and lines come out in HashMap order, which is not fixed.
            file.delete();
        }
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new FileWriter(file));
            StringBuilder sb = new StringBuilder();
            Set<String> keySet = countMap.keySet();
            for (String key : keySet) {
                String value = countMap.get(key);
                // One builder is reused across lines; resetting its length keeps the previous
                // line's text out.
                sb.setLength(0);
                sb.append(key).append(StringDecoder._se_v1("").intern()).append(value);
                bw.write(sb.toString());
                bw.newLine();
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            IOUtils.closeQuietly(bw);
        }

    }

    /**
     * 保存计数器到存储
     */
    public static void saveCounters(String filePath, StatsBase[] counters) {
        // An empty array or an empty path returns before any lock or file is touched.
        if (counters.length <= 0 || TextUtils.isEmpty(filePath)) {
            return;
        }
        // 文件锁
        RandomAccessFile lockFileHandle = null;
        FileLock lock = null;
        try {
            File tryLockFile = new File(filePath + StringDecoder._se_v1("").intern());
            IOUtils.createFileIfMissing(tryLockFile);
            lockFileHandle = new RandomAccessFile(tryLockFile, StringDecoder._se_v1("").intern());
            lock = lockFileHandle.getChannel().lock();
            // 读取已经持久化的计数器
            HashMap<String, String> countMap = readCounterMap(filePath);
            for (StatsBase counter : counters) {
                if (counter == null) {
                    continue;
                }
                String countKey = buildKey((StatsCounter) counter);
                long counterDuration = ((StatsCounter) counter).duration;
                long counterTimestamp = ((StatsCounter) counter).timestamp;
                // Counters with an empty key, a duration of 0 or less, or a negative timestamp are
                // skipped.
                if (TextUtils.isEmpty(countKey) || counterDuration <= 0 || counterTimestamp < 0) {
                    continue;
                }
                String oldValue = countMap.get(countKey);
                String persistKeyValue = "";
                boolean existInFile = TextUtils.isEmpty(oldValue) ? false : true;
                String separator = StringDecoder._se_v1("").intern();
                if (!existInFile) {
                    persistKeyValue = new StringBuilder().append(counterDuration).append(separator)
                            .append(counterTimestamp).toString();
                } else {
                    long[] oldValues = parseValues(oldValue);
                    StringBuilder valueBuilder = new StringBuilder();
                    // Example: stored value 3 and 10, new duration 2 and timestamp 5, gives 5 and
                    // 15 written back. A stored value that fails to parse, or has duration 0 or
                    // less or a negative timestamp, is replaced by the new numbers alone.
                    if (oldValues == null || oldValues[0] <= 0 || oldValues[1] < 0) {
                        // 脏数据，直接覆盖
                        valueBuilder.append(counterDuration).append(separator)
                                .append(counterTimestamp);
                    } else {
                        // 累积value
                        valueBuilder.append(counterDuration + oldValues[0]).append(separator)
                                .append(counterTimestamp + oldValues[1]);
                    }
                    persistKeyValue = valueBuilder.toString();
                }
                // 设置key-value
                countMap.put(countKey, persistKeyValue);
            }
            // 写文件
            writeCounterFile(filePath, countMap);
        } catch (Throwable t) {
            // Any error, including one during the rewrite, is only logged; the finally block still
            // releases the lock.
            Logger.error(StringDecoder._se_v1("").intern());
        } finally {
            // 释放文件锁
            if (lock != null && lock.isValid()) {
                try {
                    lock.release();
                } catch (IOException e) {
                    Logger.logException(e);
                }
            }
            IOUtils.closeQuietly(lockFileHandle);
        }
    }

    /**
     * 创建计数器的缓存key
     */
    public static String buildKey(StatsCounter counter) {
        // Fields are joined in the order event type, appId, statCode, osVersion, for example 2,
        // app, 200, 19 joined by the separator. parseKey expects exactly this order when
        // rebuilding a counter.
        int eventType = counter.eventType;
        String appId = counter.appId;
        int statCode = counter.statCode;
        int osVersion = counter.osVersion;
        String keySeparator = StringDecoder._se_v1("").intern();
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append(eventType).append(keySeparator).append(appId).append(keySeparator)
                .append(statCode).append(keySeparator).append(osVersion);
        return keyBuilder.toString();
    }

    /**
     * 解析计数器value，提取持久化的两个数值
     * 
     * @param value 原始字符串
     * @return 提取后的数值，解析失败时为null
     */
    private static long[] parseValues(String value) {
        // Starts as two zeros, which is what is returned when the value splits into fewer than two
        // parts.
        long[] result = new long[2];
        try {
            String[] pairs = value.split(StringDecoder._se_v1("").intern());
            if (pairs.length >= 2) {
                result[0] = Long.parseLong(pairs[0].trim());
                result[1] = Long.parseLong(pairs[1].trim());
            }
        } catch (Exception e) {
            Logger.logException(e);
            // Null tells callers the stored numbers could not be read.
            result = null;
        }
        return result;
    }

    /**
     * 读取计数器文件
     */
    private static HashMap<String, String> readCounterMap(String filePath) {
        // Takes no lock itself; saveCounters calls it while already holding one. A repeated key
        // keeps the value from its last line.
        HashMap<String, String> counMaps = new HashMap<String, String>();
        if (TextUtils.isEmpty(filePath)) {
            return counMaps;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return counMaps;
        }
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(filePath));
            String currLine;
            while ((currLine = br.readLine()) != null) {
                String[] pairs = currLine.split(StringDecoder._se_v1("").intern());
                if (pairs.length < 2) {
                    continue;
                }
                if (TextUtils.isEmpty(pairs[0]) || TextUtils.isEmpty(pairs[1])) {
                    continue;
                }
                counMaps.put(pairs[0], pairs[1]);
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            IOUtils.closeQuietly(br);
        }
        return counMaps;
    }

    private static StatsCounter parseKey(String key) {
        StatsCounter counter = null;
        try {
            String[] keyPairs = TextUtils.isEmpty(key) ? null : key.split(StringDecoder._se_v1("").intern());
            // Fewer than four parts, or any empty part among the first four, gives null; parts
            // after the fourth are ignored.
            if (keyPairs != null && keyPairs.length >= 4) {
                if (TextUtils.isEmpty(keyPairs[0]) || TextUtils.isEmpty(keyPairs[1])
                        || TextUtils.isEmpty(keyPairs[2]) || TextUtils.isEmpty(keyPairs[3])) {
                    return null;
                }
                counter = new StatsCounter();
                counter.eventType = Integer.parseInt(keyPairs[0]);
                counter.appId = keyPairs[1];
                counter.statCode = Integer.parseInt(keyPairs[2]);
                counter.osVersion = Integer.parseInt(keyPairs[3]);
            }
        } catch (Exception e) {
            Logger.error(StringDecoder._se_v1("").intern());
        }
        return counter;
    }
}
