/*
 * Reads a cursor lock position, as row and column choices, from a nested session bundle. When
 * updateTESettings is called, it copies both values onto a TESettings.SessionSetting.
 */
package terminals.setting.remocloud.session.screen;

import android.os.Bundle;
import android.util.Log;

import sw.programme.device.help.BundleHelper;

import terminals.setting.TESettings;

public class LockedLocationBundle {


    private static final String TAG = "LockedLocationBundle";

    /**
     * Null means the outer or nested bundle was missing, in which case updateTESettings only logs.
     */
    private Bundle mLockedLocationBundle;


    private int mCursorLockRow;
    private int mCursorLockCol;

    public LockedLocationBundle(Bundle bundle) {
        if (bundle == null) {
            Log.e(TAG, "[" + TAG + "] sessionBundle is empty");
            return;
        }

        mLockedLocationBundle = BundleHelper.getBundle(bundle, "screen_locked_location_bundle_1");
        if (mLockedLocationBundle == null) {
            Log.e(TAG, "[" + TAG + "] getBundle error");
            return;
        }

        // If the row read succeeds and the column read throws, the column stays 0 and that pair is
        // still applied on update.
        try {
            mCursorLockRow = BundleHelper.getIntChoice(mLockedLocationBundle, "screen_locked_location_row_1");
            mCursorLockCol = BundleHelper.getIntChoice(mLockedLocationBundle, "screen_locked_location_col_1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateTESettings(TESettings.SessionSetting teSettings) {
        if (mLockedLocationBundle == null) {
            Log.e(TAG, "[" + TAG + "] Bundle is null");
            return;
        }

        try {
            // Both values are copied as read, with no bounds check against the screen size here.
            teSettings.mCursorLockRow = this.mCursorLockRow;
            teSettings.mCursorLockCol = this.mCursorLockCol;
            Log.i(TAG, "Update " + TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
