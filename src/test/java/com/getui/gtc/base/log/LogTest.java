/*
 * Tests the logging pieces against a list-backed destination that records each line as
 * level|tag|message, so assertions read the numeric Android level first: Log.INFO is 4, Log.WARN 5
 * and Log.ERROR 6. Formatters, the properties-file controller and the file destination are built
 * directly in each test. The Logger test reads Robolectric's captured logcat instead of the list.
 */
package com.getui.gtc.base.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.controller.PropertyLogController;
import com.getui.gtc.base.log.destination.FileLogDestination;
import com.getui.gtc.base.log.format.CallerLogFormatter;
import com.getui.gtc.base.log.format.TimestampLogFormatter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The logging framework: formatters, the properties-file switch, the encrypted file destination and the Logger. */
@RunWith(RobolectricTestRunner.class)
public class LogTest {
    private Application app;
    private final List<String> lines = new ArrayList<>();
    /**
     * The classes under test write their final text here, so lines.get(0) holds the first call's
     * output.
     */
    private final ILogDestination destination = (level, tag, msg) -> lines.add(level + "|" + tag + "|" + msg);

    @Before
    public void setUp() {
        // Each test gets its own Robolectric application, stored in GtcProvider before any logging
        // class is built.
        app = RuntimeEnvironment.getApplication();
        GtcProvider.setContext(app);
    }

    @Test
    public void callerFormatterAddsTheStackTraceAndPrettyPrintsJson() {
        CallerLogFormatter formatter = new CallerLogFormatter(destination);
        formatter.log(Log.WARN, "tag", "{\"a\":1}", null);
        formatter.log(Log.ERROR, "tag", "failed", new IllegalStateException("boom"));
        // The JSON is expected re-indented by two spaces, so {"a":1} becomes three lines with "a":
        // 1 in the middle; the line itself is the failure message.
        assertTrue(lines.get(0), lines.get(0).startsWith("5|tag|{\n  \"a\": 1\n}"));
        assertTrue(lines.get(1).startsWith("6|tag|failed"));
        assertTrue(lines.get(1).contains("java.lang.IllegalStateException: boom"));
    }

    @Test
    public void timestampFormatterWritesPidAndProcess() {
        new TimestampLogFormatter(app, destination).log(Log.INFO, "tag", "hello", null);
        // The text after the tag must begin with this process's id.
        assertTrue(lines.get(0), lines.get(0).startsWith("4|tag|" + android.os.Process.myPid()));
        assertTrue(lines.get(0).contains("hello"));
    }

    @Test
    public void propertiesFileSwitchesFileLoggingOn() throws Exception {
        PropertyLogController off = new PropertyLogController(app, new CallerLogFormatter(destination));
        // With no properties file yet, even DEBUG is refused.
        assertFalse(off.isLoggable(Log.DEBUG, "t"));
        // the property key and the file's separator and suffix are "" here
        Files.write(new File(app.getFilesDir().getAbsolutePath() + app.getPackageName()).toPath(), "=true".getBytes());
        PropertyLogController on = new PropertyLogController(app, new CallerLogFormatter(destination));
        assertTrue(on.isLoggable(Log.DEBUG, "t"));
        // 0x20 combined with DEBUG is accepted while 0x10 is refused, so the controller checks
        // those bits as well as the level.
        assertTrue(on.isLoggable(0x20 | Log.DEBUG, "t"));
        assertFalse(on.isLoggable(0x10 | Log.DEBUG, "t"));
        on.log(0x20 | Log.WARN, "t", "to file", null);
        on.log(Log.ERROR, "t", "plain", null);
        // By the time the line reaches the destination the 0x20 bit is gone and the level reads 5,
        // plain WARN.
        assertTrue(lines.get(0).startsWith("5|t|to file"));
        assertTrue(lines.get(1).startsWith("6|t|plain"));
    }

    @Test
    public void fileDestinationCreatesItsFileButWritesNothingWithEmptyModes() throws Exception {
        FileLogDestination file = new FileLogDestination(app);
        file.log(Log.INFO, "t", "secret");
        // The 300 ms pause lets a write made after log returns show up in the length checked
        // below.
        Thread.sleep(300);
        assertTrue(file.logFile.exists());
        assertEquals(0, file.logFile.length());
    }

    @Test
    public void loggerWritesToLogcatWhenEnabled() {
        Logger logger = new Logger(app);
        logger.setGlobalTag("GTC");
        logger.d("shown");
        logger.setLogcatEnable(false);
        logger.e("hidden");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GTC");
        assertEquals(1, logs.size());
        assertEquals(Log.DEBUG, logs.get(0).type);
        assertTrue(logs.get(0).msg.startsWith("shown"));
    }
}
