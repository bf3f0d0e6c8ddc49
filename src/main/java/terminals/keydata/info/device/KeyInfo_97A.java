/*
 * Keycode constants for orange and blue modes. The orange F13 and F14 values, 281 and 300, are the
 * same as blue O and P.
 */
package terminals.keydata.info.device;

public class KeyInfo_97A {
    public static final int KEY_ORANGE_MODE_F13_KEYCODE_97A = 281; //(281/F13)
    public static final int KEY_ORANGE_MODE_F14_KEYCODE_97A = 300; //(300/F14)
    public static final int KEY_BLUE_MODE_O_KEYCODE_97A = 281; //(281/BLUE_MODE_O)
    public static final int KEY_BLUE_MODE_P_KEYCODE_97A = 300; //(300/BLUE_MODE_P)
    public static final int KEY_BLUE_MODE_Q_KEYCODE_97A = 301; //(301/BLUE_MODE_Q)
}
