/*
 * Captures one key press for the key-map editor and hands it back as the activity result. The
 * hosting activity forwards key-down events to onKeyDown. Escape leaves without a result. Keys
 * found in the editor's shared category map are returned as an encoded code under
 * KEY_COMBI_RESULT, and the screen then closes.
 */
package com.te.UI;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.te.UI.keymap.help.KeyMappingHelper;

import sw.programme.te.R;

public class  SessionKeyMappingTrapFrg extends Fragment {
	
	static public final String KEY_COMBI_RESULT = "KEY_COMBI_RESULT";

	public SessionKeyMappingTrapFrg(){
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		return inflater.inflate(R.layout.key_mapping_trap, container, false);
	}

	
	/**
	 *  Handles KeyDown to notify Mapping Result to
	 *  Key Map Editor Frg.
	 */
	public void	onKeyDown(int keyCode, KeyEvent event) {
		// The encoded value, not the raw keyCode, is what the caller receives.
		int encodeCode = KeyMappingHelper.getEncodePhyKeyCode(event);
		
		if(keyCode == KeyEvent.KEYCODE_ESCAPE) {
			getActivity().onBackPressed();
			return;
		}
		
		// Only the raw keyCode is checked against the map. An unlisted key is ignored and the
		// screen stays open for another press.
		if(!SessionKeyMapEditingFrg.gKeyCodeCategoryMap.containsKey(keyCode)) 
			return;

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_COMBI_RESULT, encodeCode);
		intent.putExtras(bundle);
		// The result is set before the back press so that it is attached when the activity closes.
		getActivity().setResult(Activity.RESULT_OK, intent);	
		getActivity().onBackPressed();
	}

}
