/*
 * Shows which key and which modifiers were pressed in key test mode. When scripting is enabled, it
 * also shows what that key maps to. onCreateView must run first, because onKeyDownChild writes
 * into the views it looks up there. The activity calls onKeyDownChild for each key-down. Ctrl,
 * Shift and Alt are folded into a bit mask, and that mask together with the key code selects the
 * mapping returned by TESettingsInfo.getExecuteMethod.
 */
package com.te.UI;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import sw.programme.te.R;

import terminals.setting.TESettingsInfo;

public class SessionKeyTestFrg extends Fragment {

    /**
     * The bits combine, so Ctrl+Alt gives 1|4 = 5 and all three modifiers give 7.
     */
    private static final int Item_Ctrl	= 1;
    private static final int Item_Shift = 2;
    private static final int Item_Alt = 4;

    private ImageView img_ctrl;
    private ImageView img_shift;
    private ImageView img_alt;
    private TextInputEditText txt_key_original;
    private TextInputEditText txt_key_replace;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
	    View view= inflater.inflate(R.layout.activity_key_test,container,false);
        TextInputLayout key_replace = view.findViewById(R.id.txt_key_replace);
        txt_key_original = view.findViewById(R.id.edt_key_code);
        txt_key_replace = view.findViewById(R.id.edt_key_replace);

        // INVISIBLE, not GONE, keeps the field's space in the layout when scripting is off.
        if (TESettingsInfo.getScriptEnable())
            key_replace.setVisibility(View.VISIBLE);
        else
            key_replace.setVisibility(View.INVISIBLE);

        img_ctrl = view.findViewById(R.id.image_ctrl);
        img_shift = view.findViewById(R.id.image_shift);
        img_alt = view.findViewById(R.id.image_alt);

        return view;
	}

	public void onKeyDownChild(int keyCode, KeyEvent event) {
        // The code is shown in decimal and as four hex digits, e.g. 66 shows as "66 (0x0042)".
        txt_key_original.setText(String.format("%s (0x%04x)", keyCode, keyCode));

	    int metaState = event.getMetaState();
        // Each test accepts the generic flag or either side-specific flag, so a left or a right
        // modifier key both count.
        boolean isCtrlPressed = (metaState & (KeyEvent.META_CTRL_LEFT_ON | KeyEvent.META_CTRL_RIGHT_ON | KeyEvent.META_CTRL_ON)) != 0;
        boolean isShiftPressed = (metaState & (KeyEvent.META_SHIFT_LEFT_ON | KeyEvent.META_SHIFT_RIGHT_ON | KeyEvent.META_SHIFT_ON)) != 0;
        boolean isAltPressed = (metaState & (KeyEvent.META_ALT_LEFT_ON | KeyEvent.META_ALT_RIGHT_ON | KeyEvent.META_ALT_ON)) != 0;

        int mask = 0;
        // Traced for Ctrl+Shift: 0|1 = 1, then 1|2 = 3, and Alt leaves it at 3.
        mask |= isCtrlPressed ? Item_Ctrl : 0;
        mask = isShiftPressed ? (mask | Item_Shift) : mask;
        mask = isAltPressed ? (mask | Item_Alt) : mask;

        if (isCtrlPressed)
            img_ctrl.setVisibility(View.VISIBLE);
        else
            img_ctrl.setVisibility(View.INVISIBLE);

        if (isShiftPressed)
            img_shift.setVisibility(View.VISIBLE);
        else
            img_shift.setVisibility(View.INVISIBLE);

        if (isAltPressed)
            img_alt.setVisibility(View.VISIBLE);
        else
            img_alt.setVisibility(View.INVISIBLE);

        if (TESettingsInfo.getScriptEnable() == true)
        {
            Log.i("KeyTest","keyCode=" + keyCode + " ,mask=" + mask);
            String[] replaceKeys = TESettingsInfo.getExecuteMethod(keyCode, mask);

            // A null or empty lookup result shows "None" instead of leaving the previous key's
            // text.
            if (replaceKeys == null || replaceKeys.length == 0)
            {
                txt_key_replace.setText("None");
            }
            else
            {
                StringBuilder replacekeys = new StringBuilder();
                for (int i = 0; i < replaceKeys.length; ++i) {
                    replacekeys.append(replaceKeys[i]).append(",");
                }

                // Each entry is appended with a trailing comma, e.g. ["A","B"] builds "A,B,", and
                // the last character is cut to give "A,B".
                String overall = removeChars(replacekeys.toString(),1);
                Log.i("KeyTest","overall=" + overall);
                txt_key_replace.setText(overall);
            }
        }
    }

    private String removeChars(String keys, int numberOfCharactersToRemove) {
        // Null or blank input gives "". Otherwise the last numberOfCharactersToRemove characters
        // are cut off the end.
        if ((keys != null) && (keys.trim().isEmpty() == false)) {
            return keys.substring(0, keys.length() - numberOfCharactersToRemove);
        } else {
            return "";
        }
    }
}
