/*
 * Base for the per-host key-mapping readers: a subclass constructor sets mEnabled and fills
 * mKeyMapItemBundleList from a session Bundle, and updateKeyMapList later hands the target
 * KeyMapList to each entry in list order.
 */
package terminals.setting.remocloud.session.key_mapping;

import android.os.Bundle;
import android.util.Log;

import com.te.UI.keymap.KeyMapList;

import java.util.ArrayList;

public abstract class AbstractKeyMapBundle {

	//--------------------------------[private]--------------------------------
	private static final String TAG = AbstractKeyMapBundle.class.getSimpleName();
	//--------------------------------[private]--------------------------------
	
	//--------------------------------[protected]--------------------------------
	protected boolean mEnabled = false;
	/**
	 * Assigned by subclass constructors to the host's enabled sub-bundle; stays null when that
	 * sub-bundle or its parent is missing.
	 */
	protected Bundle mEnabledBundle;
	protected ArrayList<KeyMapItemBundle> mKeyMapItemBundleList = new ArrayList<KeyMapItemBundle>();
	//--------------------------------[protected]--------------------------------
	
	//--------------------------------[public]--------------------------------
	public boolean updateKeyMapList(KeyMapList keyMapList)
	{
		if (null == keyMapList)
		{
			Log.e(TAG, "updateKeyMapList(keyMapList) No KeyMapList!!");
			return false;
		}
		
		// A disabled mapping still counts as success: the list is left untouched and true is
		// returned.
		if (!mEnabled)
		{
			return true;
		}
		
		for (KeyMapItemBundle mapItemBundle : mKeyMapItemBundleList)
		{
			if (null == mapItemBundle)
			{
				continue;
			}
			
			mapItemBundle.updateTEKeyMapList(keyMapList);
		}
		
		return true;
	}
	//--------------------------------[public]--------------------------------
	
}
