/*
 * Pairs a physical keycode with a server keycode per mapping entry; UNDEFINE_PHY (-1) marks no
 * physical key.
 */
package com.te.UI.keymap;

public abstract class KeyMapItem {
	public static final int UNDEFINE_PHY = -1;
	public abstract int getPhysicalKeycode();
	public abstract void setPhysicalKeycode(int physicalKeycode);
	public abstract int getServerKeycode();
	public abstract void setServerKeycode(int serverKeycode);
}
