/*
 * Opens a file read-only, checks for the ELF magic, and lists the libraries the file needs.
 * readLibraryNames reads class and byte order, finds the dynamic and load segments in the program
 * headers, collects DT_NEEDED offsets and the DT_STRTAB address, then maps that address to a file
 * offset through the load segment covering it. All reads share one 8-byte buffer and its byte
 * order.
 */
package com.igexin.loader.archive;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the names of the libraries that an ELF shared library needs (its DT_NEEDED entries).
 */
public final class ZipLibraryArchive implements Closeable {
    private static final int PT_LOAD = 1;
    private static final int PT_DYNAMIC = 2;
    private static final int DT_NEEDED = 1;
    private static final int DT_STRTAB = 5;
    private final RandomAccessFile file;
    private final FileChannel channel;
    private final ByteBuffer buffer = ByteBuffer.allocate(8);

    public ZipLibraryArchive(File file) throws IOException {
        this.file = new RandomAccessFile(file, "r");
        this.channel = this.file.getChannel();
        long magic;
        try {
            // The buffer starts big-endian, so 0x7F 'E' 'L' 'F' reads as 0x7F454C46; on a failed
            // read the file is closed before the error propagates.
            magic = readWord(0, 4);
        } catch (IOException e) {
            close();
            throw e;
        }
        if (magic != 0x7F454C46L) {
            close();
            throw new IOException("not an ELF file: " + file);
        }
    }

    public List<String> readLibraryNames() throws IOException {
        // Identity byte 4 is 2 for 64-bit files and byte 5 is 2 for big-endian; the order must be
        // set before any multi-byte field is read.
        boolean is64 = readWord(4, 1) == 2;
        this.buffer.order(readWord(5, 1) == 2 ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        int addr = is64 ? 8 : 4;
        long phOffset = readWord(is64 ? 0x20 : 0x1C, addr);
        int phSize = (int) readWord(is64 ? 0x36 : 0x2A, 2);
        int phCount = (int) readWord(is64 ? 0x38 : 0x2C, 2);
        long dynamicOffset = -1L;
        List<long[]> loads = new ArrayList<long[]>();
        for (int i = 0; i < phCount; i++) {
            long header = phOffset + (long) i * phSize;
            long type = readWord(header, 4);
            long offset = readWord(header + (is64 ? 8 : 4), addr);
            long vaddr = readWord(header + (is64 ? 16 : 8), addr);
            long memSize = readWord(header + (is64 ? 40 : 20), addr);
            if (type == PT_DYNAMIC) dynamicOffset = offset;
            else if (type == PT_LOAD) loads.add(new long[]{vaddr, memSize, offset});
        }
        List<String> names = new ArrayList<String>();
        if (dynamicOffset < 0L) return names;
        List<Long> needed = new ArrayList<Long>();
        long stringTable = -1L;
        // Each entry is a tag and a value, each one address wide, so entries are 16 bytes apart in
        // 64-bit files; a zero tag ends the table.
        for (long entry = dynamicOffset; ; entry += 2L * addr) {
            long tag = readWord(entry, addr);
            if (tag == 0L) break;
            long value = readWord(entry + addr, addr);
            if (tag == DT_NEEDED) needed.add(value);
            else if (tag == DT_STRTAB) stringTable = value;
        }
        long tableOffset = -1L;
        for (long[] load : loads) {
            // The table address is virtual: with a load segment at vaddr 0x1000, offset 0x800, a
            // table at 0x1200 lies at file offset 0x1200-0x1000+0x800 = 0xA00.
            if (load[0] <= stringTable && stringTable < load[0] + load[1]) tableOffset = stringTable - load[0] + load[2];
        }
        if (tableOffset < 0L) throw new IOException("no string table");
        for (long name : needed) names.add(readString(tableOffset + name));
        return names;
    }

    private long readWord(long position, int length) throws IOException {
        this.buffer.clear();
        this.buffer.limit(length);
        while (this.buffer.hasRemaining()) {
            if (this.channel.read(this.buffer, position + this.buffer.position()) < 0) throw new IOException("end of file");
        }
        this.buffer.flip();
        switch (length) {
            case 1: return this.buffer.get() & 0xFFL;
            case 2: return this.buffer.getShort() & 0xFFFFL;
            case 4: return this.buffer.getInt() & 0xFFFFFFFFL;
            default: return this.buffer.getLong();
        }
    }

    private String readString(long position) throws IOException {
        StringBuilder builder = new StringBuilder();
        // Each byte becomes one char up to the terminating zero byte.
        for (long c; (c = readWord(position++, 1)) != 0L; ) builder.append((char) c);
        return builder.toString();
    }

    @Override
    public void close() throws IOException {
        this.channel.close();
        this.file.close();
    }
}
