/*
 * Reads the access-control section of a restrictions Bundle once, in the constructor, and keeps
 * its values until updateTESettings copies them onto a session setting. The section is the nested
 * bundle "access_control_bundle". It holds an enabled flag, a password and four protection flags.
 * If that nested bundle is absent, the fields keep their defaults and updateTESettings returns
 * without touching the setting.
 */
package terminals.setting.remocloud;

import android.os.Bundle;
import android.util.Log;

import sw.programme.device.help.BundleHelper;

import terminals.setting.TESettings;

public class AccessControlBundle
{
  private static final String TAG = "AccessControlBundle";
  /**
   * Stays null when the restrictions have no access-control section; updateTESettings checks this
   * to decide whether to write anything.
   */
  private Bundle mAccessControlBundle;
  /**
   * These defaults (false and an empty password) remain whenever the section is missing or reading
   * stops early.
   */
  private boolean mAccessControlEnabled = false;
  private String mPassword = "";
  private boolean mSetScreenOrientation = false;
  private boolean mSetSettings = false;
  private boolean mExitApplication = false;
  private boolean mExitFullScreen = false;

  public AccessControlBundle(Bundle restrictions)
  {
    this.mAccessControlBundle = BundleHelper.getBundle(restrictions, "access_control_bundle");
    if (this.mAccessControlBundle == null)
    {
      Log.e("AccessControlBundle", "AccessControlBundle(bundle) Error, No AccessControlBundle!!");
      return;
    }

    // The reads run in order, so an exception partway leaves the earlier fields set and the later
    // ones at their defaults.
    try{
      this.mAccessControlEnabled = BundleHelper.getBoolean(this.mAccessControlBundle, "access_control_enabled");
      this.mPassword = BundleHelper.getString(this.mAccessControlBundle, "access_control_password");
      this.mSetScreenOrientation = BundleHelper.getBoolean(this.mAccessControlBundle, "protect_item_set_orientation");
      this.mSetSettings = BundleHelper.getBoolean(this.mAccessControlBundle, "protect_item_settings");
      this.mExitApplication = BundleHelper.getBoolean(this.mAccessControlBundle, "protect_item_exit_application");
      this.mExitFullScreen = BundleHelper.getBoolean(this.mAccessControlBundle, "protect_item_exit_full_screen");
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void updateTESettings(TESettings.SessionSetting sessionSetting)
  {
    if (this.mAccessControlBundle == null)
    {
      Log.e("AccessControlBundle", "[updateTESettings] mAccessControlBundle is null");
      return;
    }

    try{
      sessionSetting.mIsProtectedAccessControl = this.mAccessControlEnabled;
      sessionSetting.mProtectorPassword = this.mPassword;
      sessionSetting.mIsProtectScreenOrientation = this.mSetScreenOrientation;
      sessionSetting.mIsProtectedSettings = this.mSetSettings;
      // The "exit application" restriction maps to the session's general exit-protection flag.
      sessionSetting.mIsProtectedExit = this.mExitApplication;
      sessionSetting.mIsProtectedExitFullScreen = this.mExitFullScreen;
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
}
