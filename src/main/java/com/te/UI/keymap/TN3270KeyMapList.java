package com.te.UI.keymap;

import terminals.keydata.IDefaultKeyCodeData;
import terminals.keydata.TN3270DefaultKeyCodeData;

/**
 * The key map of a TN3270 session: as TN5250KeyMapList, named by TN3270DefaultKeyCodeData.
 */
public class TN3270KeyMapList extends TN5250KeyMapList {

	@Override
	protected IDefaultKeyCodeData getDefaultKeyCodeData() {
		return TN3270DefaultKeyCodeData.getInstance();
	}
}
