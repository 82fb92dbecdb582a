/*
 * Tests for the shared Scheduler singleton, cast to AlarmScheduler where the worker pool is
 * needed. They cover delayed tasks running once in order of run time, inline execution that keeps
 * a failure, BaseTimerTask's periodic and self-scheduled runs, worker pool accounting, dispatch of
 * posted packets to handlers by key, and TaskQueue removal by class. Tasks record themselves in
 * runs from the scheduler's threads while the test thread waits on a CountDownLatch and then reads
 * the list.
 */
package com.igexin.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.igexin.base.core.scheduler.task.Packet;
import com.igexin.base.core.scheduler.task.TaskHandler;
import com.igexin.base.core.task.Scheduler;
import com.igexin.base.core.model.BaseModel;
import com.igexin.push.scheduler.BaseTimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SchedulerTest {
    /**
     * A CopyOnWriteArrayList, because worker threads add to it while the test thread reads it.
     */
    private final List<String> runs = new CopyOnWriteArrayList<>();
    private Scheduler scheduler;

    @Before
    public void start() {
        // Shared by every test, and registered with the application context again before each one.
        scheduler = Scheduler.getInstance();
        scheduler.register(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a task that records its name and counts the latch down, so a test can wait until
     * every expected run has happened.
     */
    private AlarmTask task(String name, CountDownLatch latch) {
        return new AlarmTask(0) {
            @Override
            public void execute() {
                runs.add(name);
                latch.countDown();
            }
        };
    }

    @Test
    public void tasksRunOnceInTheOrderOfTheirRunTimes() throws Exception {
        CountDownLatch latch = new CountDownLatch(3);
        AlarmTask late = task("late", latch), first = task("first", latch), middle = task("middle", latch);
        // Scheduled in the order late, first, middle. The expected order comes only from the
        // delays: 50, then 150, then 300 ms.
        late.setDelay(300, TimeUnit.MILLISECONDS);
        first.setDelay(50, TimeUnit.MILLISECONDS);
        middle.setDelay(150, TimeUnit.MILLISECONDS);
        assertTrue(scheduler.schedule(late, false, true));
        assertTrue(scheduler.schedule(first, false, true));
        // middle is the only task passed false as the last flag, and it still runs in delay order.
        assertTrue(scheduler.schedule(middle, false, false));
        // Waits at most 5 s for all three runs.
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        // The extra 200 ms lets any repeated run show up, so a list of exactly three entries
        // proves that each task ran once.
        Thread.sleep(200);
        assertEquals(List.of("first", "middle", "late"), runs);
        // A task that has run is marked done.
        assertTrue(late.done);
        assertFalse("a done task is not taken again", scheduler.submit(late, false));
    }

    @Test
    public void aTaskRunNowRunsOnTheCallersThreadAndAFailureIsKept() {
        AlarmTask failing = new AlarmTask(0) {
            @Override
            public void execute() {
                throw new IllegalStateException("broken");
            }
        };
        // Passing true runs the task inline, so everything below can be read as soon as execute
        // returns. A thrown exception makes execute answer false, marks the task cancelled and
        // done, and keeps the exception in error.
        assertFalse(scheduler.execute(failing, true, false));
        assertTrue(failing.cancelled);
        assertEquals("broken", failing.error.getMessage());
        assertTrue(failing.done);
    }

    @Test
    public void aTimerRunsAgainAfterItsPeriodOrWhenItSchedulesItself() throws Exception {
        CountDownLatch latch = new CountDownLatch(3);
        // A timer with a 100 ms period.
        BaseTimerTask timer = new BaseTimerTask(100L, (byte) 0) {
            @Override
            protected void onRun() {
                runs.add("tick");
                // The second run asks for the next one 20 ms later instead of a full period. Runs
                // land at about 100, 200 and 220 ms, so the whole wait takes at least 200 ms.
                if (latch.getCount() == 2) schedule(20, TimeUnit.MILLISECONDS);
                latch.countDown();
                // Pausing after the third run keeps the timer from being queued again.
                if (latch.getCount() == 0) paused = true;
            }
        };
        // Set before the timer is handed to the scheduler.
        timer.enabled = true;
        long started = System.currentTimeMillis();
        assertTrue(scheduler.schedule(timer, false, true));
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        long took = System.currentTimeMillis() - started;
        assertTrue("three runs: 100 ms, then 100 ms, then 20 ms (" + took + ")", took >= 200 && took < 2000);
        // More than two periods, long enough for a fourth run to appear if pausing did not stop
        // the timer.
        Thread.sleep(250);
        assertEquals("a paused timer is not queued again", 3, runs.size());
    }

    @Test
    public void aTimerRunOnAWorkerWaitsForItsPeriod() throws Exception {
        // An async timer: its runs go to a worker thread.
        BaseTimerTask timer = new BaseTimerTask(100L, (byte) 0) {
            @Override
            public boolean isAsync() {
                return true;
            }

            @Override
            protected void onRun() {
                runs.add("tick");
            }
        };
        timer.enabled = true;
        assertTrue(scheduler.schedule(timer, false, true));
        // 450 ms at a 100 ms period allows about four runs. The assertion accepts 2 to 5 to absorb
        // thread timing.
        Thread.sleep(450);
        // Paused so that the timer stops adding to runs once the test has finished.
        timer.paused = true;
        assertTrue("about one run per 100 ms (" + runs.size() + ")", runs.size() >= 2 && runs.size() <= 5);
    }

    @Test
    public void aWorkerThatKeepsRunningForItsChannelQueueStaysCounted() {
        // Inner-class instances are built through their outer objects. The worker is given null
        // for its channel.
        AlarmScheduler.WorkerPool pool = ((AlarmScheduler) scheduler).new WorkerPool();
        AlarmScheduler.WorkerPool.Worker worker = pool.new Worker(null);
        // A task is left in the worker's own queue.
        worker.queue.offer(new AlarmTask(0) { });
        pool.activeCount = 1;
        // While its queue still holds a task, the worker does not exit: onWorkerExit answers true
        // and activeCount keeps counting it.
        assertTrue(pool.onWorkerExit(worker));
        assertEquals(1, pool.activeCount);
    }

    /**
     * A packet type with no key, recognized by the test handlers.
     */
    private static final class Event extends BaseModel {
    }

    @Test
    public void eventsGoToTheHandlerOfTheirKeyOrToTheFirstThatTakesThem() throws Exception {
        CountDownLatch latch = new CountDownLatch(2);
        List<String> taken = new CopyOnWriteArrayList<>();
        // Key 7 records the packets it sees but never takes them.
        TaskHandler refusing = handler(7L, false, taken, latch);
        TaskHandler taking = handler(8L, true, taken, latch);
        assertTrue(scheduler.addHandler(refusing));
        assertTrue(scheduler.addHandler(taking));
        // A second handler for key 8 is refused while the first is registered.
        assertFalse("one handler per key", scheduler.addHandler(handler(8L, true, taken, latch)));
        // An anonymous subclass has an empty simple name, so this task is recorded as "7:".
        AlarmTask keyed = new AlarmTask(-1) {
            @Override
            public long getKey() {
                return 7L;
            }
        };
        // The keyless Event is offered to the handlers until one takes it, which here is the
        // handler for key 8.
        assertTrue(scheduler.post(new Event()));
        assertTrue(scheduler.post(keyed));
        // The refusing handler may also count the latch down for the Event, so the latch can open
        // early. The following 100 ms gives both deliveries time to land.
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        Thread.sleep(100);
        assertTrue(taken.contains("8:Event"));
        assertTrue(taken.contains("7:"));
        // The keyed task goes only to the handler for its own key, never to key 8.
        assertFalse(taken.contains("8:"));
    }

    private static TaskHandler handler(long key, boolean takes, List<String> taken, CountDownLatch latch) {
        return new TaskHandler() {
            @Override
            public long getKey() {
                return key;
            }

            @Override
            public boolean handle(Packet packet) {
                // Other packet types are left for other handlers.
                if (!(packet instanceof Event) && !(packet instanceof AlarmTask)) return false;
                taken.add(key + ":" + packet.getClass().getSimpleName());
                latch.countDown();
                // Only an Event is ever taken, and only by a handler built to take one. A keyed
                // task is recorded but not taken.
                return takes && packet instanceof Event;
            }
        };
    }

    @Test
    public void removeByClassDropsQueuedTasksOfThatClassOnly() {
        // The scheduler fills both constructor arguments.
        TaskQueue<AlarmTask> queue = new TaskQueue<>(scheduler, scheduler);
        AlarmTask a = new AlarmTask(0) { };
        queue.insert(a);
        queue.insert(new com.igexin.net.socket.Packet());
        // The same task inserted a second time.
        queue.insert(a);
        // Three inserts leave two items, because the repeated task is not added twice.
        assertEquals(2, queue.items.size());
        // Removal drops the queued Packet and answers true. A second call finds nothing of that
        // class and answers false.
        assertTrue(queue.removeByClass(com.igexin.net.socket.Packet.class));
        assertFalse(queue.removeByClass(com.igexin.net.socket.Packet.class));
        // The AlarmTask of another class stays queued.
        assertEquals(1, queue.items.size());
    }
}
