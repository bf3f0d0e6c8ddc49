/*
 * Android KeyEvent built from an action and keycode that can also carry an optional string in
 * Attached, which stays null unless one is supplied.
 */
package com.te.UI.keymap;

import android.view.KeyEvent;

public class ServerKeyEvent extends KeyEvent {
	public String Attached = null;

	public ServerKeyEvent(int action, int code) {
		super(action, code);
		Attached = null;
	}

	public ServerKeyEvent(int action, int code, String attached) {
		super(action, code);
		Attached = attached;
	}

}
