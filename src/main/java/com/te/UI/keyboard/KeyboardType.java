/*
 * Keyboard kinds passed to onSetKeyboardType, with KT_None as the last constant.
 */
package com.te.UI.keyboard;

public enum KeyboardType
{
	KT_ABC,
	KT_Symbol,
	KT_Function,
	KT_Server,
	KT_Ctrl,
	KT_Number,
	KT_Custom,
	KT_None
}
