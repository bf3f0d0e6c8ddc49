/*
 * Lists the cursor auto-track modes with codes 0 to 2. fromValue maps a stored code back to its
 * constant and returns Visible for any code that does not match.
 */
package terminals.setting;

/**
 * @ClassName : AutoTrackType
 * @Description : TE Auto Track type info.
 */
public enum AutoTrackType {
    Visible(0),
    Center(1),
    LockedLocation(2);

    private final int mValue;

    AutoTrackType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    public static AutoTrackType fromValue(int nValue) {
        for (AutoTrackType env : AutoTrackType.values()) {
            if (env.getValue() == nValue) {
                return env;
            }
        }
        return Visible;
    }
}
