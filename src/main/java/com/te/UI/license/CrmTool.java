/*
 * Holds a feature bit mask that Enable sets and Disable clears, and that is queried per flag.
 */
package com.te.UI.license;

public class CrmTool {
    private int Flags = 0;
    // Bit-mask
    static public final int FloatingKeyboard = 0x00000002;

    public void Enable(int NewFlags)
    {
        Flags |= NewFlags;
    }
    public void Disable(int NewFlags)
    {
        Flags &= (~NewFlags);
    }

    /**
     * IsAllow needs every bit of Flag set, while IsNotAllow needs none set. For a multi-bit Flag
     * with only some bits set, both return false.
     */
    public boolean IsAllow(int Flag)
    {
        if( (Flags&Flag)== Flag )
        {return true;}
        else
        {return false;}
    }

    public boolean IsNotAllow(int Flag)
    {
        if( (Flags&Flag)!= 0 )
        {return false;}
        else
        {return true;}
    }
}
