package com.te.UI.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.inputmethodservice.Keyboard;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.te.StdActivityRef;
import com.te.UI.CipherUtility;
import com.te.UI.MainScreenHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.tn5250.TN5250HostStandIn;

import sw.programme.help.UtilityHelp;
import sw.programme.te.R;
import terminals.setting.KeyboardSetting;

/** The on-screen keyboard of the main screen, typed on a VT220 and a TN5250 session. */
@RunWith(RobolectricTestRunner.class)
public class CustomKeyboardViewTest {
    private MainScreenHost mScreen;
    private CustomKeyboardView mKeyboard;

    @Before
    public void setUp() throws Exception {
        mScreen = new MainScreenHost(null);
        mKeyboard = mScreen.activity.findViewById(R.id.software_keyboard_view);
    }

    @After
    public void tearDown() throws Exception {
        mScreen.close();
    }

    /** Touches the key with this code on the keyboard shown. */
    private void tap(int code) {
        for (Keyboard.Key key : mKeyboard.getKeyboard().getKeys()) {
            if (key.codes[0] != code)
                continue;
            int x = key.x + key.width / 2, y = key.y + key.height / 2;
            long t = SystemClock.uptimeMillis();
            mKeyboard.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            mKeyboard.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            MainScreenHost.idle();
            return;
        }
        fail("no key " + code + " on the keyboard shown");
    }

    @Test
    public void fabShowsTheKeyboardWhoseKeyboardsSendTheirKeysToTheSession() throws Exception {
        View fab = mScreen.activity.findViewById(R.id.fab);
        fab.performClick();
        assertTrue(mKeyboard.isShown());
        assertEquals(View.GONE, fab.getVisibility());
        mScreen.connect();

        tap(29);                        // a
        tap(Keyboard.KEYCODE_SHIFT);
        tap(30);                        // B
        tap(62);                        // space
        tap(TEKeyboardDeclare.KEYCODE_SYMBOL);
        tap(TEKeyboardDeclare.SYMBOL_EXCLAMATION);
        tap(TEKeyboardDeclare.KEYCODE_NUMBER);
        tap(14);                        // 7
        tap(66);                        // Enter
        mScreen.hostExpects("aB !7\r");

        tap(TEKeyboardDeclare.KEYCODE_ABC);
        tap(TEKeyboardDeclare.KEYCODE_FUNC);
        tap(131);                       // F1
        tap(TEKeyboardDeclare.KEYCODE_COMMON_INS);
        tap(TEKeyboardDeclare.KEYCODE_SERVER);
        tap(TEKeyboardDeclare.KEYCODE_VT_FIND);
        tap(112);                       // Bksp
        tap(TEKeyboardDeclare.KEYCODE_CTRL);
        tap(TEKeyboardDeclare.KEYCODE_VT_CTRL_C);
        mScreen.hostExpects("\u001bOP\u001b[2~\u001b[1~\b\u0003");

        tap(TEKeyboardDeclare.KEYCODE_HIDE);
        assertFalse(mKeyboard.isShown());
        assertEquals(View.VISIBLE, fab.getVisibility());
    }

    @Test
    public void tnKeyboardsSendTheirKeysToA5250Session() throws Exception {
        try (TN5250HostStandIn host = new TN5250HostStandIn(0)) {
            mScreen.useTn5250(host.getPort());
            mScreen.activity.findViewById(R.id.fab).performClick();
            mScreen.clickConnect();
            mScreen.waitForRow(0, "                                   Sign On");

            mKeyboard.changeKeyboard(KeyboardType.KT_Ctrl);     // none in TN mode
            tap(30);                    // b, into the monocase user field
            tap(TEKeyboardDeclare.KEYCODE_FUNC);
            tap(TEKeyboardDeclare.KEYCODE_F13);
            mScreen.waitForRow(0, " AID B1 CURSOR 06,54");
            assertEquals(" 06,53 'B'", mScreen.row(2));

            tap(TEKeyboardDeclare.KEYCODE_SERVER);
            tap(TEKeyboardDeclare.KEYCODE_TN_HELP);
            mScreen.waitForRow(0, " AID F3 CURSOR 22,14");
        }
    }

    /** Makes a custom layout of one keyboard of this type, its first keys given these codes, the session's keyboard. */
    private int loadCustomLayout(int type, String... codes) {
        KbdLayout layout = new KbdLayout();
        layout.Type = type;
        for (String code : codes)
            layout.List.add(new KbdRedefine(code, "HEX:" + code));
        KbdList list = new KbdList();
        list.Version = "ce834dba-3e2a-4055-9fd2-25d20417728e";
        list.Collection.add(layout);
        KeyboardSetting setting = mScreen.session.mKeyboard;
        setting.mLayout = 2;
        setting.mKbdBin = "custom.kbd";
        String path = CipherUtility.getTESettingsPath(mScreen.activity) + setting.mKbdBin;
        assertTrue(UtilityHelp.EncryptionAndSerializeJson(mScreen.activity, path, list, KbdList.class));
        boolean activated = StdActivityRef.isActivated();
        StdActivityRef.setActivated(true);
        try {
            return mKeyboard.setKeyAttributes(setting);
        } finally {
            StdActivityRef.setActivated(activated);
        }
    }

    @Test
    public void customLayoutKeySendsItsServerKey() throws Exception {
        assertEquals(1, loadCustomLayout(0, "A061"));
        mScreen.activity.findViewById(R.id.fab).performClick();
        mScreen.connect();

        tap(TEKeyboardDeclare.KEYCODE_VT_LF);
        mScreen.hostExpects("\n");
    }

    @Test
    public void customLayoutLoadedAgainIsShown() {
        assertEquals(1, loadCustomLayout(0, "0x31,0x32"));
        assertEquals(1, loadCustomLayout(0, "0x33,0x34"));
        assertEquals("0x33,0x34", mKeyboard.getKeyboard().getKeys().get(0).label);
    }

    @Test
    public void customLayoutWithoutKnownKeyboardsFails() {
        assertEquals(-2, loadCustomLayout(9, "A061"));
        tap(29);                        // a
    }
}
