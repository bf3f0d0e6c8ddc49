/*
 * Sends scans from the barcode reader of a MainScreenHost built for "RS35" into a connected
 * session and checks what reaches the host, for VT220 and TN5250 connections. The reader's output
 * settings decide the suffix added to each scan. The last test sends host commands that turn the
 * scanner off and on, with the configured sound and vibration. setUp and tearDown create and close
 * the screen around each test, and MainScreenHost.idle drains the main looper after a scan so the
 * data reaches the session.
 */
package com.te.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;
import android.os.Vibrator;

import com.cipherlab.barcode.ReaderManager;
import com.cipherlab.barcode.decoderparams.ReaderOutputConfiguration;
import com.te.UI.MainScreenHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.tn5250.TN5250HostStandIn;
import sw.programme.help.sound.CipherPlaySoundHelper;
import sw.programme.te.R;
import terminals.setting.TESettings;

/** The reader of a CipherLab device on the main screen, with a VT220 or a TN5250 session. */
@RunWith(RobolectricTestRunner.class)
public class TeReaderControlTest {
    private MainScreenHost mScreen;
    private ReaderManager mReader;

    @Before
    public void setUp() throws Exception {
        mScreen = new MainScreenHost("RS35");
        mReader = ReaderManager.InitInstance(mScreen.activity);
    }

    @After
    public void tearDown() throws Exception {
        mScreen.close();
    }

    private void enterAfterEachScan() {
        suffixAfterEachScan(ReaderOutputConfiguration.OutputEnterChar.Return);
    }

    /**
     * The suffix applies to every later scan, until the app reads a new configuration from the
     * reader.
     */
    private void suffixAfterEachScan(ReaderOutputConfiguration.OutputEnterChar suffix) {
        ReaderOutputConfiguration cfg = new ReaderOutputConfiguration();
        cfg.autoEnterWay = ReaderOutputConfiguration.OutputEnterWay.SuffixData;
        cfg.autoEnterChar = suffix;
        mReader.Set_ReaderOutputConfiguration(cfg);
    }

    @Test
    public void scanReachesTheSessionWithTheReadersEnter() throws Exception {
        // With a Tab suffix, the scan "4711" reaches the VT220 host as "4711\t".
        suffixAfterEachScan(ReaderOutputConfiguration.OutputEnterChar.Tab);
        mScreen.connect();

        assertTrue(mReader.triggerScan("4711"));
        MainScreenHost.idle();
        mScreen.hostExpects("4711\t");

        // Enter after data, set in the reader's settings app: read again when the main screen is
        // back in front.
        enterAfterEachScan();
        // After the pause and resume, the Return setting is in use, and the VT220 session sends it
        // as "\r\n".
        mScreen.controller.pause().resume();
        assertTrue(mReader.triggerScan("4712"));
        MainScreenHost.idle();
        mScreen.hostExpects("4712\r\n");
    }

    @Test
    public void scanFillsTheFieldOfA5250SessionAndEntersIt() throws Exception {
        try (TN5250HostStandIn host = new TN5250HostStandIn(0)) {
            // The suffix is set before connecting. On the sign-on screen the data fills the field
            // from 06,53, and the Enter suffix arrives as an F1 AID with the cursor at 06,56,
            // three places on.
            enterAfterEachScan();
            mScreen.useTn5250(host.getPort());
            mScreen.clickConnect();
            mScreen.waitForRow(0, "                                   Sign On");

            assertTrue(mReader.triggerScan("ab1"));
            MainScreenHost.idle();
            mScreen.waitForRow(0, " AID F1 CURSOR 06,56");
            // The lower-case scan shows in the field as upper case.
            assertEquals(" 06,53 'AB1'", mScreen.row(2));
        }
    }

    @Test
    public void hostTurnsTheScannerOffAndOnWithSoundAndVibration() throws Exception {
        // Scan control lets the host switch the scanner with these two command strings; the sound
        // index and vibration time decide the feedback given when it is switched off.
        mScreen.session.mIsScanControl = true;
        TESettings.SessionSetting.ReaderParam param = mScreen.session.g_ReaderParam;
        param.mScannerDisableCmd = "\u001b[4i";
        param.mScannerEnableCmd = "\u001b[5i";
        param.mScannerSoundIndex = 3;
        param.mScannerVibrationTime = 2;
        // The sound helper's SoundPool is read by reflection so its shadow can report which
        // resource was played.
        Object core = ReflectionHelpers.getStaticField(CipherPlaySoundHelper.class, "sCipherPlaySoundCore");
        SoundPool pool = ReflectionHelpers.getField(core, "mSoundPool");
        mScreen.connect();

        // Each command is followed by a cursor position request, answered once the command is done.
        mScreen.hostSends("\u001b[4i\u001b[6n");
        mScreen.hostExpects("\u001b[1;1R");
        // Once the disable command is handled, the reader refuses scans; the test expects alarm3
        // for sound index 3 and 1000 ms of vibration for time 2.
        assertFalse(mReader.triggerScan("1"));
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.alarm3));
        Vibrator vibrator = (Vibrator) mScreen.activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());

        mScreen.hostSends("\u001b[5i\u001b[6n");
        mScreen.hostExpects("\u001b[1;1R");
        // After the enable command, scans are accepted again and this one reaches the host as "2"
        // alone.
        assertTrue(mReader.triggerScan("2"));
        MainScreenHost.idle();
        mScreen.hostExpects("2");
    }
}
