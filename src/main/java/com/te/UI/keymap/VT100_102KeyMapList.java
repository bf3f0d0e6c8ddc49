package com.te.UI.keymap;

import terminals.keydata.IDefaultKeyCodeData;
import terminals.keydata.VT100DefaultKeyCodeData;

/**
 * The key map of a VT100/VT102 session: as VT220KeyMapList, named by VT100DefaultKeyCodeData.
 */
public class VT100_102KeyMapList extends VT220KeyMapList {

	@Override
	protected IDefaultKeyCodeData getDefaultKeyCodeData() {
		return VT100DefaultKeyCodeData.getInstance();
	}
}
