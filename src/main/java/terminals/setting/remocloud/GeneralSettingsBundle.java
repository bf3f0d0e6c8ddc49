/*
 * Reads the program name from the nested bundle "general_settings_bundle" when constructed and
 * later copies it onto a session setting. If that bundle is absent, updateTESettings writes
 * nothing.
 */
package terminals.setting.remocloud;

import android.os.Bundle;
import android.util.Log;

import sw.programme.device.help.BundleHelper;

import terminals.setting.TESettings;

public class GeneralSettingsBundle
{
  private static final String TAG = "GeneralSettingsBundle";
  private Bundle mGeneralSettingsBundle;
  /**
   * Stays null if the section is missing, but in that case updateTESettings returns before
   * assigning it.
   */
  private String mProgramName;

  public GeneralSettingsBundle(Bundle restrictions) {
    this.mGeneralSettingsBundle = BundleHelper.getBundle(restrictions, "general_settings_bundle");
    if (this.mGeneralSettingsBundle == null) {
      Log.e("GeneralSettingsBundle", "AccessControlBundle(bundle) Error, No GeneralSettingsBundle!!");
      return;
    }

    try{
      // The third argument hands BundleHelper a fallback program name.
      this.mProgramName = BundleHelper.getString(this.mGeneralSettingsBundle, "program_name", "Terminal Emulation");
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void updateTESettings(TESettings.SessionSetting sessionSetting)
  {
    if (this.mGeneralSettingsBundle == null)
    {
      Log.e("GeneralSettingsBundle", "[updateTESettings] mGeneralSettingsBundle is null");
      return;
    }

    try{
      sessionSetting.mProgramName = this.mProgramName;
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
}
