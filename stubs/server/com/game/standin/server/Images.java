package com.game.standin.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** Stand-in images: a plain placeholder PNG, or a captcha with its digits drawn in a 3x5 pixel font. */
final class Images {
    private static final String[] FONT = {"75557", "26227", "71747", "71717", "55711", "74717",
            "74757", "71111", "75757", "75717"};

    static byte[] png(String digits) throws Exception {
        int s = 4, w = digits == null ? 24 : (digits.length() * 4 + 1) * s, h = digits == null ? 24 : 7 * s;
        int[][] px = new int[h][w];
        for (int d = 0; digits != null && d < digits.length(); d++) {
            String g = FONT[digits.charAt(d) - '0'];
            for (int row = 0; row < 5; row++) {
                int bits = g.charAt(row) - '0';
                for (int col = 0; col < 3; col++) {
                    if ((bits >> (2 - col) & 1) == 0) continue;
                    for (int y = 0; y < s; y++) for (int x = 0; x < s; x++) px[(row + 1) * s + y][(d * 4 + 1 + col) * s + x] = 1;
                }
            }
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int[] line : px) {
            raw.write(0);
            for (int v : line) {
                int c = v == 1 ? 0x202020 : digits == null ? 0x8FA8C8 : 0xF0F0F0;
                raw.write(c >> 16);
                raw.write(c >> 8 & 255);
                raw.write(c & 255);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream dz = new DeflaterOutputStream(z)) {
            dz.write(raw.toByteArray());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
