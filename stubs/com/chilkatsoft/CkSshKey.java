package com.chilkatsoft;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.KeyPair;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for Chilkat's CkSshKey (an SSH private key). Chilkat's Java library is not served by any
 * registry; this replacement hands the parsing and decryption on to JSch (com.github.mwiede:jsch),
 * which reads OpenSSH/PEM keys and PuTTY .ppk keys. A key that loads here is used by
 * CkSsh.AuthenticatePk.
 */
public class CkSshKey {
    private static final String PUTTY_HEADER = "PuTTY-User-Key-File-";

    private String mLastError = "";
    private String mPassword;
    String mKeyText;

    /** Reads a key file as text, or returns null (see lastErrorText) when it cannot be read. */
    public String loadText(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            mLastError = "Cannot read " + path + ": " + e;
            return null;
        }
    }

    /** Sets the passphrase that decrypts the private key. */
    public void put_Password(String password) {
        mPassword = password;
    }

    public boolean FromOpenSshPrivateKey(String keyText) {
        if (keyText != null && keyText.trim().startsWith(PUTTY_HEADER)) {
            mLastError = "Not an OpenSSH private key (a PuTTY key file)";
            return false;
        }
        return load(keyText);
    }

    public boolean FromPuttyPrivateKey(String keyText) {
        if (keyText == null || !keyText.trim().startsWith(PUTTY_HEADER)) {
            mLastError = "Not a PuTTY private key file";
            return false;
        }
        return load(keyText);
    }

    public String lastErrorText() {
        return mLastError;
    }

    /** Parses the key and, when it is encrypted, decrypts it with the passphrase. */
    private boolean load(String keyText) {
        mKeyText = null;
        if (keyText == null) {
            mLastError = "No key text";
            return false;
        }
        KeyPair keyPair;
        try {
            keyPair = KeyPair.load(new JSch(), keyText.getBytes(StandardCharsets.UTF_8), null);
        } catch (JSchException e) {
            mLastError = "Invalid private key: " + e.getMessage();
            return false;
        }
        try {
            if (keyPair.isEncrypted() && (mPassword == null || !keyPair.decrypt(mPassword))) {
                mLastError = "Wrong passphrase for the private key";
                return false;
            }
        } finally {
            keyPair.dispose();
        }
        mKeyText = keyText;
        mLastError = "";
        return true;
    }

    byte[] passphraseBytes() {
        return mPassword == null ? null : mPassword.getBytes(StandardCharsets.UTF_8);
    }
}
