/*
 * Applies a stored orientation setting to the running activity each time it starts, and translates
 * the activity's requested orientation back into the same codes. The codes are 0 for portrait, 1
 * for landscape, 2 for reverse landscape and 3 for reverse portrait. onStart calls
 * processScreenOrientation, which reads the setting and requests the matching orientation.
 * getScreenOrientation does the reverse mapping.
 */
package com.te.UI;

import android.content.pm.ActivityInfo;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import terminals.setting.TESettingsInfo;

/**
 * Set the orientation mode for the running Activity.
 */
public class SetOrientationActivity extends AppCompatActivity {
    private static final String TAG = "SetOrientationActivity";

    protected void processScreenOrientation() {
        //Setting file OrientationMode
        int orientation_setting = TESettingsInfo.getScreenOrientation();
        try {
            int requested_orientation = this.getRequestedOrientation();
            // Returns early when the current request already matches the setting, so nothing is
            // logged or requested again. For example, setting 1 with landscape already requested
            // stops here.
            if ((orientation_setting == 0
                    && requested_orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    || (orientation_setting == 1
                    && requested_orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                    || (orientation_setting == 2
                    && requested_orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                    || (orientation_setting == 3
                    && requested_orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT))
                return;
            switch (orientation_setting) {
                // Any value outside 1 to 3 lands here as portrait. A setting of 5 never passes the
                // early check above, so it re-requests portrait on every start.
                default:
                    Log.i(TAG, "Orientation=portrait");
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case 1:
                    Log.i(TAG, "Orientation=landscape");
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case 2:
                    Log.i(TAG, "Orientation=reverse landscape");
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
                case 3:
                    Log.i(TAG, "Orientation=reverse portrait");
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;
            }
        } catch (Exception e) {
            // Only failures of getting or setting the requested orientation are caught here. Such
            // a failure is logged, and the activity keeps whatever orientation it had.
            Log.w(TAG, "processScreenOrientation() Error!!", e);
        }
    }

    /**
     * Get the screen orientation from requested orientation
     *
     * @return the current screen orientation.
     */
    protected int getScreenOrientation() {
        int orientation = this.getRequestedOrientation();
        // Unspecified or sensor-based requests also give 0, so mapping to a code and back yields
        // portrait for them.
        switch (orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                return 1;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                return 2;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                return 3;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            default:
                return 0;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs after super.onStart, so each return to the foreground applies the setting
        // again and picks up changes made while the activity was stopped.
        this.processScreenOrientation();
    }
}
