/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and carries the
 * ciphertext as unwrapped Base64. Both public methods first call initEncryptHelper, which builds
 * the two ciphers once from fixed key and IV strings. The ciphers live in static fields shared by
 * every instance. Any failure in setup or in a call is logged and returns null.
 */
package com.te.UI.help;

import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptAppLock
{
	private final String TAG = "EncryptAppLock";
	/**
	 * Set only after both ciphers initialize; if setup throws it stays false, and the next call
	 * tries again.
	 */
	private static boolean mInit = false;
	private static Cipher mCipher = null;
	private static Cipher mDecipher = null;

	private static final String KeyAES = "PLACEHOLDER_AES_KEY_24B!";
	private static final String IvAES = "PLACEHOLDER_IV16";

	public EncryptAppLock()
	{
	}

	public boolean initEncryptHelper()
	{
		if (!mInit)
		{
			try
			{
				// Initialize the ciphers for encryption and decryption
				IvParameterSpec iv = new IvParameterSpec(IvAES.getBytes("UTF-8"));
				SecretKeySpec skeySpec = new SecretKeySpec(KeyAES.getBytes("UTF-8"), "AES");

				mCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				mCipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

				mDecipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				mDecipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

				mInit = true;
			}
			catch (Exception ex)
			{
				Log.e(TAG, "initEncryptHelper = " + ex.getMessage());
			}
		}

		return mInit;
	}

	public String encryptAesBase64(String data)
	{
		try
		{
			if (initEncryptHelper())
			{
				// doFinal returns the cipher to its initialized state, so each call restarts from
				// the same IV and equal plaintexts give equal output.
				return Base64.encodeToString(mCipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
			}
		}
		catch (Exception ex)
		{
			Log.e(TAG, "encryptAesBase64 = " + ex.getMessage());
		}

		return null;
	}

	public String decryptAesBase64(String data)
	{
		try
		{
			if (initEncryptHelper())
			{
				return new String(mDecipher.doFinal(Base64.decode(data.getBytes("UTF-8"), Base64.NO_WRAP)));
			}
		}
		catch (Exception ex)
		{
			Log.e(TAG, "decryptAesBase64 = " + ex.getMessage());
		}

		return null;
	}
}
