// Stand-in for walle's com.meituan.android.walle.ChannelWriter: keeps the channel and extra info
// as one JSON object under its own id in the APK Signing Block. Entries there are outside what the
// v2 signature covers, so the APK stays validly signed.
package com.meituan.android.walle;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class ChannelWriter {
    /** The id of the channel entry (chosen for this stand-in). */
    public static final int BLOCK_ID = 0x63686e6c;

    public static void put(File apk, String channel, Map<String, String> extraInfo) throws IOException {
        ApkSigningBlock block = ApkSigningBlock.read(apk);
        if (block == null) throw new IOException("APK Signing Block not found");
        JSONObject json = new JSONObject();
        try {
            if (extraInfo != null) for (Map.Entry<String, String> e : extraInfo.entrySet()) json.put(e.getKey(), e.getValue());
            if (channel != null) json.put(ChannelReader.CHANNEL_KEY, channel);
        } catch (Exception e) {
            throw new IOException(e);
        }
        block.pairs.put(BLOCK_ID, json.toString().getBytes(StandardCharsets.UTF_8));
        ApkSigningBlock.write(apk, block.pairs);
    }
}
