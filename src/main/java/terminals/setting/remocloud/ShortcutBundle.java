/*
 * Reads two integer choices from the "shortcut_bundle" restrictions section and turns them into
 * commands for the first two shortcut records of the common settings. ShortcutCmdConvert converts
 * each choice into a command, and the command replaces the command of an existing record.
 */
package terminals.setting.remocloud;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

import sw.programme.device.help.BundleHelper;

import terminals.setting.TESettings;
import terminals.setting.TESettingsInfo;
import terminals.setting.TEShortcutRecord;

public class ShortcutBundle
{
  private static final String TAG = "ShortcutBundle";
  private final Bundle mShortcutkeysBundle;
  /**
   * Stays 0 if reading fails after the section was found, and 0 is then still converted and
   * applied, because the section bundle itself is non-null.
   */
  private int mP1;
  private int mP2;

  public ShortcutBundle(Bundle restrictions)
  {
    this.mShortcutkeysBundle = BundleHelper.getBundle(restrictions, "shortcut_bundle");
    if (this.mShortcutkeysBundle == null)
    {
      Log.e("ShortcutBundle", "[ShortcutBundle] screenBundle is null");
      return;
    }

    try
    {
      this.mP1 = BundleHelper.getIntChoice(this.mShortcutkeysBundle, "shortcut_key_p1");
      this.mP2 = BundleHelper.getIntChoice(this.mShortcutkeysBundle, "shortcut_key_p2");
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void updateTESettings(TESettings.TECommonSetting setting) {
    if (this.mShortcutkeysBundle == null)
    {
      Log.e("ShortcutBundle", "[updateTESettings] ShortcutBundle is null");
      return;
    }
    
    try
    {
      // The records are changed in place in the list held by the common settings; the set calls
      // write the same record object back into its own slot.
      ArrayList<TEShortcutRecord> shortcuts = setting.mShortcut;
      if (shortcuts != null)
      {
        // With fewer than two entries, get throws and the catch only prints it. When just the
        // second lookup fails, the first record has already been updated. A null entry is skipped
        // without writing a command.
        TEShortcutRecord record = shortcuts.get(0);
        if (record != null)
        {
          record.Command = TESettingsInfo.ShortcutCmdConvert(this.mP1);
          setting.mShortcut.set(0, record);
        }

        record = shortcuts.get(1);
        if (record != null)
        {
          record.Command = TESettingsInfo.ShortcutCmdConvert(this.mP2);
          setting.mShortcut.set(1, record);
        }
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
}
