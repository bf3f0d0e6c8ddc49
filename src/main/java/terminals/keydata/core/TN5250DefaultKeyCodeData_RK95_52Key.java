/*
 * Supplies the default key tables for a second 5250 terminal keyboard layout by overriding the
 * same three map-building hooks as the 53-key class. Each hook builds a new insertion-ordered map
 * holding a key-to-value table, a blue-key combination table and a label table for some blue-key
 * combinations. The values per row match the 53-key class. The differences are that its key codes
 * sit in the 520s and 530s, that 601 to 603 take the place of 281, 300 and 301, and that one more
 * blue-key label is present.
 */
package terminals.keydata.core;

import com.te.UI.keymap.help.KeyMappingHelper;

import java.util.LinkedHashMap;

import terminals.keydata.TN5250DefaultKeyCodeData;

public class TN5250DefaultKeyCodeData_RK95_52Key extends TN5250DefaultKeyCodeData
	{

		/**
		 * Only the inherited terminal-key flag is set; the maps come from the overrides.
		 */
		public TN5250DefaultKeyCodeData_RK95_52Key()
		{
			mIsTerminalKey = true;
		}

		@Override
		protected void setTN5250KeyCodeMap()
		{
			// Each call starts a fresh LinkedHashMap, so earlier entries are discarded and
			// insertion order is kept.
			mDefaultKeyCodeMap = new LinkedHashMap<Integer, Integer>();
			// 528 gives 0x19, the same value that 328 gives in the 53-key class; the other 52x and
			// 53x rows follow the same pattern.
			mDefaultKeyCodeMap.put(528, 0x19);
			mDefaultKeyCodeMap.put(67, 0x2F);
			mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(19, false, true, false), 0x25);

			mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(111, true, false, false), 0x2B);

			mDefaultKeyCodeMap.put(530, 0x3D);
			mDefaultKeyCodeMap.put(123, 0x1B);
			mDefaultKeyCodeMap.put(532, 0x29);
			mDefaultKeyCodeMap.put(66, 0x2D);

			mDefaultKeyCodeMap.put(526, 0x1d);
			mDefaultKeyCodeMap.put(535, 0x30);
			mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(66, true, false, false), 0x20);
			mDefaultKeyCodeMap.put(533, 0x1f);
			mDefaultKeyCodeMap.put(536, 0x2A);
			mDefaultKeyCodeMap.put(521, 0x39);
			mDefaultKeyCodeMap.put(124, 0x28);
			mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(42, true, false, false), 0x3C);
			mDefaultKeyCodeMap.put(111, 0x2C);
			mDefaultKeyCodeMap.put(537, 0x24);
			mDefaultKeyCodeMap.put(538, 0x23);
			mDefaultKeyCodeMap.put(531, 0x27);
			mDefaultKeyCodeMap.put(92, 0x22);
			mDefaultKeyCodeMap.put(21, 0x2E);
			mDefaultKeyCodeMap.put(22, 0x3F);
			mDefaultKeyCodeMap.put(19, 0x40);
			mDefaultKeyCodeMap.put(20, 0x41);
			// As in the 53-key class, 131 to 140, encoded 8 to 16, encoded 7 and encoded 131 to
			// 134 together give the values 0x01 to 0x18 without gaps.
			mDefaultKeyCodeMap.put(131, 0x01);
			mDefaultKeyCodeMap.put(132, 0x02);
			mDefaultKeyCodeMap.put(133, 0x03);
			mDefaultKeyCodeMap.put(134, 0x04);
			mDefaultKeyCodeMap.put(135, 0x05);
			mDefaultKeyCodeMap.put(136, 0x06);
			mDefaultKeyCodeMap.put(137, 0x07);
			mDefaultKeyCodeMap.put(138, 0x08);
			mDefaultKeyCodeMap.put(139, 0x09);
			mDefaultKeyCodeMap.put(140, 0x0A);
			mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(8, false, true, false), 0x0B);
			mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(9, false, true, false), 0x0C);
			mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(10, false, true, false), 0x0D);
			mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(11, false, true, false), 0x0E);
			mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(12, false, true, false), 0x0F);
			mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(13, false, true, false), 0x10);
			mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(14, false, true, false), 0x11);
			mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(15, false, true, false), 0x12);
			mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(16, false, true, false), 0x13);
			mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(7, false, true, false), 0x14);
			mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(131, false, true, false), 0x15);
			mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(132, false, true, false), 0x16);
			mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(133, false, true, false), 0x17);
			mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(134, false, true, false), 0x18);
		}

		@Override
		protected void setBlueKeyCombinedMap()
		{
			// A key can map to different values here and in the default map; for example, 528 is
			// 0x19 there and 0x23 here.
			mBlueKeyCombinedMap = new LinkedHashMap<Integer, Integer>();
			mBlueKeyCombinedMap.put(521, 0x1D);
			mBlueKeyCombinedMap.put(535, 0x1E);
			mBlueKeyCombinedMap.put(536, 0x1F);
			mBlueKeyCombinedMap.put(526, 0x21);
			mBlueKeyCombinedMap.put(530, 0x22);
			mBlueKeyCombinedMap.put(528, 0x23);

			mBlueKeyCombinedMap.put(537, 0x26);
			mBlueKeyCombinedMap.put(531, 0x27);
			mBlueKeyCombinedMap.put(538, 0x28);

			mBlueKeyCombinedMap.put(532, 0x2A);
			// 520 takes the place of 124 from the 53-key class and, unlike 124, also has a label,
			// "INS", in the text map.
			mBlueKeyCombinedMap.put(520, 0x2E);
			mBlueKeyCombinedMap.put(92, 0x3E);

			mBlueKeyCombinedMap.put(123, 0x43);
			mBlueKeyCombinedMap.put(533, 0x11);
			// Codes 131 to 139 step from 0x8 to 0x10, while 140 maps to 0x7.
			mBlueKeyCombinedMap.put(131, 0x8);
			mBlueKeyCombinedMap.put(132, 0x9);
			mBlueKeyCombinedMap.put(133, 0xA);
			mBlueKeyCombinedMap.put(134, 0xB);
			mBlueKeyCombinedMap.put(135, 0xC);
			mBlueKeyCombinedMap.put(136, 0xD);
			mBlueKeyCombinedMap.put(137, 0xE);
			mBlueKeyCombinedMap.put(138, 0xF);
			mBlueKeyCombinedMap.put(139, 0x10);
			mBlueKeyCombinedMap.put(140, 0x7);

			// 601 to 603 have blue-key values 0x2B to 0x2D and labels, but no entry in the default
			// map.
			mBlueKeyCombinedMap.put(601, 0x2B);
			mBlueKeyCombinedMap.put(602, 0x2C);
			mBlueKeyCombinedMap.put(603, 0x2D);
			mBlueKeyCombinedMap.put(157, 0x2F);
			mBlueKeyCombinedMap.put(156, 0x30);
			mBlueKeyCombinedMap.put(155, 0x31);
			mBlueKeyCombinedMap.put(154, 0x32);
			mBlueKeyCombinedMap.put(161, 0x33);
		}

		@Override
		protected void setBlueKeyCombinedTextMap()
		{
			// Only some blue-map keys get labels; 92, 123, the 131 to 140 run and 154 to 161 have
			// none.
			mBlueKeyCombinedTextMap = new LinkedHashMap<Integer, String>();
			mBlueKeyCombinedTextMap.put(521, "HOME");
			mBlueKeyCombinedTextMap.put(535, "PRNT");
			mBlueKeyCombinedTextMap.put(536, "HELP");

			mBlueKeyCombinedTextMap.put(526, "ER INP");
			mBlueKeyCombinedTextMap.put(530, "CLR EOF");
			mBlueKeyCombinedTextMap.put(528, "ATTN");

			mBlueKeyCombinedTextMap.put(537, "RL UP");
			mBlueKeyCombinedTextMap.put(531, "SYS RQ");
			mBlueKeyCombinedTextMap.put(538, "RL DN");

			mBlueKeyCombinedTextMap.put(532, "DUP");
			mBlueKeyCombinedTextMap.put(520, "INS");
			mBlueKeyCombinedTextMap.put(533, "FLD-");

			// Each of these labels is the key code itself as text.
			mBlueKeyCombinedTextMap.put(601, "601");
			mBlueKeyCombinedTextMap.put(602, "602");
			mBlueKeyCombinedTextMap.put(603, "603");

		}
	}
