/*
 * Appends encrypted log messages to a file whose name combines the package name with the date at
 * construction. Each file gets one background handler thread, one symmetric key and one IV, kept
 * in static maps shared by all instances. Before message records, a header record carries the IV
 * and the symmetric key encrypted with a public key. Each message record carries a digest of the
 * key and the ciphertext. When the file cannot be created or written, log falls back from the SD
 * card path to the external files directory and then to the internal files directory.
 */
package com.getui.gtc.base.log.destination;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import apkmanager.stringen.v1.H5f363417;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.log.ILogDestination;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class FileLogDestination implements ILogDestination {

    /**
     * Keyed by File, whose equality is path based, so instances that resolve to the same path
     * share one thread, key and IV; nothing shown removes entries.
     */
    private static Map<File, Handler> handlers = new ConcurrentHashMap<>();
    private static Map<File, SecretKey> secretKeys = new ConcurrentHashMap<>();
    private static Map<File, IvParameterSpec> ivParams = new ConcurrentHashMap<>();

    /**
     * Reloaded from the static maps on every log call; the posted runnables read secretKey and iv
     * from these fields when they run.
     */
    private Handler handler;

    SecretKey secretKey;
    IvParameterSpec iv;

    public File logFile;
    public Context context;
    public String fileName;

    /**
     * The name is fixed here, so an instance that lives across days keeps writing the same file.
     */
    public FileLogDestination(Context context) {
        this.context = context.getApplicationContext();
        fileName = context.getPackageName() + H5f363417._se_v1("").intern() +
                new SimpleDateFormat(H5f363417._se_v1("").intern(), Locale.getDefault()).format(new Date())
                + H5f363417._se_v1("").intern();
        logFile = new File(GtcProvider.getSdcardPath() + H5f363417._se_v1("").intern(), fileName);
    }

    /**
     * Queued on the file's handler, so the header lands before any message posted to that handler
     * afterwards; handler, secretKey and iv must already be set.
     */
    private void writeKeyHeader(File logFile) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DataOutputStream dataOutputStream = null;
                RandomAccessFile randomAccessFile = null;
                FileLock lock = null;
                try {
                    randomAccessFile = new RandomAccessFile(logFile, H5f363417._se_v1("").intern());
                    // lock() blocks until this process holds an exclusive lock on the file, which
                    // keeps other processes from interleaving records. The bytes go through a
                    // separate append-mode stream while the lock is held.
                    lock = randomAccessFile.getChannel().lock();
                    if (lock != null && lock.isValid()) {
                        dataOutputStream = new DataOutputStream(
                                new FileOutputStream(logFile, true));

                        PublicKey key = CryptTools.parsePublicKey(H5f363417._se_v1("").intern(),
                                H5f363417._se_v1("").intern());
                        byte[] encryptedKey = CryptTools
                                .encrypt(H5f363417._se_v1("").intern(), key, secretKey.getEncoded());
                        int keyLength = encryptedKey.length;

                        // Header layout: marker byte 0x00, the 16 IV bytes, a 4-byte big-endian
                        // length, then the encrypted key.
                        dataOutputStream.write(0x00);
                        dataOutputStream.write(iv.getIV());
                        dataOutputStream.writeInt(keyLength);
                        dataOutputStream.write(encryptedKey);
                    }

                } catch (Throwable t) {
                    // On failure the header is skipped and only printed to stdout; message records
                    // are still queued.
                    System.out.println(H5f363417._se_v1("").intern());
                    t.printStackTrace();
                } finally {
                    // The stream is flushed and closed before the lock is released, so the bytes
                    // are written before another process can take the lock.
                    if (dataOutputStream != null) {
                        try {
                            dataOutputStream.flush();
                            dataOutputStream.close();
                        } catch (IOException ignore) {
                        }
                    }
                    if (lock != null && lock.isValid()) {
                        try {
                            lock.release();
                        } catch (IOException ignore) {
                        }
                    }
                    if (randomAccessFile != null) {
                        try {
                            randomAccessFile.close();
                        } catch (IOException ignore) {
                        }
                    }
                }
            }
        });
    }

    @Override
    public void log(int level, String tagString, final String msgString) {
        // A missing or unwritable file starts the fallback chain; each step tries to create the
        // same name in another directory.
        if (!logFile.exists() || !logFile.canWrite()) {
            try {
                //mkdirs
                logFile.getParentFile().mkdirs();

                logFile.createNewFile();
            } catch (Throwable ignore) {
            }

           if (!logFile.exists() || !logFile.canWrite()) {
                logFile = new File(context.getExternalFilesDir(null), fileName);
                try {
                    logFile.createNewFile();
                } catch (Throwable ignore) {
                }
            }

            // Last fallback: only an exception from createNewFile here drops the message. A false
            // return still continues with this path.
            if (!logFile.exists() || !logFile.canWrite()) {
                logFile = new File(context.getFilesDir(), fileName);
                try {
                    logFile.createNewFile();
                } catch (Throwable t) {
                    t.printStackTrace();
                    return;
                }
            }

            // A handler already mapped to this path means it was used earlier in the process, so
            // the newly created empty file gets a fresh header before its next record.
            handler = handlers.get(logFile);
            if (handler != null) {
                writeKeyHeader(logFile);
            }
        }

        handler = handlers.get(logFile);
        secretKey = secretKeys.get(logFile);
        iv = ivParams.get(logFile);

        // Double-checked under the class lock, so concurrent first calls for one file create just
        // one thread, key and IV.
        if (handler == null || secretKey == null || iv == null) {
            synchronized (FileLogDestination.class) {
                handler = handlers.get(logFile);
                if (handler == null) {
                    HandlerThread handlerThread = new HandlerThread(H5f363417._se_v1("").intern());
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());
                    handlers.put(logFile, handler);
                }
                secretKey = secretKeys.get(logFile);
                if (secretKey == null) {
                    try {
                        // 128-bit key. If the algorithm is unavailable, secretKey stays null, the
                        // record runnable throws and prints, and the next call tries again.
                        secretKey = CryptTools
                                .generateKey(H5f363417._se_v1("").intern(), 128);
                        secretKeys.put(logFile, secretKey);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                }

                iv = ivParams.get(logFile);
                if (iv == null) {
                    // 16 bytes from SecureRandom's seed source, the IV length written in the
                    // header.
                    byte[] ivBytes = new SecureRandom().generateSeed(16);
                    iv = new IvParameterSpec(ivBytes);
                    ivParams.put(logFile, iv);
                }
            }
            // Runs whenever any of the three was missing at entry, including the first call for
            // this file in the process.
            writeKeyHeader(logFile);
        }

        // Captured because a later call can reassign the logFile field before this runnable runs.
        final File fileFinal = logFile;
        handler.post(new Runnable() {
            @Override
            public void run() {
                DataOutputStream dataOutputStream = null;
                RandomAccessFile randomAccessFile = null;
                FileLock lock = null;
                try {
                    randomAccessFile = new RandomAccessFile(fileFinal, H5f363417._se_v1("").intern());
                    lock = randomAccessFile.getChannel().lock();
                    if (lock != null && lock.isValid()) {
                        dataOutputStream = new DataOutputStream(
                                new FileOutputStream(fileFinal, true));

                        // The key digest lets a reader match each record to the header whose key
                        // decrypts it.
                        byte[] digest = CryptTools
                                .digest(H5f363417._se_v1("").intern(), secretKey.getEncoded());
                        byte[] encrypted = CryptTools
                                .encrypt(H5f363417._se_v1("").intern(), secretKey, iv,
                                        msgString.getBytes());
                        int encryptLength = encrypted.length;

                        // Record layout: marker byte 0x70, key digest, 4-byte big-endian
                        // ciphertext length, ciphertext of the message bytes in the platform
                        // default charset.
                        dataOutputStream.write(0x70);
                        dataOutputStream.write(digest);
                        dataOutputStream.writeInt(encryptLength);
                        dataOutputStream.write(encrypted);
                    }
                } catch (Throwable t) {
                    // On failure the record is not written, and the message is printed to stdout.
                    System.out.println(H5f363417._se_v1("").intern() + msgString);
                    t.printStackTrace();
                } finally {
                    if (dataOutputStream != null) {
                        try {
                            dataOutputStream.flush();
                            dataOutputStream.close();
                        } catch (IOException ignore) {
                        }
                    }
                    if (lock != null && lock.isValid()) {
                        try {
                            lock.release();
                        } catch (IOException ignore) {
                        }
                    }
                    if (randomAccessFile != null) {
                        try {
                            randomAccessFile.close();
                        } catch (IOException ignore) {
                        }
                    }
                }
            }
        });
    }
}
