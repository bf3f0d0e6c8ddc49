package com.te.UI;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import sw.programme.te.R;

/**
 * Hosts SessionKeyMappingTrapFrg and hands it every key; started for a result by the key map
 * editor, it returns the caught key as SessionKeyMappingTrapFrg.KEY_COMBI_RESULT.
 */
public class SessionKeyMappingTrap extends SessionSettingsBase
{
	private SessionKeyMappingTrapFrg mTrapFrg = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.session_settings);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.setTitle(R.string.page_key_map);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		mTrapFrg = getFragment(SessionKeyMappingTrapFrg.class);
		commitFrgToActivity(mTrapFrg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (mTrapFrg != null && mTrapFrg.getActivity() != null)
			mTrapFrg.onKeyDown(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}
}
