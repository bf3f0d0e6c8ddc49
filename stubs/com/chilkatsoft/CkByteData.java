package com.chilkatsoft;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for Chilkat's CkByteData, a growable byte buffer. Chilkat's Java library is not served by
 * any registry, so this small replacement (with CkSsh and CkSshKey, which hand on to JSch) keeps the
 * members the project calls.
 */
public class CkByteData {
    private final ByteArrayOutputStream mBytes = new ByteArrayOutputStream();

    public void appendByteArray(byte[] data) {
        mBytes.write(data, 0, data.length);
    }

    public byte[] toByteArray() {
        return mBytes.toByteArray();
    }
}
