package com.te.UI.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import sw.programme.te.R;

import terminals.setting.TESettingsInfo;

/**
 * Asks for the access-control password before a protected action: the action goes on (onValid)
 * only for the stored password; a wrong or empty one is refused.
 */
public class CheckAccessCtrlDialogHelper
{
	public interface OnAccessCtrlChkListener
	{
		void onValid();
	}

	public static void doCheckAccessCtrlDialog(final Context context, final OnAccessCtrlChkListener listener)
	{
		View layout = LayoutInflater.from(context).inflate(R.layout.edit_messagebox, null);
		final EditText edPassword = layout.findViewById(R.id.ed_result);
		edPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.access_ctrl);
		builder.setMessage(R.string.msg_enter_password);
		builder.setView(layout);
		builder.setPositiveButton(R.string.ok, (dialog, which) ->
		{
			if (isPasswordValid(edPassword.getText().toString()))
			{
				if (listener != null)
					listener.onValid();
			}
			else
			{
				Toast.makeText(context, R.string.msg_wrong_password, Toast.LENGTH_LONG).show();
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}

	private static boolean isPasswordValid(String password)
	{
		if (password.isEmpty())
			return false;
		String stored = TESettingsInfo.getProtectSetting().Password;
		// The password is kept encrypted when the settings are transformed (as AccessCtrlDialogHelper shows it).
		if (TESettingsInfo.GetTransform())
			stored = TESettingsInfo.DecryptAES(stored);
		return password.equals(stored);
	}
}
