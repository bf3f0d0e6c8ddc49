/*
 * Defines the integer codes sent to the host for telnet terminal keys, including three 3270
 * program attention keys, and a display string for each of them. The codes are plain int
 * constants, so a key is known by its value alone. VTServerKeyInfo reuses the same numbers for
 * other keys (0x19 is ATTN here and INS there), so an int only means something together with the
 * terminal type it came from. Each code except TN_KEYCODE_NONE has a name string whose constant
 * shares its suffix, but nothing in the class links the two, so a new key needs both added by
 * hand.
 */
package terminals.keydata.info;

// Output KeyInfo to Server (host)
public class TNServerKeyInfo {

    // 3270 Terminal Functional Keys
    public static final int TN3270_KEYCODE_PA1 = 0x006C;    // PA-1
    /**
     * The PA codes, 0x6B to 0x6E with 0x6D unused, lie well above the 0x01 to 0x41 range of the
     * other keys, so they cannot clash with them; PA3 has the lowest value of the three.
     */
    public static final int TN3270_KEYCODE_PA2 = 0x006E;    // PA-2
    public static final int TN3270_KEYCODE_PA3 = 0x006B;    // PA-3

    // Mapping to Telnet Terminal Keys
    public static final int TN_KEYCODE_NONE         = -1;   // -1

    /**
     * Above the no-key value of -1, the only negative code here, function keys equal their key
     * number, from 0x01 for F1 to 0x18 (24) for F24, so PF number n maps to code n.
     */
    public static final int TN_KEYCODE_F1           = 0x0001;    // F1
    public static final int TN_KEYCODE_F2           = 0x0002;    // F2
    public static final int TN_KEYCODE_F3           = 0x0003;    // F3
    public static final int TN_KEYCODE_F4           = 0x0004;    // F4
    public static final int TN_KEYCODE_F5           = 0x0005;    // F5
    public static final int TN_KEYCODE_F6           = 0x0006;    // F6
    public static final int TN_KEYCODE_F7           = 0x0007;    // F7
    public static final int TN_KEYCODE_F8           = 0x0008;    // F8
    public static final int TN_KEYCODE_F9           = 0x0009;    // F9
    public static final int TN_KEYCODE_F10          = 0x000A;    // F10
    public static final int TN_KEYCODE_F11          = 0x000B;    // F11
    public static final int TN_KEYCODE_F12          = 0x000C;    // F12
    public static final int TN_KEYCODE_F13          = 0x000D;    // F13
    public static final int TN_KEYCODE_F14          = 0x000E;    // F14
    public static final int TN_KEYCODE_F15          = 0x000F;    // F15
    public static final int TN_KEYCODE_F16          = 0x0010;    // F16
    public static final int TN_KEYCODE_F17          = 0x0011;    // F17
    public static final int TN_KEYCODE_F18          = 0x0012;    // F18
    public static final int TN_KEYCODE_F19          = 0x0013;    // F19
    public static final int TN_KEYCODE_F20          = 0x0014;    // F20
    public static final int TN_KEYCODE_F21          = 0x0015;    // F21
    public static final int TN_KEYCODE_F22          = 0x0016;    // F22
    public static final int TN_KEYCODE_F23          = 0x0017;    // F23
    public static final int TN_KEYCODE_F24          = 0x0018;    // F24

    /**
     * The named keys continue from 0x19 but are not declared in value order; ERINPUT (0x1D) comes
     * before FEND (0x1C). Together with the block below they are all distinct and fill 0x19 to
     * 0x30, 0x39, 0x3B to 0x3D and 0x3F to 0x41, leaving 0x31 to 0x38, 0x3A and 0x3E unused. The
     * trailing decimal comments match the hex values.
     */
    public static final int TN_KEYCODE_ATTN         = 0x0019;    // ATTN      25
    public static final int TN_KEYCODE_FBEGIN       = 0x001A;    // BEGIN     26
    public static final int TN_KEYCODE_DEL          = 0x001B;    // DEL       27
    public static final int TN_KEYCODE_ERINPUT      = 0x001D;    // ERINPUT   29
    public static final int TN_KEYCODE_FEND         = 0x001C;    // END       28
    public static final int TN_KEYCODE_FEXIT        = 0x0020;    // EXIT      32
    public static final int TN_KEYCODE_FMARK        = 0x003B;    // FMARK     59
    public static final int TN_KEYCODE_FMINUS       = 0x001F;    // FMINUS    31
    public static final int TN_KEYCODE_FPLUS        = 0x001E;    // FPLUS     30
    public static final int TN_KEYCODE_HELP         = 0x002A;    // HELP      42
    public static final int TN_KEYCODE_LAST         = 0x0021;    // LAST      33
    public static final int TN_KEYCODE_LEFT         = 0x002E;    // LEFT      46
    public static final int TN_KEYCODE_LEFTDELETE   = 0x002F;    // LEFTDELETE 47
    public static final int TN_KEYCODE_NEXT         = 0x0022;    // NEXT      34
    public static final int TN_KEYCODE_PREV         = 0x0025;    // PREV      37
    public static final int TN_KEYCODE_PRINT        = 0x0030;    // PRINT     48
    public static final int TN_KEYCODE_RECORD       = 0x0026;    // RECORD    38
    public static final int TN_KEYCODE_RESET        = 0x002C;    // RESET     44
    public static final int TN_KEYCODE_RIGHT        = 0x003F;    // RIGHT     63
    public static final int TN_KEYCODE_ROLDN        = 0x0023;    // ROLDN     35
    public static final int TN_KEYCODE_ROLUP        = 0x0024;    // ROLUP     36
    public static final int TN_KEYCODE_SYSRQ        = 0x0027;    // SYSRQ     39
    public static final int TN_KEYCODE_UP           = 0x0040;    // UP        64

    // Additional Telnet Terminal Keys
    public static final int TN_KEYCODE_CLR          = 0x002B;    // CLR       43
    /**
     * These values interleave with the block above; for example CLR (0x2B) sits between HELP
     * (0x2A) and RESET (0x2C), so a new code must be checked against both blocks.
     */
    public static final int TN_KEYCODE_CLREOF       = 0x003D;    // CLREOF    61
    public static final int TN_KEYCODE_DOWN         = 0x0041;    // DOWN      65
    public static final int TN_KEYCODE_DUP          = 0x0029;    // DUP       41
    public static final int TN_KEYCODE_ENTER        = 0x002D;    // ENTER     45
    public static final int TN_KEYCODE_HOME         = 0x0039;    // HOME      57
    public static final int TN_KEYCODE_INS          = 0x0028;    // INS       40
    public static final int TN_KEYCODE_NEWLINE      = 0x003C;    // NEWLINE   60

    //key definition name
    public static final String  TN_KEY_NAME_ATTN        = "Attention";
    /**
     * Display names are listed alphabetically by constant suffix, not by code. They are
     * user-facing labels and differ from the suffix in places: function keys show as PF1 to PF24.
     */
    public static final String  TN_KEY_NAME_CLR         = "Clear";
    public static final String  TN_KEY_NAME_CLREOF      = "Clear EOF";
    public static final String  TN_KEY_NAME_DEL         = "Delete";
    public static final String  TN_KEY_NAME_DOWN        = "Down Arrow";
    public static final String  TN_KEY_NAME_DUP         = "Duplicate";
    public static final String  TN_KEY_NAME_ENTER       = "Enter";
    public static final String  TN_KEY_NAME_ERINPUT     = "Erase Input";
    public static final String  TN_KEY_NAME_F1          = "PF1";
    public static final String  TN_KEY_NAME_F2          = "PF2";
    public static final String  TN_KEY_NAME_F3          = "PF3";
    public static final String  TN_KEY_NAME_F4          = "PF4";
    public static final String  TN_KEY_NAME_F5          = "PF5";
    public static final String  TN_KEY_NAME_F6          = "PF6";
    public static final String  TN_KEY_NAME_F7          = "PF7";
    public static final String  TN_KEY_NAME_F8          = "PF8";
    public static final String  TN_KEY_NAME_F9          = "PF9";
    public static final String  TN_KEY_NAME_F10         = "PF10";
    public static final String  TN_KEY_NAME_F11         = "PF11";
    public static final String  TN_KEY_NAME_F12         = "PF12";
    public static final String  TN_KEY_NAME_F13         = "PF13";
    public static final String  TN_KEY_NAME_F14         = "PF14";
    public static final String  TN_KEY_NAME_F15         = "PF15";
    public static final String  TN_KEY_NAME_F16         = "PF16";
    public static final String  TN_KEY_NAME_F17         = "PF17";
    public static final String  TN_KEY_NAME_F18         = "PF18";
    public static final String  TN_KEY_NAME_F19         = "PF19";
    public static final String  TN_KEY_NAME_F20         = "PF20";
    public static final String  TN_KEY_NAME_F21         = "PF21";
    public static final String  TN_KEY_NAME_F22         = "PF22";
    public static final String  TN_KEY_NAME_F23         = "PF23";
    public static final String  TN_KEY_NAME_F24         = "PF24";
    /**
     * Of the F-prefixed field keys, FBEGIN and FEND show as plain Begin and End, while FEXIT,
     * FMARK, FMINUS and FPLUS keep a Field prefix.
     */
    public static final String  TN_KEY_NAME_FBEGIN      = "Begin";
    public static final String  TN_KEY_NAME_FEND        = "End";
    public static final String  TN_KEY_NAME_FEXIT       = "Field Exit";
    public static final String  TN_KEY_NAME_FMARK       = "Field Mark";
    public static final String  TN_KEY_NAME_FMINUS      = "Field -";
    public static final String  TN_KEY_NAME_FPLUS       = "Field +";
    public static final String  TN_KEY_NAME_HELP        = "Help";
    public static final String  TN_KEY_NAME_HOME        = "Home";
    public static final String  TN_KEY_NAME_INS         = "Insert";
    public static final String  TN_KEY_NAME_LAST        = "Last";
    public static final String  TN_KEY_NAME_LEFT        = "Left Arrow";
    /**
     * LEFTDELETE (code 0x2F) is labelled Backspace, while DEL (0x1B) is labelled Delete.
     */
    public static final String  TN_KEY_NAME_LEFTDELETE  = "Backspace";
    public static final String  TN_KEY_NAME_NEWLINE     = "Newline";
    public static final String  TN_KEY_NAME_NEXT        = "Next";
    /**
     * These names pair with TN3270_KEYCODE_PA1 to PA3, whose constants carry the TN3270 prefix
     * rather than TN.
     */
    public static final String  TN_KEY_NAME_PA1         = "PA1";
    public static final String  TN_KEY_NAME_PA2         = "PA2";
    public static final String  TN_KEY_NAME_PA3         = "PA3";
    public static final String  TN_KEY_NAME_PREV        = "Previous";
    public static final String  TN_KEY_NAME_PRINT       = "Print";
    public static final String  TN_KEY_NAME_RECORD      = "Record";
    public static final String  TN_KEY_NAME_RESET       = "Reset";
    public static final String  TN_KEY_NAME_RIGHT       = "Right Arrow";
    public static final String  TN_KEY_NAME_ROLDN       = "Roll Down";
    public static final String  TN_KEY_NAME_ROLUP       = "Roll Up";
    public static final String  TN_KEY_NAME_SYSRQ       = "System Request";
    /**
     * Up Arrow pairs with TN_KEYCODE_UP; the arrow codes are 0x2E, 0x3F, 0x40 and 0x41 for left,
     * right, up and down.
     */
    public static final String  TN_KEY_NAME_UP          = "Up Arrow";
}
