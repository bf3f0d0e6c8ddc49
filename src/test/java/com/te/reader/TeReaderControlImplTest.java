/*
 * Tests TeReaderControlImpl against the barcode library's ReaderManager. Scans go to the UI
 * handler that is passed in, with the data under "scan", and the reader's output settings can be
 * read back as Te types, until the control deactivates and releases the reader. The second test
 * sends a service-connected broadcast when no ReaderManager could be created.
 */
package com.te.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cipherlab.barcode.ReaderManager;
import com.cipherlab.barcode.decoderparams.ReaderOutputConfiguration;
import com.te.reader.type.TeOutputEnterChar;
import com.te.reader.type.TeOutputEnterWay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TeReaderControlImplTest {
    @Test
    public void scanGoesToUiHandlerUntilReaderReleased() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> scans = new ArrayList<>();
        Handler uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Each message is recorded as "what:data", so one string checks both the message
                // code and the scanned text.
                scans.add(msg.what + ":" + msg.getData().getString("scan"));
            }
        };
        ReaderManager reader = ReaderManager.InitInstance(context);
        ReaderOutputConfiguration cfg = new ReaderOutputConfiguration();
        // With SuffixData and Return, the scan "4711" arrives at the handler as "4711\n" under
        // what 1003.
        cfg.autoEnterWay = ReaderOutputConfiguration.OutputEnterWay.SuffixData;
        cfg.autoEnterChar = ReaderOutputConfiguration.OutputEnterChar.Return;
        reader.Set_ReaderOutputConfiguration(cfg);

        TeReaderControlImpl control = new TeReaderControlImpl(context, uiHandler);
        // The looper is drained once after construction so any work the control posts runs before
        // the first scan.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reader.triggerScan("4711"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("1003:4711\n"), scans);
        assertEquals(TeOutputEnterWay.SuffixData, control.getTeReaderOutputConfiguration().getAutoEnterWay());
        assertEquals(TeOutputEnterChar.Return, control.getTeReaderOutputConfiguration().getAutoEnterChar());

        // A deactivated reader refuses the scan. After the release, even a manager set active
        // again refuses it, and the handler still holds only the first message.
        control.setActive(false);
        assertFalse(reader.triggerScan("4712"));
        control.releaseReader(context);
        reader.SetActive(true);
        assertFalse(reader.triggerScan("4713"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, scans.size());
    }

    @Test
    public void serviceConnectedWithoutReaderManagerIsIgnored() {
        Context context = RuntimeEnvironment.getApplication();
        // The reader manager cannot start on a context without an application.
        Context noApplication = new ContextWrapper(context) {
            @Override
            public Context getApplicationContext() {
                return null;
            }
        };
        // Clearing the shared instance stops a manager left by an earlier test from being reused,
        // so the control has to create one from noApplication.
        ReflectionHelpers.setStaticField(ReaderManager.class, "gInstance", null);
        TeReaderControlImpl control = new TeReaderControlImpl(noApplication, new Handler(Looper.getMainLooper()));
        context.sendBroadcast(new Intent("com.cipherlab.barcodebaseapi.SERVICE_CONNECTED"));
        shadowOf(Looper.getMainLooper()).idle();
        // With no manager the broadcast is ignored: there is no output configuration, and
        // releasing still completes.
        assertNull(control.getTeReaderOutputConfiguration());
        control.releaseReader(noApplication);
    }
}
