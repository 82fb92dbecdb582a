/*
 * Tests an RC4 helper and the SDK file logging. The RC4 tests encrypt a known key and text pair
 * both ways and check key validation. The logging tests search CacheFlusher's FileLogger buffers
 * for a given line, to see whether LogHelper or a built Logger accepted it and whether a flush
 * drained it. quiet() resets the static debug and log flags after each test.
 */
package com.igexin.base.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.igexin.base.api.Logger;
import com.igexin.base.util.StringUtil;
import com.igexin.base.util.rc4.Rc4Cipher;
import com.igexin.log.LogHelper;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class LogAndCipherTest {
    @After
    public void quiet() {
        LogHelper.debug = false;
        PushConfig.logEnabled = false;
    }

    @Test
    public void rc4EncryptsLikeTheReferenceAndDecryptsBack() {
        byte[] key = "Key".getBytes(StandardCharsets.US_ASCII);
        byte[] cipher = Rc4Cipher.rc4Crypt("Plaintext".getBytes(StandardCharsets.US_ASCII), key);
        // The ciphertext is compared as lowercase hex. RC4 XORs the data with a keystream from the
        // key, so running it again on the ciphertext gives the text back.
        assertEquals("bbf316e8d940af0ad3", StringUtil.bytesToHexString(cipher));
        assertArrayEquals("Plaintext".getBytes(StandardCharsets.US_ASCII), Rc4Cipher.rc4Crypt(cipher, key));
    }

    @Test
    public void rc4RefusesBadKeysAndEmptyData() {
        // Empty and 257-byte keys are refused, consistent with RC4 keys being 1 to 256 bytes long.
        assertFalse(Rc4Cipher.isValidKey(new byte[0]));
        assertFalse(Rc4Cipher.isValidKey(new byte[257]));
        assertTrue(Rc4Cipher.isValidKey(new byte[]{14, 14, 14, 1}));
        assertFalse(Rc4Cipher.isValidKey(new byte[]{14, 14, 14, 14}));
        // Each pair is {data, key}: a refused key, then empty data with a valid key. The
        // AssertionError sits outside the catch, so it fails the test whenever no
        // IllegalArgumentException is thrown.
        for (byte[][] call : new byte[][][]{{{1}, {14, 14, 14, 14}}, {{}, {1, 2}}}) {
            try {
                Rc4Cipher.rc4Crypt(call[0], call[1]);
                throw new AssertionError("must refuse");
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    private static FileLogger loggerHolding(String line) {
        for (FileLogger logger : CacheFlusher.getInstance().loggers) {
            // endsWith lets a buffered line match even if text was added before the message.
            for (String held : logger.buffer) if (held.endsWith(line)) return logger;
        }
        return null;
    }

    @Test
    public void sdkLogLinesGoToTheLogFileBufferOnlyWhenDebugOrLogEnabled() {
        PushContext.appContext = RuntimeEnvironment.getApplication();
        // With debug and logEnabled both off, the line is dropped.
        LogHelper.log("not logged %d", 1);
        assertEquals(null, loggerHolding("not logged 1"));

        LogHelper.debug = true;
        LogHelper.log("logged %d", 2);
        assertTrue(loggerHolding("logged 2") != null);

        LogHelper.debug = false;
        PushConfig.logEnabled = true;
        // logEnabled with an expiry already passed still drops lines; a future expiry lets them
        // through.
        PushConfig.logExpiry = System.currentTimeMillis() - 1;
        LogHelper.log("expired");
        assertEquals(null, loggerHolding("expired"));
        PushConfig.logExpiry = System.currentTimeMillis() + 60000;
        LogHelper.logMessage("until expiry");
        assertTrue(loggerHolding("until expiry") != null);

        // disableLog turns logging off even though the expiry is still in the future.
        LogHelper.disableLog();
        LogHelper.log("after disable");
        assertEquals(null, loggerHolding("after disable"));
    }

    @Test
    public void theFlusherTakesTheBufferedLinesAndCreatesTheLogFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logs/sdk.log");
        Logger logger = new Logger.Builder().setPath(file.getPath()).enableLog(true).build();
        for (int i = 0; i < 10; i++) logger.log("line " + i);
        FileLogger held = loggerHolding("line 9");
        assertEquals(10, held.buffer.size());
        // run() is called directly here, so the buffer is drained and the file created before the
        // checks.
        CacheFlusher.getInstance().run();
        assertTrue(held.buffer.isEmpty());
        assertTrue(file.isFile());
        // the cipher and file-mode names are hidden strings (empty here), so nothing is written
        assertEquals(0, file.length());

        // Once the logger is disabled, its lines never reach the buffer.
        logger.enableLog(false);
        logger.log("dropped");
        assertTrue(held.buffer.isEmpty());
    }
}
