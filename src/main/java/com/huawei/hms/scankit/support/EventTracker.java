/*
 * Buffers usage events until the analytics stack is set up, then sends each event through
 * LogFacade to collectors 0 and 1. Before setup, track queues the event and starts a RefreshThread
 * at most once every 6 s. initialize fetches the collection URL from GrsClient, applies LogConfig,
 * builds AnalyticsOptions with that URL for both collectors and replays the queue. After a report,
 * a one-shot FlushTask runs 3 s later to call LogFacade.reset; only one such task is pending at a
 * time.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.hms.scankit.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class EventTracker {
    /**
     * Created eagerly, so every caller shares one timer, queue and lock.
     */
    private static volatile EventTracker instance = new EventTracker();
    private Timer timer ;
    /**
     * True when no FlushTask is pending. report clears it when scheduling a task, and the task
     * sets it back when it runs.
     */
    private volatile boolean flushReady ;
    private volatile long lastRefreshTime ;
    private volatile boolean initialized ;
    private final Lock lock;
    /**
     * Set to null by flushPending. After that only the initialized branches run, so the list is
     * not touched again.
     */
    private List<PendingEvent> pending;
    private class PendingEvent {
        private String tag ;
        private LinkedHashMap<String, String> params ;
        private PendingEvent(String tag, LinkedHashMap<String, String> params) {
            this.tag = tag ;
            this.params = params ;
        }
    }

    private EventTracker(){
        timer = new Timer();
        flushReady = true;
        lock =new ReentrantLock();
        pending = new ArrayList<>(5);
    }

    public static EventTracker getInstance() {
        return instance;
    }

    private class FlushTask extends TimerTask {
        @Override
        public void run() {
            try {
                flushReady = true;
                LogFacade.reset();
            } catch (Exception e) {
                String exceptionMsg = e.getMessage();
                LogUtil.error(StringDecoder.decode("").intern(),exceptionMsg);
            }
        }
    }
    /**
     * Returns null on any exception. The country is sent to GRS upper-cased, unless it is null,
     * empty or equal to a fixed value.
     */
    private String fetchGrsUrl(Context context) {
        try {
            GrsBaseInfo grsBaseInfo = new GrsBaseInfo() ;
            String country = BuildAndNetworkInfo.getCountry(context,false);
            Log.i(StringDecoder.decode("").intern(),StringDecoder.decode("").intern() +country);
            if (country != null && !country.isEmpty()) {
                if (!StringDecoder.decode("").intern().equals(country)) {
                    grsBaseInfo.setSerCountry(country.toUpperCase(Locale.ENGLISH));
                }
            }
            GrsClient grsClient =new GrsClient(context,grsBaseInfo);
            String  url = grsClient.synGetGrsUrl(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            Log.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() +url+StringDecoder.decode("").intern()+grsBaseInfo.getSerCountry());
            return url;
        } catch (Exception e) {
            // any failure yields no URL
        }
        return null;
    }
    // buffers at most 100 events until initialization has finished
    private synchronized void enqueue(String eventId, LinkedHashMap<String, String> properties) {
        // Rechecked under the monitor that flushPending also holds, so an event arriving during
        // the replay is reported directly rather than added to a list about to become null.
        if (initialized) {
            this.report(eventId, properties);
        } else if (pending.size() >= 100) {
        } else {
            PendingEvent pendingEvent = new PendingEvent(eventId, properties);
            pending.add(pendingEvent);
        }

    }

    private synchronized void flushPending() {
        // Set before the replay, so report and any concurrent track call go straight to LogFacade.
        initialized = true;
        Iterator iterator = pending.iterator();

        while(iterator.hasNext()) {
            PendingEvent item = (PendingEvent)iterator.next();
            report(item.tag, item.params);
        }
        pending = null ;
    }

    final void initialize() {
        // tryLock does not block, so a concurrent caller returns at once. A null context or an
        // empty URL returns without setting initialized, which lets a later call retry.
        if(lock.tryLock()&&!initialized){
            try {
                Context context = DynamicModuleInitializer.getContext();
                if (context == null) {
                    return;
                }
                String url = fetchGrsUrl(context);
                if (url == null || url.isEmpty()) {
                    return;
                }
                LogConfig.apply();
                AnalyticsOptions setup = new AnalyticsOptions(context);
                // Both collector slots get the same URL.
                setup.setEnabled(false).setLogEnabled(false).setCollectUrl(0, url).setCollectUrl(1, url).create();
                flushPending();
            } finally {
                lock.unlock();
            }
        }

    }

    // starts a refresh at most once every 6 seconds
    private void scheduleRefresh() {
        // Example: track at 0 s starts a thread; at 4 s none starts; at 6.5 s another starts.
        long now = System.currentTimeMillis();
        if (now - lastRefreshTime > 6000L) {
            lastRefreshTime = now;
            RefreshThread refreshThread = new RefreshThread(this, StringDecoder.decode("").intern());
            refreshThread.start();
        }
    }

    public void track(String eventId, LinkedHashMap<String, String> properties) {
        if (initialized) {
            report(eventId, properties);
        } else {
            enqueue(eventId, properties);
            scheduleRefresh();
        }

    }

    private void report(String eventId, LinkedHashMap<String, String> properties) {
        LogFacade.log(0, eventId, properties);
        LogFacade.log(1, eventId, properties);
        // Only the first report after a flush arms the timer; reports within the next 3 s share
        // that one reset.
        if (flushReady) {
            flushReady = false;
            timer.schedule(new FlushTask(), 3000L);
        }
        LogUtil.log("", properties.toString());
    }
}
