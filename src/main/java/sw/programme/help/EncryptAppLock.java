/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and carries the
 * ciphertext as single-line Base64. Both ciphers and the ready flag are static, so they are built
 * once and shared by every instance. Each public call runs initEncryptHelper first and returns
 * null if setup or the cipher operation fails.
 */
package sw.programme.help;

import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptAppLock {

    private final String TAG = "EncryptAppLock";
    private static Cipher mCipher, mDecipher;
    private static final String IvAES = "IV_PLACEHOLDER16", KeyAES = "AES_KEY_PLACEHOLDER_24CH";
    private static boolean mInit = false;

    /**
     * Once a setup has succeeded, later calls return true at once. If setup throws, the flag stays
     * false and the next call tries again.
     */
    public boolean initEncryptHelper() {
        if (!mInit) {
            try {
                final IvParameterSpec ivSpec = new IvParameterSpec(IvAES.getBytes("UTF-8"));
                SecretKeySpec mSecretKeySpec = new SecretKeySpec(EncryptAppLock.KeyAES.getBytes("UTF-8"), "AES");
                mCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                mCipher.init(Cipher.ENCRYPT_MODE, mSecretKeySpec, ivSpec);
                mDecipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                mDecipher.init(Cipher.DECRYPT_MODE, mSecretKeySpec, ivSpec);
                mInit = true;
            } catch (Exception e) {
                Log.e(TAG, "initEncryptHelper" + " = " + e.getMessage());
            }
        }
        return mInit;
    }

    public String encryptAesBase64(String sourcestring) {
        try {
            if (initEncryptHelper()) {
                // doFinal returns the cipher to its initialized state, so the shared instance can
                // be reused for the next string. A null input throws inside the try and yields
                // null.
                return Base64.encodeToString(mCipher.doFinal(sourcestring.getBytes("UTF-8")), Base64.NO_WRAP);
            }
        } catch (Exception e) {
            Log.e(TAG, "encryptAesBase64" + " = " + e.getMessage());
        }
        return null;
    }

    public String decryptAesBase64(String sourcestring) {
        try {
            if (initEncryptHelper()) {
                // Reverses encryptAesBase64: Base64-decode, decrypt, then build a String with the
                // platform default charset. Bad Base64, wrong padding or a null input yields null.
                return new String(mDecipher.doFinal(Base64.decode(sourcestring.getBytes("UTF-8"), Base64.NO_WRAP)));
            }
        } catch (Exception e) {
            Log.e(TAG, "decryptAesBase64" + " = " + e.getMessage());
        }
        return null;
    }
}
