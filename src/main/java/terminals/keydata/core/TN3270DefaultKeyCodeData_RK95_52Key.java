/*
 * Supplies the TN3270 default tables for the 52-key RK95 layout, building each map from scratch
 * instead of extending the base-class tables. The default key-code map turns plain or
 * helper-encoded key codes into integer values. The blue-combined map gives a second value for
 * many of the same codes, and the blue-combined text map labels some of them. The tables follow
 * the 53-key 97A ones, with most special codes 200 higher: 523 yields 108 in the default map, 29
 * in the blue-combined map and the label PA1, just as 323 does there.
 */
package terminals.keydata.core;

import com.te.UI.keymap.help.KeyMappingHelper;

import java.util.LinkedHashMap;

import terminals.keydata.TN3270DefaultKeyCodeData;

/**
 * 52键RK95 TN3270默认值
 *
 */
public class TN3270DefaultKeyCodeData_RK95_52Key extends TN3270DefaultKeyCodeData
{
    public TN3270DefaultKeyCodeData_RK95_52Key()
    {
        // Sets only the inherited terminal-key flag and leaves the 38-key flag unset.
        mIsTerminalKey = true;
    }

    @Override
    protected void setTN3270KeyCodeMap()
    {
        // Creates a fresh map without calling the base method, so no inherited default entry
        // remains. Repeating a key in the LinkedHashMap would keep only its later value.
        mDefaultKeyCodeMap = new LinkedHashMap<Integer, Integer>();

        mDefaultKeyCodeMap.put(528, 25);
        mDefaultKeyCodeMap.put(67, 47);
        mDefaultKeyCodeMap.put(529, 37);
        // The helper combines a plain code and three flags into one integer key. Here code 111
        // with the first flag set maps to 43, while plain 111 further down maps to 44.
        mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(111, true, false, false), 43);
        mDefaultKeyCodeMap.put(530, 61);
        mDefaultKeyCodeMap.put(123, 27);
        mDefaultKeyCodeMap.put(532, 41);
        mDefaultKeyCodeMap.put(66, 45);
        mDefaultKeyCodeMap.put(526, 29);
        mDefaultKeyCodeMap.put(527, 59);
        mDefaultKeyCodeMap.put(521, 57);
        mDefaultKeyCodeMap.put(124, 40);
        mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(42, true, false, false), 60);
        mDefaultKeyCodeMap.put(111, 44);
        mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(136, false, true, false), 36);
        mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(137, false, true, false), 35);
        mDefaultKeyCodeMap.put(531, 39);
        mDefaultKeyCodeMap.put(92, 34);
        mDefaultKeyCodeMap.put(21, 46);
        mDefaultKeyCodeMap.put(22, 63);
        mDefaultKeyCodeMap.put(19, 64);
        mDefaultKeyCodeMap.put(20, 65);
        // These three codes give 108, 110 and 107 in the default map, but 29, 30 and 31 in the
        // blue-combined map below.
        mDefaultKeyCodeMap.put(523, 108);
        mDefaultKeyCodeMap.put(524, 110);
        mDefaultKeyCodeMap.put(525, 107);

        // Codes 131 through 140 map in order to 1 through 10, the same as in the 97A table.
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
        // to 134 continue at 21 to 24.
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

        mBlueKeyCombinedMap.put(523, 29);
        mBlueKeyCombinedMap.put(524, 30);
        mBlueKeyCombinedMap.put(525, 31);
        mBlueKeyCombinedMap.put(526, 33);
        mBlueKeyCombinedMap.put(527, 34);
        mBlueKeyCombinedMap.put(528, 35);
        mBlueKeyCombinedMap.put(529, 38);
        mBlueKeyCombinedMap.put(530, 39);
        mBlueKeyCombinedMap.put(531, 40);
        mBlueKeyCombinedMap.put(532, 42);
        // Where the 97A table gives 46 to code 124, this layout gives it to 520. Code 124 keeps
        // only its default-map value of 40.
        mBlueKeyCombinedMap.put(520, 46);
        mBlueKeyCombinedMap.put(123, 67);
        mBlueKeyCombinedMap.put(92, 62);
        mBlueKeyCombinedMap.put(522, 56);
        mBlueKeyCombinedMap.put(521, 17);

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

        // On RK95 the 38-key subclasses map 601 and 602 to 13 and 14 in the default map; here 601,
        // 602 and 603 take 43, 44 and 45.
        mBlueKeyCombinedMap.put(601, 43);
        mBlueKeyCombinedMap.put(602, 44);
        mBlueKeyCombinedMap.put(603, 45);
        mBlueKeyCombinedMap.put(157, 47);
        mBlueKeyCombinedMap.put(156, 48);
        mBlueKeyCombinedMap.put(155, 49);
        mBlueKeyCombinedMap.put(154, 50);
        mBlueKeyCombinedMap.put(161, 51);
    }

    @Override
    protected void setBlueKeyCombinedTextMap()
    {
        // Only part of the blue-combined codes get a label: 123, 92, 131 to 140, 154 to 157 and
        // 161 have none. Code 520 is labelled INS, which has no counterpart in the 97A text map.
        mBlueKeyCombinedTextMap = new LinkedHashMap<Integer, String>();

        mBlueKeyCombinedTextMap.put(523, "PA1");
        mBlueKeyCombinedTextMap.put(524, "PA2");
        mBlueKeyCombinedTextMap.put(525, "PA3");
        mBlueKeyCombinedTextMap.put(526, "ER INP");
        mBlueKeyCombinedTextMap.put(527, "FLD MRK");
        mBlueKeyCombinedTextMap.put(528, "ATTN");
        mBlueKeyCombinedTextMap.put(529, "BCK TAB");
        mBlueKeyCombinedTextMap.put(530, "CLR EOF");
        mBlueKeyCombinedTextMap.put(531, "SYS RQ");
        mBlueKeyCombinedTextMap.put(532, "DUP");
        mBlueKeyCombinedTextMap.put(520, "INS");
        mBlueKeyCombinedTextMap.put(522, "RSET");
        mBlueKeyCombinedTextMap.put(521, "HOME");
        // These three codes are labelled with their own digits.
        mBlueKeyCombinedTextMap.put(601, "601");
        mBlueKeyCombinedTextMap.put(602, "602");
        mBlueKeyCombinedTextMap.put(603, "603");
    }
}
