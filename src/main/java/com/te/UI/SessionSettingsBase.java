package com.te.UI;

import android.app.Fragment;
import android.util.Log;
import android.view.MenuItem;

import sw.programme.te.R;

import terminals.setting.TESettings;
import terminals.setting.TESettingsInfo;

/**
 * Base of the settings screens: hosts one framework fragment in the session_settings layout and
 * goes back on the toolbar's up button. A screen that edits a session (getCurrentEditSession)
 * saves it when it is left; a new session is added to the list then.
 */
public class SessionSettingsBase extends SetOrientationActivity
{
	private static final String TAG = "SessionSettingsBase";

	private TESettings.SessionSetting mEditSession = null;
	private boolean mIsNewSession = false;

	/**
	 * The fragment of this class already in the activity (tagged with the class name), or a new one.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends Fragment> T getFragment(Class<T> cls)
	{
		Fragment frg = getFragmentManager().findFragmentByTag(cls.getName());
		if (frg == null)
		{
			try
			{
				frg = cls.newInstance();
			}
			catch (Exception e)
			{
				Log.e(TAG, "getFragment(" + cls.getName() + ") error!!", e);
			}
		}
		return (T) frg;
	}

	protected void commitFrgToActivity(Fragment frg)
	{
		getFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, frg, frg.getClass().getName())
				.commit();
	}

	/**
	 * The session at TESettingsInfo.getSessionIndex(), or a new one when there is none there (-1
	 * while a new session is being created). The same object is returned for the whole screen.
	 */
	protected TESettings.SessionSetting getCurrentEditSession()
	{
		if (mEditSession == null)
		{
			mEditSession = TESettingsInfo.getSessionSetting(TESettingsInfo.getSessionIndex());
			if (mEditSession == null)
			{
				mEditSession = new TESettings.SessionSetting();
				mIsNewSession = true;
			}
		}
		return mEditSession;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (mEditSession == null)
			return;
		if (mIsNewSession)
		{
			if (!TESettingsInfo.addSessionSetting(mEditSession))
			{
				Log.w(TAG, "onPause(), the session list is full, the new session is not added");
				return;
			}
			mIsNewSession = false;
			TESettingsInfo.setSessionIndex(TESettingsInfo.getSessionCount() - 1);
		}
		TESettingsInfo.saveSessionSettings(this, null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			// Leaves a sub-page first (fragment back stack), then the screen.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
