/*
 * Backs the alarm-feedback settings screen, with a message group and an error group that each hold
 * a sound choice, a custom audio file and a vibration time. onCreate inflates the preference XML,
 * looks up each preference by key and wires the listeners. Picking a sound index previews it at
 * once. Clicking the file preference opens a SimpleFileDialog whose callbacks either store the
 * chosen path in mSetting.g_ReaderParam or play it for the current session.
 * syncPrefUIFromTESettings copies stored values into the widgets, and commitPrefUIToTESettings
 * copies one widget back per changed key, with message items mapped to the Good* fields and error
 * items to the Error* fields.
 */
package com.te.UI;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.util.Log;

import com.te.UI.help.SoundUIHelper;

import java.util.ArrayList;
import java.util.Arrays;

import sw.programme.help.conver.IntHelper;
import sw.programme.help.conver.StringHelper;
import sw.programme.help.sound.CipherPlaySoundHelper;
import sw.programme.help.sound.type.CipherUserDefinedSound;
import sw.programme.te.R;

import terminals.setting.TESettingsInfo;

public class SessionTNAlarmFrg extends SessionSettingsFrgBase
{
	private final static String TAG = "SessionTNAlarmFrg";

	/**
	 * Message-alarm widgets: the custom-file preference, the sound index list and the vibration
	 * list.
	 */
	private Preference mPrefMsgAlarmSound = null;
	private ListPreference mLstMsgSoundIndex = null;
	private ListPreference mLstMsgVB = null;

	/**
	 * Error-alarm widgets, the same three roles as the message group.
	 */
	private Preference mPrefErrorAlarmSound = null;
	private ListPreference mLstErrorSoundIndex = null;
	private ListPreference mLstErrVB = null;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A failure to inflate is only logged, and the lookups below still run.
		try
		{
			addPreferencesFromResource(R.xml.pref_tn_alarm);
		}
		catch (Exception e)
		{
			Log.w(TAG, "addPreferencesFromResource(R.xml.pref_tn_alarm) Error!!", e);
		}

		// The index list is fetched before the file preference so the file preference's initial
		// enabled state can be taken from the list's current value.
		mLstMsgSoundIndex = (ListPreference) findPreference("key_fb_tn_msg_sound_index");
		mPrefMsgAlarmSound = findPreference("key_fb_tn_msg_sound");
		SoundUIHelper.updatePreferenceEnabled(mPrefMsgAlarmSound, mLstMsgSoundIndex);

		// Returning true from the delegate lets the list keep the new value, which then reaches
		// commitPrefUIToTESettings under this key.
		mLstMsgSoundIndex.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				return mLstMsgSoundIndex_onPreferenceChange(newValue);
			}
		});

		mPrefMsgAlarmSound.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				return mPrefMsgAlarmSound_onPreferenceClick();
			}
		});

		// The vibration list gets no listener, so its value reaches the settings only through
		// commitPrefUIToTESettings.
		mLstMsgVB = (ListPreference) findPreference("key_fb_tn_msg_vib");

		mLstErrorSoundIndex = (ListPreference) findPreference("key_fb_tn_err_sound_index");
		mPrefErrorAlarmSound = findPreference("key_fb_tn_err_sound");
		SoundUIHelper.updatePreferenceEnabled(mPrefErrorAlarmSound, mLstErrorSoundIndex);

		mLstErrorSoundIndex.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				return mLstErrorSoundIndex_onPreferenceChange(newValue);
			}
		});

		mPrefErrorAlarmSound.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				return mPrefErrorAlarmSound_onPreferenceClick();
			}
		});

		mLstErrVB = (ListPreference) findPreference("key_fb_tn_err_vib");
	}

	private boolean mLstMsgSoundIndex_onPreferenceChange(Object newValue)
	{
		// A ListPreference passes the entry value as a String, and IntHelper turns it into the
		// index, for example "2" becomes 2.
		int nTempValue = IntHelper.toInt(newValue);
		SoundUIHelper.updatePreferenceEnabled(mPrefMsgAlarmSound, nTempValue);
		// Plays the newly chosen sound straight away as a preview.
		CipherPlaySoundHelper.playSystemSound(nTempValue);
		return true;
	}

	private boolean mPrefMsgAlarmSound_onPreferenceClick()
	{
		String strTitle = getString(R.string.choose_audio_file);
		// Extension filters offered by the dialog: wav, mp3 and ogg.
		ArrayList<String> extAudioNames = new ArrayList<String>(Arrays.asList(new String[] {
				getString(R.string.option_ext_wav),
				getString(R.string.option_ext_mp3),
				getString(R.string.option_ext_ogg) }));
		SimpleFileDialog.Type type = SimpleFileDialog.Type.FILE_CHOOSE;
		SimpleFileDialog.OnSimpleFileDialogListener onSimpleFileListener = new
				SimpleFileDialog.OnSimpleFileDialogListener()
		{
			public void onFilePath(String path)
			{
				mPrefMsgAlarmSound_onFilePath(path);
			}

			public void onFileSel(String path)
			{
				mPrefMsgAlarmSound_onFileSel(path);
			}

			public void onFileSelNext(String path)
			{
			}
		};
		SimpleFileDialog FileChooseDia = new SimpleFileDialog(this.getActivity(), strTitle, extAudioNames,
																 type, onSimpleFileListener);
		// The dialog starts at the path already stored for the message sound.
		FileChooseDia.chooseFile_or_Dir(mSetting.g_ReaderParam.mGoodFeedBackSoundPath);
		return true;
	}

	/**
	 * Only this callback writes the path into the settings and refreshes the summary, and
	 * onFileSel does not store anything in mSetting.
	 */
	private void mPrefMsgAlarmSound_onFilePath(String chosenDir)
	{
		mSetting.g_ReaderParam.mGoodFeedBackSoundPath = chosenDir;
		SoundUIHelper.updatePreferenceSummary(mPrefMsgAlarmSound, mSetting.g_ReaderParam.mGoodFeedBackSoundPath);
	}

	private void mPrefMsgAlarmSound_onFileSel(String chosenDir)
	{
		// The session index is read when the file is selected, so the sound is registered for
		// whichever session is active then.
		int nCurSessionID = TESettingsInfo.getSessionIndex();
		CipherPlaySoundHelper.updateUserDefinedSoundAndPlay(CipherUserDefinedSound.GoodSound, nCurSessionID, chosenDir);
	}

	/**
	 * Mirrors the message handler, but drives the error file preference.
	 */
	private boolean mLstErrorSoundIndex_onPreferenceChange(Object newValue)
	{
		int nTempValue = IntHelper.toInt(newValue);
		SoundUIHelper.updatePreferenceEnabled(mPrefErrorAlarmSound, nTempValue);
		CipherPlaySoundHelper.playSystemSound(nTempValue);
		return true;
	}

	private boolean mPrefErrorAlarmSound_onPreferenceClick()
	{
		String strTitle = getString(R.string.choose_audio_file);
		ArrayList<String> extAudioNames = new ArrayList<String>(Arrays.asList(new String[] {
				getString(R.string.option_ext_wav),
				getString(R.string.option_ext_mp3),
				getString(R.string.option_ext_ogg) }));
		SimpleFileDialog.Type type = SimpleFileDialog.Type.FILE_CHOOSE;
		SimpleFileDialog.OnSimpleFileDialogListener onSimpleFileListener = new
				SimpleFileDialog.OnSimpleFileDialogListener()
		{
			public void onFilePath(String path)
			{
				mPrefErrorAlarmSound_onFilePath(path);
			}

			public void onFileSel(String path)
			{
				mPrefErrorAlarmSound_onFileSel(path);
			}

			public void onFileSelNext(String path)
			{
			}
		};
		SimpleFileDialog FileChooseDia = new SimpleFileDialog(this.getActivity(), strTitle, extAudioNames,
																 type, onSimpleFileListener);
		// The dialog starts at the stored error-sound path.
		FileChooseDia.chooseFile_or_Dir(mSetting.g_ReaderParam.mErrorFeedBackSoundPath);
		return true;
	}

	private void mPrefErrorAlarmSound_onFilePath(String chosenDir)
	{
		mSetting.g_ReaderParam.mErrorFeedBackSoundPath = chosenDir;
		SoundUIHelper.updatePreferenceSummary(mPrefErrorAlarmSound, mSetting.g_ReaderParam.mErrorFeedBackSoundPath);
	}

	private void mPrefErrorAlarmSound_onFileSel(String chosenDir)
	{
		int nCurSessionID = TESettingsInfo.getSessionIndex();
		CipherPlaySoundHelper.updateUserDefinedSoundAndPlay(CipherUserDefinedSound.ErrorSound, nCurSessionID, chosenDir);
	}

	@Override
	protected void syncPrefUIFromTESettings()
	{
		// setValueIndex treats the stored number as a position in the entries, while commit stores
		// the parsed entry value, so a round trip needs the XML entry values to equal their
		// positions (0, 1, 2 and so on).
		mLstMsgSoundIndex.setValueIndex(mSetting.g_ReaderParam.mGoodFeedBackSoundIndex);
		SoundUIHelper.updatePreferenceSummary(mPrefMsgAlarmSound, mSetting.g_ReaderParam.mGoodFeedBackSoundPath);
		SoundUIHelper.updatePreferenceEnabled(mPrefMsgAlarmSound, mSetting.g_ReaderParam.mGoodFeedBackSoundIndex);

		// The vibration time is matched by its string form, so a stored 100 selects the entry
		// whose value is "100".
		mLstMsgVB.setValue(StringHelper.toString(mSetting.g_ReaderParam.mGoodFeedVibrationTime));

		mLstErrorSoundIndex.setValueIndex(mSetting.g_ReaderParam.mErrorFeedBackSoundIndex);
		SoundUIHelper.updatePreferenceSummary(mPrefErrorAlarmSound, mSetting.g_ReaderParam.mErrorFeedBackSoundPath);
		SoundUIHelper.updatePreferenceEnabled(mPrefErrorAlarmSound, mSetting.g_ReaderParam.mErrorFeedBackSoundIndex);

		mLstErrVB.setValue(StringHelper.toString(mSetting.g_ReaderParam.mErrorFeedVibrationTime));
	}

	@Override
	protected boolean commitPrefUIToTESettings(String key)
	{
		String strState = null;
		// Keys are compared exactly. Any other key, such as a file preference, matches no branch
		// and still returns true, because file paths are saved in the onFilePath handlers instead.
		if (key.compareTo("key_fb_tn_msg_sound_index") == 0)
		{
			strState = mLstMsgSoundIndex.getValue();
			mSetting.g_ReaderParam.mGoodFeedBackSoundIndex = IntHelper.toInt(strState);
		}
		else if (key.compareTo("key_fb_tn_msg_vib") == 0)
		{
			strState = mLstMsgVB.getValue();
			mSetting.g_ReaderParam.mGoodFeedVibrationTime = IntHelper.toInt(strState);
		}

		else if (key.compareTo("key_fb_tn_err_sound_index") == 0)
		{
			strState = mLstErrorSoundIndex.getValue();
			mSetting.g_ReaderParam.mErrorFeedBackSoundIndex = IntHelper.toInt(strState);
		}
		else if (key.compareTo("key_fb_tn_err_vib") == 0)
		{
			strState = mLstErrVB.getValue();
			mSetting.g_ReaderParam.mErrorFeedVibrationTime = IntHelper.toInt(strState);
		}
		return true;
	}
}
