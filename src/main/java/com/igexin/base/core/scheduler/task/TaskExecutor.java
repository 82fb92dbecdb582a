package com.igexin.base.core.scheduler.task;

/**
 * The executor a task is bound to together with its channel.
 */
public interface TaskExecutor {
}
