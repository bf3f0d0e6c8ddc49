package com.cipherlab.barcode.decoderparams;

import com.cipherlab.barcode.decoder.Enable_State;

/**
 * Stand-in for the device reader SDK's output configuration (the SDK is not served by any registry;
 * see com.cipherlab.barcode.ReaderManager): how the reader hands a decode on, and what it adds to it.
 */
public class ReaderOutputConfiguration {
    public enum KeyboardEmulationType { None, KeyEvent, InputMethod, NotSupport }

    public enum OutputEnterWay { Disable, PreffixData, SuffixData, NotSupport }

    public enum OutputEnterChar { None, Return, Tab, Space, Comma, Semicolon, NotSupport }

    public KeyboardEmulationType enableKeyboardEmulation = KeyboardEmulationType.None;
    public OutputEnterWay autoEnterWay = OutputEnterWay.Disable;
    public OutputEnterChar autoEnterChar = OutputEnterChar.None;
    public Enable_State showCodeType = Enable_State.FALSE;
    public Enable_State showCodeLen = Enable_State.FALSE;
    public String szPrefixCode = "";
    public String szSuffixCode = "";
    public char useDelim = 0;
    public String szCharsetName = "UTF-8";
}
