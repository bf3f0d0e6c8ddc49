/*
 * Adjusts VT220 defaults for a 38-key keypad. After the base table is built, two model-specific
 * keys are mapped to 13 and 14, and the orange-key labels name them F13 and F14.
 */
package terminals.keydata.core;

import java.util.LinkedHashMap;

import terminals.keydata.VT220DefaultKeyCodeData;

public class VT220DefaultKeyCodeData_38Key extends VT220DefaultKeyCodeData
	{

		public VT220DefaultKeyCodeData_38Key()
		{
			mIs38Keypad = true;
		}

		@Override
		protected void setVT220KeyCodeMap()
		{
			// The super call runs first, so the puts below go into the map it leaves, and a put on
			// an existing key replaces that key's value.
			super.setVT220KeyCodeMap();
			switch(mDeviceModelID)
			{
				case _9700A:
					mDefaultKeyCodeMap.put(281, 13);
					mDefaultKeyCodeMap.put(300, 14);
					break;

				case RK95:
					mDefaultKeyCodeMap.put(601, 13);
					mDefaultKeyCodeMap.put(602, 14);
					break;

				default:
					break;
			}
		}

		@Override
		protected void setOrangeKeyCombinedTextMap()
		{
			// Other models get an empty label map.
			mOrangeKeyCombinedTextMap = new LinkedHashMap<Integer, String>();
			switch(mDeviceModelID)
			{
				case _9700A:
					mOrangeKeyCombinedTextMap.put(281, "F13");
					mOrangeKeyCombinedTextMap.put(300, "F14");
					break;

				case RK95:
					mOrangeKeyCombinedTextMap.put(601, "F13");
					mOrangeKeyCombinedTextMap.put(602, "F14");
					break;

				default:
					break;
			}
		}
	}
