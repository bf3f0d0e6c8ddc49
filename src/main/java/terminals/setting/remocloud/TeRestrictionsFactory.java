/*
 * Entry point that turns a managed restrictions Bundle into changes on TESettings. The constructor
 * builds four section readers: access control, general settings, session settings and shortcuts.
 * updateTeSettings then applies them in that order.
 */
package terminals.setting.remocloud;

import android.os.Bundle;
import android.util.Log;

import sw.programme.device.help.BundleHelper;

import terminals.setting.TESettings;

public class TeRestrictionsFactory
{
  private static final String TAG = "TeRestrictionsFactory";
  private AccessControlBundle mAccessControl;
  private GeneralSettingsBundle mGeneralSettings;
  private SessionSettingsParcelables mSessionSettings;
  private ShortcutBundle mShortcut;

  /**
   * Builds no readers when the bundle is null or lacks a "restriction_version" string;
   * updateTeSettings then returns false.
   */
  public TeRestrictionsFactory(Bundle restrictions)
  {
    if (restrictions == null)
    {
      Log.e("TeRestrictionsFactory", "No restrictions!!");
      return;
    }
    String version = BundleHelper.getString(restrictions, "restriction_version");
    if (version == null)
    {
      Log.e("TeRestrictionsFactory", "Can't load Restrictions");
      return;
    }
    Log.i("TeRestrictionsFactory", "[Restriction] Version=" + version);
    this.mAccessControl = new AccessControlBundle(restrictions);
    this.mGeneralSettings = new GeneralSettingsBundle(restrictions);
    this.mSessionSettings = new SessionSettingsParcelables(restrictions);
    this.mShortcut = new ShortcutBundle(restrictions);
  }

  public boolean updateTeSettings(TESettings teSettings)
  {
    if ((teSettings == null) || (teSettings.SETTINGS == null)) {
      return false;
    }

    // Any null reader means construction stopped early, so nothing is applied and false reports
    // that.
    if ((this.mAccessControl == null) || (this.mGeneralSettings == null) || (this.mSessionSettings == null) || (this.mShortcut == null)) {
      return false;
    }

    // Only the first session in SETTINGS receives the access-control, general and session values;
    // shortcuts go to the shared Common settings instead.
    TESettings.SessionSetting setting = teSettings.SETTINGS.get(0);
    this.mAccessControl.updateTESettings(setting);
    this.mGeneralSettings.updateTESettings(setting);
    this.mSessionSettings.updateTESettings(setting);
    this.mShortcut.updateTESettings(teSettings.Common);
    return true;
  }
}
