package com.te.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.io.FileOutputStream;
import java.io.OutputStream;

import terminals.setting.TESettingsInfo;

/**
 * This Activity receives the terminal emulation settings file as an
 * intent with a byte buffer and writes all data in the TeSetting file.
 */

public class SettingImportActivity extends Activity {
	private static final String TAG = "SettingImport";

	/**
	 * Overrides the onCreate method for initialize the Activity.
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent intent = this.getIntent();
        String action = intent.getAction();
        if (action == null) {
            finish();
            return;
        }

		// Was the Activity started with the correct action?
		if (action.equals("sw.programme.adcclient.TerminalEmulation")) {

			// Get the data from the intent
			int len = intent.getIntExtra("TE_SETTINGS_LENGTH", 0);
			byte[] buffer = intent.getByteArrayExtra("TE_SETTINGS");
			// Test the data
			if (len == 0 || buffer == null) {
				Log.e(TAG, "Length is zero or buffer is null");
				finish();
				return;
			}

			// Get the right TeSetting path
			String path = TESettingsInfo.getTESettingsFile(
					SettingImportActivity.this).getPath();
			Log.i(TAG, "Path = " + path);
			
			// Write all data to path
			// Open file stream; the try closes it, also when a write fails
			try (OutputStream fos = new FileOutputStream(path)) {
				// Start import
				Log.i(TAG, "Write file start");
				// Write data
				fos.write(buffer, 0, len);
				// Flush the stream
				fos.flush();
				// Finished
				Log.i(TAG, "Write file end");
				TESettingsInfo.setSettingsImported();
			} catch (Exception e) {
                // Something was wrong
				e.printStackTrace();
			}
		}
        // Activity has done with work, finish it
        finish();
	}
}
