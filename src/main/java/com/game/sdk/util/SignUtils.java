/*
 * Reads the signing certificate of an installed package through PackageManager and turns it into a
 * digest string. getSign, getMD5 and getSignatureDigest produce an MD5 hex string; getSHA1
 * produces a SHA-1 fingerprint as colon-separated uppercase hex pairs. The public getSign, getMD5
 * and getSHA1 methods turn any thrown exception into an empty string, while getRawSignature,
 * getMessageDigest, getRawDigest and getCertificateSHA1Fingerprint can return null. Every path
 * that reads a package hashes only the first entry of PackageInfo.signatures. The class keeps no
 * mutable state.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SignUtils
{
    /**
     * Uses the caller's own package name. The result is "" for a null context or when
     * getSign(Context, String) throws.
     */
    public static String getSign(Context context)
    {
        if (context == null ) return "";
        try{
            return getSign(context, context.getPackageName());
        }catch (Exception e){
            return "";
        }
    }

    /**
     * Only thrown exceptions become "". If getCertificateSHA1Fingerprint returns null without
     * throwing, that null is passed straight back to the caller.
     */
    public static String getSHA1(Context context){
        if(context == null) return "";
        try {
            PackageManager pm = context.getPackageManager();
            // GET_SIGNATURES is what fills PackageInfo.signatures. Without the flag the array
            // stays null, so the fingerprint step would throw and this method would return "".
            PackageInfo packageinfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return getCertificateSHA1Fingerprint(packageinfo) ;
        }catch (Exception e){
            return "";
        }
    }
    /**
     * Same as the one-argument form, but for any installed package. An unknown name throws
     * NameNotFoundException, which is caught and turned into "".
     */
    public static String getSHA1(Context context, String packageName){
        if(context == null) return "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageinfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return getCertificateSHA1Fingerprint(packageinfo) ;
        }catch (Exception e){
            return "";
        }
    }

    /**
     * Delegates to getSign(Context, String), so the value is the same MD5 hex string of the
     * package's first signature.
     */
    public static String getMD5(Context context,final String pkgName){
        if(context == null) return "";
        try{
            return getSign(context,pkgName);
        }catch (Exception e){
            return "";
        }
    }

    /**
     * Returns "" when the context is null, when the package name is null, empty or not installed
     * (getRawSignature gives null), when there are no signatures, or when anything throws.
     */
    public static String getSign(Context context,final String packageName)
    {
        if(context == null) return "";
        try{

            Signature[] arrayOfSignature = getRawSignature(context, packageName);
            if ( (arrayOfSignature == null) || (arrayOfSignature.length == 0))
                return "";

            // Only the first signature is hashed, so a package signed with several certificates is
            // identified by the first one alone.
            return getMessageDigest(arrayOfSignature[0].toByteArray());
        }catch (Exception e){
            return "";
        }
    }

    /**
     * Returns null instead of throwing for an empty name or a missing package, so callers test the
     * result rather than catch an exception.
     */
    private static Signature[] getRawSignature(Context paramContext,
                                               final String nPkgName)
    {
        if ((nPkgName == null) || (nPkgName.length() == 0))
            return null;
        PackageManager localPackageManager = paramContext.getPackageManager();
        PackageInfo localPackageInfo;
        try{
            localPackageInfo = localPackageManager.getPackageInfo(nPkgName, PackageManager.GET_SIGNATURES);
        }catch (PackageManager.NameNotFoundException e){
            return null;
        }
        if (localPackageInfo == null)
            return null;

        return localPackageInfo.signatures;
    }


    /**
     * Hashes the bytes with MD5 and writes each digest byte as two characters from arrayOfChar,
     * high four bits first. The 16-byte MD5 digest therefore yields 32 characters. Returns null if
     * the digest step throws.
     */
    public static String getMessageDigest(byte[] paramArrayOfByte)
    {

        char[] arrayOfChar = {48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102}; try
    {
        MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
        localMessageDigest.update(paramArrayOfByte);
        byte[] arrayOfByte = localMessageDigest.digest();
        int i = arrayOfByte.length;
        char[] arrayOfChar2 = new char[i * 2];
        int j = 0;
        int k = 0;
        while (true)
        {
            if (k >= i) {
                return new String(arrayOfChar2);
            }
            // m holds the sign-extended byte. In 0xF & m >>> 4 the shift binds tighter than the
            // mask, so the expression is (m >>> 4) & 0xF. A byte of -1 (0xFFFFFFFF as an int)
            // therefore gives index 15 for both halves.
            int m = arrayOfByte[k];
            // j advances by two per byte; n is the slot for the low half, and j moves on to the
            // next pair.
            int n = j + 1;
            arrayOfChar2[j] = arrayOfChar[(0xF & m >>> 4)];
            j = n + 1;
            arrayOfChar2[n] = arrayOfChar[(m & 0xF)];
            ++k;
        }
    }
        catch (Exception localException){ }
        return null;
    }

    /**
     * Returns the raw 16-byte MD5 digest rather than text, or null if the digest step throws.
     */
    public static byte[] getRawDigest(byte[] paramArrayOfByte)
    {
        try
        {
            MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
            localMessageDigest.update(paramArrayOfByte);
            return localMessageDigest.digest();
        }
        catch (Exception localException){ }
        return null;
    }

    /**
     * Requires info.signatures to be non-null. It hashes the first signature with MD5 and formats
     * the result with toHexString, giving two characters per byte and no separators.
     */
    public static String getSignatureDigest(PackageInfo info) {
        if(info.signatures.length <= 0) return "";
        Signature sig = info.signatures[0];
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return toHexString(md.digest(sig.toByteArray()));
    }

    private static final char[] HEX_CHAR = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B',
            'C', 'D', 'E', 'F' };

    /**
     * Each byte becomes two HEX_CHAR entries. For example, 0x3C gives "3C". For -1, the int shift
     * gives 0x0FFFFFFF, which masks to 15, so the output is "FF".
     */
    private static String toHexString(byte[] array) {
        final char[] ret = new char[array.length * 2];
        for (int i = 0; i < array.length; i++) {
            byte b = array[i];
            ret[i * 2] = HEX_CHAR[(b >>> 4) & 0x0F];
            ret[i * 2 + 1] = HEX_CHAR[b & 0x0F];
        }
        return new String(ret);
    }

    /**
     * Parses the first signature as an X.509 certificate and takes SHA-1 over the whole encoded
     * certificate, not only its key. Expects a non-empty signatures array. Returns null if SHA1 is
     * unavailable or the certificate cannot be encoded.
     */
    public static String getCertificateSHA1Fingerprint(PackageInfo packageinfo) {

        Signature[] signatures = packageinfo.signatures;
        byte[] cert = signatures[0].toByteArray();
        ByteArrayInputStream input = new ByteArrayInputStream(cert);
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        String hexString = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(c.getEncoded());
            hexString = byte2HexFormatted(publicKey);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        return hexString;
    }

    /**
     * Integer.toHexString sign-extends negative bytes: -1 gives "ffffffff", whose last two
     * characters are kept. 10 gives "a", padded to "0a". The pieces are uppercased and joined with
     * ':', so {10, -1} becomes "0A:FF".
     */
    private static String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1)
                h = "0" + h;
            if (l > 2)
                h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            if (i < (arr.length - 1))
                str.append(':');
        }
        return str.toString();
    }
}
