/*
 * Contract for a position-indexed list of key mapping entries that gives display text for each
 * entry's server and physical key, reports the modifiers its physical code carries, and builds new
 * entries.
 */
package com.te.UI.keymap;

public interface KeyMapList {
	
	public abstract String getServerKeyText(int position);
	public abstract String getServerKeyTextByKeycode(int serverKeycode);
	public abstract String getPhysicalKeyText(int position);
	public abstract void clearList();
	public abstract int listSize();
	public abstract KeyMapItem getItem(int position);
	public abstract void addItem(KeyMapItem keyMapItem);
	public abstract boolean hasShift(int position);
	public abstract boolean hasCtrl(int position);
	public abstract boolean hasAlt(int position);
	public abstract long indexOfList(Object object);
	public abstract KeyMapItem createItem(Integer serverKeyId,Integer phyMappingId);
}
