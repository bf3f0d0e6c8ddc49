/*
 * Defines the integer codes sent to the host for VT220 keys, with display strings for most of
 * them. VT220DefaultKeyCodeData_Terminal uses these codes as the values of its default key table.
 * The codes form two runs, each without gaps or duplicates: 0x01 to 0x28 for function and editing
 * keys and 0xC9 to 0xDE for punctuation characters. The values overlap TNServerKeyInfo codes that
 * stand for different keys, so an int only identifies a key alongside its terminal type.
 */
package terminals.keydata.info;

// Output KeyInfo to Server (host)
public class VTServerKeyInfo {

    /**
     * The only negative value here, used as the no-key marker; it lies outside both code runs.
     */
    public static final int VT_KEYCODE_NONE         = -1;       // -1

    /**
     * F1 to F20 equal their key number, 0x01 to 0x14, the same values TNServerKeyInfo gives its F1
     * to F20.
     */
    public static final int VT_KEYCODE_F1           = 0x0001;   // F1
    public static final int VT_KEYCODE_F2           = 0x0002;   // F2
    public static final int VT_KEYCODE_F3           = 0x0003;   // F3
    public static final int VT_KEYCODE_F4           = 0x0004;   // F4
    public static final int VT_KEYCODE_F5           = 0x0005;   // F5
    public static final int VT_KEYCODE_F6           = 0x0006;   // F6
    public static final int VT_KEYCODE_F7           = 0x0007;   // F7
    public static final int VT_KEYCODE_F8           = 0x0008;   // F8
    public static final int VT_KEYCODE_F9           = 0x0009;   // F9
    public static final int VT_KEYCODE_F10          = 0x000A;   // F10
    public static final int VT_KEYCODE_F11          = 0x000B;   // F11
    public static final int VT_KEYCODE_F12          = 0x000C;   // F12
    public static final int VT_KEYCODE_F13          = 0x000D;   // F13
    public static final int VT_KEYCODE_F14          = 0x000E;   // F14
    public static final int VT_KEYCODE_F15          = 0x000F;   // F15
    public static final int VT_KEYCODE_F16          = 0x0010;   // F16
    public static final int VT_KEYCODE_F17          = 0x0011;   // F17
    public static final int VT_KEYCODE_F18          = 0x0012;   // F18
    public static final int VT_KEYCODE_F19          = 0x0013;   // F19
    public static final int VT_KEYCODE_F20          = 0x0014;   // F20

    /**
     * Editing and cursor keys run on from 0x15 to 0x28 with every value used once, but not in
     * declaration order: TAB is 0x1B, LEFT 0x1C, ENTER 0x1D, UP 0x1F and DOWN 0x20, so a new code
     * cannot reuse any value in this range.
     */
    public static final int VT_KEYCODE_PAGE_UP      = 0x0015;   // pg up
    public static final int VT_KEYCODE_PAGE_DOWN    = 0x0016;   // pg dn
    public static final int VT_KEYCODE_HOME         = 0x0017;   // home
    public static final int VT_KEYCODE_END          = 0x0018;   // end
    public static final int VT_KEYCODE_INS          = 0x0019;   // ins
    public static final int VT_KEYCODE_BS           = 0x001A;   // backspace
    public static final int VT_KEYCODE_ENTER        = 0x001D;   // enter
    public static final int VT_KEYCODE_DEL          = 0x001E;   // delete
    public static final int VT_KEYCODE_UP           = 0x001F;   // up
    public static final int VT_KEYCODE_LEFT         = 0x001C;   // left
    public static final int VT_KEYCODE_RIGHT        = 0x0021;   // right
    public static final int VT_KEYCODE_DOWN         = 0x0020;   // down
    public static final int VT_KEYCODE_ESC          = 0x0022;   // escape
    public static final int VT_KEYCODE_LINEFEED     = 0x0023;   // line feed
    public static final int VT_KEYCODE_TAB          = 0x001B;   // tab

    /**
     * Find, Select and Remove (0x24 to 0x26), along with Previous and Next (0x27, 0x28), are
     * reached in the terminal key table only through flagged codes built by encodePhyKeyCode.
     */
    public static final int VT_KEYCODE_FIND         = 0x0024;   // find
    public static final int VT_KEYCODE_SELECT       = 0x0025;   // select
    public static final int VT_KEYCODE_REMOVE       = 0x0026;   // remove

    public static final int VT_KEYCODE_PREVIOUS     = 0x0027;   // previous
    public static final int VT_KEYCODE_NEXT         = 0x0028;   // next

    /**
     * Punctuation codes fill 0xC9 to 0xDE without gaps, but the first four are declared out of
     * order: DOT is 0xC9, EXCLAMATION 0xCA, QUOTE 0xCB and DOLLAR 0xCC; from PERCENT (0xCD) on,
     * declaration order and value rise together.
     */
    public static final int VT_KEYCODE_DOLLAR               = 0x00CC;   // $
    public static final int VT_KEYCODE_QUOTE                = 0x00CB;   // "
    public static final int VT_KEYCODE_EXCLAMATION          = 0x00CA;   // !
    public static final int VT_KEYCODE_DOT                  = 0x00C9;   // .
    public static final int VT_KEYCODE_PERCENT              = 0x00CD;   // %
    public static final int VT_KEYCODE_AMPERSAND            = 0x00CE;   // &
    public static final int VT_KEYCODE_SINGLE_QUOTE         = 0x00CF;   // '
    public static final int VT_KEYCODE_LEFT_ROUND           = 0x00D0;   // (
    public static final int VT_KEYCODE_RIGHT_ROUND          = 0x00D1;   // )
    public static final int VT_KEYCODE_COLON                = 0x00D2;   // :
    public static final int VT_KEYCODE_LEFT_ANGLE           = 0x00D3;   // <
    public static final int VT_KEYCODE_RIGHT_ANGLE          = 0x00D4;   // >
    public static final int VT_KEYCODE_QUESTION             = 0x00D5;   // ?
    public static final int VT_KEYCODE_LEFT_SQUARE          = 0x00D6;   // [
    public static final int VT_KEYCODE_RIGHT_SQUARE         = 0x00D7;   // ]
    public static final int VT_KEYCODE_CARET                = 0x00D8;   // ^
    public static final int VT_KEYCODE_UNDERLINE            = 0x00D9;   // _
    public static final int VT_KEYCODE_BACKQUOTE            = 0x00DA;   // `
    public static final int VT_KEYCODE_LEFT_CURLY           = 0x00DB;   // {
    public static final int VT_KEYCODE_PIPE                 = 0x00DC;   // |
    public static final int VT_KEYCODE_RIGHT_CURLY          = 0x00DD;   // }
    public static final int VT_KEYCODE_TILDE                = 0x00DE;   // ~

    //key definition name
    public static final String  VT_KEY_NAME_BS          = "Backspace";
    /**
     * The names pair with the codes above only by constant suffix, and some suffixes differ: DW
     * for DOWN, LF for LINEFEED, PREV for PREVIOUS. PAGE_UP, PAGE_DOWN and the punctuation codes
     * have no name constant in this class.
     */
    public static final String  VT_KEY_NAME_DEL         = "Delete";
    public static final String  VT_KEY_NAME_END         = "End";
    public static final String  VT_KEY_NAME_ENTER       = "Enter";
    /**
     * The escape label is upper case, unlike the mixed-case labels around it.
     */
    public static final String  VT_KEY_NAME_ESC         = "ESC";
    /**
     * F1 to F20 are labelled as plain F numbers, where TNServerKeyInfo labels its function keys
     * PF1 to PF24.
     */
    public static final String  VT_KEY_NAME_F1          = "F1";
    public static final String  VT_KEY_NAME_F2          = "F2";
    public static final String  VT_KEY_NAME_F3          = "F3";
    public static final String  VT_KEY_NAME_F4          = "F4";
    public static final String  VT_KEY_NAME_F5          = "F5";
    public static final String  VT_KEY_NAME_F6          = "F6";
    public static final String  VT_KEY_NAME_F7          = "F7";
    public static final String  VT_KEY_NAME_F8          = "F8";
    public static final String  VT_KEY_NAME_F9          = "F9";
    public static final String  VT_KEY_NAME_F10         = "F10";
    public static final String  VT_KEY_NAME_F11         = "F11";
    public static final String  VT_KEY_NAME_F12         = "F12";
    public static final String  VT_KEY_NAME_F13         = "F13";
    public static final String  VT_KEY_NAME_F14         = "F14";
    public static final String  VT_KEY_NAME_F15         = "F15";
    public static final String  VT_KEY_NAME_F16         = "F16";
    public static final String  VT_KEY_NAME_F17         = "F17";
    public static final String  VT_KEY_NAME_F18         = "F18";
    public static final String  VT_KEY_NAME_F19         = "F19";
    public static final String  VT_KEY_NAME_F20         = "F20";
    public static final String  VT_KEY_NAME_HOME        = "Home";
    public static final String  VT_KEY_NAME_INS         = "Insert";
    public static final String  VT_KEY_NAME_LEFT        = "Left Arrow";
    public static final String  VT_KEY_NAME_NEXT        = "Next";
    public static final String  VT_KEY_NAME_PREV        = "Previous";
    public static final String  VT_KEY_NAME_RIGHT       = "Right Arrow";
    public static final String  VT_KEY_NAME_UP          = "Up Arrow";
    public static final String  VT_KEY_NAME_DW          = "Down Arrow";

    /**
     * Labels for Find, Select and Remove, followed by Tab and Line Feed.
     */
    public static final String  VT_KEY_NAME_FIND        = "Find";
    public static final String  VT_KEY_NAME_SELECT      = "Select";
    public static final String  VT_KEY_NAME_REMOVE      = "Remove";
    public static final String  VT_KEY_NAME_TAB         = "Tab";
    public static final String  VT_KEY_NAME_LF          = "Line Feed";
}
