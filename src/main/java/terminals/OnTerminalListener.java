package terminals;

import terminals.telnet.telnet_ibm.ColorAttribute;

/**
 * Each draw call puts all of blockChar at column x, row y; only VT takes CharAttrStruct
 * attributes.
 */
public interface OnTerminalListener
{
	public void onContentViewChanged(int kind, int value);
	
	public void onDrawTN3270(char[] blockChar, int x, int y, ColorAttribute attr);
	public void onDrawTN5250(char[] blockChar, int x, int y, ColorAttribute attr);
	public void onDrawVT(char[] blockChar, int x, int y, CharAttrStruct attr);
}
