/*
 * Runs one background task that every five seconds walks the registered FileLogger instances and,
 * for each enabled one whose buffer is full or whose flush interval has passed, drains its
 * buffered lines into its file. A new cache file starts with a symmetric key encrypted under an
 * embedded RSA public key, then a random 16-byte IV, then the encrypted log data. The same key is
 * kept in shared preferences, wrapped with Rc4Cipher under the logger's key and indexed by the MD5
 * of the file's absolute path, so later flushes reuse it and append to the existing file.
 */
package com.igexin.base.cache;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.api.SharedPreferencesManager;
import com.igexin.base.util.IOUtils;
import com.igexin.base.util.StringUtil;
import com.igexin.base.util.rc4.Rc4Cipher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责把缓存写入文件
 */
final class CacheFlusher implements Runnable {
    /**
     * Created lazily by getInstance; the one instance also owns the scheduler thread that calls
     * run.
     */
    private static CacheFlusher instance;
    /**
     * Filled by FileLogger's constructor on caller threads and read by run on the scheduler
     * thread.
     */
    final List<FileLogger> loggers = new ArrayList<>();

    private CacheFlusher() {
        // A single thread means flushes never overlap; each run handles the loggers one after
        // another.
        ScheduledExecutorService scheduledThreadPool = Executors.newScheduledThreadPool(1);
        // 5秒一次
        scheduledThreadPool.scheduleWithFixedDelay(this, 5, 5, TimeUnit.SECONDS);
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances, each starting its own
     * scheduler.
     */
    public synchronized static CacheFlusher getInstance() {
        if (instance == null) {
            instance = new CacheFlusher();
        }
        return instance;
    }

    /**
     * 写缓存
     * @param fileLogger file logger
     * @return 写成功返回true
     */
    private static boolean writeBuffer(FileLogger fileLogger) {
        String charset = StringDecoder._se_v1("").intern();
        String keyValue = StringDecoder._se_v1("").intern();
        String prefName = StringDecoder._se_v1("").intern();
        try {
            // formatPath may put the current date into the path, so the target file, and with it
            // the stored key entry, can change between flushes.
            String absPath = fileLogger.formatPath(fileLogger.filePath);
            File cacheFile = new File(absPath);
            if (!cacheFile.exists()) {
                // 判断父目录是否存在
                File folder = cacheFile.getParentFile();
                if (!folder.exists()) {
                    if (!folder.mkdirs()) {
                        return false;
                    }
                }

                if (!cacheFile.createNewFile()) {
                    return false;
                }
            }

            // 判断是否是文件
            if (!cacheFile.isFile()) {
                return false;
            }

            StringBuilder builder = new StringBuilder();
            List<String> list = fileLogger.buffer;
            // 遍历重复写入记录
            while (list.size() > 0) {
                // Taking from the front keeps arrival order, and lines logged while this loop runs
                // are picked up too.
                String log = list.remove(0);
                builder.append(log).append(StringDecoder._se_v1("").intern());
            }
            if (builder.length() <= 0) {
                // An empty buffer returns before the file is opened or locked.
                return true;
            }
            RandomAccessFile file = null;
            FileLock lock = null;
            try {
                //实例化支持随机读写的file，以便读取加密算法信息
                file = new RandomAccessFile(cacheFile, StringDecoder._se_v1("").intern());
                //加锁
                lock = file.getChannel().lock();
                // The buffer was already drained, so in this case the lines are not written even
                // though true is returned.
                if (lock == null || !lock.isValid()) {
                    return true;
                }
                String log = builder.toString();
                String key = fileLogger.key;
                if (TextUtils.isEmpty(key)) {
                    key = StringDecoder._se_v1("").intern();
                }

                // This hash is the lookup key into the JSON object of stored keys.
                String path = StringUtil.getMD5(cacheFile.getAbsolutePath());
                String filePath = path;
                // 拿到md5值
                String value = "";
                JSONObject savedKeys = null;
                SharedPreferencesManager manager = SharedPreferencesManager.get(prefName);
                // If no JSON is stored, it does not parse, or has no entry for this path, the
                // JSONException is swallowed, value stays empty and a new key is generated below.
                try {
                    String strKeys = manager.getParam(keyValue, "").toString();
                    savedKeys = new JSONObject(strKeys);
                    value = savedKeys.getString(filePath);
                } catch (JSONException ignored) {

                }
                boolean shouldWriteKey = true;
                String algorithm = StringDecoder._se_v1("").intern();
                byte[] keyRc4 = null;
                if (TextUtils.isEmpty(value)) {
                    KeyGenerator kgen = KeyGenerator.getInstance(algorithm);
                    kgen.init(128);
                    SecretKey secretKey = kgen.generateKey();
                    keyRc4 = secretKey.getEncoded();
                    //重新设置密钥和密钥salt，清除原有内容后写入
                    if (cacheFile.length() > 0) {
                        file.setLength(0);
                    }
                } else {
                    shouldWriteKey = false;
                    // Reuses the stored key by undoing the hex and Rc4Cipher wrapping that is
                    // applied when the key is saved further down.
                    keyRc4 = Rc4Cipher.rc4Crypt(StringUtil.hexStringToBytes(value), key.getBytes());
                }

                OutputStream secretOutputStream = null;
                try {
                    try {
                        SecretKeySpec rc4Key = new SecretKeySpec(keyRc4, algorithm);
                        final byte[] iv = new byte[16];

                        // An empty file, either new or just truncated above, gets the header
                        // first: the hex form of the key encrypted with RSA, then the IV.
                        if (file.length() == 0) {
                            String rc4KeyStr = StringUtil.bytesToHexString(rc4Key.getEncoded());
                            RSAPublicKey pubRsaKey = (RSAPublicKey) KeyFactory
                                    .getInstance(StringDecoder._se_v1("").intern())
                                    .generatePublic(new X509EncodedKeySpec(Base64.decode(StringDecoder._se_v1("").intern(), Base64.DEFAULT)));
                            Cipher rsaCipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
                            rsaCipher.init(Cipher.ENCRYPT_MODE, pubRsaKey);

                            //用RSA公钥加密密钥
                            byte[] rsaEnrc4Key = rsaCipher.doFinal(rc4KeyStr.getBytes(charset));

                            file.write(rsaEnrc4Key);

                            //随机生成rc4加密时使用的iv信息
                            SecureRandom random = new SecureRandom();
                            random.nextBytes(iv);
                            //写入文件，待解密时读取
                            file.write(iv);
                        } else {
                            // A non-empty file shorter than 144 bytes throws here; the catch below
                            // then falls back to appending the lines unencrypted.
                            if (file.length() >= 16 + 128) {
                                // A trailing partial block is cut off and the last 16 bytes are
                                // read as the IV; for example a 170-byte file has 170 % 16 = 10,
                                // is truncated to 160, and the IV is read from offsets 144 to 159.
                                if (file.length() % 16 != 0) {
                                    // 取出密钥与salt
                                    int lastSpace = (int) (file.length() % 16);
                                    if (lastSpace < 16 && lastSpace > 0) {
                                        // 真实长度减去数据长度
                                        file.setLength(file.length() - lastSpace);
                                    }
                                    file.seek(file.length() - 16);
                                } else {
                                    file.seek(file.length() - 16);
                                }

                                // After this read, and after the header writes above, the shared
                                // file pointer sits at the end, where the FileOutputStream on the
                                // same descriptor starts writing.
                                file.read(iv);
                            } else {
                                throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
                            }
                        }

                        Cipher cipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
                        cipher.init(Cipher.ENCRYPT_MODE, rc4Key, new IvParameterSpec(iv));
                        //实例化rc4数据处理对象
                        secretOutputStream = new CipherOutputStream(new FileOutputStream(file.getFD()), cipher);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        // 加密失败时以追加方式直接写入
                        secretOutputStream = new FileOutputStream(cacheFile, true);
                    }
                    // Closing the stream in the finally block lets a CipherOutputStream write its
                    // final block.
                    secretOutputStream.write(log.getBytes(charset));
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    IOUtils.close(secretOutputStream);
                }

                // Only a newly generated key is saved, as hex after wrapping with the logger's
                // key, so the next flush takes the reuse branch.
                if (shouldWriteKey) {
                    if (savedKeys == null) {
                        savedKeys = new JSONObject();
                    }
                    savedKeys.put(filePath, StringUtil.bytesToHexString(Rc4Cipher.rc4Crypt(keyRc4, key.getBytes())));
                    manager.saveParam(keyValue, savedKeys.toString());
                }
            } finally {
                // The lock is released before the file, and with it the channel, is closed.
                if (lock != null && lock.isValid()) {
                    lock.release();
                }
                IOUtils.close(file);
            }
            return true;
        } catch (Throwable throwable) {
            // Any failure yields false, but run ignores the result.
            return false;
        }
    }

    @Override
    public final void run() {
        Iterator<FileLogger> iterator = loggers.iterator();
        while (iterator.hasNext()) {
            FileLogger logger = iterator.next();
            if (logger.isEnabled()) {
                // With the defaults a logger flushes once it holds 10 lines or 30000 ms have
                // passed; since run fires every 5 s, a time-based flush can come up to about 5 s
                // late.
                boolean shouldFlush = logger.buffer.size() >= logger.maxBufferSize ||
                        SystemClock.elapsedRealtime() - logger.lastFlushTime >= logger.flushInterval;
                if (shouldFlush) {
                    writeBuffer(logger);
                    // Updated whether or not the write succeeded, so a failed flush waits for the
                    // next trigger.
                    logger.lastFlushTime = SystemClock.elapsedRealtime();
                }
            }
        }
    }
}
