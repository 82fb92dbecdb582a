/*
 * Invokes two no-argument methods through ReflectTarget and returns their ReflectResult as is, so
 * callers must check success before reading the Boolean value.
 */
package com.meizu.cloud.pushsdk.log;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.log.reflect.ReflectResult;
import com.meizu.cloud.pushsdk.log.reflect.ReflectTarget;

public class ReflectCheck {

    public static ReflectResult<Boolean> queryFlag() {
        return ReflectTarget.forName(StringDecoder._se_v1("").intern()).getMethod(StringDecoder._se_v1("").intern(), new Class[0]).invoke();
    }

    public static ReflectResult<Boolean> queryFlagAlternate() {
        return ReflectTarget.forName(StringDecoder._se_v1("").intern()).getMethod(StringDecoder._se_v1("").intern(), new Class[0]).invoke();
    }
}
