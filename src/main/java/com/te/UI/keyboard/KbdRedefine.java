/*
 * Pairs a key label with a code string; the constructor leaves KeyIcon null.
 */
package com.te.UI.keyboard;

public class KbdRedefine
{
	public String KeyLabel;
	public String KeyIcon;
	public String KeyCode;
	
	public KbdRedefine(String label, String code)
	{
		KeyLabel = label;
		KeyCode = code;
	}
}
