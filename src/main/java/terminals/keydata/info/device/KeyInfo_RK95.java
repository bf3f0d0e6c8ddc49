/*
 * Keycode constants for orange and blue modes. Orange F13 and F14 share the values 601 and 602
 * with blue O and P, so a keycode alone cannot tell the modes apart.
 */
package terminals.keydata.info.device;

public class KeyInfo_RK95 {
    public static final int KEY_ORANGE_MODE_F13_601_KEYCODE_RK95 = 601; //( 601/F13 )
    public static final int KEY_ORANGE_MODE_F14_602_KEYCODE_RK95 = 602; //( 602/F14 )
    public static final int KEY_BLUE_MODE_O_601_KEYCODE_RK95 = 601; 		//( 601/BLUE_MODE_O )
    public static final int KEY_BLUE_MODE_P_602_KEYCODE_RK95 = 602; 		//( 602/BLUE_MODE_P )
    public static final int KEY_BLUE_MODE_Q_603_KEYCODE_RK95 = 603; 		//( 603/BLUE_MODE_Q )
}
