/*
 * Shows an access-control dialog with a password switch, two password fields and four protection
 * checkboxes, filled from TESettingsInfo.getProtectSetting(). Widget listeners route to handlers
 * that set mIsDirty and call updatePositiveBtn, which decides whether Confirm is enabled. Confirm
 * copies the widget states into a new TEAccessCtrl and saves the session settings; Reset clears
 * the widgets without saving anything. doAccessCtrlDialog builds a fresh helper on each call, so
 * the fields only ever hold the widgets of one dialog.
 */
package com.te.UI.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.te.UI.CipherUtility;

import sw.programme.te.R;

import terminals.setting.TESettings;
import terminals.setting.TESettingsInfo;

public class AccessCtrlDialogHelper
{
	/**
	 * True once anything has been changed; while false, updatePositiveBtn keeps Confirm disabled.
	 */
	private boolean mIsDirty = false;
	private LinearLayout mLayPassword;
	private LinearLayout mLayAllSettings;
	private Switch mSwSetPwd;
    private EditText mEdPwd1;
    private EditText mEdPwd2;
    private TextView mTVNotMatch;
	/**
	 * Stays null until it is fetched after show(), and updatePositiveBtn checks for null before
	 * touching it.
	 */
	private Button mBtnPositive = null;
	private Context mContext;
	private CheckBox mCkIsSetScreenOrientationProtect;
	private CheckBox mCkIsSettingsProtect;
	private CheckBox mCkIsExitProtect;
	private CheckBox mCkIsExitFullProtect;
	
	public static void doAccessCtrlDialog(Context context) {
		new AccessCtrlDialogHelper().showAccessCtrlDialog(context);
	}
	
	private void showAccessCtrlDialog(final Context context) {
        mContext = context;
		final View view = LayoutInflater.from(mContext).inflate(R.layout.access_control, null);
		mLayPassword = view.findViewById(R.id.password_lay);
		mSwSetPwd = view.findViewById(R.id.mod_pwd_switch);
		view.findViewById(R.id.set_password).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				set_password_onClick();
			}
		});
		
		mEdPwd1 = view.findViewById(R.id.ed_pwd1);
		mEdPwd1.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) 
			{
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mEdPwd1_onTextChanged();
			}
		});
		mEdPwd1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mEdPwd1_onFocusChange(hasFocus);
			}
		});
		
		mEdPwd2 = view.findViewById(R.id.ed_pwd2);
		mEdPwd2.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				mEdPwd2_onTextChanged(s);
			}
		});
		mTVNotMatch = view.findViewById(R.id.id_msg_not_match);
		mTVNotMatch.setVisibility(View.GONE);
		
		//////////////////////////////////////////
		mLayAllSettings = view.findViewById(R.id.all_settings_lay);		
		mCkIsSetScreenOrientationProtect = view.findViewById(R.id.id_protect_item_set_screen);
		// The checkbox ignores direct taps; its row's click listener toggles it instead, so every
		// change passes through a handler that marks the dialog dirty.
		mCkIsSetScreenOrientationProtect.setClickable(false);
		view.findViewById(R.id.id_lay_item_set_screen).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				id_lay_item_set_screen_onClick();
			}
		});
		
		mCkIsSettingsProtect = view.findViewById(R.id.id_protect_item_settings);
		mCkIsSettingsProtect.setClickable(false);
		view.findViewById(R.id.id_lay_item_settings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				id_lay_item_settings_onClick();
			}
		});
		
		mCkIsExitProtect = view.findViewById(R.id.id_protect_item_exit);
		mCkIsExitProtect.setClickable(false);
		view.findViewById(R.id.id_lay_item_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				id_lay_item_exit_onClick();
			}
		});
		
		mCkIsExitFullProtect = view.findViewById(R.id.id_protect_item_exit_full_screen);
		mCkIsExitFullProtect.setClickable(false);
		view.findViewById(R.id.id_lay_item_exit_full_screen).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				id_lay_item_exit_full_screen_onClick();
			}
		});
		//////////////////////////////////////////
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.access_ctrl);
        builder.setView(view);

        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	str_confirm_onClick();
            }
        });

        builder.setNeutralButton(R.string.reset, null);

        builder.setNegativeButton(R.string.cancel, null);
        
        
        AlertDialog dialog = builder.create();
		dialog.show();
		// AlertDialog.getButton returns the buttons only after show(), so this must come after
		// dialog.show().
		mBtnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

    	Button button = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
    	if (button != null) 
    	{
    		// Putting the listener on the button view replaces the dialog's default click
    		// handling, so Reset does not close the dialog the way the builder's buttons do.
    		button.setOnClickListener(new View.OnClickListener() {  
                @Override  
                public void onClick(View v) {  
                	btnReset_onClick();
                }  
            });
    	}
    	
    	TESettings.TEAccessCtrl oAccessCtrl = TESettingsInfo.getProtectSetting();
    	mSwSetPwd.setChecked(oAccessCtrl.Enable);
    	
    	// When GetTransform() is true, the stored password is AES-encrypted and is decrypted
    	// before being shown.
    	if (!TESettingsInfo.GetTransform())
    	{
    		mEdPwd1.setText(oAccessCtrl.Password);  	
        	mEdPwd2.setText(oAccessCtrl.Password);
    	}
    	else
    	{
    		String strDePswd = TESettingsInfo.DecryptAES(oAccessCtrl.Password);
    		mEdPwd1.setText(strDePswd);  	
        	mEdPwd2.setText(strDePswd);
    	}

       	// The setText calls above fired mEdPwd1's watcher, which enabled the password layout
       	// regardless of the switch, so the switch state is reapplied here.
       	updateAllPasswordEditUI(mSwSetPwd.isChecked());

		mCkIsSetScreenOrientationProtect.setChecked(oAccessCtrl.ScreenOrientation);
		mCkIsSettingsProtect.setChecked(oAccessCtrl.Settings);
		mCkIsExitProtect.setChecked(oAccessCtrl.ExitApp);
		mCkIsExitFullProtect.setChecked(oAccessCtrl.FullScreen);
		CipherUtility.enableAllChild(mLayAllSettings, mSwSetPwd.isChecked());
    	
    	// The text watchers marked the dialog dirty while the saved values were loaded, so the
    	// flag is cleared here and Confirm starts disabled.
    	mIsDirty = false;
    	updatePositiveBtn();
        
    }
    
    private void str_confirm_onClick()
    {
    	TESettings.TEAccessCtrl oAccessCtrl = new TESettings.TEAccessCtrl();
    	
    	oAccessCtrl.Enable = mSwSetPwd.isChecked();
    	oAccessCtrl.ScreenOrientation = mCkIsSetScreenOrientationProtect.isChecked();
    	oAccessCtrl.Settings = mCkIsSettingsProtect.isChecked();
    	oAccessCtrl.ExitApp = mCkIsExitProtect.isChecked();
    	oAccessCtrl.FullScreen = mCkIsExitFullProtect.isChecked();
		// The second field is stored; with the switch on, Confirm can only be enabled when it
		// equals the first.
		oAccessCtrl.Password = mEdPwd2.getText().toString();
    	
    	TESettingsInfo.setProtectSetting(oAccessCtrl);
		TESettingsInfo.saveSessionSettings(mContext, null);
		mIsDirty = false;
    }
    
    private void btnReset_onClick()
    {
    	mIsDirty = true;
    	mSwSetPwd.setChecked(false);
    	mEdPwd1.setText("");
    	mEdPwd2.setText("");
    	
    	// Clearing mEdPwd1 above ran mEdPwd1_onTextChanged, which re-enabled the password layout,
    	// so it is disabled again here.
    	CipherUtility.enableAllChild(mLayPassword, false);
    	
    	mCkIsSetScreenOrientationProtect.setChecked(false);
		mCkIsSettingsProtect.setChecked(false);
		mCkIsExitProtect.setChecked(false);
		mCkIsExitFullProtect.setChecked(false);
		
		CipherUtility.enableAllChild(mLayAllSettings, false);
    	
    	updatePositiveBtn();
    }
    
    /**
     * The set_password row flips the switch, then enables or disables both the password fields and
     * the protection checkboxes to match the new state.
     */
    private void set_password_onClick()
    {
    	mIsDirty = true;
    	mSwSetPwd.setChecked(!mSwSetPwd.isChecked());
    	updateAllPasswordEditUI(mSwSetPwd.isChecked());
		CipherUtility.enableAllChild(mLayAllSettings, mSwSetPwd.isChecked());
    	updatePositiveBtn();
    }
    
    private void mEdPwd1_onTextChanged()
    {
    	mIsDirty = true;
    	// Re-running this on every edit keeps the second field disabled exactly while the first is
    	// empty.
    	updateAllPasswordEditUI(true);
    	updatePositiveBtn();
    }
    
    private void mEdPwd1_onFocusChange(boolean hasFocus)
    {
    	// Selecting everything on focus lets new typing replace the existing password.
    	if (hasFocus && mEdPwd1 != null)
		{
			mEdPwd1.selectAll();
		}
    }
    private void mEdPwd2_onTextChanged(CharSequence s)
    {
    	mIsDirty = true;
    	// With "abcd" in the first field: "ab" hides the note because it may still be typed,
    	// "abce" shows it (same length, different text), and "abcde" shows it (too long). A
    	// shorter non-matching entry such as "x" also keeps it hidden.
    	if (s.length() > mEdPwd1.length()) {
    		mTVNotMatch.setVisibility(View.VISIBLE);
    	}
    	else if (s.length() == mEdPwd1.length() && mEdPwd1.getText().toString().compareTo(s.toString()) != 0)
    	{	    			
    		mTVNotMatch.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		mTVNotMatch.setVisibility(View.GONE);
    	}
    	
    	updatePositiveBtn();
    }
    
    /**
     * Each of the four row handlers follows this pattern: mark the dialog dirty, toggle its
     * checkbox, refresh Confirm.
     */
    private void id_lay_item_set_screen_onClick()
	{
    	mIsDirty = true;
		if (mCkIsSetScreenOrientationProtect != null)
		{
			mCkIsSetScreenOrientationProtect.setChecked(!mCkIsSetScreenOrientationProtect.isChecked());
			updatePositiveBtn();
		}
	}
    private void id_lay_item_settings_onClick()
	{
    	mIsDirty = true;
		if (mCkIsSettingsProtect != null)
		{
			mCkIsSettingsProtect.setChecked(!mCkIsSettingsProtect.isChecked());
			updatePositiveBtn();
		}
	}
    private void id_lay_item_exit_onClick()
	{
    	mIsDirty = true;
		if (mCkIsExitProtect != null)
		{
			mCkIsExitProtect.setChecked(!mCkIsExitProtect.isChecked());
			updatePositiveBtn();
		}
	}
    private void id_lay_item_exit_full_screen_onClick()
	{
    	mIsDirty = true;
		if (mCkIsExitFullProtect != null)
		{
			mCkIsExitFullProtect.setChecked(!mCkIsExitFullProtect.isChecked());
			updatePositiveBtn();
		}
	}
    
    /**
     * With bEnable true, every child of the password layout is enabled, but the second field is
     * then disabled while the first is empty, so the confirmation cannot be entered first. With
     * bEnable false, the whole layout is disabled.
     */
    private void updateAllPasswordEditUI(boolean bEnable)
    {
    	if (bEnable)
    	{
	    	if (mLayPassword == null || mEdPwd1 == null)
	    		return;
	    	
	    	CipherUtility.enableAllChild(mLayPassword, true);
	    	if (mEdPwd1.getText().length() < 1)
	    	{
	    		mEdPwd2.setEnabled(false);
	    	}
    	}
    	else
    	{
    		if (mLayPassword == null)
	    		return;
    		
    		CipherUtility.enableAllChild(mLayPassword, false);
    	}
    }
    
    /**
     * Confirm is enabled only when the dialog is dirty and either the switch is off or both fields
     * are non-empty and identical.
     */
    private void updatePositiveBtn()
    {
    	boolean bEnable = false;
    	if (mIsDirty && mSwSetPwd != null)
    	{
    		// Without a password there is nothing to match, so any change can be confirmed
    		if (!mSwSetPwd.isChecked())
    		{
    			bEnable = true;
    		}
    		else if (mEdPwd1 != null && mEdPwd2 != null)
    		{
    			String str1 = mEdPwd1.getText().toString();
    			String str2 = mEdPwd2.getText().toString();
    			// For example, "1234" and "1234" enable Confirm, while "1234" and "123", or two
    			// empty fields, leave it disabled.
    			if (str1.length() > 0 && str2.length() > 0  && str1.compareTo(str2) == 0)
    			{
    				bEnable = true;
    			}
    		}	
    	}
    	
    	if (mBtnPositive != null)
    	{
    		mBtnPositive.setEnabled(bEnable);
    	}
    }
}
