/*
 * Holds one server endpoint and the address learned by probing it. The address counts as valid
 * only while it is set, younger than TimeConfig.addressExpiry and not yet handed out with
 * counting. resolve() hands out that address or falls back to the plain host, and the two counters
 * track those outcomes. updateAddress() records a successful probe and clear() undoes it. All
 * public accessors except toJson are synchronized.
 */
package com.igexin.push.connect;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A host:port entry with metadata tracking.
 *
 * <p>This class holds a single server endpoint definition along with
 * its resolved address, connection metrics, and validity state.</p>
 *
 * <p><b>Metadata Tracked:</b></p>
 * <pre>
 * - address: Resolved address (null if unresolved)
 * - latency: Measured connection time (ms)
 * - timestamp: When address was resolved
 * - idle: Whether the resolved address is not in use
 * - failCount: Uses of the resolved address
 * - retryCount: Times the plain host was handed out instead
 * </pre>
 */
public final class HostEntry {
    private static final String EMPTY = "";

    private final int version = 1;

    private String host;
    int port;

    String address;
    /**
     * Integer.MAX_VALUE means no measured latency, and toJson then leaves it out.
     */
    long latency = Integer.MAX_VALUE;
    /**
     * -1 means the address was never probed, and toJson then leaves it out.
     */
    long timestamp = -1;
    boolean idle = true;
    /**
     * Any nonzero value makes isValid false. For example, after a probe, resolve(true) returns the
     * address and sets this to 1, and the next resolve(true) falls back to the host.
     */
    private int failCount;
    private int retryCount;

    public HostEntry() {
    }

    public HostEntry(String host, int port) {
        this.host = host;
        this.port = port;
    }

    private void setPort(int port) {
        this.port = port;
    }

    private void setLatency(long latency) {
        this.latency = latency;
    }

    private void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    private void setAddress(String address) {
        this.address = address;
    }

    private void setIdle(boolean idle) {
        this.idle = idle;
    }

    private String getAddress() {
        return this.address;
    }

    private int getPort() {
        return this.port;
    }

    /**
     * Unlike clear(), this keeps latency and timestamp.
     */
    private void clearAddress() {
        this.address = null;
        this.failCount = 0;
        this.idle = true;
    }

    /**
     * For example, with timestamp 1000 the address expires once the current time passes 1000 plus
     * TimeConfig.addressExpiry.
     */
    private boolean isValid() {
        if (this.address == null
                || System.currentTimeMillis() - this.timestamp > TimeConfig.addressExpiry) {
            return false;
        }
        return this.failCount <= 0;
    }

    public synchronized String getHost() {
        return this.host;
    }

    /**
     * On fallback, the address is dropped before the host is returned, so only a new updateAddress
     * can restore it. Passing false reads the entry without changing either counter.
     */
    public synchronized String resolve(boolean countAttempt) {
        if (isValid()) {
            if (countAttempt) {
                this.failCount++;
            }
            this.idle = false;
            return this.address;
        }
        this.address = null;
        this.failCount = 0;
        this.idle = true;
        LogHelper.log(new StringBuilder(StringDecoder.decode("").intern())
                .append(this.host).toString());
        if (countAttempt) {
            this.retryCount++;
        }
        return this.host;
    }

    public synchronized void setHost(String host) {
        this.host = host;
    }

    public synchronized void updateAddress(String address, long latency,
                                           long timestamp) {
        this.address = address;
        this.latency = latency;
        this.timestamp = timestamp;
        this.failCount = 0;
        this.retryCount = 0;
        this.idle = false;
    }

    public synchronized void clear() {
        this.address = null;
        this.latency = Integer.MAX_VALUE;
        this.timestamp = -1;
        this.idle = true;
        this.failCount = 0;
    }

    // Hosts with a fresh probed address sort by latency, the others last
    public synchronized long getSortValue() {
        return isValid() ? this.latency : Integer.MAX_VALUE;
    }

    public synchronized long getLatency() {
        return this.latency;
    }

    /**
     * Returns false only when the address is not valid and the host was handed out at least once.
     * That call also zeroes retryCount, so the next call returns true again.
     */
    public synchronized boolean isAvailable() {
        if (isValid()) {
            return true;
        }
        if (this.retryCount <= 0) {
            return true;
        }
        this.retryCount = 0;
        return false;
    }

    public synchronized void resetCounters() {
        this.failCount = 0;
        this.retryCount = 0;
    }

    /**
     * Returns null without a host or a resolved address, or when JSON building fails. It reads the
     * fields without holding the lock.
     */
    public final JSONObject toJson() {
        if (this.host == null || this.address == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(StringDecoder.decode("").intern(), this.host);
            jsonObject.put(StringDecoder.decode("").intern(), this.address);
            if (this.latency != Integer.MAX_VALUE) {
                jsonObject.put(StringDecoder.decode("").intern(), this.latency);
            }
            jsonObject.put(StringDecoder.decode("").intern(), this.port);
            if (this.timestamp != -1) {
                jsonObject.put(StringDecoder.decode("").intern(), this.timestamp);
            }
            jsonObject.put(StringDecoder.decode("").intern(), this.idle);
            jsonObject.put(StringDecoder.decode("").intern(), 1);
            return jsonObject;
        } catch (JSONException unused) {
            return null;
        }
    }
}
