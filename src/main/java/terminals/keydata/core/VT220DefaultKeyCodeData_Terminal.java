/*
 * Builds the VT220 key tables for the terminal-key variant. The first is a default table from
 * Android key codes to VTServerKeyInfo codes; some of its keys are encoded with three flags
 * through KeyMappingHelper. The second is a blue-key table taken from VTDefaultKeyCodeHelper and
 * extended per device model. The third is a per-model table that gives each added blue-key source
 * code as its decimal text. Each override assigns a new map to the field it fills rather than
 * adding to an old one. Both blue-key methods read mDeviceModelID, so their extra entries follow
 * whatever model it holds when they run.
 */
package terminals.keydata.core;

import android.view.KeyEvent;

import com.te.UI.keymap.help.KeyMappingHelper;

import java.util.LinkedHashMap;

import terminals.keydata.VT220DefaultKeyCodeData;
import terminals.keydata.help.VTDefaultKeyCodeHelper;
import terminals.keydata.info.VTServerKeyInfo;

public class VT220DefaultKeyCodeData_Terminal extends VT220DefaultKeyCodeData {

    /**
     * Marks this instance as the terminal-key variant by setting the inherited flag; nothing else
     * happens at construction.
     */
    public VT220DefaultKeyCodeData_Terminal() {
        mIsTerminalKey = true;
    }

    @Override
    protected void setVT220KeyCodeMap() {
        // A fresh LinkedHashMap replaces any earlier table, so a repeated call rebuilds it from
        // scratch, and iteration follows the order of the puts below; a second put with an equal
        // key would silently overwrite the first.
        mDefaultKeyCodeMap = new LinkedHashMap<Integer, Integer>();
        mDefaultKeyCodeMap.put(KeyEvent.KEYCODE_ENTER, VTServerKeyInfo.VT_KEYCODE_ENTER);               // Enter
        mDefaultKeyCodeMap.put(KeyEvent.KEYCODE_FORWARD_DEL, VTServerKeyInfo.VT_KEYCODE_BS);            // BackSpace
        mDefaultKeyCodeMap.put(KeyEvent.KEYCODE_MOVE_END, VTServerKeyInfo.VT_KEYCODE_DEL);              // Delete
        mDefaultKeyCodeMap.put(KeyEvent.KEYCODE_PAGE_DOWN, VTServerKeyInfo.VT_KEYCODE_TAB);             // Tab

        // Keys for arrow
        mDefaultKeyCodeMap.put(KeyEvent.KEYCODE_DPAD_LEFT, VTServerKeyInfo.VT_KEYCODE_LEFT);            // left
        mDefaultKeyCodeMap.put(KeyEvent.KEYCODE_DPAD_RIGHT, VTServerKeyInfo.VT_KEYCODE_RIGHT);          // right
        mDefaultKeyCodeMap.put(KeyEvent.KEYCODE_DPAD_UP, VTServerKeyInfo.VT_KEYCODE_UP);                // up
        mDefaultKeyCodeMap.put(KeyEvent.KEYCODE_DPAD_DOWN, VTServerKeyInfo.VT_KEYCODE_DOWN);            // down

        mDefaultKeyCodeMap.put(KeyEvent.KEYCODE_ESCAPE, VTServerKeyInfo.VT_KEYCODE_ESC);                // Escape
        // These entries are keyed by the value encodePhyKeyCode builds from a key code and three
        // boolean flags, not by the bare key code, so they are separate keys from plain entries.
        // Five of the six flagged keys set only the second flag; Line Feed alone sets the first.
        mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(
                KeyEvent.KEYCODE_N, true, false, false), VTServerKeyInfo.VT_KEYCODE_LINEFEED);         // Line Feed
        mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(
                KeyEvent.KEYCODE_COMMA, false, true, false), VTServerKeyInfo.VT_KEYCODE_FIND);         // Find
        mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(
                KeyEvent.KEYCODE_APOSTROPHE, false, true, false), VTServerKeyInfo.VT_KEYCODE_SELECT);  // Select
        mDefaultKeyCodeMap.put(KeyEvent.KEYCODE_TAB, VTServerKeyInfo.VT_KEYCODE_INS);                   // Insert
        mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(
                KeyEvent.KEYCODE_PERIOD, false, true, false), VTServerKeyInfo.VT_KEYCODE_REMOVE);      // Remove
        mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(
                KeyEvent.KEYCODE_LEFT_BRACKET, false, true, false), VTServerKeyInfo.VT_KEYCODE_PREVIOUS);  // Previous
        mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(
                KeyEvent.KEYCODE_RIGHT_BRACKET, false, true, false), VTServerKeyInfo.VT_KEYCODE_NEXT);     // Next

        // Keys for function
        mDefaultKeyCodeMap.put(KeyEvent.KEYCODE_F1, VTServerKeyInfo.VT_KEYCODE_F1);     // F1
        mDefaultKeyCodeMap.put(KeyEvent.KEYCODE_F2, VTServerKeyInfo.VT_KEYCODE_F2);     // F2
        mDefaultKeyCodeMap.put(KeyEvent.KEYCODE_F3, VTServerKeyInfo.VT_KEYCODE_F3);     // F3
        mDefaultKeyCodeMap.put(KeyEvent.KEYCODE_F4, VTServerKeyInfo.VT_KEYCODE_F4);     // F4
        mDefaultKeyCodeMap.put(KeyEvent.KEYCODE_F5, VTServerKeyInfo.VT_KEYCODE_F5);     // F5
        mDefaultKeyCodeMap.put(KeyEvent.KEYCODE_F6, VTServerKeyInfo.VT_KEYCODE_F6);     // F6
        mDefaultKeyCodeMap.put(KeyEvent.KEYCODE_F7, VTServerKeyInfo.VT_KEYCODE_F7);     // F7
        mDefaultKeyCodeMap.put(KeyEvent.KEYCODE_F8, VTServerKeyInfo.VT_KEYCODE_F8);     // F8
        mDefaultKeyCodeMap.put(KeyEvent.KEYCODE_F9, VTServerKeyInfo.VT_KEYCODE_F9);     // F9
        mDefaultKeyCodeMap.put(KeyEvent.KEYCODE_F10, VTServerKeyInfo.VT_KEYCODE_F10);   // F10
        mDefaultKeyCodeMap.put(KeyEvent.KEYCODE_F11, VTServerKeyInfo.VT_KEYCODE_F11);   // F11
        mDefaultKeyCodeMap.put(KeyEvent.KEYCODE_F12, VTServerKeyInfo.VT_KEYCODE_F12);   // F12
        // F13 to F15 use the raw integers 601, 602 and 603 as source codes; the same three
        // integers are the RK95 additions in both blue-key methods below.
        mDefaultKeyCodeMap.put(601, VTServerKeyInfo.VT_KEYCODE_F13);                    // F13
        mDefaultKeyCodeMap.put(602, VTServerKeyInfo.VT_KEYCODE_F14);                    // F14
        mDefaultKeyCodeMap.put(603, VTServerKeyInfo.VT_KEYCODE_F15);                    // F15
    }

    @Override
    protected void setBlueKeyCombinedMap() {
        // The helper builds a new map on every call, so the model-specific puts below change only
        // this instance's table.
        mBlueKeyCombinedMap = VTDefaultKeyCodeHelper.getBlueKeyCombinedMap();

        if (mBlueKeyCombinedMap != null) {
            // Only _9700A and RK95 get extra entries, and any other model keeps the common table
            // as it is. Both branches send their three source codes to KEYCODE_O, KEYCODE_P and
            // KEYCODE_Q in that order, letters the common table never produces.
            switch (mDeviceModelID) {

                case _9700A:
                    mBlueKeyCombinedMap.put(281, KeyEvent.KEYCODE_O);
                    mBlueKeyCombinedMap.put(300, KeyEvent.KEYCODE_P);
                    mBlueKeyCombinedMap.put(301, KeyEvent.KEYCODE_Q);
                    break;

                case RK95:
                    mBlueKeyCombinedMap.put(601, KeyEvent.KEYCODE_O);
                    mBlueKeyCombinedMap.put(602, KeyEvent.KEYCODE_P);
                    mBlueKeyCombinedMap.put(603, KeyEvent.KEYCODE_Q);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void setBlueKeyCombinedTextMap() {
        // This table starts empty, so models other than _9700A and RK95 end with an empty map, not
        // null; each key maps to its own decimal text, e.g. for RK95 the key 601 gives "601".
        mBlueKeyCombinedTextMap = new LinkedHashMap<Integer, String>();

        switch (mDeviceModelID) {

            case _9700A:
                mBlueKeyCombinedTextMap.put(281, "281");
                mBlueKeyCombinedTextMap.put(300, "300");
                mBlueKeyCombinedTextMap.put(301, "301");
                break;

            case RK95:
                mBlueKeyCombinedTextMap.put(601, "601");
                mBlueKeyCombinedTextMap.put(602, "602");
                mBlueKeyCombinedTextMap.put(603, "603");
                break;

            default:
                break;
        }
    }

}
