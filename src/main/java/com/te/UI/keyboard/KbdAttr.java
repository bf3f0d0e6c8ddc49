/*
 * Holds two colors and a font size, which default to 0, 0 and 24; Clone copies all three fields
 * into a new instance.
 */
package com.te.UI.keyboard;

public class KbdAttr
{
	public int Foreground; 
	public int Background;
	public int FontSize;
	
	public KbdAttr()
	{
		Foreground = 0;
		Background = 0;
		FontSize = 24;
	}
	
	public KbdAttr Clone()
	{
		KbdAttr attr = new KbdAttr();
		attr.Foreground = Foreground;
		attr.Background = Background;
		attr.FontSize = FontSize;
		return attr;
	}
}
