/*
 * Serves as the base for per-host key tables: subclasses fill the protected maps and flags, and
 * this class answers lookups and builds readable key labels. Missing data gives a fallback value
 * instead of an exception. getPhysicalKeyTextByEncode decodes an encoded physical code into a key
 * code and Ctrl, Shift and Alt flags, prefixes localized modifier names, and then asks
 * getPhysicalKeyTextByKeycode for the key name. That method chooses between a blue-key combination
 * label, an orange-key label on 38-key keypads, and the plain Android key name. Labels read string
 * resources through the main activity, so it must be available when they are built.
 */
package terminals.keydata;

import android.util.Log;
import android.view.KeyEvent;

import com.te.StdActivityRef;
import com.te.UI.keymap.help.KeyMappingHelper;

import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import sw.programme.device.type.EDeviceKeypadType;
import sw.programme.device.type.EDeviceModelID;
import sw.programme.help.conver.StringHelper;
import sw.programme.te.R;

public abstract class AbstractDefaultKeyCodeData implements IDefaultKeyCodeData {
    private final static String TAG = "AbstractDefault";

    protected EDeviceModelID mDeviceModelID;
    protected EDeviceKeypadType mDeviceKeypadType;
    protected LinkedHashMap<Integer, String> mServerKeyTextMap = null;
    /**
     * Maps a key code to its default key code. getDefaultKeyCode reads it, and
     * getDefaultKeyCodeMap returns the same reference.
     */
    protected LinkedHashMap<Integer, Integer> mDefaultKeyCodeMap = null;

    /**
     * When true, labels are built from the blue-key combination maps, and mIs38Keypad is not
     * consulted.
     */
    protected boolean mIsTerminalKey = false;
    /**
     * Maps a key code to the key code it is combined with. A value of 0 is labeled as if the key
     * were not combined.
     */
    protected LinkedHashMap<Integer, Integer> mBlueKeyCombinedMap = null;
    protected LinkedHashMap<Integer, String> mBlueKeyCombinedTextMap = null;

    /**
     * Consulted only when mIsTerminalKey is false; it enables the orange-key text in labels.
     */
    protected boolean mIs38Keypad = false;
    protected LinkedHashMap<Integer, String> mOrangeKeyCombinedTextMap = null;


    public AbstractDefaultKeyCodeData() {
    }

    @Override
    public String getServerKeyText(int nKeyCode) {
        String keyText;

        if (mServerKeyTextMap != null && mServerKeyTextMap.size() > 0) {
            try {
                // LinkedHashMap.get returns null for an absent key, so a missing code gives null.
                // "" is returned only when the map is null or empty.
                keyText = mServerKeyTextMap.get(nKeyCode);
            } catch (Exception e) {
                keyText = "";
                Log.d(TAG, "No value, on getServerKeyText(nKeyCode=" + nKeyCode + ")");
            }
        } else {
            keyText = "";
            Log.w(TAG, "No mKeyCodeText!! on getServerKeyText(nKeyCode=" + nKeyCode + ")");
        }

        return keyText;
    }

    @Override
    public int getDefaultKeyCode(int nKeyCode) {
        int nDefaultKeyCode;
        if (mDefaultKeyCodeMap != null && mDefaultKeyCodeMap.size() > 0) {
            try {
                // An absent key gives null, and unboxing it into an int throws
                // NullPointerException, which is caught below. So a missing code, like a null or
                // empty map, yields -1.
                nDefaultKeyCode = mDefaultKeyCodeMap.get(nKeyCode);
            } catch (Exception e) {
                nDefaultKeyCode = -1;
            }
        } else {
            nDefaultKeyCode = -1;
        }
        return nDefaultKeyCode;
    }

    @Override
    public LinkedHashMap<Integer, Integer> getDefaultKeyCodeMap() {
        return mDefaultKeyCodeMap;
    }

    /**
     * Returns true when the map has the key, and writes the combined key code into combineKey if
     * one is passed. With a null combineKey it only reports presence.
     */
    private boolean isBlueKeyCombined(int nKeyCode, AtomicInteger combineKey) {
        boolean bCombined;

        if ((mBlueKeyCombinedMap != null) && (mBlueKeyCombinedMap.size() > 0)
                && mBlueKeyCombinedMap.containsKey(nKeyCode)) {

            if (combineKey != null) {
                int combine;
                try {
                    // A key mapped to a null value fails the unboxing here, so it counts as not
                    // combined.
                    combine = mBlueKeyCombinedMap.get(nKeyCode);
                } catch (Exception e) {
                    Log.d(TAG, "No value, on isBlueKeyCombined(nKeyCode=" + nKeyCode + ")");
                    return false;
                }

                try {
                    combineKey.set(combine);
                } catch (Exception e) {
                    Log.w(TAG, "Set combineKey[" + combine + "] error!! ", e);
                    return false;
                }
            }

            bCombined = true;
        } else {
            bCombined = false;
        }
        return bCombined;
    }

    @Override
    public LinkedHashMap<Integer, String> getBlueKeyCombinedTextMap() {
        return mBlueKeyCombinedTextMap;
    }

    @Override
    public String getBlueKeyCombinedText(int nKeycode) {
        // Returns null when the map is null or empty, as when the key is just absent.
        String comBinedKeyText;

        if (mBlueKeyCombinedTextMap != null && mBlueKeyCombinedTextMap.size() > 0) {
            try {
                comBinedKeyText = mBlueKeyCombinedTextMap.get(nKeycode);
            } catch (Exception e) {
                comBinedKeyText = "";
                Log.w(TAG, "No value, getBlueKeyCombinedText(nKeycode=" + nKeycode + ")");
            }
        } else {
            comBinedKeyText = null;
            Log.w(TAG, "No mBlueKeyCombinedTextMap!! on getBlueKeyCombinedText(nKeyCode=" + nKeycode + ")");
        }
        return comBinedKeyText;
    }

    @Override
    public LinkedHashMap<Integer, String> getOrangeKeyCombinedTextMap() {
        return mOrangeKeyCombinedTextMap;
    }

    @Override
    public String getOrangeKeyCombinedText(int nKeycode) {
        String comBinedKeyText;

        if (mOrangeKeyCombinedTextMap != null && mOrangeKeyCombinedTextMap.size() > 0) {
            try {
                comBinedKeyText = mOrangeKeyCombinedTextMap.get(nKeycode);
            } catch (Exception e) {
                comBinedKeyText = null;
                Log.w(TAG, "No value, getOrangeKeyCombinedText(nKeycode=" + nKeycode + ")");
            }
        } else {
            comBinedKeyText = null;
            Log.w(TAG, "No mOrangeKeyCombinedTextMap!! on getOrangeKeyCombinedText(nKeyCode=" + nKeycode + ")");
        }
        return comBinedKeyText;
    }


    @Override
    public String getPhysicalKeyTextByKeycode(int nDecodedKeycode) {
        String phyKeyText;

        if (mIsTerminalKey) {
            AtomicInteger combineKey = new AtomicInteger(0);
            boolean bCombined = isBlueKeyCombined(nDecodedKeycode, combineKey);
            int nCombinekey = combineKey.get();
            // Both checks are needed: a key present with combined code 0 falls back to the plain
            // name.
            if (bCombined && (nCombinekey != 0)) {
                String codeText = getBlueKeyCombinedText(nDecodedKeycode);
                if (codeText == null) {
                    // Not specified, use keyCodeToString
                    codeText = KeyEvent.keyCodeToString(nDecodedKeycode).replace("KEYCODE_", "");
                }

                // The resource format receives the key text first and the combined key's name
                // second.
                phyKeyText = StringHelper.format(StdActivityRef.getMainActivity().getResources()
                                .getString(R.string.format_phy_key_text), codeText,
                        KeyEvent.keyCodeToString(combineKey.get()).replace("KEYCODE_", ""));
            } else {
                phyKeyText = KeyEvent.keyCodeToString(nDecodedKeycode).replace("KEYCODE_", "");
            }
        } else {
            if (mIs38Keypad) {
                String encodeFkey = getOrangeKeyCombinedText(nDecodedKeycode);
                if (encodeFkey != null && !encodeFkey.isEmpty()) {
                    // The decimal key code comes first; for example code 131 with orange text "T"
                    // gives "131 or T".
                    phyKeyText = StringHelper.format("%1$s or %2$s", nDecodedKeycode, encodeFkey);
                } else {
                    phyKeyText = KeyEvent.keyCodeToString(nDecodedKeycode).replace("KEYCODE_", "");
                }
            } else {
                phyKeyText = KeyEvent.keyCodeToString(nDecodedKeycode).replace("KEYCODE_", "");
            }
        }

        return phyKeyText;
    }

    @Override
    public String getPhysicalKeyTextByEncode(int nEncodedPhyKeycode) {
        AtomicBoolean isCtrl = new AtomicBoolean(false);
        AtomicBoolean isShift = new AtomicBoolean(false);
        AtomicBoolean isAlt = new AtomicBoolean(false);

        int decodedKeyCode = KeyMappingHelper.decodePhyCodeReturnHelpKey(nEncodedPhyKeycode, isCtrl, isShift, isAlt);

        String phyKeyText;

        // A decoded value of -1 marks a disabled key, which is shown with the localized
        // "undefined" text.
        if (decodedKeyCode == -1) {
            // Is disable
            phyKeyText = StdActivityRef.getMainActivity().getString(R.string.undefined);
        } else {
            phyKeyText = "";

            // Modifier names are joined in the order Ctrl, Shift, Alt with no separator and come
            // before the key name.
            if (isCtrl.get()) {
                phyKeyText += StdActivityRef.getMainActivity().getString(R.string.ctrl);
            }

            if (isShift.get()) {
                phyKeyText += StdActivityRef.getMainActivity().getString(R.string.shift);
            }

            if (isAlt.get()) {
                phyKeyText += StdActivityRef.getMainActivity().getString(R.string.Alt);
            }

            phyKeyText += getPhysicalKeyTextByKeycode(decodedKeyCode);
        }

        return phyKeyText;
    }
}
