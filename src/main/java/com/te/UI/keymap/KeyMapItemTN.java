package com.te.UI.keymap;

/**
 * One key mapping of a TN session: server key code and the encoded physical key code
 * (KeyMapItem.UNDEFINE_PHY when unmapped).
 */
public class KeyMapItemTN extends KeyMapItem {
	int mServerKeycode;
	int mPhysicalKeycode;

	public KeyMapItemTN(Integer serverKeyId, Integer phyMappingId) {
		mServerKeycode = serverKeyId;
		mPhysicalKeycode = phyMappingId;
	}

	@Override
	public int getPhysicalKeycode() {
		return mPhysicalKeycode;
	}

	@Override
	public void setPhysicalKeycode(int physicalKeycode) {
		mPhysicalKeycode = physicalKeycode;
	}

	@Override
	public int getServerKeycode() {
		return mServerKeycode;
	}

	@Override
	public void setServerKeycode(int serverKeycode) {
		mServerKeycode = serverKeycode;
	}
}
