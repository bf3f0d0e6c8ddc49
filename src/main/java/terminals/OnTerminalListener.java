package terminals;

import terminals.telnet.telnet_ibm.ColorAttribute;

/**
 * Each draw call covers count chars of blockChar starting at offset; only VT takes CharAttrStruct
 * attributes.
 */
public interface OnTerminalListener
{
	public void onContentViewChanged(int xStart, int yStart);
	
	public void onDrawTN3270(char[] blockChar, int offset, int count, ColorAttribute attr);
	public void onDrawTN5250(char[] blockChar, int offset, int count, ColorAttribute attr);
	public void onDrawVT(char[] blockChar, int offset, int count, CharAttrStruct attr);
}
