/*
 * Tests of two log paths, with ShadowLog recording logcat output by tag. HMSLog's static calls
 * reach logcat under the given tag and at their own level. LogFacade, once initialised with a
 * minimum level, drops lines below it, but its info lines are always written. A throwable logged
 * through it adds the exception text and stack after the message.
 */
package com.huawei.hms.base.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.huawei.hms.support.log.HMSLog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

// The HMS log facade: lines below its level are dropped, the others reach logcat under the module's name.
@RunWith(RobolectricTestRunner.class)
public class LogFacadeTest {
    @Test
    public void hmsLogReachesLogcatThroughTheFacade() {
        HMSLog.e("CertCheck", "chain refused");
        HMSLog.i("CertCheck", "chain checked");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CertCheck");
        // Both the error and the info line are written, in call order.
        assertEquals(2, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertEquals("chain refused", logs.get(0).msg);
    }

    @Test
    public void linesBelowTheLevelAreDroppedExceptInfoAndThrowablesCarryTheirStack() {
        LogFacade facade = new LogFacade();
        // Minimum level WARN: the INFO line below is dropped and the ERROR line is kept.
        facade.init(RuntimeEnvironment.getApplication(), Log.WARN, "app");
        facade.log(Log.INFO, "Update", "dropped");
        facade.log(Log.ERROR, "Update", "kept");
        // info skips the level check, so "always" is written even though INFO is below WARN.
        facade.info("Update", "always");
        // DEBUG is below WARN, so this line is dropped even though it carries a throwable.
        facade.logThrowable(Log.DEBUG, "Update", "dropped too", new IllegalStateException());
        facade.logThrowable(Log.WARN, "Update", "failed", new IllegalStateException("disk full"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Update");
        assertEquals(3, logs.size());
        assertEquals("kept", logs.get(0).msg);
        assertEquals("always", logs.get(1).msg);
        // The message is followed by a newline and the exception's toString, with its stack after
        // that.
        assertTrue(logs.get(2).msg.startsWith("failed\njava.lang.IllegalStateException: disk full"));
    }
}
