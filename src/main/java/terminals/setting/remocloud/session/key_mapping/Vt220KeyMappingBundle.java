/*
 * Reads VT220 key remappings from a session Bundle and applies them to the session's VT220 key
 * config. Its constructor checks the session bundle, the vt220 sub-bundle and the enabled
 * sub-bundle in turn, returning at the first gap. It adds one KeyMapItemBundle per key only when
 * the enabled flag is true. updateTESettings must be called after construction and passes
 * mVT220KeyConfig to the base class.
 */
package terminals.setting.remocloud.session.key_mapping;

import android.os.Bundle;
import android.util.Log;

import sw.programme.device.help.BundleHelper;

import terminals.setting.HostType;
import terminals.setting.TESettings;

public class Vt220KeyMappingBundle extends AbstractKeyMapBundle {

	//--------------------------------[private]--------------------------------
	private static final String TAG = Vt220KeyMappingBundle.class.getSimpleName();
	/**
	 * Set only when the vt220 sub-bundle exists; updateTESettings relies on it to tell a usable
	 * setup from a failed one.
	 */
	private Bundle mVt220KeyMappingBundle;
	//--------------------------------[private]--------------------------------

	//--------------------------------[public]--------------------------------
	public Vt220KeyMappingBundle(Bundle sessionBundle)
	{
		if (null == sessionBundle)
		{
			Log.e(TAG, "Vt220KeyMappingBundle(null) Error, No sessionBundle!!");
			return;
		}

		mVt220KeyMappingBundle = BundleHelper.getBundle(sessionBundle, "vt220_key_mapping_bundle_1");
		if (null == mVt220KeyMappingBundle)
		{
			Log.e(TAG, "Vt220KeyMappingBundle(null) Error, No Vt220KeyMappingBundle!!");
			return;
		}

		// A missing enabled bundle leaves mEnabled false, so later updates succeed without
		// changes.
		mEnabledBundle = BundleHelper.getBundle(mVt220KeyMappingBundle, "vt220_key_mapping_enabled_bundle_1");
		if (null == mEnabledBundle)
		{
			Log.e(TAG, "Vt220KeyMappingBundle(null) Error, No Vt220EnabledBundle!!");
			return;
		}
		mEnabled = BundleHelper.getBoolean(mEnabledBundle, "vt220_key_mapping_enabled_1");

		//先清一次
		mKeyMapItemBundleList.clear();

		// No entries exist when the flag is off, so no per-key restriction values are read.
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

		// Function key codes equal their number, from 1 for f1 to 20 for f20.
		addNewKeyMapItemBundle(1, "f1");
		addNewKeyMapItemBundle(2, "f2");
		addNewKeyMapItemBundle(3, "f3");
		addNewKeyMapItemBundle(4, "f4");
		addNewKeyMapItemBundle(5, "f5");
		addNewKeyMapItemBundle(6, "f6");
		addNewKeyMapItemBundle(7, "f7");
		addNewKeyMapItemBundle(8, "f8");
		addNewKeyMapItemBundle(9, "f9");
		addNewKeyMapItemBundle(10, "f10");
		addNewKeyMapItemBundle(11, "f11");
		addNewKeyMapItemBundle(12, "f12");
		addNewKeyMapItemBundle(13, "f13");
		addNewKeyMapItemBundle(14, "f14");
		addNewKeyMapItemBundle(15, "f15");
		addNewKeyMapItemBundle(16, "f16");
		addNewKeyMapItemBundle(17, "f17");
		addNewKeyMapItemBundle(18, "f18");
		addNewKeyMapItemBundle(19, "f19");
		addNewKeyMapItemBundle(20, "f20");
	}

	/**
	 * Returns false only when the vt220 sub-bundle was not found; sessionSetting must be non-null.
	 */
	public boolean updateTESettings(TESettings.SessionSetting sessionSetting)
	{
		if (null == mVt220KeyMappingBundle)
		{
			Log.e(TAG, "updateTESettings(sessionSetting) error, No Vt220KeyMappingBundle!!");
			return false;
		}

		return super.updateKeyMapList(sessionSetting.mVT220KeyConfig);
	}

	//--------------------------------[public]--------------------------------

	//--------------------------------[private]--------------------------------
	private void addNewKeyMapItemBundle(int nServerKeyCode, String sServerKeyName)
	{
		// Each item reads from the shared host sub-bundle, using restriction keys built from the
		// name of HostType.VT220 and the key name.
		KeyMapItemBundle keyMapItemBundle = new KeyMapItemBundle(HostType.VT220, nServerKeyCode, sServerKeyName, mVt220KeyMappingBundle);
		mKeyMapItemBundleList.add(keyMapItemBundle);
	}
	//--------------------------------[private]--------------------------------
}
