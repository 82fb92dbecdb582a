package com.getui.gtc.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.db.StorageManager;
import com.getui.gtc.i.crypto.CryptUtil;
import com.getui.gtc.i.crypto.SimpleCipher;
import com.getui.gtc.i.file.FileUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Storage and crypto helpers of the GTC core. Their algorithm, charset, table and database names are hidden
 * strings, "" here: digests and ciphers are refused and the tables' database does not open.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GtcProvider.setContext(app);
    }

    @Test
    public void lightDecodingStripsTheEightBytesOnEachSide() {
        assertArrayEquals("hello".getBytes(), CryptUtil.decrypt("12345678aGVsbG8=abcdefgh".getBytes()));
        assertNull(CryptUtil.decrypt("short".getBytes()));
        assertNull(CryptUtil.decrypt(null));
        // encoding needs a digest of the time, and the digest algorithm is ""
        assertNull(CryptUtil.digestHex("x"));
        assertThrows(NullPointerException.class, () -> CryptUtil.encrypt("hello".getBytes()));
        assertNull(CryptUtil.encrypt(null));
    }

    @Test
    public void cipherChecksItsKeyBeforeEncrypting() {
        assertThrows(IllegalArgumentException.class, () -> SimpleCipher.encrypt("data".getBytes(), ""));
        assertThrows(IllegalArgumentException.class, () -> SimpleCipher.encrypt("data".getBytes(), "\u000e\u000e\u000e\u000e"));
        assertThrows(IllegalArgumentException.class, () -> SimpleCipher.encrypt(new byte[0], "key"));
        // a valid key: the cipher algorithm "" is refused, so there is no result
        assertNull(SimpleCipher.encrypt("data".getBytes(), "\u000e\u000e\u000ekey"));
    }

    @Test
    public void fileEncryptionDeletesTheTargetWhenItFails() throws Exception {
        File src = new File(app.getFilesDir(), "src");
        Files.write(src.toPath(), "plain".getBytes());
        File dst = new File(app.getFilesDir(), "dst");
        CryptUtil.encryptFile(src, dst, "key");
        assertFalse(dst.exists());
    }

    @Test
    public void filesAreDeletedRecursivelyOrByPrefix() throws Exception {
        File root = new File(app.getFilesDir(), "root");
        new File(root, "sub/deeper").mkdirs();
        Files.write(new File(root, "sub/log_1").toPath(), new byte[1]);
        Files.write(new File(root, "log_2").toPath(), new byte[1]);
        Files.write(new File(root, "keep").toPath(), new byte[1]);
        FileUtil.deleteByPrefix(root.getPath(), "log_");
        assertFalse(new File(root, "sub/log_1").exists());
        assertFalse(new File(root, "log_2").exists());
        assertTrue(new File(root, "keep").exists());
        assertEquals("", FileUtil.fileDigest(new File(root, "keep").getPath()));
        FileUtil.deleteRecursively(root);
        assertFalse(root.exists());
    }

    @Test
    public void legacyIdReadersGiveNothingWithoutTheirStore() throws Exception {
        assertThrows(StringIndexOutOfBoundsException.class, () -> DbStorage.readFromDatabase(app));
        assertNull(FileStorage.readFromFile(app));
        // the file is there, but its charset "" is refused
        File file = new File(Environment.getExternalStorageDirectory(), app.getPackageName());
        Files.write(file.toPath(), "12345678aWQ=abcdefgh".getBytes());
        assertNull(FileStorage.readFromFile(app));
    }

    @Test
    public void gtcTablesKeepNothingWhenTheirDatabaseDoesNotOpen() {
        StorageManager storage = StorageManager.Holder.getInstance();
        assertFalse(storage.stubStore.save(4, "cid"));
        assertNull(storage.stubStore.cid);
        storage.records.putValues(3, 1000L, 2);
        storage.records.putTimestamp(3, 1000L);
        assertEquals(0, storage.records.getIntValue(3));
        assertEquals(0, storage.records.getLongValue(3));
        assertEquals(0, storage.records.getTimestamp(3));
    }

    @Test
    public void reflectionReadsNothingWhenTheMethodNameIsEmpty() {
        assertNull(ReflectionHelper.readStringFromClass("java.lang.Object"));
        assertNull(ReflectionHelper.readStringFromClassFallback("no.such.Class"));
        assertEquals(0, ReflectionHelper.readIntFromClass("java.lang.Object"));
    }
}
