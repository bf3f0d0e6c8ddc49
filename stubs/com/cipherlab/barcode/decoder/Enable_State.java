package com.cipherlab.barcode.decoder;

/** Stand-in for the device reader SDK's on/off setting value (see com.cipherlab.barcode.ReaderManager). */
public enum Enable_State {
    FALSE,
    TRUE
}
