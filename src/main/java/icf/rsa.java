package icf;

import android.util.Base64;
import android.util.Log;

import generalClass.GameSDK;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with the platform's public key, the string setting rsaPublicKey (Base64 X.509).
 */
public class rsa {
    private PublicKey publicKey;

    public void initKey() {
        try {
            byte[] key = Base64.decode(GameSDK.getInstance().getMessage("rsaPublicKey"), Base64.DEFAULT);
            publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
        } catch (GeneralSecurityException e) {
            Log.d("DEBUG_MSG", "rsa key " + e);
        }
    }

    /**
     * Base64 of the PKCS#1 encrypted UTF-8 text; "" when it cannot be encrypted.
     */
    public String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return Base64.encodeToString(cipher.doFinal(text.getBytes(Charset.forName("UTF-8"))), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            Log.d("DEBUG_MSG", "rsa encrypt " + e);
            return "";
        }
    }
}
