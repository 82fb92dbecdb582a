package com.igexin.push.protocol;

/**
 * The delays between reconnects: 1 ms first, then growing by 150 ms (up to 300 ms), 500 ms (up to 10 s),
 * 1.5 s (up to 30 s) and 2 min, at most 20 min.
 */
public final class BackoffScheduler {
    public static final long MAX_DELAY = 1200000L;
    private long delay;

    public synchronized long nextDelay() {
        long step = this.delay <= 300L ? 150L : this.delay <= 10000L ? 500L : this.delay <= 30000L ? 1500L : 120000L;
        this.delay = this.delay <= 0L ? 1L : Math.min(this.delay + step, MAX_DELAY);
        return this.delay;
    }
}
