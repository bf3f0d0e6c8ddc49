package com.cipherlab.barcode.decoder;

/**
 * Stand-in for the device reader SDK's reader type (the SDK is not served by any registry; see
 * com.cipherlab.barcode.ReaderManager). None means no reader.
 */
public enum BcReaderType {
    None,
    Imager2D
}
