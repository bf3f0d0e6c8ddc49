package com.te.UI;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import sw.programme.te.R;

import terminals.setting.TESettingsInfo;

public class SessionKeyTest extends SessionSettingsBase {
	
	/**
	 * Static, so onKeyDown can forward to it; null until onCreate commits the fragment and again
	 * after onDestroy, and key events are not forwarded then.
	 */
	public static SessionKeyTestFrg settingsFrg = null;
	public static String DEFAULT_APP = "sw.programme.buttonassignment";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.session_settings);
		}
		catch(Exception e) {
		}
		
		Toolbar toolbar = findViewById(R.id.toolbar);
    	setSupportActionBar(toolbar);    

    	getSupportActionBar().setTitle(getResources().getString(R.string.key_test_mode));
		
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		
        settingsFrg = getFragment(SessionKeyTestFrg.class);                         
        commitFrgToActivity(settingsFrg);	
        
	}
	
	@Override
	protected void onDestroy() {
		settingsFrg = null;
		super.onDestroy();
	}

	@Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		
		boolean bRet = true;
		// Codes 501–508 and 545 are consumed here and never reach the fragment or the base
		// handler.
		switch(keyCode) {
			// Device-specific key codes are consumed without further handling
			case 501:
			case 502:
			case 503:
			case 504:
			case 505:
			case 506:
			case 507:
			case 508:
			case 545:
				break;
			// The fragment displays the key first; the base class then decides the return value,
			// so keys such as Back keep their usual effect.
			default: // Not handler, call down stream key handler..
				if(settingsFrg!= null)
					settingsFrg.onKeyDownChild(keyCode, event);
				bRet = super.onKeyDown(keyCode, event);
				break;
		}
		
		return bRet;
	}	

	@Override
 	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu items appear only when scripting is enabled and the button-assignment app is
		// installed; returning true still shows the (possibly empty) menu.
		if (TESettingsInfo.getScriptEnable() &&
			CipherUtility.checkAppAvailable(getApplicationContext(), DEFAULT_APP))
		{
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.key_test, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_activity) {
			CipherUtility.launchApp(getApplicationContext(),DEFAULT_APP);
		}
		
		return super.onOptionsItemSelected(item);
	}
}
