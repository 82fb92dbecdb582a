/*
 * Keeps the candidate push-host list for one channel mode and the ConnectChecker workers that
 * probe those hosts. The constructor restores hosts from a cached JSON snapshot when several hosts
 * are configured and the snapshot is fresh and matches the default list; otherwise it loads the
 * defaults, and a settings JSON tunes the XfrSchedule. startWorkers submits the workers to a
 * shared thread pool, and addItem records a usable host and re-sorts the schedule. saveCache and
 * saveSettings write the worker hosts and schedule fields to SettingStore for each mode, with
 * workers and pendingItems guarded by separate locks.
 */
package com.igexin.push.connect;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.base.core.util.AddressParser;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.storage.SettingStore;
import com.igexin.push.control.PushController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下发管理器抽象类
 */
public abstract class BaseXfrManager
{
    /**
     * Log prefix made of a decoded string plus the class name, and put in front of every log line
     * here.
     */
    private static final String TAG = StringDecoder._se_v1("").intern() + BaseXfrManager.class.getName();

    // 连接状态检测线程
    protected final Map<String, ConnectChecker> workers = new LinkedHashMap<>();
    // 可用地址列表
    protected final Map<String, HostEntry> pendingItems = new HashMap<>();

    // 可用地址列表锁
    private final Object itemLock = new Object();
    // 连接状态检测线程锁
    private final Object workerLock = new Object();

    // 下发状态机
    protected XfrSchedule state;

    // 按排序值比较连接信息
    private final Comparator<Map.Entry<String, HostEntry>> entryComparator = new Comparator<Map.Entry<String, HostEntry>>() {
        @Override
        public final int compare(Map.Entry<String, HostEntry> entry, Map.Entry<String, HostEntry> other) {
            // Subtracting sort values and casting to int orders entries ascending; e.g. sort
            // values 30 and 120 give -90, so the entry with 30 comes first.
            return (int) (entry.getValue().getSortValue() - other.getValue().getSortValue());
        }
    };

    // 状态缓存handler
    private Handler handler;

    // 最近一次更新连接列表时间
    protected long lastUpdateTime;

    /**
     * 构造函数
     * @param cache 缓存的连接列表
     * @param settings 缓存的配置信息
     */
    public BaseXfrManager(String cache, String settings)
    {
        // Created before any loading because loadDefaults and restoreItems both end with
        // state.setHosts.
        state = new XfrSchedule();

        // With several hosts configured, the cache and then the settings are read; with a single
        // host, the defaults are used and any settings string is ignored.
        if (SDKUrlConfig.hasMultipleXfr()) {
            if (TextUtils.isEmpty(cache)) {
                loadDefaults();
            }
            else {
                // parseCache falls back to loadDefaults on its own when the cache is empty,
                // malformed, stale or mismatched.
                parseCache(cache);
            }

            if (!TextUtils.isEmpty(settings)) {
                parseSettings(settings);
            }
        }
        else {
            loadDefaults();
        }
    }

    /**
     * 静态方法，解析JSON串获取单条连接信息
     * @param itemJson 连接信息JSON串
     */
    private static HostEntry parseItem(JSONObject itemJson) throws JSONException {
        // Returns null when the host key is absent; every other field is optional and keeps the
        // HostEntry default when missing, while a wrongly typed value throws JSONException to the
        // caller.
        String host = StringDecoder._se_v1("").intern();
        if (!itemJson.has(host)) {
            return null;
        }

        // 将传进来的JSON转化为Java对象，保存
        HostEntry item = new HostEntry();
        item.setHost(itemJson.getString(host));

        String port = StringDecoder._se_v1("").intern();
        if (itemJson.has(port)) {
            item.port = itemJson.getInt(port);
        }

        String addr = StringDecoder._se_v1("").intern();
        if (itemJson.has(addr)) {
            item.address = itemJson.getString(addr);
        }

        String lat = StringDecoder._se_v1("").intern();
        if (itemJson.has(lat)) {
            item.latency = itemJson.getLong(lat);
        }

        String timestamp = StringDecoder._se_v1("").intern();
        if (itemJson.has(timestamp)) {
            item.timestamp = itemJson.getLong(timestamp);
        }

        String idle = StringDecoder._se_v1("").intern();
        if (itemJson.has(idle)) {
            item.idle = itemJson.getBoolean(idle);
        }

        return item;
    }

    /**
     * 静态方法，从JSONArray批量获取连接地址
     * @param itemsJson JSON数组
     */
    private static List<String> parseHosts(JSONArray itemsJson) {
        // Collects host strings in array order; the first failure stops the loop and returns what
        // was gathered, e.g. if the third object lacks the key, only the first two hosts come
        // back.
        List<String> hosts = new ArrayList<>();
        try {
            for (int i = 0; i < itemsJson.length(); ++i) {
                hosts.add(itemsJson.getJSONObject(i).getString(StringDecoder._se_v1("").intern()));
            }
        }
        catch (Exception e) {}
        return hosts;
    }

    /**
     * 读取默认连接配置
     */
    private void loadDefaults() {
        // Resetting to 0 makes checkTimeout see a very large age, so the next startCheck probes at
        // once.
        lastUpdateTime = 0;

        // When this mode's configured host array is non-null, the stored cache for the mode is
        // overwritten with a fixed decoded value; primary writes with flag true, secondary with
        // false.
        if (isPrimaryMode()) {
            if (PushConfig.primaryHosts != null) {
                SettingStore.getInstance().setTokenKey(StringDecoder._se_v1("").intern(), true);
            }
        }
        else {
            if (PushConfig.secondaryHosts != null) {
                SettingStore.getInstance().setTokenKey(StringDecoder._se_v1("").intern(), false);
            }
        }

        List<String> hosts = getDefaults();

        // 加载默认连接列表
        List<HostEntry> items = new ArrayList<>();
        for (String host : hosts) {
            // Index 2 of the parsed address is taken as the port; Integer.parseInt throws
            // NumberFormatException if it is not numeric.
            HostEntry defItem = new HostEntry(host, Integer.parseInt(AddressParser.parse(host)[2]));

            // 如果含有两个以上默认地址，将其加入连接状态检测线程，否则直接使用
            if (hosts.size() > 1) {
                // Workers are created only when there is more than one default; a single default
                // goes straight into the schedule without probing.
                addWorker(defItem);
            }
            items.add(defItem);
        }

        state.setHosts(items);

        hosts.clear();
    }

    /**
     * 获取默认连接列表
     */
    private static List<String> getDefaults() {
        return SDKUrlConfig.getDefaultXfrList();
    }

    /**
     * 添加连接状态检测线程
     * @param hostItem 连接信息
     */
    private void addWorker(HostEntry hostItem) {
        // 建立连接状态检测线程
        ConnectChecker worker = new ConnectChecker();
        // Workers start with connected preset to true only in SECONDARY mode.
        worker.connected = (getMode() == TimeConfig.ChannelType.SECONDARY);
        worker.setListener(getProbeListener());
        worker.host = hostItem;

        // 按照连接地址放入连接状态检测线程Map中
        synchronized (workerLock) {
            // Keyed by host, so a repeated host replaces the earlier worker while keeping the
            // LinkedHashMap position of the first insertion.
            workers.put(hostItem.getHost(), worker);
        }
    }

    /**
     * 读取缓存信息
     * @param cache 缓存字符串
     */
    private void parseCache(String cache) {
        if (TextUtils.isEmpty(cache)) {
            loadDefaults();
            return;
        }

        JSONObject cacheJson = null;
        JSONArray itemsJson = null;

        try {
            // Malformed JSON leaves cacheJson null, which the next check turns into loadDefaults.
            cacheJson = new JSONObject(cache);
        }
        catch (JSONException e) {}

        // 如果缓存信息非空，解析得到上次更新连接列表的时间、连接信息的列表
        if (cacheJson == null || cacheJson.length() == 0) {
            loadDefaults();
            return;
        }

        String lat = StringDecoder._se_v1("").intern();
        if (cacheJson.has(lat)) {
            try {
                // A missing or non-numeric timestamp leaves lastUpdateTime at its initial 0, so
                // the cache counts as expired below.
                lastUpdateTime = cacheJson.getLong(lat);
            }
            catch (JSONException e) {}
        }

        // abs makes a timestamp in the future count by its distance too, so a cache saved 1000 ms
        // ahead of the current clock has age 1000.
        if (Math.abs(System.currentTimeMillis() - lastUpdateTime) >= TimeConfig.expireTime) {
            loadDefaults();
            return;
        }

        String items = StringDecoder._se_v1("").intern();
        if (cacheJson.has(items)) {
            try {
                itemsJson = cacheJson.getJSONArray(items);
            }
            catch (JSONException e) {}
        }

        if (itemsJson == null || itemsJson.length() == 0) {
            loadDefaults();
            return;
        }

        // 从缓存中的连接列表提取host列表，与预置的默认连接列表进行比较，如果host列表一致，恢复缓存内的连接列表；否则使用默认连接列表，忽略缓存内的连接列表
        List<String> parsedHosts = parseHosts(itemsJson);

        if (parsedHosts.isEmpty()) {
            loadDefaults();
        }
        else {
            // retainAll keeps the defaults that appear in the cache, and equal sizes mean every
            // cached host is a default; e.g. defaults [a,b,c] with cached [a,b] gives [a,b] and
            // restores, while cached [a,d] gives [a], 1 ≠ 2, and loads defaults.
            List<String> defaultHosts = getDefaults();
            List<String> compared = new ArrayList<>(defaultHosts);
            compared.retainAll(parsedHosts);
            if (compared.size() != parsedHosts.size()) {
                LogHelper.log(TAG + StringDecoder._se_v1("").intern());
                compared.clear();
                defaultHosts.clear();
                parsedHosts.clear();

                loadDefaults();
            }
            else {
                LogHelper.log(TAG + StringDecoder._se_v1("").intern());
                restoreItems(itemsJson);
            }
        }
    }

    /**
     * 从缓存信息恢复下发管理器状态
     * @param itemsJson JSON数组
     */
    private void restoreItems(JSONArray itemsJson) {
        // Keys are decoded once, before the loop, and reused for every array element.
        String idle = StringDecoder._se_v1("").intern();
        String timestamp = StringDecoder._se_v1("").intern();
        String lat = StringDecoder._se_v1("").intern();
        String addr = StringDecoder._se_v1("").intern();
        String port = StringDecoder._se_v1("").intern();
        String exception = StringDecoder._se_v1("").intern();
        String host = StringDecoder._se_v1("").intern();

        try {
            List<HostEntry> items = new ArrayList<>();

            for (int i = 0; i < itemsJson.length(); ++i) {
                JSONObject itemJson = itemsJson.getJSONObject(i);
                HostEntry item = null;

                if (itemJson.has(host)) {
                    HostEntry hostEntry = new HostEntry();
                    hostEntry.setHost(itemJson.getString(host));

                    if (itemJson.has(port)) {
                        hostEntry.port = itemJson.getInt(port);
                    }

                    if (itemJson.has(addr)) {
                        hostEntry.address = itemJson.getString(addr);
                    }

                    if (itemJson.has(lat)) {
                        hostEntry.latency = itemJson.getLong(lat);
                    }

                    if (itemJson.has(timestamp)) {
                        hostEntry.timestamp = itemJson.getLong(timestamp);
                    }

                    if (itemJson.has(idle)) {
                        hostEntry.idle = itemJson.getBoolean(idle);
                    }

                    item = hostEntry;
                }

                // Entries that parsed with a host are marked usable in pendingItems.
                if (item != null) {
                    // 解析成功的连接信息放入可用列表
                    pendingItems.put(item.getHost(), item);
                }
                else {
                    // 直接根据连接地址构建连接信息
                    try {
                        // item is null only when the host key is absent, so getString throws here
                        // and the catch drops the partial pendingItems and loads defaults.
                        item = buildItem(itemJson.getString(host));
                    }
                    catch (Exception e) {
                        LogHelper.log(TAG + exception + e.toString());

                        pendingItems.clear();

                        loadDefaults();
                        return;
                    }
                }

                // Each restored item gets a worker and joins the schedule list in cache order.
                if (item != null) {
                    // 添加连接状态检测线程
                    addWorker(item);

                    // 解析成功的连接信息加入连接队列
                    items.add(item);
                }
            }

            // The schedule is replaced only after the whole array is read; a JSON type error
            // inside the loop goes to the outer catch, which only logs.
            state.setHosts(items);
        }
        catch (Exception e) {
            LogHelper.log(TAG + exception + e.toString());
        }
    }

    /**
     * 读取配置信息
     * @param settings 配置信息字符串
     */
    private void parseSettings(String settings) {
        // Each key is optional and read on its own; a missing or badly typed value leaves that
        // XfrSchedule field unchanged.
        if (!TextUtils.isEmpty(settings)) {
            JSONObject settingsJson = null;
            try {
                settingsJson = new JSONObject(settings);
            }
            catch (JSONException e) {}

            if (settingsJson != null && settingsJson.length() != 0) {
                String maxCount = StringDecoder._se_v1("").intern();
                if (settingsJson.has(maxCount)) {
                    try {
                        state.maxCount = settingsJson.getInt(maxCount);
                    }
                    catch (JSONException e) {}
                }

                String check = StringDecoder._se_v1("").intern();
                if (settingsJson.has(check)) {
                    try {
                        state.checkTime = settingsJson.getLong(check);
                    }
                    catch (JSONException e) {}
                }

                String stay = StringDecoder._se_v1("").intern();
                if (settingsJson.has(stay)) {
                    try {
                        state.stayTime = settingsJson.getLong(stay);
                    }
                    catch (JSONException e) {}
                }

                String mode = StringDecoder._se_v1("").intern();
                if (settingsJson.has(mode)) {
                    try {
                        // The mode comes from its int value, and NORMAL also sets switched to
                        // true.
                        state.mode = XfrSchedule.Mode.fromValue(settingsJson.getInt(mode));
                        if (state.mode == XfrSchedule.Mode.NORMAL) {
                            state.switched.set(true);
                        }
                    }
                    catch (JSONException e) {}
                }
            }
        }
    }

    /**
     * 静态方法，根据连接地址新建连接信息
     * @param host 连接地址
     */
    private static HostEntry buildItem(String host) {
        HostEntry hostItem = new HostEntry();

        String[] hostValues = AddressParser.parse(host);

        hostItem.setHost(host);

        // Port comes from index 2 of the parsed address, as in loadDefaults.
        hostItem.port = Integer.parseInt(hostValues[2]);

        return hostItem;
    }

    /**
     * 静态方法，重写两种模式下的连接列表缓存
     */
    protected static void clearCache() {
        // Both modes' cached host lists are overwritten with the same decoded value, using flag
        // true for primary and false for secondary, as saveCache does.
        SettingStore store = SettingStore.getInstance();
        String value = StringDecoder._se_v1("").intern();
        store.setTokenKey(value, true);
        SettingStore.getInstance().setTokenKey(value, false);
    }

    /**
     * 读取下发配置的通讯方式
     */
    public abstract int getMode();

    /**
     * 读取下发相关默认配置
     */
    public abstract ProbeListener getProbeListener();

    /**
     * 清空可用地址列表
     */
    private void clearItems() {
        // itemLock also guards the put in addItem.
        synchronized (itemLock) {
            pendingItems.clear();
        }
    }

    /**
     * 检测是否需要开始检测连接状态
     * @return true -- 启动重新检测；false -- 沿用上次检测结果
     */
    private boolean checkTimeout() {
        // 检查更新时间，是否执行立刻检测还是等待上次检测结果
        long timeout = Math.abs(System.currentTimeMillis() - lastUpdateTime);

        // If expireTime were 10000 ms, the threshold would be 16400; an age of 17000 probes now,
        // and an age of 12000 goes to the else branch with delay abs(10000 − 12000) = 2000.
        if (timeout >= TimeConfig.expireTime * 2L - 3600L) {
            // 更新时间够久，立刻开始检测地址信息
            LogHelper.log(TAG + StringDecoder._se_v1("").intern() + TimeConfig.expireTime / 1000L + StringDecoder._se_v1("").intern());

            // The flag is set here as well, so a later call that is not expired does not schedule
            // a second recheck.
            AddressRecheckTask.running.set(true);

            return true;
        }
        else {
            // getAndSet lets only the first caller schedule the delayed recheck; later calls do
            // nothing while the flag stays set.
            if (!AddressRecheckTask.running.getAndSet(true)) {
                // 等待一段时间检测地址信息
                long delay = Math.abs(TimeConfig.expireTime - timeout);
                AddressRecheckTask.getInstance().schedule(delay, TimeUnit.MILLISECONDS);
                LogHelper.log(TAG + StringDecoder._se_v1("").intern() + delay);
            }
        }

        return false;
    }

    /**
     * 检测是否属于primary模式
     * @return true -- primary；false -- secondary
     */
    private boolean isPrimaryMode() {
        return getMode() == TimeConfig.ChannelType.PRIMARY;
    }

    /**
     * 按地址查找连接状态检测线程
     * @param host 连接地址
     */
    protected final ConnectChecker getWorker(String host) {
        // Linear scan under workerLock; returns null when no worker has this host.
        synchronized (workerLock) {
            for (Map.Entry<String, ConnectChecker> entry : workers.entrySet()) {
                if (entry.getKey().equals(host)) {
                    return entry.getValue();
                }
            }
            return null;
        }
    }

    /**
     * 加入可用连接，并重新排序连接队列
     * @param item 连接信息
     */
    protected final void addItem(HostEntry item) {
        // pendingItems and the schedule are updated under their own locks in turn, never nested.
        synchronized (itemLock) {
            pendingItems.put(item.getHost(), item);
        }

        XfrSchedule schedule = state;
        synchronized (schedule.lock) {
            // Index goes back to 0 so the next pick starts at the head of the newly sorted list.
            schedule.index = 0;
            Collections.sort(schedule.hosts, schedule.comparator);
        }
    }

    /**
     * 开始下发：超时后启动所有连接状态检测线程
     */
    public final void startCheck() {
        // Probing starts only when checkTimeout reports an expired list; otherwise the earlier
        // results or the scheduled recheck are used.
        boolean restore = checkTimeout();

        if (restore) {
            LogHelper.log(TAG + StringDecoder._se_v1("").intern());
            startWorkers();
        }
        else {
            LogHelper.log(TAG + StringDecoder._se_v1("").intern());
        }
    }

    /**
     * 停止线程
     */
    public final void stopWorkers() {
        synchronized (workerLock) {
            for (Map.Entry<String, ConnectChecker> entry : workers.entrySet()) {
                ConnectChecker checker = entry.getValue();
                // Each checker's listener is cleared before finish; startWorkers sets it again on
                // restart.
                checker.setListener(null);
                checker.finish();
            }
        }
    }

    /**
     * 重置线程
     */
    public final void resetWorkers() {
        // Stops and empties everything, then rebuilds the workers from the current defaults and
        // reuses existing checker objects where it can.
        stopWorkers();
        clearItems();

        List<String> hosts = getDefaults();

        synchronized (workerLock) {
            int currentCount = workers.size();
            int expectedCount = hosts.size();

            // Drops the oldest entries in insertion order until the count equals the defaults;
            // e.g. 5 workers and 3 defaults reset and remove the first 2.
            if (expectedCount < currentCount) {
                // 清理多余的LinkedHashMap项
                int extraCount = currentCount - hosts.size();

                Iterator<Map.Entry<String, ConnectChecker>> keys = workers.entrySet().iterator();
                for (int clearCount = 0; keys.hasNext() && clearCount < extraCount; ++clearCount) {
                    ConnectChecker checker = keys.next().getValue();
                    checker.reset();
                    keys.remove();
                }
            }

            // 缓存workers的元素备份
            List<ConnectChecker> checkerList = new ArrayList<>(workers.values());
            // Cleared after copying the checkers so they can be keyed again by the default hosts.
            workers.clear();

            List<HostEntry> defaultItems = new ArrayList<>();

            // 以默认配置为依据
            for (int i = 0; i < hosts.size(); ++i) {
                HostEntry hostItem = new HostEntry();

                String[] hostValues = AddressParser.parse(hosts.get(i));

                hostItem.setHost(hosts.get(i));

                hostItem.port = Integer.parseInt(hostValues[2]);

                // Trimming leaves at most hosts.size() checkers, so get(i) stays in range; e.g. 2
                // old checkers and 3 defaults reuse both and create one new worker.
                if (i < currentCount) {
                    // 复用备份的检测线程
                    checkerList.get(i).host = hostItem;
                    workers.put(hostItem.getHost(), checkerList.get(i));
                }
                else {
                    // addWorker takes workerLock again, which works because Java monitors are
                    // reentrant for the thread that holds them.
                    addWorker(hostItem);
                }

                defaultItems.add(hostItem);
            }

            state.setHosts(defaultItems);
        }
    }

    /**
     * 重置下发管理器
     */
    public final void resetToFirst() {
        // All checkers are reset and dropped, and only the first default host is scheduled, with
        // no worker; an empty default list makes get(0) throw.
        stopWorkers();
        clearItems();

        // 获取默认连接列表
        List<String> hosts = getDefaults();

        synchronized (workerLock) {
            for (Map.Entry<String, ConnectChecker> entry : workers.entrySet()) {
                ConnectChecker checker = entry.getValue();
                checker.reset();
            }
            workers.clear();

            // 加载默认连接列表的第一条
            List<HostEntry> defaultItems = new ArrayList<>();
            HostEntry defaultItem = new HostEntry();

            String[] hostValues = AddressParser.parse(hosts.get(0));

            defaultItem.setHost(hosts.get(0));

            defaultItem.port = Integer.parseInt(hostValues[2]);

            defaultItems.add(defaultItem);

            state.setHosts(defaultItems);

            defaultItems.clear();
        }
    }

    /**
     * 开始所有连接状态检测线程开始连接host地址
     */
    public final void startWorkers() {
        // Marks when this probe round began; checkTimeout measures age from this value.
        lastUpdateTime = System.currentTimeMillis();

        synchronized (workerLock) {
            for (Map.Entry<String, ConnectChecker> entry : workers.entrySet()) {
                // 配置listener，保证最新的listener引用
                entry.getValue().setListener(getProbeListener());

                if (entry.getValue().host != null) {
                    // The host's previous state is cleared before a new probe is submitted.
                    entry.getValue().host.clear();
                }

                ConnectChecker worker = entry.getValue();

                // 提交检测任务到共享线程池
                synchronized (ProbeListener.class) {
                    // Only workers with a listener are submitted; the pool is created on first use
                    // under the ProbeListener class lock and is shared through a static field.
                    if (worker.listener != null) {
                        if (ConnectChecker.executor == null) {
                            // No core threads, at most 12 threads, 60 s idle timeout;
                            // SynchronousQueue holds no tasks, so a 13th concurrent task is
                            // rejected by the default policy.
                            ConnectChecker.executor = new ThreadPoolExecutor(0, 12, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
                        }
                        worker.future = ConnectChecker.executor.submit(new ConnectChecker.CheckTask(worker));
                    }
                }
            }
        }
    }

    /**
     * 更新连接列表至缓存，为下次启动做准备
     */
    public final synchronized void saveCache() {
        // 收集连接列表，保存至缓存中
        lastUpdateTime = System.currentTimeMillis();

        // Builds a JSON object holding the timestamp and an array of each worker host's toJson,
        // skipping nulls.
        JSONObject cacheBuilder = new JSONObject();
        JSONArray cacheItems = new JSONArray();

        synchronized (workerLock) {
            try {
                cacheBuilder.put(StringDecoder._se_v1("").intern(), lastUpdateTime);
                cacheBuilder.put(StringDecoder._se_v1("").intern(), cacheItems);

                for (Map.Entry<String, ConnectChecker> entry : workers.entrySet()) {
                    ConnectChecker worker = entry.getValue();
                    JSONObject hostJson = worker.host.toJson();
                    if (hostJson != null) {
                        cacheItems.put(hostJson);
                    }
                }
            }
            catch (Exception e) {}
        }

        // The two top-level keys are put before the loop, so the snapshot is normally written even
        // if a later host fails.
        if (cacheBuilder.length() > 0) {
            if (isPrimaryMode()) {
                SettingStore.getInstance().setTokenKey(cacheBuilder.toString(), true);
            }
            else {
                SettingStore.getInstance().setTokenKey(cacheBuilder.toString(), false);
            }
        }
    }

    /**
     * 连接不可用时，由NORMAL模式切换至FALLBACK模式
     */
    protected final synchronized void onUnavailable() {
        XfrSchedule.Mode currentMode = state.mode;

        LogHelper.log(XfrSchedule.TAG + StringDecoder._se_v1("").intern() + state.mode);

        // Only a NORMAL to FALLBACK change resets the core and restarts the controller; in
        // FALLBACK, further calls only log, and synchronized keeps concurrent failures from
        // restarting twice.
        if (state.mode == XfrSchedule.Mode.NORMAL) {
            state.setMode(XfrSchedule.Mode.FALLBACK);

            PushCore.InstanceHolder.getInstance().reset();

            PushController.restart(true);
        }
    }

    /**
     * 延迟保存下发信息
     */
    public final void scheduleSave() {
        // The handler thread is created once per manager and lazily, under the class lock.
        synchronized (BaseXfrManager.class) {
            if (handler == null) {
                HandlerThread thread = new HandlerThread(StringDecoder._se_v1("").intern());
                thread.start();
                handler = new Handler(thread.getLooper());
            }
        }

        // Removing pending posts with the same token turns repeated calls into one save 5 s after
        // the last; e.g. calls at 0 s and 3 s save once at 8 s. intern gives one String instance,
        // which matters because Handler matches tokens by reference.
        handler.removeCallbacksAndMessages(StringDecoder._se_v1("").intern());
        handler.postAtTime(new Runnable() {
            @Override
            public final void run() {
                try {
                    // Any Throwable is swallowed so a failed save does not escape onto the looper
                    // thread.
                    saveCache();
                }
                catch (Throwable err) {}
            }
        }, StringDecoder._se_v1("").intern(), SystemClock.uptimeMillis() + 5000L);
    }

    /**
     * 保存下发配置信息，为下次启动做准备
     */
    protected final synchronized void saveSettings() {
        // Stores maxCount, checkTime, stayTime and the mode's numeric value, the four fields
        // parseSettings sets.
        JSONObject settings = new JSONObject();

        try {
            settings.put(StringDecoder._se_v1("").intern(), state.maxCount);

            settings.put(StringDecoder._se_v1("").intern(), state.checkTime);

            settings.put(StringDecoder._se_v1("").intern(), state.stayTime);

            settings.put(StringDecoder._se_v1("").intern(), state.mode.value);
        }
        catch (Exception e) {}

        // A failed put leaves the fields written so far, and the object is saved only when
        // non-empty, using true for primary and false for secondary.
        if (settings.length() > 0) {
            if (isPrimaryMode()) {
                SettingStore.getInstance().setSecretKey(settings.toString(), true);
            }
            else {
                SettingStore.getInstance().setSecretKey(settings.toString(), false);
            }
        }
    }
}
