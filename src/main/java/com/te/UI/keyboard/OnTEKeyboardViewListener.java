/*
 * Callbacks a keyboard view raises to change keyboard kind, toggle its visibility, or open an app.
 */
package com.te.UI.keyboard;

public interface OnTEKeyboardViewListener {

	public void onSetKeyboardType(KeyboardType type);

	public void onSetKeyboardVisible(boolean isVisable);
	
	public void onOpenApp();
}
