package com.igexin.base.core.scheduler.task;

/**
 * The callback a scheduled task carries.
 */
public interface TaskCallback {
}
