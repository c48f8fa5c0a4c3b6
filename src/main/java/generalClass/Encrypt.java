/*
 * Derives trade numbers and encrypts text, both from the time stamp set beforehand. getTradeNo
 * hex-encodes MD5(orderId + stamp) and cuts it to a length. encryptXXTEA packs the UTF-8 bytes
 * into little-endian ints, appends the byte count, runs the XXTEA rounds with MD5(stamp) as the
 * 128-bit key, and Base64-encodes the words.
 */
package generalClass;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Trade numbers and XXTEA encryption, both keyed by the time stamp of the purchase.
 */
public class Encrypt {
    private static final int DELTA = 0x9E3779B9;
    private String timeStamp = "";

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * The first length hex digits of MD5(orderId + time stamp).
     */
    public String getTradeNo(String orderId, int length) {
        StringBuilder hex = new StringBuilder();
        for (byte b : md5(orderId + timeStamp)) {
            hex.append(String.format("%02x", b));
        }
        // MD5 gives 32 hex digits, so a length of 10 returns the first 10 and a length of 40
        // returns all 32.
        return hex.substring(0, Math.min(length, hex.length()));
    }

    /**
     * XXTEA of the UTF-8 text (its byte length as the last word), key MD5(time stamp), Base64.
     */
    public String encryptXXTEA(String string) {
        byte[] data = string.getBytes(Charset.forName("UTF-8"));
        // Byte i goes into word i/4 at bit 8*(i%4). For example, "abc" is 3 bytes, which needs
        // (3+3)/4+1 = 2 words.
        int[] v = new int[(data.length + 3) / 4 + 1];
        for (int i = 0; i < data.length; i++) {
            v[i >>> 2] |= (data[i] & 0xff) << ((i & 3) << 3);
        }
        // The last word stores the byte count, so for "abc" it holds 3.
        v[v.length - 1] = data.length;
        byte[] keyBytes = md5(timeStamp);
        int[] k = new int[4];
        for (int i = 0; i < 16; i++) {
            k[i >>> 2] |= (keyBytes[i] & 0xff) << ((i & 3) << 3);
        }
        int n = v.length;
        int z = v[n - 1], y, sum = 0, e, p;
        // Fewer words mean more rounds: 2 words give 6+26 = 32 rounds, and 3 words give 6+17 = 23.
        for (int q = 6 + 52 / n; q > 0; q--) {
            sum += DELTA;
            e = sum >>> 2 & 3;
            for (p = 0; p < n; p++) {
                y = v[(p + 1) % n];
                // Java int addition wraps around modulo 2^32, and >>> shifts without sign, which
                // keeps the mixing in unsigned 32-bit terms.
                z = v[p] += (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
            }
        }
        // The output has 4 bytes per word, so "abc" gives 8 bytes and a 12-character Base64 string
        // with no line breaks.
        byte[] out = new byte[n * 4];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) (v[i >>> 2] >>> ((i & 3) << 3));
        }
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    private byte[] md5(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            // The checked exception becomes an unchecked one, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
