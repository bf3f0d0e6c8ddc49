package terminals.telnet.telnet_vt;

/**
 * Terminal mode bits (CVT100 names each bit where it sets it).
 * Auto wrap (32) and the text cursor (512) are on at power-up.
 */
public class UcMode {
    private int mFlags = 32 | 512;

    public void Enable(int condition) {
        mFlags |= condition;
    }

    public void Disable(int condition) {
        mFlags &= ~condition;
    }

    public boolean IsAllow(int condition) {
        return (mFlags & condition) == condition;
    }

    public boolean IsNotAllow(int condition) {
        return !IsAllow(condition);
    }
}
