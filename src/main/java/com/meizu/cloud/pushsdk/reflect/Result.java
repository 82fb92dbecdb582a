/*
 * Adds no members to ReflectResult; it only gives the type this package's name.
 */
package com.meizu.cloud.pushsdk.reflect;

import com.meizu.cloud.pushsdk.log.reflect.ReflectResult;

public class Result<T> extends ReflectResult<T> {
}
