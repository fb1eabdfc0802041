package com.game.sdk.util.zip;

import android.content.Context;

import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

/**
 * Channel info kept as the APK's zip comment (v1-signed packages).
 */
public class ZipChannelKit {

    /** The zip comment, or null when there is none or the file cannot be read. */
    public static String getZipComment(String path) {
        try (ZipFile zip = new ZipFile(path)) {
            return zip.getComment();
        } catch (Exception e) {
            return null;
        }
    }

    /** Replaces the zip comment: the end-of-central-directory record ends the file. */
    public static void setZipComment(String file, String info) {
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            byte[] comment = info.getBytes(StandardCharsets.UTF_8);
            long eocd = -1;
            for (long p = raf.length() - 22; p >= Math.max(0, raf.length() - 22 - 0xffff) && eocd < 0; p--) {
                raf.seek(p);
                if (Integer.reverseBytes(raf.readInt()) == 0x06054b50) eocd = p;
            }
            if (eocd < 0) return;
            raf.seek(eocd + 20);
            raf.writeShort(Short.reverseBytes((short) comment.length));
            raf.setLength(eocd + 22);
            raf.seek(eocd + 22);
            raf.write(comment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getPackagePath(Context context) {
        return context.getApplicationInfo().sourceDir;
    }
}
