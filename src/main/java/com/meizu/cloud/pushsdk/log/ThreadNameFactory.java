package com.meizu.cloud.pushsdk.log;

import com.meizu.cloud.pushsdk.executor.ExecutorThreadFactory;

/** The log's name for {@link ExecutorThreadFactory}. */
class ThreadNameFactory extends ExecutorThreadFactory {
}
