/*
 * Keeps a sound-file preference in step with its shortcut list. The file entry is enabled only
 * when the chosen index counts as user defined, and its summary shows the chosen file's name.
 * Calls with a null preference or list are logged at debug level and do nothing.
 */
package com.te.UI.help;

import android.preference.ListPreference;
import android.preference.Preference;
import android.util.Log;

import java.io.File;

import sw.programme.help.conver.IntHelper;
import sw.programme.help.sound.CipherPlaySoundHelper;

public class SoundUIHelper
{
	private final static String TAG = "SoundUIHelper";

	/**
	 * Update the enabled of preference
	 */
	public static void updatePreferenceEnabled(Preference filePref, ListPreference shortCut)
	{
		if (filePref == null)
		{
			Log.d(TAG, "updatePreferenceEnabled(), No Preference!!");
			return;
		}

		if (shortCut == null)
		{
			Log.d(TAG, "updatePreferenceEnabled(), No ListPreference!!");
			return;
		}
		// The list stores its selection as a string, so IntHelper.toInt turns it into the index
		// that the int overload checks.
		updatePreferenceEnabled(filePref, IntHelper.toInt(shortCut.getValue()));
	}

	/**
	 * Update the enabled of preference
	 */
	public static void updatePreferenceEnabled(Preference filePref, int selectedIndex)
	{
		if (filePref == null)
		{
			Log.d(TAG, "updatePreferenceEnabled(selectedIndex=" + selectedIndex + "), No Preference!!");
			return;
		}
		filePref.setEnabled(CipherPlaySoundHelper.isUserDefined(selectedIndex));
	}

	/**
	 * Update the summary of preference
	 */
	public static void updatePreferenceSummary(Preference filePref, String fullPath)
	{
		if (filePref == null)
		{
			Log.d(TAG, "updatePreferenceSummary(fullPath=" + fullPath + "), No Preference!!");
			return;
		}

		// A null path leaves this empty, which clears any earlier summary; otherwise only the last
		// path segment is shown, so "/sdcard/beep.wav" gives "beep.wav".
		String summary = "";
		if (fullPath != null)
		{
			try
			{
				File f = new File(fullPath);
				summary = f.getName();
			}
			catch (Exception ex)
			{
				Log.w(TAG, "updatePreferenceSummary(), Can't get file name for path=" + fullPath, ex);
			}
		}

		filePref.setSummary(summary);
	}
}
