package com.igexin.base.job;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.util.RandomUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class JobSchedulerManager {
    private static JobSchedulerManager instance;
    private final Map<String, Integer> jobIds = new HashMap<>();
    private final Object lock = new Object();

    private JobSchedulerManager() {
    }

    /**
     * Singleton accessor — lazily initializes the shared instance.
     */
    public static synchronized JobSchedulerManager getInstance() {
        if (instance == null) {
            instance = new JobSchedulerManager();
        }
        return instance;
    }

    /**
     * Schedules a job for the component of {@code intentToSchedule} through a reflectively
     * looked up {@link JobScheduler} method. The component's class name is the key for the job id.
     *
     * @param context          application context
     * @param intentToSchedule intent whose component identifies the job; it is also passed to the
     *                         reflectively created wrapper object
     * @return true if scheduled successfully, false if API too low, any argument is null/invalid, or an exception occurred
     */
    public final boolean scheduleIntent(Context context, Intent intentToSchedule) {
        if (Build.VERSION.SDK_INT < 26) {
            return false;
        }
        if (context == null) {
            return false;
        }
        if (intentToSchedule == null || intentToSchedule.getComponent() == null) {
            return false;
        }

        String key = intentToSchedule.getComponent().getClassName();
        int jobId;
        synchronized (lock) {
            if (jobIds.containsKey(key)) {
                jobId = jobIds.get(key);
            } else {
                // pick a random id not yet used by another component
                do {
                    jobId = RandomUtil.getRandomInt(9);
                } while (jobIds.values().contains(jobId));
                jobIds.put(key, jobId);
            }
        }

        try {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(
                    StringDecoder.decode("").intern()
            );
            JobInfo jobInfo = new JobInfo.Builder(jobId, intentToSchedule.getComponent())
                    .setOverrideDeadline(0).build();
            Class<?> wrapperClass = Class.forName(StringDecoder.decode("").intern());
            Object wrapper = wrapperClass.getConstructor(Intent.class).newInstance(intentToSchedule);
            Method method = JobScheduler.class.getDeclaredMethod(
                    StringDecoder.decode("").intern(), JobInfo.class, wrapperClass
            );
            method.invoke(jobScheduler, jobInfo, wrapper);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }
}
