/*
 * Hands out the shared key table for a host type. VT102 shares the VT100 table, ANSI shares the
 * VT220 table, and any other host type gets null. initDefaultKeyCodeData calls getInstance on all
 * four tables ahead of any lookup.
 */
package terminals.keydata;

import terminals.setting.HostType;

public class DefaultKeyCodeDataFactory {
    public static void initDefaultKeyCodeData() {
        TN5250DefaultKeyCodeData.getInstance();
        TN3270DefaultKeyCodeData.getInstance();
        VT100DefaultKeyCodeData.getInstance();
        VT220DefaultKeyCodeData.getInstance();
    }

    public static IDefaultKeyCodeData getDefaultKeyCodeData(HostType hostType) {
        IDefaultKeyCodeData keyCodeData;

        switch (hostType) {
            case TN5250:
                keyCodeData = TN5250DefaultKeyCodeData.getInstance();
                break;
            case TN3270:
                keyCodeData = TN3270DefaultKeyCodeData.getInstance();
                break;
            case VT100:
            case VT102:
                keyCodeData = VT100DefaultKeyCodeData.getInstance();
                break;
            case ANSI:
            case VT220:
                keyCodeData = VT220DefaultKeyCodeData.getInstance();
                break;
            default:
                // Callers must handle null for host types without a table.
                keyCodeData = null;
        }

        return keyCodeData;
    }
}
