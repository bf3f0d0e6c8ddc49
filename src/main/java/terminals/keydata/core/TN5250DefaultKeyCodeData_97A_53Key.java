/*
 * Supplies the default key tables for one 5250 terminal keyboard layout by overriding three
 * map-building hooks of the base class. Each hook replaces its field with a new insertion-ordered
 * map and fills it with fixed entries. The first maps key codes to 5250 values, the second gives
 * each key's value when combined with the blue key, and the third gives display labels for part of
 * those blue-key combinations. Calling a hook again rebuilds its map from scratch rather than
 * adding to it.
 */
package terminals.keydata.core;

import com.te.UI.keymap.help.KeyMappingHelper;

import java.util.LinkedHashMap;

import terminals.keydata.TN5250DefaultKeyCodeData;

public class TN5250DefaultKeyCodeData_97A_53Key extends TN5250DefaultKeyCodeData
	{

		/**
		 * Only the inherited terminal-key flag is set here; the maps themselves come from the
		 * overrides below.
		 */
		public TN5250DefaultKeyCodeData_97A_53Key()
		{
			mIsTerminalKey = true;
		}

		@Override
		protected void setTN5250KeyCodeMap()
		{
			// A new LinkedHashMap drops any earlier entries and keeps the order listed; a repeated
			// key would keep its first position but take the later value.
			mDefaultKeyCodeMap = new LinkedHashMap<Integer, Integer>();
			mDefaultKeyCodeMap.put(328, 0x19);
			mDefaultKeyCodeMap.put(67, 0x2F);
			// Keys built with KeyMappingHelper.encodePhyKeyCode combine a base code with three
			// flags, so they are separate entries from the raw code: raw 66 maps to 0x2D, while 66
			// encoded with the first flag set maps to 0x20.
			mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(19, false, true, false), 0x25);

			mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(111, true, false, false), 0x2B);

			mDefaultKeyCodeMap.put(330, 0x3D);
			mDefaultKeyCodeMap.put(123, 0x1B);
			mDefaultKeyCodeMap.put(332, 0x29);
			mDefaultKeyCodeMap.put(66, 0x2D);

			mDefaultKeyCodeMap.put(326, 0x1d);
			mDefaultKeyCodeMap.put(335, 0x30);
			mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(66, true, false, false), 0x20);
			mDefaultKeyCodeMap.put(333, 0x1f);
			mDefaultKeyCodeMap.put(336, 0x2A);
			mDefaultKeyCodeMap.put(321, 0x39);
			mDefaultKeyCodeMap.put(124, 0x28);
			mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(42, true, false, false), 0x3C);
			mDefaultKeyCodeMap.put(111, 0x2C);
			mDefaultKeyCodeMap.put(337, 0x24);
			mDefaultKeyCodeMap.put(338, 0x23);
			mDefaultKeyCodeMap.put(331, 0x27);
			mDefaultKeyCodeMap.put(92, 0x22);
			mDefaultKeyCodeMap.put(21, 0x2E);
			mDefaultKeyCodeMap.put(22, 0x3F);
			mDefaultKeyCodeMap.put(19, 0x40);
			mDefaultKeyCodeMap.put(20, 0x41);
			// The values 0x01 to 0x18 form one unbroken run of 24 entries: 131 to 140 give 0x01 to
			// 0x0A, encoded 8 to 16 give 0x0B to 0x13, encoded 7 gives 0x14, and encoded 131 to
			// 134 give 0x15 to 0x18.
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
			// Many keys also have an entry in the default map with a different value; for example,
			// 328 is 0x19 there and 0x23 here.
			mBlueKeyCombinedMap = new LinkedHashMap<Integer, Integer>();
			mBlueKeyCombinedMap.put(321, 0x1D);
			mBlueKeyCombinedMap.put(335, 0x1E);
			mBlueKeyCombinedMap.put(336, 0x1F);
			mBlueKeyCombinedMap.put(326, 0x21);
			mBlueKeyCombinedMap.put(330, 0x22);
			mBlueKeyCombinedMap.put(328, 0x23);

			mBlueKeyCombinedMap.put(337, 0x26);
			mBlueKeyCombinedMap.put(331, 0x27);
			mBlueKeyCombinedMap.put(338, 0x28);

			mBlueKeyCombinedMap.put(332, 0x2A);
			mBlueKeyCombinedMap.put(124, 0x2E);
			mBlueKeyCombinedMap.put(92, 0x3E);

			mBlueKeyCombinedMap.put(123, 0x43);
			mBlueKeyCombinedMap.put(333, 0x11);
			// Codes 131 to 139 map to 0x8 to 0x10 in step, while 140 maps to 0x7.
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

			// 281, 300 and 301 appear only in this map and the text map, not in the default map,
			// and take the consecutive values 0x2B to 0x2D.
			mBlueKeyCombinedMap.put(281, 0x2B);
			mBlueKeyCombinedMap.put(300, 0x2C);
			mBlueKeyCombinedMap.put(301, 0x2D);
			mBlueKeyCombinedMap.put(157, 0x2F);
			mBlueKeyCombinedMap.put(156, 0x30);
			mBlueKeyCombinedMap.put(155, 0x31);
			mBlueKeyCombinedMap.put(154, 0x32);
			mBlueKeyCombinedMap.put(161, 0x33);
		}

		@Override
		protected void setBlueKeyCombinedTextMap()
		{
			// Labels cover only some blue-map keys; 124, 92, 123, the 131 to 140 run and 154 to
			// 161 have a blue-map value but no label.
			mBlueKeyCombinedTextMap = new LinkedHashMap<Integer, String>();
			mBlueKeyCombinedTextMap.put(321, "HOME");
			mBlueKeyCombinedTextMap.put(335, "PRNT");
			mBlueKeyCombinedTextMap.put(336, "HELP");

			mBlueKeyCombinedTextMap.put(326, "ER INP");
			mBlueKeyCombinedTextMap.put(330, "CLR EOF");
			mBlueKeyCombinedTextMap.put(328, "ATTN");

			mBlueKeyCombinedTextMap.put(337, "RL UP");
			mBlueKeyCombinedTextMap.put(331, "SYS RQ");
			mBlueKeyCombinedTextMap.put(338, "RL DN");

			mBlueKeyCombinedTextMap.put(332, "DUP");
			mBlueKeyCombinedTextMap.put(333, "FLD-");

			// These three labels are simply the key code written as a string.
			mBlueKeyCombinedTextMap.put(281, "281");
			mBlueKeyCombinedTextMap.put(300, "300");
			mBlueKeyCombinedTextMap.put(301, "301");
		}
	}
