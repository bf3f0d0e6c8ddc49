/*
 * Collects VT100 key remappings from a session Bundle and writes them into the session's VT100/102
 * key config. The constructor follows the session bundle, the vt100 sub-bundle and the enabled
 * sub-bundle in that order, and creates entries only when the enabled flag is true.
 * updateTESettings then delegates to the base class's updateKeyMapList with mVT100_102KeyConfig.
 */
package terminals.setting.remocloud.session.key_mapping;

import android.os.Bundle;
import android.util.Log;

import sw.programme.device.help.BundleHelper;

import terminals.setting.HostType;
import terminals.setting.TESettings;

public class Vt100KeyMappingBundle extends AbstractKeyMapBundle {

	//--------------------------------[private]--------------------------------
	private static final String TAG = Vt100KeyMappingBundle.class.getSimpleName();
	/**
	 * Null until the vt100 sub-bundle is found; updateTESettings returns false while it is null.
	 */
	private Bundle mVt100KeyMappingBundle;
	//--------------------------------[private]--------------------------------

	//--------------------------------[public]--------------------------------
	public Vt100KeyMappingBundle(Bundle sessionBundle)
	{
		if (null == sessionBundle)
		{
			Log.e(TAG, "Vt100KeyMappingBundle(null) Error, No sessionBundle!!");
			return;
		}

		mVt100KeyMappingBundle = BundleHelper.getBundle(sessionBundle, "vt100_key_mapping_bundle_1");
		if (null == mVt100KeyMappingBundle)
		{
			Log.e(TAG, "Vt100KeyMappingBundle(null) Error, No Vt100KeyMappingBundle!!");
			return;
		}

		mEnabledBundle = BundleHelper.getBundle(mVt100KeyMappingBundle, "vt100_key_mapping_enabled_bundle_1");
		if (null == mEnabledBundle)
		{
			Log.e(TAG, "Vt100KeyMappingBundle(null) Error, No Vt100EnabledBundle!!");
			return;
		}
		// Read before the list is cleared and filled, so a false flag leaves no entries.
		mEnabled = BundleHelper.getBoolean(mEnabledBundle, "vt100_key_mapping_enabled_1");

		//先清一次
		mKeyMapItemBundleList.clear();

		if (!mEnabled)
		{
			return;
		}

		//////////////////////////////////鍵盤紲定//////////////////////////////////
		addNewKeyMapItemBundle(29, "enter");
		addNewKeyMapItemBundle(26, "backspace");
		addNewKeyMapItemBundle(30, "delete");
		addNewKeyMapItemBundle(27, "tab");

		addNewKeyMapItemBundle(28, "left");
		addNewKeyMapItemBundle(33, "right");
		addNewKeyMapItemBundle(21, "up_arrow");
		addNewKeyMapItemBundle(22, "down_arrow");

		addNewKeyMapItemBundle(34, "esc");
		addNewKeyMapItemBundle(35, "line_feed");

		addNewKeyMapItemBundle(36, "find");
		addNewKeyMapItemBundle(37, "select");
		addNewKeyMapItemBundle(25, "insert");
		addNewKeyMapItemBundle(38, "remove");
		addNewKeyMapItemBundle(39, "previous");
		addNewKeyMapItemBundle(40, "next");

		addNewKeyMapItemBundle(23, "home");
		addNewKeyMapItemBundle(24, "end");

		// Only f1 to f5 are mapped for this host, and each code equals the function number.
		addNewKeyMapItemBundle(1, "f1");
		addNewKeyMapItemBundle(2, "f2");
		addNewKeyMapItemBundle(3, "f3");
		addNewKeyMapItemBundle(4, "f4");
		addNewKeyMapItemBundle(5, "f5");
	}

	/**
	 * sessionSetting must not be null; a missing enabled bundle or a disabled flag still returns
	 * true.
	 */
	public boolean updateTESettings(TESettings.SessionSetting sessionSetting)
	{
		if (null == mVt100KeyMappingBundle)
		{
			Log.e(TAG, "updateTESettings(sessionSetting) error, No Vt100KeyMappingBundle!!");
			return false;
		}

		return super.updateKeyMapList(sessionSetting.mVT100_102KeyConfig);
	}
	//--------------------------------[public]--------------------------------

	//--------------------------------[private]--------------------------------
	private void addNewKeyMapItemBundle(int nServerKeyCode, String sServerKeyName)
	{
		// The host sub-bundle is passed so each item can read its own "bundle" child and
		// restriction keys.
		KeyMapItemBundle keyMapItemBundle = new KeyMapItemBundle(HostType.VT100, nServerKeyCode, sServerKeyName, mVt100KeyMappingBundle);
		mKeyMapItemBundleList.add(keyMapItemBundle);
	}
	//--------------------------------[private]--------------------------------
}
