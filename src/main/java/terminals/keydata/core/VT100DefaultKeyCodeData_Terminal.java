/*
 * Provides VT100 terminal key defaults: a fixed key-to-value map, a blue-key map taken from a
 * shared helper and extended per device model, and a label map holding only model-specific
 * entries. Both blue-key hooks switch on mDeviceModelID, so that field must already hold the model
 * when they run. Models other than the two listed get no extra entries.
 */
package terminals.keydata.core;

import com.te.UI.keymap.help.KeyMappingHelper;

import java.util.LinkedHashMap;

import terminals.keydata.VT100DefaultKeyCodeData;
import terminals.keydata.help.VTDefaultKeyCodeHelper;

public class VT100DefaultKeyCodeData_Terminal extends VT100DefaultKeyCodeData
	{

		public VT100DefaultKeyCodeData_Terminal()
		{
			mIsTerminalKey = true;
		}

		@Override
		protected void setVT100KeyCodeMap()
		{
			// The values 26 to 35 are each used once across 66, 67, 123, 61, 21, 22, 19, 20, 111
			// and encoded 42 (0x23 is 35), and 131 to 135 give 1 to 5. This map does not depend on
			// the model.
			mDefaultKeyCodeMap = new LinkedHashMap<Integer, Integer>();
			mDefaultKeyCodeMap.put(66, 29);
			mDefaultKeyCodeMap.put(67, 26);
			mDefaultKeyCodeMap.put(123, 30);

			mDefaultKeyCodeMap.put(61, 27);
			mDefaultKeyCodeMap.put(21, 28);
			mDefaultKeyCodeMap.put(22, 33);
			mDefaultKeyCodeMap.put(19, 31);
			mDefaultKeyCodeMap.put(20, 32);
			mDefaultKeyCodeMap.put(111, 34);
			mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(42, true, false, false), 0x23);

			mDefaultKeyCodeMap.put(131, 1);
			mDefaultKeyCodeMap.put(132, 2);
			mDefaultKeyCodeMap.put(133, 3);
			mDefaultKeyCodeMap.put(134, 4);
			mDefaultKeyCodeMap.put(135, 5);

		}

		@Override
		protected void setBlueKeyCombinedMap()
		{
			// Entries are put straight into the map the helper returns; if it returns null, the
			// field stays null and the model-specific codes are skipped.
			mBlueKeyCombinedMap = VTDefaultKeyCodeHelper.getBlueKeyCombinedMap();

			if(mBlueKeyCombinedMap != null)
			{
				switch(mDeviceModelID)
				{
					case _9700A:
						// Both models map their three extra keys to 43, 44 and 45; only the key
						// codes differ.
						mBlueKeyCombinedMap.put(281, 43);
						mBlueKeyCombinedMap.put(300, 44);
						mBlueKeyCombinedMap.put(301, 45);
						break;

					case RK95:
						mBlueKeyCombinedMap.put(601, 43);
						mBlueKeyCombinedMap.put(602, 44);
						mBlueKeyCombinedMap.put(603, 45);
						break;

					default:
						break;
				}
			}
		}

		@Override
		protected void setBlueKeyCombinedTextMap()
		{
			// The map is always created, so for other models it stays empty rather than null.
			mBlueKeyCombinedTextMap = new LinkedHashMap<Integer, String>();

			switch(mDeviceModelID)
			{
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
