/*
 * Converts the setting enums to and from the localized labels in string-array resources, so
 * preference summaries can be shown and parsed back. Labels are picked by fixed array position:
 * indexes 0 to 2 of the auto-track array and 0 to 3 of the wifi/battery array. The interval and
 * alert helpers find where a stored number sits in an integer array resource, and return that
 * position for use as a list index.
 */
package terminals.setting;

import android.content.Context;
import android.util.Log;

import sw.programme.te.R;

/**
 * @class name  : TESettingResourcesInfo
 * @description : TE resources info.
 */
public class TESettingResourcesInfo {
    private final static String TAG = "TESettingResourcesInfo";

    /**
     * Center reads index 1, LockedLocation index 2, and Visible index 0. A null context gives an
     * empty string. A null eType or a resource error throws inside the try, is logged, and also
     * ends in the empty string.
     */
    public static String getAutoTrackString(Context context, AutoTrackType eType) {
        if (context != null) {
            try {
                String sAutoTrackArray[] = context.getResources().getStringArray(R.array.auto_track_array);
                // The length check only guarantees index 0. A shorter array makes the Center or
                // LockedLocation read throw, and the catch turns that into the empty result.
                if (sAutoTrackArray != null && sAutoTrackArray.length > 0) {
                    switch (eType) {
                        case Center: return sAutoTrackArray[1];
                        case LockedLocation: return sAutoTrackArray[2];
                        default: return sAutoTrackArray[0];
                    }
                }
            } catch (Exception ex) {
                Log.w(TAG, "getAutoTrackString(context="+ context + ",autoTrackType="+ eType + ") Error!!", ex);
            }
        }
        return "";
    }

    /**
     * Reverses getAutoTrackString by comparing case-insensitively against entries 1 and 2. For
     * example, if entry 1 is "Center", the summary "CENTER" returns Center. Entry 0's text, no
     * match, null input or a lookup error all give Visible.
     */
    public static AutoTrackType getAutoTrackTypeFromString(Context context, String sSummaryOn) {
        if (context != null && sSummaryOn != null) {
            try {
                String sAutoTrackArray[] = context.getResources().getStringArray(R.array.auto_track_array);
                if (sAutoTrackArray != null && sAutoTrackArray.length > 0) {
                    if (sSummaryOn.compareToIgnoreCase(sAutoTrackArray[1]) == 0) return AutoTrackType.Center;
                    if (sSummaryOn.compareToIgnoreCase(sAutoTrackArray[2]) == 0) return AutoTrackType.LockedLocation;
                }
            } catch (Exception ex) {
                Log.w(TAG, "getAutoTrackTypeFromString(context="+ context + ",sSummaryOn="+ sSummaryOn + ") Error!!", ex);
            }
        }
        return AutoTrackType.Visible;
    }

    public static String getShowWifiAndBatteryStatusString(Context context, ShowWifiAndBatteryStatusType type) {
        if (context != null) {
            try {
                // All four labels and the none string are read before the switch. So an array with
                // fewer than four entries throws even when type is None, and the method returns an
                // empty string through the catch.
                String sStatusBar = context.getResources().getStringArray(R.array.show_wifi_battery_info_array)[0];
                String sWifiStatus = context.getResources().getStringArray(R.array.show_wifi_battery_info_array)[1];
                String sBatteryStatus = context.getResources().getStringArray(R.array.show_wifi_battery_info_array)[2];
                String sWifiAndBatteryStatus = context.getResources().getStringArray(R.array.show_wifi_battery_info_array)[3];
                String sNone = context.getResources().getString(R.string.none);
                switch (type) {
                    case None:
                        return sNone;
                    case ShowStatusBar:
                        return sStatusBar;
                    case ShowWifiStatus:
                        return sWifiStatus;
                    case ShowBatteryStatus:
                        return sBatteryStatus;
                    case ShowWifiAndBatteryStatus:
                        return sWifiAndBatteryStatus;
                }
            } catch (Exception ex) {
                Log.w(TAG, "getShowWifiAndBatteryStatusString(context="+ context + ",showWifiAndBatteryStatusType="+ type + ") Error!!", ex);
            }
        }
        return "";
    }

    /**
     * Maps a summary label back to its type by exact, case-sensitive comparison with entries 0 to
     * 3. If bIsOn is false, the context is null or nothing matches, the result is None. There is
     * no catch here, so resource errors reach the caller.
     */
    public static ShowWifiAndBatteryStatusType getShowWifiAndBatteryStatusType(Context context, boolean bIsOn, String sSummaryOn) {
        if (bIsOn && context != null) {
            String sStatusBar = context.getResources().getStringArray(R.array.show_wifi_battery_info_array)[0];
            String sWifiStatus = context.getResources().getStringArray(R.array.show_wifi_battery_info_array)[1];
            String sBatteryStatus = context.getResources().getStringArray(R.array.show_wifi_battery_info_array)[2];
            String sWifiAndBatteryStatus = context.getResources().getStringArray(R.array.show_wifi_battery_info_array)[3];

            if (sSummaryOn.compareTo(sStatusBar) == 0)
                return ShowWifiAndBatteryStatusType.ShowStatusBar;
            else if (sSummaryOn.compareTo(sWifiStatus) == 0)
                return ShowWifiAndBatteryStatusType.ShowWifiStatus;
            else if (sSummaryOn.compareTo(sBatteryStatus) == 0)
                return ShowWifiAndBatteryStatusType.ShowBatteryStatus;
            else if (sSummaryOn.compareTo(sWifiAndBatteryStatus) == 0)
                return ShowWifiAndBatteryStatusType.ShowWifiAndBatteryStatus;
        }

        return ShowWifiAndBatteryStatusType.None;
    }

    /**
     * Returns the position of the stored value in the interval values array. For example, a value
     * equal to the third entry gives 2. A value absent from the array also gives 0, the same
     * result as a match on the first entry.
     */
    public static int getWifiBatteryIntervalIndex(Context context, int nSelectedIntervalValue) {
        int nIndex = 0;
        int nIntervalArray[] = context.getResources().getIntArray(R.array.screen_icon_update_interval_array_values);
        if (nIntervalArray != null || nIntervalArray.length > 0) {
            for (int value : nIntervalArray) {
                if (value == nSelectedIntervalValue)
                    return nIndex;
                ++nIndex;
            }
        }

        return 0;
    }

    /**
     * Runs the same search as getWifiBatteryIntervalIndex over the alert level array: the first
     * matching position, or 0 when the value is not found.
     */
    public static int getWifiBatteryAlertLevelIndex(Context context, int nSelectedLevelValue) {
        int nIndex = 0;
        int nAlertLevelArray[] = context.getResources().getIntArray(R.array.alert_array);
        if (nAlertLevelArray != null || nAlertLevelArray.length > 0) {
            for (int value : nAlertLevelArray) {
                if (value == nSelectedLevelValue)
                    return nIndex;
                ++nIndex;
            }
        }

        return 0;
    }
}
