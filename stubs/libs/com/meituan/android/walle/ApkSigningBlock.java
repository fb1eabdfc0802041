// Stand-in for walle (com.meituan.android.walle): reads and rewrites the APK Signing Block, which
// sits just before the ZIP central directory: u64 size, id-value pairs (u64 length, u32 id,
// value), u64 size, magic "APK Sig Block 42". Also used by the V2Scheme stand-in.
package com.meituan.android.walle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ApkSigningBlock {
    private static final byte[] MAGIC = "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);

    /** Where the block starts, where the central directory starts, and the block's pairs (id -> value). */
    final long blockStart, cdStart;
    public final Map<Integer, byte[]> pairs = new LinkedHashMap<>();

    private ApkSigningBlock(long blockStart, long cdStart) {
        this.blockStart = blockStart;
        this.cdStart = cdStart;
    }

    private static ByteBuffer read(RandomAccessFile raf, long pos, int len) throws IOException {
        byte[] b = new byte[len];
        raf.seek(pos);
        raf.readFully(b);
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** Offset of the end-of-central-directory record, or -1. */
    private static long findEocd(RandomAccessFile raf) throws IOException {
        long len = raf.length();
        for (long p = len - 22; p >= Math.max(0, len - 22 - 0xffff); p--) {
            ByteBuffer b = read(raf, p, 22);
            if (b.getInt(0) == 0x06054b50 && (b.getShort(20) & 0xffff) == len - p - 22) return p;
        }
        return -1;
    }

    /** The APK's signing block, or null when it has none. */
    public static ApkSigningBlock read(File apk) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(apk, "r")) {
            return read(raf);
        }
    }

    private static ApkSigningBlock read(RandomAccessFile raf) throws IOException {
        long eocd = findEocd(raf);
        if (eocd < 0) throw new IOException("not a zip file");
        long cd = read(raf, eocd + 16, 4).getInt() & 0xffffffffL;
        if (cd < 32) return null;
        ByteBuffer footer = read(raf, cd - 24, 24);
        if (!Arrays.equals(Arrays.copyOfRange(footer.array(), 8, 24), MAGIC)) return null;
        long size = footer.getLong(0);
        long start = cd - size - 8;
        if (start < 0 || read(raf, start, 8).getLong() != size) throw new IOException("bad APK Signing Block");
        ApkSigningBlock block = new ApkSigningBlock(start, cd);
        ByteBuffer body = read(raf, start + 8, (int) (size - 24));
        while (body.remaining() >= 12) {
            int len = (int) body.getLong();
            int id = body.getInt();
            byte[] value = new byte[len - 4];
            body.get(value);
            block.pairs.put(id, value);
        }
        return block;
    }

    /** Writes the pairs back as the APK's signing block; the central directory and its end record follow it. */
    public static void write(File apk, Map<Integer, byte[]> pairs) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(apk, "rw")) {
            ApkSigningBlock old = read(raf);
            if (old == null) throw new IOException("APK Signing Block not found");
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (Map.Entry<Integer, byte[]> e : pairs.entrySet()) {
                body.write(ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putLong(e.getValue().length + 4).putInt(e.getKey()).array());
                body.write(e.getValue());
            }
            long size = body.size() + 24;
            ByteBuffer block = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN);
            block.putLong(size).put(body.toByteArray()).putLong(size).put(MAGIC);
            ByteBuffer tail = read(raf, old.cdStart, (int) (raf.length() - old.cdStart));
            long eocdInTail = findEocd(raf) - old.cdStart;
            tail.putInt((int) eocdInTail + 16, (int) (old.blockStart + block.capacity()));
            raf.seek(old.blockStart);
            raf.write(block.array());
            raf.write(tail.array());
            raf.setLength(raf.getFilePointer());
        }
    }
}
