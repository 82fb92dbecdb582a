/*
 * Buffers statistics events in memory, persists them to per-type files under the app's external
 * files directory, and later reads those files back and passes the decoded records on. Events
 * enter through addMessage into a shared map grouped by event type; flushPendingMessages drains
 * each group through writeRecords, which appends length-prefixed encoded records and returns
 * whatever it could not place so the caller can retry with another file. processCacheFiles is the
 * reverse path: each cache file is locked through a sidecar lock file, parsed by loadRecords,
 * decoded by decryptRecord, handed to saveRecords and deleted. Writer and reader must share the
 * same record layout (marker int, length int, payload of 1 to 4096 bytes) and the same config
 * enabled setting, since that flag chooses between plain compression and compression plus AES.
 */
package com.xiaomi.filecache;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;

import apkmanager.stringen.v1.H5f363417;

import com.xiaomi.push.RecordCodec;
import com.xiaomi.push.aq;
import com.xiaomi.push.AesCipher;
import com.xiaomi.push.IOUtils;
import com.xiaomi.stats.manager.StatsManager;
import com.xiaomi.stats.model.StatsBase;
import com.xiaomi.stats.model.StatsEvent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 使用文件缓存消息
 */
public class FileMessageCache implements EventCallback {

    protected Context context;

    /**
     * Map from String.valueOf(eventType) to the queued events of that type; null until
     * setPendingMessages supplies it, and while null, incoming events are dropped.
     */
    private HashMap<String, ArrayList<StatsBase>> pendingMessages;

    public FileMessageCache(Context context) {
        this.context = context;
    }

    @Override
    public final void processCacheFiles() {
        aq.a(context, H5f363417._se_v1("").intern(), H5f363417._se_v1("").intern());

        File[] files = aq.b(context, H5f363417._se_v1("").intern());
        if (files != null && files.length > 0) {
            String newFilePath;
            RandomAccessFile raf = null;
            FileLock lock = null;
            File newFile = null;
            List<String> messages;
            for (File tmpFile : files) {
                try {
                    if (tmpFile == null) {
                        continue;
                    }
                    // Files over 5 * 1024 * 1024 = 5,242,880 bytes are not parsed; a single event
                    // naming the file and its formatted size is saved in place of their contents,
                    // and the file is deleted.
                    if (tmpFile.length() > 5 * 1024 * 1024) { // 文件最大为5m，否则删除
                        com.xiaomi.channel.commonutils.logger.b.d(new StringBuilder(H5f363417._se_v1("").intern()).append(tmpFile.getName()).append(H5f363417._se_v1("").intern()).append(tmpFile.length()).toString());
                        StatsEvent event = StatsManager.getInstance(context).createEvent(new StringBuilder(H5f363417._se_v1("").intern()).append(tmpFile.getName())
                                .append(H5f363417._se_v1("").intern())
                                .append(Formatter.formatFileSize(context, tmpFile.length())).toString());
                        messages = new ArrayList<>();
                        messages.add(event.toJsonString());
                        saveRecords(messages);
                        tmpFile.delete();
                        continue;
                    }

                    newFilePath = tmpFile.getAbsolutePath();
                    // The sidecar file exists only to carry the channel lock, so that a writer in
                    // writeRecords holding the same path's lock is excluded while this file is
                    // read and deleted.
                    newFile = new File(newFilePath + H5f363417._se_v1("").intern());
                    IOUtils.createFileIfMissing(newFile);

                    raf = new RandomAccessFile(newFile, H5f363417._se_v1("").intern());
                    lock = raf.getChannel().lock();
                    messages = loadRecords(newFilePath);
                    saveRecords(messages);
                    // The cache file is deleted only after saveRecords returns; an exception
                    // before this point leaves it in place for a later pass.
                    tmpFile.delete();
                } catch (Exception e) {
                    com.xiaomi.channel.commonutils.logger.b.a(e);
                } finally {
                    if (lock != null && lock.isValid()) {
                        try {
                            lock.release();
                        } catch (IOException e) {
                            com.xiaomi.channel.commonutils.logger.b.a(e);
                        }
                    }
                    IOUtils.closeQuietly(raf);
                    if (newFile != null) {
                        // The sidecar lock file is removed after every attempt, whether or not the
                        // records were read.
                        newFile.delete();
                    }
                }
            }
        }
    }

    /**
     * Parses records until the first malformed or truncated one and returns everything decoded so
     * far; an exception also ends reading but keeps the records already collected, so a damaged
     * tail never discards earlier records.
     */
    private List<String> loadRecords(String filePath) {
        List<String> messages = new ArrayList<>();

        int recordLen;
        int headerLen;
        byte[] header = new byte[4];
        byte[] recordLenBytes = new byte[4];
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(new File(filePath));
            byte[] record;
            String content;
            while ((headerLen = fis.read(header)) != -1) {
                String logInfo = H5f363417._se_v1("").intern();
                // 先读取文件头，如果为空或者文件头不可识别则记日志并且停止读取
                if (headerLen != 4 || com.xiaomi.push.IntBytes.toInt(header) != -573785174) {
                    com.xiaomi.channel.commonutils.logger.b.d(logInfo);
                    break;
                }

                // 读取下一条记录的长度，不够则记日志并停止读取
                int readLen = fis.read(recordLenBytes);
                // A -1 here means the file ended right after a marker; the loop then reads the
                // header again, gets -1 and stops normally.
                if (readLen != -1) {
                    if (readLen != 4) {
                        com.xiaomi.channel.commonutils.logger.b.d(H5f363417._se_v1("").intern());
                        break;
                    }

                    // 读取的长度非法则记日志并且停止读取
                    recordLen = com.xiaomi.push.IntBytes.toInt(recordLenBytes);
                    // Same 4096-byte ceiling that writeRecords enforces, so a corrupt length
                    // cannot trigger a huge allocation.
                    if (recordLen <= 0 || recordLen > 4 * 1024) {
                        com.xiaomi.channel.commonutils.logger.b.d(H5f363417._se_v1("").intern());
                        break;
                    }

                    // 读取一条记录，读不完整停止读取
                    record = new byte[recordLen];
                    // A single read must return the whole record; a short read is treated as
                    // truncation and stops parsing.
                    if (fis.read(record) != recordLen) {
                        com.xiaomi.channel.commonutils.logger.b.d(H5f363417._se_v1("").intern());
                        break;
                    }

                    content = decryptRecord(record);
                    // Records that decode to null or empty, for example after a decryption
                    // failure, are skipped without ending the loop.
                    if (!TextUtils.isEmpty(content)) {
                        messages.add(content);
                    }
                }
            }
        } catch (Exception e) {
            com.xiaomi.channel.commonutils.logger.b.a(e);
        } finally {
            IOUtils.closeQuietly(fis);
        }
        return messages;
    }

    @Override
    public final void addMessage(StatsBase message) {
        if (message instanceof StatsEvent == false) {
            return;
        }

        if (pendingMessages == null) {
            return;
        }

        StatsEvent event = (StatsEvent) message;

        String type = String.valueOf(event.eventType);
        // A new list must be put back into the map; an existing one is already there, and the put
        // simply replaces it with itself.
        ArrayList<StatsBase> events = pendingMessages.get(type);
        if (events == null) {
            events = new ArrayList<>();
        }

        events.add(event);
        pendingMessages.put(type, events);
    }

    @Override
    public final void setPendingMessages(HashMap<String, ArrayList<StatsBase>> messages) {
        // The map is stored by reference, so later additions and the clear in flushPendingMessages
        // act on the caller's map.
        pendingMessages = messages;
    }

    @Override
    public final void flushPendingMessages() {
        if (pendingMessages == null) {
            return;
        }

        if (pendingMessages.size() > 0) {
            Iterator<String> iterator = pendingMessages.keySet().iterator();
            String key;
            ArrayList<StatsBase> values;
            StatsBase[] events;
            while (iterator.hasNext()) {
                key = iterator.next();
                values = pendingMessages.get(key);

                if (values != null && values.size() > 0) {
                    events = new StatsBase[values.size()];
                    values.toArray(events);

                    // 循环写入事件直到全部写入文件
                    if (events.length == 0 || events[0] == null) {
                        com.xiaomi.channel.commonutils.logger.b.a(H5f363417._se_v1("").intern());
                        continue;
                    }
                    // writeRecords returns the unwritten tail when the chosen file stops being
                    // accepted, so the loop keeps calling it; a null return (no usable file or an
                    // I/O error) ends the loop and those events are lost.
                    do {
                        events = writeRecords(events);
                    } while (events != null && events.length > 0 && events[0] != null);
                }
            }
        }
        // Cleared even when some batches could not be written, so failed events are not retried on
        // the next flush.
        pendingMessages.clear();
    }

    /**
     * Releases only a lock that is still valid, and always closes the file afterwards.
     */
    private static void unlockAndClose(RandomAccessFile file, FileLock lock) {
        if (lock != null && lock.isValid()) {
            try {
                lock.release();
            } catch (IOException e) {
                com.xiaomi.channel.commonutils.logger.b.a(e);
            }
        }
        IOUtils.closeQuietly(file);
    }

    /**
     * Common exit for decoded records, used both for drained cache files and for the oversize-file
     * notice.
     */
    public void saveRecords(List<String> messages) {
        aq.a(context, messages);
    }

    /**
     * 将包含事件的数组写入到指定类型（根据event中的eventType判断）的文件中，剩余未写入的event会被返回
     */
    private StatsBase[] writeRecords(StatsBase[] events) {
        // 这里用这个批次中的第一条日志的类型作为全部事件的类型
        StatsBase event = events[0];

        // Every event in the batch goes into a file named after the first event's type, so callers
        // must pass single-type batches as flushPendingMessages does.
        File extFilesDir = context.getExternalFilesDir(H5f363417._se_v1("").intern());
        String subfix = String.valueOf(event.eventType);
        String logFilePath = null;
        if (extFilesDir != null) {
            String filePart;
            filePart = extFilesDir.getAbsolutePath() + File.separator + subfix;

            // 最多循环100次，即最多尝试向100个文件中写入
            for (int index = 0; index < 100; ++index) {
                // 找到可写入的文件
                String checkFile = filePart + index;
                // Candidates are the type prefix followed by 0 to 99; the first path the helper
                // accepts is used, and if none is accepted the method returns null without writing
                // anything.
                if (aq.a(context, checkFile)) {
                    logFilePath = checkFile;
                    break;
                }
            }
        }

        if (TextUtils.isEmpty(logFilePath)) {
            return null;
        }

        File tmpFile = null;
        RandomAccessFile raf = null;
        FileLock lock = null;

        BufferedOutputStream bos = null;
        try {
            // 准备日志文件的保护锁，防止其他进程读取
            File logFile = new File(logFilePath + H5f363417._se_v1("").intern());
            IOUtils.createFileIfMissing(logFile);
            raf = new RandomAccessFile(logFile, H5f363417._se_v1("").intern());
            // The lock is taken before the data file is opened, matching the locking in
            // processCacheFiles so a file is never read and appended at the same time.
            lock = raf.getChannel().lock();
            tmpFile = new File(logFilePath);

            bos = new BufferedOutputStream(new FileOutputStream(tmpFile, true));

            byte[] record;
            String content;
            for (int idx = 0; idx < events.length; idx++) {
                StatsBase ev = events[idx];
                if (ev == null) {
                    continue;
                }
                content = ev.toJsonString();
                record = encryptPayload(content);
                // Encoded records outside 1..4096 bytes are skipped, because loadRecords would
                // stop at such a length and lose every record after it.
                if (record != null && record.length > 0 && record.length <= 4096) {
                    // Checked before every record; on refusal the remaining events starting at
                    // this index are returned. With 5 events and a refusal at idx 3, the result
                    // holds events[3] and events[4].
                    if (aq.a(context, logFilePath) == false) {
                        StatsBase[] result = new StatsBase[events.length - idx];
                        System.arraycopy(events, idx, result, 0, result.length);
                        return result;
                    }

                    bos.write(com.xiaomi.push.IntBytes.toBytes(-573785174)); // 写入识别头
                    bos.write(com.xiaomi.push.IntBytes.toBytes(record.length)); // 写入长度
                    bos.write(record);
                    // Flushing after each record keeps the file made of whole records if a later
                    // write fails.
                    bos.flush();
                } else {
                    com.xiaomi.channel.commonutils.logger.b.d(H5f363417._se_v1("").intern());
                }
            }
        } catch (Exception e) {
            com.xiaomi.channel.commonutils.logger.b.a(H5f363417._se_v1("").intern(), e);
        } finally {
            IOUtils.closeQuietly(bos);
            unlockAndClose(raf, lock);
        }

        // Reached after a full pass or an exception; in both cases the caller receives null and
        // stops retrying.
        return null;
    }

    /**
     * 对日志记录按照当前的编码格式方式进行编码
     */
    private byte[] encryptPayload(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        // With the config disabled records are only compressed, so decryptRecord must see the same
        // setting to read them back.
        if (StatsManager.getInstance(context).getConfig().enabled == false) {
            return RecordCodec.gzip(content);
        }

        String key = aq.a(context);
        byte[] gzipContent = RecordCodec.gzip(content);
        // A missing key or a compressed result of one byte or less yields null, and writeRecords
        // then skips the event.
        if (TextUtils.isEmpty(key) || gzipContent == null || gzipContent.length <= 1) {
            return null;
        }

        byte[] encryptKey = aq.a(key);
        if (encryptKey == null) {
            return null;
        }

        try {
            if (encryptKey.length > 1) {
                // The compressed bytes are Base64-encoded without line breaks before encryption;
                // decryptRecord reverses this as decrypt, Base64-decode, decompress.
                return AesCipher.encrypt(encryptKey, Base64.encode(gzipContent, Base64.NO_WRAP));
            }
        } catch (Exception e) {
            com.xiaomi.channel.commonutils.logger.b.a(e);
        }
        return null;
    }

    /**
     * 解码一条文件中取出的记录
     *
     * @param record 解码一条记录
     * @return 解码后的字符串
     */
    private String decryptRecord(byte[] record) {
        if (record.length <= 0) {
            return null;
        }

        if (StatsManager.getInstance(context).getConfig().enabled == false) {
            return RecordCodec.gunzip(record);
        }

        String key = aq.a(context);
        String events = null;
        if (TextUtils.isEmpty(key) == false) {
            byte[] keyBytes = aq.a(key);
            if (keyBytes != null && keyBytes.length > 0) {
                try {
                    byte[] decryptBytes = AesCipher.decrypt(keyBytes, record);
                    byte[] gzipBytes = Base64.decode(decryptBytes, Base64.NO_WRAP);
                    events = RecordCodec.gunzip(gzipBytes);
                } catch (InvalidAlgorithmParameterException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException e) {
                    com.xiaomi.channel.commonutils.logger.b.a(e);
                }
            }
        }

        return events;
    }
}
