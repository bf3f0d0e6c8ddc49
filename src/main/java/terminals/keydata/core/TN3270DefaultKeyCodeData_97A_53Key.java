/*
 * Supplies the TN3270 default tables for the 53-key 97A layout, building each map from scratch
 * instead of extending the base-class tables. The default key-code map turns plain or
 * helper-encoded key codes into integer values. The blue-combined map gives a second value for
 * many of the same codes, and the blue-combined text map holds display labels for some of them.
 * The three tables share codes: for example, 323 yields 108 in the default map, 29 in the
 * blue-combined map and the label PA1.
 */
package terminals.keydata.core;

import com.te.UI.keymap.help.KeyMappingHelper;

import java.util.LinkedHashMap;

import terminals.keydata.TN3270DefaultKeyCodeData;

/**
 * 53键97A TN3270默认值
 *
 */
public class TN3270DefaultKeyCodeData_97A_53Key extends TN3270DefaultKeyCodeData
{
    /**
     * Sets only the inherited terminal-key flag; unlike the 38-key variants it does not set the
     * 38-key flag.
     */
    public TN3270DefaultKeyCodeData_97A_53Key()
    {
        mIsTerminalKey = true;
    }

    @Override
    protected void setTN3270KeyCodeMap()
    {
        // Creates a fresh map without calling the base method, so no inherited default entry
        // remains. A key put twice into the LinkedHashMap keeps the later value.
        mDefaultKeyCodeMap = new LinkedHashMap<Integer, Integer>();

        mDefaultKeyCodeMap.put(328, 25);
        mDefaultKeyCodeMap.put(67, 47);
        mDefaultKeyCodeMap.put(329, 37);
        // The helper combines a plain code and three flags into one integer key. Here code 111
        // with the first flag set maps to 43, while plain 111 further down maps to 44.
        mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(111, true, false, false), 43);
        mDefaultKeyCodeMap.put(330, 61);
        mDefaultKeyCodeMap.put(123, 27);
        mDefaultKeyCodeMap.put(332, 41);
        mDefaultKeyCodeMap.put(66, 45);
        mDefaultKeyCodeMap.put(326, 29);
        mDefaultKeyCodeMap.put(327, 59);
        mDefaultKeyCodeMap.put(321, 57);
        mDefaultKeyCodeMap.put(124, 40);
        mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(42, true, false, false), 60);
        mDefaultKeyCodeMap.put(111, 44);
        mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(136, false, true, false), 36);
        mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(137, false, true, false), 35);
        mDefaultKeyCodeMap.put(331, 39);
        mDefaultKeyCodeMap.put(92, 34);
        mDefaultKeyCodeMap.put(21, 46);
        mDefaultKeyCodeMap.put(22, 63);
        mDefaultKeyCodeMap.put(19, 64);
        mDefaultKeyCodeMap.put(20, 65);
        // These three codes give 108, 110 and 107. The RK95 52-key table uses the same values for
        // 523, 524 and 525, and its other codes in this 321 to 332 band likewise sit 200 higher.
        mDefaultKeyCodeMap.put(323, 108);
        mDefaultKeyCodeMap.put(324, 110);
        mDefaultKeyCodeMap.put(325, 107);

        // Codes 131 through 140 map in order to 1 through 10.
        mDefaultKeyCodeMap.put(131, 1);
        mDefaultKeyCodeMap.put(132, 2);
        mDefaultKeyCodeMap.put(133, 3);
        mDefaultKeyCodeMap.put(134, 4);
        mDefaultKeyCodeMap.put(135, 5);
        mDefaultKeyCodeMap.put(136, 6);
        mDefaultKeyCodeMap.put(137, 7);
        mDefaultKeyCodeMap.put(138, 8);
        mDefaultKeyCodeMap.put(139, 9);
        mDefaultKeyCodeMap.put(140, 10);

        // With the second flag set, codes 8 to 16 map to 11 to 19 and code 7 maps to 20. Codes 131
        // to 134 continue the run at 21 to 24.
        mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(8, false, true, false), 11);
        mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(9, false, true, false), 12);
        mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(10, false, true, false), 13);
        mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(11, false, true, false), 14);
        mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(12, false, true, false), 15);
        mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(13, false, true, false), 16);
        mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(14, false, true, false), 17);
        mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(15, false, true, false), 18);
        mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(16, false, true, false), 19);
        mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(7, false, true, false), 20);
        mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(131, false, true, false), 21);
        mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(132, false, true, false), 22);
        mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(133, false, true, false), 23);
        mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(134, false, true, false), 24);
    }

    @Override
    protected void setBlueKeyCombinedMap()
    {
        // Also built from scratch. Codes 131 to 139 map to 8 to 16, and 140 wraps around to 7.
        mBlueKeyCombinedMap = new LinkedHashMap<Integer, Integer>();

        mBlueKeyCombinedMap.put(323, 29);
        mBlueKeyCombinedMap.put(324, 30);
        mBlueKeyCombinedMap.put(325, 31);
        mBlueKeyCombinedMap.put(326, 33);
        mBlueKeyCombinedMap.put(327, 34);
        mBlueKeyCombinedMap.put(328, 35);
        mBlueKeyCombinedMap.put(329, 38);
        mBlueKeyCombinedMap.put(330, 39);
        mBlueKeyCombinedMap.put(331, 40);
        mBlueKeyCombinedMap.put(332, 42);
        mBlueKeyCombinedMap.put(124, 46);
        mBlueKeyCombinedMap.put(123, 67);
        mBlueKeyCombinedMap.put(321, 17);
        mBlueKeyCombinedMap.put(322, 56);
        mBlueKeyCombinedMap.put(92, 62);

        mBlueKeyCombinedMap.put(131, 8);
        mBlueKeyCombinedMap.put(132, 9);
        mBlueKeyCombinedMap.put(133, 10);
        mBlueKeyCombinedMap.put(134, 11);
        mBlueKeyCombinedMap.put(135, 12);
        mBlueKeyCombinedMap.put(136, 13);
        mBlueKeyCombinedMap.put(137, 14);
        mBlueKeyCombinedMap.put(138, 15);
        mBlueKeyCombinedMap.put(139, 16);
        mBlueKeyCombinedMap.put(140, 7);

        // On _9700A the 38-key subclasses map 281 and 300 to 13 and 14 in the default map; here
        // 281, 300 and 301 take 43, 44 and 45.
        mBlueKeyCombinedMap.put(281, 43);
        mBlueKeyCombinedMap.put(300, 44);
        mBlueKeyCombinedMap.put(301, 45);
        mBlueKeyCombinedMap.put(157, 47);
        mBlueKeyCombinedMap.put(156, 48);
        mBlueKeyCombinedMap.put(155, 49);
        mBlueKeyCombinedMap.put(154, 50);
        mBlueKeyCombinedMap.put(161, 51);
    }

    @Override
    protected void setBlueKeyCombinedTextMap()
    {
        // Only part of the blue-combined codes get a label: 123, 124, 92, 131 to 140, 154 to 157
        // and 161 have none. Codes 281, 300 and 301 are labelled with their own digits.
        mBlueKeyCombinedTextMap = new LinkedHashMap<Integer, String>();

        mBlueKeyCombinedTextMap.put(323, "PA1");
        mBlueKeyCombinedTextMap.put(324, "PA2");
        mBlueKeyCombinedTextMap.put(325, "PA3");
        mBlueKeyCombinedTextMap.put(326, "ER INP");
        mBlueKeyCombinedTextMap.put(327, "FLD MRK");
        mBlueKeyCombinedTextMap.put(328, "ATTN");
        mBlueKeyCombinedTextMap.put(329, "BCK TAB");
        mBlueKeyCombinedTextMap.put(330, "CLR EOF");
        mBlueKeyCombinedTextMap.put(331, "SYS RQ");
        mBlueKeyCombinedTextMap.put(332, "DUP");
        mBlueKeyCombinedTextMap.put(322, "RSET");
        mBlueKeyCombinedTextMap.put(321, "HOME");
        mBlueKeyCombinedTextMap.put(281, "281");
        mBlueKeyCombinedTextMap.put(300, "300");
        mBlueKeyCombinedTextMap.put(301, "301");
    }
}
