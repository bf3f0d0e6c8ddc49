/*
 * Tests the session settings activity and its sub-pages: a new session is created, host port and
 * address are validated, a key caught in the key-mapping trap activity is mapped, and the
 * orientation dialog sits behind the access password. Before each test, setUp mounts storage, sets
 * a fixed ANDROID_ID, deletes the saved settings file and starts MainActivity, so every test
 * begins from settings the app builds again. openSession picks the session that SessionSettings
 * edits, with -1 for a new one. openPage follows a preference on the top fragment to the fragment
 * of a sub-page.
 */
package com.te.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.te.UI.keymap.KeyMapItem;
import com.te.UI.keymap.KeyMapList;
import com.te.UI.keymap.help.KeyMappingHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import sw.programme.te.R;

import terminals.setting.HostType;
import terminals.setting.TESettings;
import terminals.setting.TESettingsInfo;

@RunWith(RobolectricTestRunner.class)
public class SessionSettingsTest {
    private Context mContext;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        mContext = RuntimeEnvironment.getApplication();
        // The device id is fixed before the app starts, so anything the app derives from it is the
        // same in every run.
        Settings.Secure.putString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // Without a saved file the app starts from its defaults; the later session counts of 1 and
        // 2 rely on this.
        TESettingsInfo.getTESettingsFile(mContext).delete();
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityController<SessionSettings> openSession(int index) {
        TESettingsInfo.setSessionIndex(index);
        // setup() takes the activity through create, start and resume, so its fragments are
        // attached and can be found by tag.
        return Robolectric.buildActivity(SessionSettings.class).setup();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T openPage(Activity activity, String key, Class<T> page) {
        SessionSettingsFrg top = (SessionSettingsFrg) activity.getFragmentManager().findFragmentByTag(SessionSettingsFrg.class.getName());
        Preference entry = top.findPreference(key);
        assertTrue(entry.getOnPreferenceClickListener().onPreferenceClick(entry));
        activity.getFragmentManager().executePendingTransactions();
        return (T) activity.getFragmentManager().findFragmentByTag(page.getName());
    }

    @Test
    public void newSessionIsEditedOnItsPagesAndAddedWhenLeft() {
        ActivityController<SessionSettings> controller = openSession(-1);
        SessionSettingsFrg top = (SessionSettingsFrg) controller.get().getFragmentManager()
                .findFragmentByTag(SessionSettingsFrg.class.getName());
        ((EditTextPreference) top.findPreference("key_host_ip")).setText("127.0.0.1");
        ((EditTextPreference) top.findPreference("key_host_port")).setText("2323");
        ((ListPreference) top.findPreference("key_host_type")).setValue("ibm3270");
        // The summary follows the value as soon as setText stores it, with no dialog involved.
        assertEquals("2323", top.findPreference("key_host_port").getSummary());

        // The vibration value "3" chosen on the alarm page is read back after the reload as the
        // int 3 in the session's reader parameters.
        SessionTNAlarmFrg alarms = openPage(controller.get(), "key_page_tn_alarm", SessionTNAlarmFrg.class);
        ((ListPreference) alarms.findPreference("key_fb_tn_err_vib")).setValue("3");
        // Right after the back press the in-memory count is still 1, while reloading from disk
        // after teardown gives 2, with the new session at index 1.
        controller.get().onBackPressed();
        assertEquals(1, TESettingsInfo.getSessionCount());
        controller.pause().stop().destroy();

        assertTrue(TESettingsInfo.loadSessionSettings(mContext, null));
        assertEquals(2, TESettingsInfo.getSessionCount());
        TESettings.SessionSetting saved = TESettingsInfo.getSessionSetting(1);
        assertEquals("127.0.0.1", saved.mHostIP);
        assertEquals("2323", saved.getHostPort());
        // The list value "ibm3270" is stored as HostType.TN3270.
        assertEquals(HostType.TN3270, saved.getHostType());
        assertEquals(3, saved.g_ReaderParam.mErrorFeedVibrationTime);
    }

    @Test
    public void hostPortAndAddressRules() {
        SessionSettingsFrg top = (SessionSettingsFrg) openSession(0).get().getFragmentManager()
                .findFragmentByTag(SessionSettingsFrg.class.getName());
        Preference port = top.findPreference("key_host_port");
        // The change listener returns false to reject a value: 65535 is accepted, while 65536, an
        // empty string and a negative number are refused.
        Preference.OnPreferenceChangeListener check = port.getOnPreferenceChangeListener();
        assertTrue(check.onPreferenceChange(port, "65535"));
        assertFalse(check.onPreferenceChange(port, "65536"));
        assertFalse(check.onPreferenceChange(port, ""));
        assertFalse(check.onPreferenceChange(port, "-1"));

        // The second argument decides whether an empty address counts: with true it is invalid,
        // with false it passes. A non-empty address needs four parts, each no higher than 255.
        assertTrue(MyIPPreference.isValidAddress("127.0.0.1", true));
        assertFalse(MyIPPreference.isValidAddress("127.0.0.256", true));
        assertFalse(MyIPPreference.isValidAddress("127.0.1", true));
        assertFalse(MyIPPreference.isValidAddress("", true));
        assertTrue(MyIPPreference.isValidAddress("", false));
    }

    @Test
    public void keyCaughtByTheTrapIsMappedToTheServerKey() {
        ActivityController<SessionSettings> controller = openSession(0);
        SessionKeyMapEditingFrg editor = openPage(controller.get(), "key_page_key_map", SessionKeyMapEditingFrg.class);
        ListView rows = (ListView) editor.getView();
        KeyMapList keyMap = TESettingsInfo.getKeyMapListByIndex(0);
        // The editor shows one row for each entry of the session's key map.
        assertEquals(keyMap.listSize(), rows.getAdapter().getCount());

        // Row 0 gets the key row 1 has now, pressed in the trap screen after a lone Ctrl.
        int taken = keyMap.getItem(1).getPhysicalKeycode();
        // decodePhyCodeReturnHelpKey splits the stored physical code into a key code and sets the
        // three flags. The flags are then joined into a meta state, so the key event below
        // reproduces the code row 1 holds.
        AtomicBoolean ctrl = new AtomicBoolean(), shift = new AtomicBoolean(), alt = new AtomicBoolean();
        int keyCode = KeyMappingHelper.decodePhyCodeReturnHelpKey(taken, ctrl, shift, alt);
        int meta = (ctrl.get() ? KeyEvent.META_CTRL_ON : 0) | (shift.get() ? KeyEvent.META_SHIFT_ON : 0)
                | (alt.get() ? KeyEvent.META_ALT_ON : 0);

        // Clicking a row starts the trap activity for a result, and the test then builds the trap
        // from the recorded intent.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent trapIntent = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(SessionKeyMappingTrap.class.getName(), trapIntent.getComponent().getClassName());
        SessionKeyMappingTrap trap = Robolectric.buildActivity(SessionKeyMappingTrap.class, trapIntent).setup().get();
        // A lone Ctrl press leaves the trap open; only the following key, carrying its meta state,
        // finishes it.
        trap.onKeyDown(KeyEvent.KEYCODE_CTRL_LEFT, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CTRL_LEFT, 0, KeyEvent.META_CTRL_ON));
        assertFalse(trap.isFinishing());
        trap.onKeyDown(keyCode, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0, meta));
        assertTrue(trap.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(trap).getResultCode());

        // The trap's result is handed to the editor directly, with request code 1.
        editor.onActivityResult(1, Activity.RESULT_OK, shadowOf(trap).getResultIntent());
        // The key moves instead of being copied: row 0 takes it and row 1 is reset to
        // UNDEFINE_PHY, so one physical key is not mapped twice.
        assertEquals(taken, keyMap.getItem(0).getPhysicalKeycode());
        assertEquals(KeyMapItem.UNDEFINE_PHY, keyMap.getItem(1).getPhysicalKeycode());
        // Measuring and laying out makes the list build its row views, so row 1's text can be
        // read.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        assertEquals(mContext.getString(R.string.undefined),
                ((TextView) rows.getChildAt(1).findViewById(android.R.id.text2)).getText().toString());
    }

    @Test
    public void orientationDialogOpensOnlyForTheAccessPassword() {
        // With the protection turned on and ScreenOrientation set, the orientation menu item first
        // asks for Password.
        TESettings.TEAccessCtrl protect = new TESettings.TEAccessCtrl();
        protect.Enable = true;
        protect.ScreenOrientation = true;
        protect.Password = "1234";
        TESettingsInfo.setProtectSetting(protect);
        SessionSettings activity = openSession(0).get();

        // An empty and a wrong password each keep the same dialog open and show a toast; only
        // "1234" replaces it with the orientation dialog.
        for (String typed : new String[] { "", "4321", "1234" }) {
            shadowOf(activity).clickMenuItem(R.id.screen_orientation);
            AlertDialog check = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) check.findViewById(R.id.ed_result)).setText(typed);
            check.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            if (!typed.equals("1234")) {
                assertSame(check, ShadowAlertDialog.getLatestAlertDialog());
                assertEquals(mContext.getString(R.string.msg_wrong_password), ShadowToast.getTextOfLatestToast());
            } else {
                assertNotSame(check, ShadowAlertDialog.getLatestAlertDialog());
            }
        }
        AlertDialog orientation = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(orientation.findViewById(R.id.id_lay_screen_orit));
        // Choosing the screen-orientation option and confirming stores orientation 1, which the
        // activity applies as landscape.
        orientation.findViewById(R.id.id_lay_screen_orit).performClick();
        orientation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, TESettingsInfo.getScreenOrientation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }
}
