/*
 * Holds one character's display attributes: a bit set of style flags plus optional foreground and
 * background colors. Reset restores the constructor's defaults, and clone copies every field into
 * a fresh object.
 */
package terminals;

public class CharAttrStruct
{
	public boolean UseAltColor;
	public int AltColor;
	public boolean UseAltBGColor;
	public int AltBGColor;

	public CharAttrStruct()
	{
		// These defaults match the values Reset assigns, so a new object and a reset one hold the
		// same state.
		AltColor = 0xff00ff00;
		AltBGColor = 0xff000000;
	}

	private int Flags = 0;
	static final public int Blinking = 0x1 << 3; // 8
	static final public int Bold = 0x1 << 1; // 2
	static final public int MultiByte = 0x1 << 5; // 32
	static final public int Reverse = 0x1 << 4; // 16
	static final public int Underscored = 0x1 << 2; // 4

	public void Enable(int condition)
	{
		Flags |= condition;
	}

	public void Disable(int condition)
	{
		Flags = (~condition) & Flags;
	}

	public boolean IsAllow(int condition)
	{
		// This is true only when every bit of condition is set, so Bold|Reverse (18) needs both
		// flags.
		return (Flags & condition) == condition;
	}

	public void Reset()
	{
		Flags = 0;
		UseAltColor = false;
		AltColor = 0xff00ff00;
		UseAltBGColor = false;
		AltBGColor = 0xff000000;
	}

	@Override
	public CharAttrStruct clone()
	{
		CharAttrStruct cs = new CharAttrStruct();
		cs.Flags = Flags;
		cs.UseAltColor = UseAltColor;
		cs.AltColor = AltColor;
		cs.UseAltBGColor = UseAltBGColor;
		cs.AltBGColor = AltBGColor;
		return cs;
	}
}
