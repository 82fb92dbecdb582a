/*
 * Calls a method taking one String argument by reflection, passing the given key, and returns its
 * result as a String.
 */
package com.meizu.cloud.pushsdk.log;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.log.reflect.ReflectResult;
import com.meizu.cloud.pushsdk.log.reflect.ReflectTarget;

public class ReflectStringLookup {
    public static String lookup(String key) {
        ReflectTarget target = ReflectTarget.forName(StringDecoder._se_v1("").intern());
        Class[] clsArr = {String.class};
        ReflectResult result = target.getMethod(StringDecoder._se_v1("").intern(), clsArr).invokeWith(new Object[]{key});
        // A failed call yields null, and so can a successful one whose method returned null;
        // DeviceIds treats both like an empty value.
        String value = result.success ? (String) result.value : null;
        return value;
    }
}
