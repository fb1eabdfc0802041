// Stand-in for walle's com.meituan.android.walle.ChannelReader: reads the channel JSON kept under
// ChannelWriter.BLOCK_ID in the APK Signing Block.
package com.meituan.android.walle;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ChannelReader {
    static final String CHANNEL_KEY = "channel";

    /** null when the APK has no signing block or no channel entry in it. */
    public static ChannelInfo get(File apk) {
        try {
            ApkSigningBlock block = ApkSigningBlock.read(apk);
            byte[] value = block == null ? null : block.pairs.get(ChannelWriter.BLOCK_ID);
            if (value == null) return null;
            JSONObject json = new JSONObject(new String(value, StandardCharsets.UTF_8));
            Map<String, String> extra = new HashMap<>();
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String k = it.next();
                if (!CHANNEL_KEY.equals(k)) extra.put(k, json.getString(k));
            }
            return new ChannelInfo(json.optString(CHANNEL_KEY, null), extra);
        } catch (Exception e) {
            return null;
        }
    }
}
