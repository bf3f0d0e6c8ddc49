/*
 * Lists the status-display choices with codes -1 to 3. fromValue returns the constant with the
 * matching code, so any unknown stored code reads back as None.
 */
package terminals.setting;

public enum ShowWifiAndBatteryStatusType
{
    None(-1),
    ShowStatusBar(0),
    ShowWifiStatus(1),
    ShowBatteryStatus(2),
    ShowWifiAndBatteryStatus(3);

    private final int mValue;
    ShowWifiAndBatteryStatusType(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    public static ShowWifiAndBatteryStatusType fromValue(int nValue) {
        for (ShowWifiAndBatteryStatusType env : ShowWifiAndBatteryStatusType.values()) {
            if (env.getValue() == nValue) {
                return env;
            }
        }
        return None;
    }
}
