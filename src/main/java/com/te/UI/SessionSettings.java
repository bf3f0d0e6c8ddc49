/*
 * Hosts the session settings screen. It sets the layout, sets a toolbar whose title depends on the
 * current session index, and attaches a settings fragment bound to the session being edited. An
 * options-menu item opens a dialog that cycles through portrait, landscape 90 and landscape 270.
 * When orientation protection is on, the dialog opens only after an access-control check passes.
 * Applying the choice stores the index, saves the settings and calls processScreenOrientation.
 */
package com.te.UI;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.te.UI.dialog.CheckAccessCtrlDialogHelper;

import sw.programme.te.R;

import terminals.setting.TESettingsInfo;

public class SessionSettings extends SessionSettingsBase
{
	private static final String TAG = "SessionSettings";
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		try
		{
			setContentView(R.layout.session_settings);
		}
		catch (Exception e)
		{
			Log.e(TAG, "setContentView(R.layout.session_settings) error!!", e);
		}
		// Init Action Bar UI.
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			// A non-negative index shows the settings title and -1 shows the new-session title.
			// Any other negative value leaves the title unset by this code.
			int nIndex = TESettingsInfo.getSessionIndex();
			if (nIndex >= 0)
			{
				actionBar.setTitle(R.string.settings);
			}
			else if (nIndex == -1)
			{
				actionBar.setTitle(R.string.new_session);
			}
		}

		// The fragment receives the session being edited before it is committed to the activity.
		SessionSettingsFrg frg = getFragment(SessionSettingsFrg.class);
		frg.setSessionSetting(getCurrentEditSession());
		commitFrgToActivity(frg);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
    {
		getMenuInflater().inflate(R.menu.option, menu);
        return true;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) 
	{
        if (item.getItemId() == R.id.screen_orientation)
        {
	        onScreenOrientation();
        }

        // Every item, including home/up, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }
	
	private void onScreenOrientation()
	{
		// With protection on, the dialog opens only from onValid. If the check does not pass,
		// nothing happens here.
		if(TESettingsInfo.getScreenOritProtect())
		{
			CheckAccessCtrlDialogHelper.doCheckAccessCtrlDialog(this, new CheckAccessCtrlDialogHelper.OnAccessCtrlChkListener() 
			{
				@Override
				public void onValid()
				{
					processScreenOrientationDlg();
				}
			});
		}
		else
		{
			processScreenOrientationDlg();
		}
	}
	
	private void processScreenOrientationDlg()
	{
		final int screenOrientation = TESettingsInfo.getScreenOrientation();
		
		LayoutInflater factory = LayoutInflater.from(this);
		final View v = factory.inflate(R.layout.screen_orientation, null);
		
		AlertDialog.Builder customizeDialog = new AlertDialog.Builder(this);
		customizeDialog.setTitle(R.string.set_screen_orientation);
		customizeDialog.setView(v);

		final ImageView screenOrientationImg = v.findViewById(R.id.id_screen_orientation);
		final TextView tvScreenMode = v.findViewById(R.id.id_screen_orientation_text);

		RelativeLayout orientationPanel = v.findViewById(R.id.id_lay_screen_orit);
		// Each tap cycles portrait, then landscape 90, then landscape 270, then back to portrait,
		// by comparing the label text. The label is the only state the dialog keeps, and
		// unrecognized text resets to portrait.
		orientationPanel.setOnClickListener((view)->
		{
			String strText = tvScreenMode.getText().toString();
			if (strText.compareTo(getString(R.string.keep_portrait)) == 0)
			{
				screenOrientationImg.setImageResource(R.drawable.lock_landscape_white);
				tvScreenMode.setText(R.string.keep_landscape90);
			}
			else if (strText.compareTo(getString(R.string.keep_landscape90)) == 0)
			{
				screenOrientationImg.setImageResource(R.drawable.lock_landscape_white);
				tvScreenMode.setText(R.string.keep_landscape270);
			}
			else
			{
				screenOrientationImg.setImageResource(R.drawable.lock_portrait_white);
				tvScreenMode.setText(R.string.keep_portrait);
			}
		});

		// Stored orientation index: 1 = landscape 90, 2 = landscape 270, otherwise portrait
		switch (screenOrientation)
		{
		case 1:
			screenOrientationImg.setImageResource(R.drawable.lock_landscape_white);
			tvScreenMode.setText(R.string.keep_landscape90);
			break;
		case 2:
			screenOrientationImg.setImageResource(R.drawable.lock_landscape_white);
			tvScreenMode.setText(R.string.keep_landscape270);
			break;
		default:
			screenOrientationImg.setImageResource(R.drawable.lock_portrait_white);
			tvScreenMode.setText(R.string.keep_portrait);
			break;
		}

		customizeDialog.setPositiveButton(R.string.apply, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Maps the label back to an index: landscape 90 gives 1, landscape 270 gives 2,
				// and any other text gives 0.
				String strText = tvScreenMode.getText().toString();
				if (strText.compareTo(getString(R.string.keep_landscape90)) == 0)
					HandleScreenOrientation(1);
				else if (strText.compareTo(getString(R.string.keep_landscape270)) == 0)
					HandleScreenOrientation(2);
				else
					HandleScreenOrientation(0);
			}
		});
		customizeDialog.setNegativeButton(R.string.cancel, null);
		customizeDialog.create();
		customizeDialog.show();
	}
	
	private void HandleScreenOrientation(int nOrientationIndex)
	{
		// The index is stored and saved before processScreenOrientation is called.
		TESettingsInfo.setScreenOrientation(nOrientationIndex);
		TESettingsInfo.saveSessionSettings(this, null);
		processScreenOrientation();
	}
}
