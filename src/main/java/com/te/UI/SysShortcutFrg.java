/*
 * Preference fragment that maps hardware keys to shortcut commands. onCreate picks one preference
 * XML by device model and keypad type, and binds up to four ListPreferences: P1, P2, volume up and
 * volume down. Keys missing from the chosen XML leave their fields null. syncPrefUIFromTESettings
 * copies commands from TESettingsInfo's shortcut list into the bound preferences by fixed index 0
 * to 3. commitPrefUIToTESettings writes a changed key back to the same index and saves the session
 * settings.
 */
package com.te.UI;

import android.os.Bundle;
import android.preference.ListPreference;

import com.te.StdActivityRef;

import java.util.ArrayList;

import sw.programme.device.type.EDeviceKeypadType;
import sw.programme.te.R;

import terminals.setting.TESettingsInfo;
import terminals.setting.TEShortcutRecord;

public class SysShortcutFrg extends SessionSettingsFrgBase {

    /**
     * mP1 and mP2 map to shortcut list slots 0 and 1, and mVolumeUp and mVolumeDown to slots 2 and
     * 3; each stays null when the loaded XML lacks its key or loading throws.
     */
    private ListPreference mP1 = null;
    private ListPreference mP2 = null;
    private ListPreference mVolumeUp = null;
    private ListPreference mVolumeDown = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // 9700A and RK95 get only P1 and P2. RK25 and RK26 with a 25-key China or Crystal keypad
        // get all four keys. Every other model, including RK25 and RK26 with another keypad, gets
        // only the volume keys.
        switch (StdActivityRef.getDeviceModelID()) {

            case _9700A:
                initial9700A();
                break;

            case RK95:
                initialRK95();
                break;

            case RK25:
            case RK26:
                //initial RK25 by keypad type
                if (StdActivityRef.getDeviceKeypadType() == EDeviceKeypadType.Keys25_China
                        || StdActivityRef.getDeviceKeypadType() == EDeviceKeypadType.Keys25_Crystal)
                    initial25Key();
                else
                    initialNoKeypad();

                break;

            default:
                initialNoKeypad();
                break;

        }
    }

    //initial 9700A
    private void initial9700A() {

        try {

            //load a PreferenceScreen from an XML preference file
            this.addPreferencesFromResource(R.xml.pref_shortcut_part1);
            mP1 = (ListPreference) this.findPreference("key_shortcut_p1");
            mP2 = (ListPreference) this.findPreference("key_shortcut_p2");

            // Only on the 9700A are P1 and P2 retitled as the green and red keys; RK95 keeps the
            // titles given in the XML.
            mP1.setTitle(R.string.key_green);
            mP2.setTitle(R.string.key_red);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    //initial RK95
    private void initialRK95() {

        try {
            this.addPreferencesFromResource(R.xml.pref_shortcut_part1);
            mP1 = (ListPreference) this.findPreference("key_shortcut_p1");
            mP2 = (ListPreference) this.findPreference("key_shortcut_p2");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //initial no keypad device
    private void initialNoKeypad() {
        try {

            this.addPreferencesFromResource(R.xml.pref_shortcut_part2);
            mVolumeUp = (ListPreference) this.findPreference("key_shortcut_volume_up");
            mVolumeDown = (ListPreference) this.findPreference("key_shortcut_volume_down");

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    //initial 25 Keypad
    private void initial25Key() {

        try {

            this.addPreferencesFromResource(R.xml.pref_shortcut_all);
            mP1 = (ListPreference) this.findPreference("key_shortcut_p1");
            mP2 = (ListPreference) this.findPreference("key_shortcut_p2");
            mVolumeUp = (ListPreference) this.findPreference("key_shortcut_volume_up");
            mVolumeDown = (ListPreference) this.findPreference("key_shortcut_volume_down");

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    protected void syncPrefUIFromTESettings() {

        // A null list leaves every preference unchanged. Indices 0 to 3 are read without a size
        // check, so the list must hold at least four entries. A null record, or a preference not
        // bound on this device, skips only that slot.
        ArrayList<TEShortcutRecord> pList = TESettingsInfo.getShortcutList();
        if (pList == null)
            return;

        //P1
        TEShortcutRecord p1 = pList.get(0);
        if (p1 != null) {
            if (mP1 != null) {
                // The preference value is the command's integer as text; for example, a command
                // whose getValue() is 5 selects the list entry whose value is "5".
                mP1.setValue(Integer.toString(p1.Command.getValue()));
            }
        }

        //P2
        TEShortcutRecord p2 = pList.get(1);
        if (p2 != null) {
            if (mP2 != null) {
                mP2.setValue(Integer.toString(p2.Command.getValue()));
            }
        }

        //VolumeUp
        TEShortcutRecord vUp = pList.get(2);
        if (vUp != null) {
            if (mVolumeUp != null) {
                mVolumeUp.setValue(Integer.toString(vUp.Command.getValue()));
            }
        }

        //VolumeDown
        TEShortcutRecord vDown = pList.get(3);
        if (vDown != null) {
            if (mVolumeDown != null) {
                mVolumeDown.setValue(Integer.toString(vDown.Command.getValue()));
            }
        }
    }

    @Override
    protected boolean commitPrefUIToTESettings(String key) {

        // Each shortcut key writes its chosen string into its fixed slot and then saves all
        // session settings at once. Any other key is ignored, and the method returns true in every
        // case.
        switch (key) {
            case "key_shortcut_p1":
                TESettingsInfo.setShortcutList(0, mP1.getValue());
                TESettingsInfo.saveSessionSettings(this.getActivity(), null);
                break;

            case "key_shortcut_p2":
                TESettingsInfo.setShortcutList(1, mP2.getValue());
                TESettingsInfo.saveSessionSettings(this.getActivity(), null);
                break;

            case "key_shortcut_volume_up":
                TESettingsInfo.setShortcutList(2, mVolumeUp.getValue());
                TESettingsInfo.saveSessionSettings(this.getActivity(), null);
                break;

            case "key_shortcut_volume_down":
                TESettingsInfo.setShortcutList(3, mVolumeDown.getValue());
                TESettingsInfo.saveSessionSettings(this.getActivity(), null);
                break;
        }
        return true;
    }

}
