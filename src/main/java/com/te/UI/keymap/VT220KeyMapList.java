/*
 * Keeps VT220 key mapping entries in an ArrayList and turns them into display text and modifier
 * flags. Server key names come from the VT220 default key data. Physical codes first go through
 * KeyMappingHelper.decodePhyCodeReturnHelpKey; its returned code is named through the same data,
 * and its flag outputs feed hasShift, hasCtrl and hasAlt. Positions at or beyond the list size
 * yield empty text or false instead of reading an element.
 */
package com.te.UI.keymap;

import com.te.StdActivityRef;
import com.te.UI.keymap.help.KeyMappingHelper;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import sw.programme.te.R;

import terminals.keydata.IDefaultKeyCodeData;
import terminals.keydata.VT220DefaultKeyCodeData;

public class VT220KeyMapList extends ArrayList<KeyMapItemVT> implements KeyMapList {

	@Override
	public String getServerKeyText(int position) {
		return position < (size()) ? getServerKeyTextByKeycode(get(position).mServerKeycode) : "" ;

	}

	public String getServerKeyTextByKeycode(int nServerKeycode) {
		return getDefaultKeyCodeData().getServerKeyText(nServerKeycode);
	}

	public String getPhysicalKeyText(int position) {
		String textPhyKeyName ;
		if( position < (size()))
		{
			int realPhysicalKeyCode = get(position).mPhysicalKeycode ;
			// The decoder takes its flags in the order ctrl, shift, alt. Throwaway flags are
			// passed here because only the returned code is needed for the name.
			int helpKeyCode = KeyMappingHelper.decodePhyCodeReturnHelpKey(realPhysicalKeyCode, 
					new AtomicBoolean(false), new AtomicBoolean(false), new AtomicBoolean(false) );
			// An undefined result shows the app's localized undefined string, which is read
			// through the main activity.
			if(helpKeyCode == KeyMapItem.UNDEFINE_PHY)
				textPhyKeyName = StdActivityRef.getMainActivity().getString(R.string.undefined) ;
			else
				textPhyKeyName = getDefaultKeyCodeData().getPhysicalKeyTextByKeycode(helpKeyCode) ;
		}
		else
		{
			textPhyKeyName = "" ;
		}
		return textPhyKeyName ;
	}

	public void clearList() {
		clear() ;
	}

	public int listSize() {
		return size() ;
	}

	public KeyMapItem getItem(int position) {
		return get(position) ;
	}

	public void addItem(KeyMapItem keyMapItem) {
		// The cast throws ClassCastException for any item that is not a KeyMapItemVT, such as a
		// TN5250 entry.
		add((KeyMapItemVT)keyMapItem) ;
	}

	public long indexOfList(Object object) {
		return indexOf(object) ;
	}

	public boolean hasShift(int position) {
		AtomicBoolean isShift = new AtomicBoolean(false);
		if( position < (size()))
		{
			KeyMappingHelper.decodePhyCodeReturnHelpKey(get(position).mPhysicalKeycode, 
					null, isShift, null);
		}
		return isShift.get();
	}

	public boolean hasCtrl(int position) {
		AtomicBoolean isCtrl = new AtomicBoolean(false);
		if( position < (size()))
		{
			KeyMappingHelper.decodePhyCodeReturnHelpKey(get(position).mPhysicalKeycode, 
					isCtrl, null, null);
		}
		return isCtrl.get();
	}

	public boolean hasAlt(int position) {
		AtomicBoolean isAlt = new AtomicBoolean(false);
		if( position < (size()))
		{
			KeyMappingHelper.decodePhyCodeReturnHelpKey(get(position).mPhysicalKeycode, 
					null, null, isAlt);
		}
		return isAlt.get();
	}

	public KeyMapItem createItem(Integer serverKeyId, Integer phyMappingId) {
		return new KeyMapItemVT(serverKeyId, phyMappingId);
	}

	/** The default key data that names this list's keys. */
	protected IDefaultKeyCodeData getDefaultKeyCodeData() {
		return VT220DefaultKeyCodeData.getInstance();
	}
}
