/*
 * Identifies a session's terminal emulation from a numeric code or a name fragment. Both lookups
 * fall back to Unknown. fromSettingValues chooses the TN name or the other name based on a flag,
 * and logs a warning when neither lookup matches.
 */
package terminals.setting;

import android.util.Log;

/**
 * @ClassName HostType
 * @Description TE Host Type info.
 */
public enum HostType {
    Unknown(0, "unknown"),
    TN5250(1, "ibm5250"),
    TN3270(2, "ibm3270"),
    VT220(3, "vt220"),
    VT100(4, "vt100"),
    VT102(5, "vt102"),
    ANSI(6, "ansi");


    private final static String TAG = "HostType";
    private final int mValue;
    private final String mName;

    private HostType(int nValue, String sName) {
        mValue = nValue;
        mName = sName;
    }

    public int getValue() {
        return mValue;
    }
    public String getName() {
        return mName;
    }

    public static HostType fromSettingValues(boolean bIsTN, String sTermNameTN, String sTermName) {
        HostType eHostType = fromValue(bIsTN ? sTermNameTN : sTermName);
        if (eHostType == HostType.Unknown)
            Log.w(TAG, "Unknown HOST-Type(bIsTN=" + bIsTN + ",sTermNameTN="+ sTermNameTN + ",sTermName=" + sTermName + ")");
        return eHostType;
    }

    /**
     * Code lookup: a value outside 0 to 6 returns Unknown.
     */
    public static HostType fromValue(int value) {
        for (HostType env : HostType.values()) {
            if (env.getValue() == value) {
                return env;
            }
        }
        return Unknown;
    }

    public static HostType fromValue(String sHostTypeName) {
        if (sHostTypeName != null) {
            for (HostType env : HostType.values()) {
                // The match is a case-sensitive substring test, and the first constant in
                // declaration order wins. For example, "ibm3270-2" returns TN3270, but "IBM3270"
                // returns Unknown.
                if (sHostTypeName.contains(env.getName())) {
                    return env;
                }
            }
        }

        return Unknown;
    }
}
