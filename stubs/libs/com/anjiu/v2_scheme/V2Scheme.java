// Stand-in for com.anjiu.v2_scheme.V2Scheme: tells whether an APK carries an APK Signature
// Scheme v2 signature (pair id 0x7109871a in its APK Signing Block). Parsing via walle's stand-in.
package com.anjiu.v2_scheme;

import com.meituan.android.walle.ApkSigningBlock;

import java.io.File;
import java.io.IOException;

public final class V2Scheme {
    private static final int V2_SIGNATURE_ID = 0x7109871a;

    public static boolean hasSignature(File apk) throws IOException {
        ApkSigningBlock block = ApkSigningBlock.read(apk);
        return block != null && block.pairs.containsKey(V2_SIGNATURE_ID);
    }
}
