/*
 * Encrypts and decrypts strings with password-based PBEWithMD5AndDES, deriving the key from a pass
 * phrase with the instance's salt and iteration count and carrying ciphertext as Base64 text. Both
 * methods derive the key the same way, so decrypt recovers a message only with the pass phrase,
 * salt and count encrypt used; changing either field makes earlier output unreadable.
 */
package mivovik.androidapps.callerinfo.utils;

import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class CryptoUtil  {

    /**
     * Both cipher fields are reassigned on every call, so concurrent calls on one shared instance
     * can replace each other's cipher mid-use.
     */
    Cipher ecipher;
    Cipher dcipher;
    // 8-byte Salt
    byte[] salt = {
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00
    };
   // Iteration count
	int iterationCount = 3;

    public CryptoUtil() {

    }

    public String encrypt(String passPhrase, String message)
            throws 	NoSuchAlgorithmException,
            InvalidKeySpecException,
            NoSuchPaddingException,
            InvalidKeyException,
            InvalidAlgorithmParameterException,
            UnsupportedEncodingException,
            IllegalBlockSizeException,
            BadPaddingException {

        // Key generation for enc and desc
        KeySpec keySpec = new PBEKeySpec(passPhrase.toCharArray(), salt, iterationCount);
        SecretKey key = SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(keySpec);
        // Prepare the parameter to the ciphers
        AlgorithmParameterSpec paramSpec = new PBEParameterSpec(salt, iterationCount);

        // Enc process
        ecipher = Cipher.getInstance(key.getAlgorithm());
        ecipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
        // The message is encoded as UTF-8, and decrypt decodes with the same charset.
        byte[] in = message.getBytes("UTF-8");
        byte[] out = ecipher.doFinal(in);
        // Base64.DEFAULT output can contain line breaks; decrypt decodes with the same flag, which
        // accepts them.
        return Base64.encodeToString(out, Base64.DEFAULT);
    }

    public  String decrypt(String passPhrase, String message)
            throws 	NoSuchAlgorithmException,
            InvalidKeySpecException,
            NoSuchPaddingException,
            InvalidKeyException,
            InvalidAlgorithmParameterException,
            UnsupportedEncodingException,
            IllegalBlockSizeException,
            BadPaddingException, IOException {
        // Key generation for enc and desc
        KeySpec keySpec = new PBEKeySpec(passPhrase.toCharArray(), salt, iterationCount);
        SecretKey key = SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(keySpec);
        // Prepare the parameter to the ciphers
        AlgorithmParameterSpec paramSpec = new PBEParameterSpec(salt, iterationCount);

        // Decryption process; same key will be used for decr
        dcipher = Cipher.getInstance(key.getAlgorithm());
        dcipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
        // Text that is not valid Base64 makes decode throw IllegalArgumentException.
        byte[] enMessage=Base64.decode(message, Base64.DEFAULT);
        // A wrong pass phrase or altered text usually fails here with BadPaddingException, though
        // it can also yield garbled text.
        byte[] utf8 = dcipher.doFinal(enMessage);
        return new String(utf8,"UTF-8");
    }
}
