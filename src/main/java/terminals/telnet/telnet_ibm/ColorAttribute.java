/*
 * Keeps one cell's display attributes as a bit set, plus a color index of 0-7 taken from an
 * Android Color constant; IsAllow queries the bits and getColorIndex reads the index.
 */
package terminals.telnet.telnet_ibm;

import android.graphics.Color;

public class ColorAttribute
{
	// None color
	public static final int None			= 0x00;
	
	// Attribute
	public static final int Bold			= 0x0002;
	public static final int Underscored		= 0x0004;
	public static final int Blinking		= 0x0008;
	public static final int Reverse			= 0x0010;
	public static final int ColSeparator	= 0x0020;
	public static final int NonDisplay		= 0x0040;
	public static final int MultiByte		= 0x0080;
	
	public static final int White			= 0x0100;
	public static final int OverrideColor	= 0x0200;

	private int flags = 0;
	private int colorIndex = -1;

	public void Enable(int condition) { this.flags |= condition; }
	public void Disable(int condition) { this.flags &= ~condition; }
	/**
	 * True only when every bit in condition is set, so IsAllow(Bold | Reverse) needs both bits;
	 * IsAllow(None) is always true.
	 */
	public boolean IsAllow(int condition) { return (this.flags & condition) == condition; }

	/**
	 * A NonDisplay cell reports -1, the same value as an unmapped color.
	 */
	public int getColorIndex() { return (this.IsAllow(NonDisplay) ? -1 : this.colorIndex); }
	
	public ColorAttribute(int color, int attrib)
	{
	    Enable(attrib);
	    
        // Only the eight exact Color constants map; for example Color.RED gives 2, and any other
        // ARGB value gives -1.
        switch (color)
        {
        case Color.GREEN:   colorIndex = 0;     break;
        case Color.WHITE:   colorIndex = 1;     break;
        case Color.RED:     colorIndex = 2;     break;
        case Color.CYAN:    colorIndex = 3;     break;
        case Color.YELLOW:  colorIndex = 4;     break;
        case Color.MAGENTA: colorIndex = 5;     break;
        case Color.BLUE:    colorIndex = 6;     break;
        case Color.BLACK:   colorIndex = 7;     break;
        default:            colorIndex = -1;    break;
        }
	}
}
