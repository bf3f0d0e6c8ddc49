/*
 * Groups six screen-related readers, building each from the nested "screen_bundle_1" section. On
 * update it has each one write into the same session setting in a fixed order: general options,
 * keyboard, locked location, fonts, colors, full screen. One try wraps all six constructions, so
 * an exception in one leaves that reader and every reader after it null. The null checks in
 * updateTESettings then skip those readers and still apply the ones built earlier.
 */
package terminals.setting.remocloud.session;

import android.os.Bundle;
import android.util.Log;

import sw.programme.device.help.BundleHelper;

import terminals.setting.TESettings;
import terminals.setting.remocloud.session.screen.ColorSettingsBundle;
import terminals.setting.remocloud.session.screen.FontsBundle;
import terminals.setting.remocloud.session.screen.FullScreenBundle;
import terminals.setting.remocloud.session.screen.GeneralOptionsBundle;
import terminals.setting.remocloud.session.screen.KeyboardBundle;
import terminals.setting.remocloud.session.screen.LockedLocationBundle;

public class ScreenParcelables
{
    private final static String TAG = "ScreenParcelables";

    /**
     * Cached so updateTESettings can tell whether the screen section was found at all.
     */
    private Bundle mScreenBundle;
    private GeneralOptionsBundle mGeneralOptionsBundle;
    private KeyboardBundle mKeyboardBundle;
    private LockedLocationBundle mLockedLocationBundle;
    private FontsBundle mFontsBundle;
    private ColorSettingsBundle mColorSettingsBundle;
    private FullScreenBundle mFullScreenBundle;

    public ScreenParcelables(Bundle sessionBundle)
    {
        if(sessionBundle == null)
        {
            Log.e(TAG, "[ScreenParcelables] sessionBundle is empty");
            return;
        }

        mScreenBundle = BundleHelper.getBundle(sessionBundle, "screen_bundle_1");
        if(mScreenBundle == null)
        {
            Log.e(TAG, "[ScreenParcelables] getBundle error");
            return;
        }

        try {
            // Each child receives the screen section rather than the whole session bundle.
            mGeneralOptionsBundle  = new GeneralOptionsBundle(mScreenBundle);
            mKeyboardBundle        = new KeyboardBundle(mScreenBundle);
            mLockedLocationBundle  = new LockedLocationBundle(mScreenBundle);
            mFontsBundle           = new FontsBundle(mScreenBundle);
            mColorSettingsBundle   = new ColorSettingsBundle(mScreenBundle);
            mFullScreenBundle      = new FullScreenBundle(mScreenBundle);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * If two children write the same session field, the later call in this order decides the final
     * value.
     */
    public void updateTESettings(TESettings.SessionSetting sessionSetting)
    {
        // A missing screen section skips every child, even though none were built in that case
        // anyway.
        if(mScreenBundle == null)
        {
            Log.e(TAG, "[ScreenParcelables] Bundle is null");
            return;
        }

        if(mGeneralOptionsBundle != null)
        {
            mGeneralOptionsBundle.updateTESettings(sessionSetting);
        }

        if(mKeyboardBundle != null)
        {
            mKeyboardBundle.updateTESettings(sessionSetting);
        }

        if(mLockedLocationBundle != null)
        {
            mLockedLocationBundle.updateTESettings(sessionSetting);
        }

        if(mFontsBundle != null)
        {
            mFontsBundle.updateTESettings(sessionSetting);
        }

        if(mColorSettingsBundle != null)
        {
            mColorSettingsBundle.updateTESettings(sessionSetting);
        }

        if(mFullScreenBundle != null)
        {
            mFullScreenBundle.updateTESettings(sessionSetting);
        }
    }
}
