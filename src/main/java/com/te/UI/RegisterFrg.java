/*
 * Runs a license registration screen with three modes chosen from a list: an activation key, a
 * cloud server or a local server. The chosen mode decides which preferences are enabled, sets
 * mIndex to pick the send path, and sets mEnable, which shows or hides the first action bar menu
 * item through onPrepareOptionsMenu. Server fields save each edit into TESettingsInfo right away.
 * Pressing the menu item builds a registration JSON, shows a progress dialog and posts it over
 * HTTP; the outcome is handled by a receiver for the "com.te.UI.msg.register" broadcast,
 * registered in onCreate and removed in onDestroy.
 */
package com.te.UI;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.te.StdActivityRef;
import com.te.UI.dialog.ActivationDialogHelper;
import com.te.UI.license.AuthorizeUtility;
import com.te.UI.license.httpURLRequest;

import sw.programme.device.type.EDeviceModelID;
import sw.programme.te.R;

import terminals.setting.TESettingsInfo;

public class RegisterFrg extends PreferenceFragment {
    //region ==================== Variables ====================
    private static final String TAG = "RegisterFrg";
    /**
     * Drives visibility of the first menu item; true only while a server mode is selected and no
     * request is in flight.
     */
    private boolean mEnable;
    private MyIPPreference mIP;
    private EditTextPreference mPort;
    private ListPreference mType;
    private EditTextPreference mSiteID;
    private EditTextPreference mUserNumber;
    private EditTextPreference mCustomerID;

    /**
     * Progress dialog shown during a send; the receiver dismisses it when the register broadcast
     * arrives.
     */
    private ProgressDialog PDialog = null;
    /**
     * Send path selector: 0 for activation key (no send), 1 for the cloud path, 2 for the local
     * path. These differ from the list values, where 2 means cloud and 1 means local.
     */
    private int mIndex;
    private PreferenceScreen mKey;
    //endregion

    //region ==================== Override Methods ====================
    public RegisterFrg()
    {
        mEnable = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try
        {
            addPreferencesFromResource(R.xml.pref_register);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        setHasOptionsMenu(true);

        // The order matters: AddTypeItem calls ServerRelated and its listener touches mKey, so the
        // key item and all five server fields must be looked up before it runs, or those calls
        // would hit null fields.
        AddKeyItem();
        AddIPItem();
        AddPortItem();
        AddSiteItem();
        AddUserNumberItem();
        AddCustomerItem();
        AddTypeItem();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.te.UI.msg.register");
        // From Android 13 the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it; older versions take no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            getActivity().registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            getActivity().registerReceiver(mMessageReceiver, filter);
    }

    private void AddTypeItem()
    {
        mType = (ListPreference)findPreference("register_select");
        mType.setOnPreferenceChangeListener(
            (preference, object) ->
            {
                // The list reports its new value as a string such as "2", parsed here; a value
                // outside 0 to 2 changes no state but still refreshes the menu.
                if(object instanceof String)
                {
                    String szResult = (String)object;
                    int index = Integer.parseInt(szResult);
                    switch(index)
                    {
                        // Cloud mode: IP and port are disabled because the cloud host comes from
                        // stored values, while site ID, user number and customer ID stay editable,
                        // the customer ID being required by the cloud send.
                        case 2://Cloud Server
                            mKey.setEnabled(false);
                            mIP.setEnabled(false);
                            mPort.setEnabled(false);
                            mSiteID.setEnabled(true);
                            mUserNumber.setEnabled(true);
                            mCustomerID.setEnabled(true);
                            mType.setSummary(R.string.license_server1);
                            mEnable=true;
                            mIndex = 1;
                            break;
                        // Local mode: the customer ID is disabled because the local send passes an
                        // empty customer ID.
                        case 1://Local Server
                            mKey.setEnabled(false);
                            mIP.setEnabled(true);
                            mPort.setEnabled(true);
                            mSiteID.setEnabled(true);
                            mUserNumber.setEnabled(true);
                            mCustomerID.setEnabled(false);
                            mType.setSummary(R.string.license_server2);
                            mEnable=true;
                            mIndex = 2;
                            break;
                        // Activation key mode: only the key entry stays enabled and the menu item
                        // is hidden, so no HTTP send can start.
                        case 0://Activation Key
                            mKey.setEnabled(true);
                            ServerRelated(false);
                            mType.setSummary(R.string.activation_key);
                            mEnable = false;
                            mIndex = 0;
                            break;
                    }
                    getActivity().invalidateOptionsMenu();
                }
                return true;
            }
        );
        // The screen always opens in activation key mode; setting the value in code does not call
        // the change listener, so the summary and the disabled server fields are set by hand here.
        mIndex = 0;
        mType.setValueIndex(mIndex);
        mType.setSummary(R.string.activation_key);
        ServerRelated(false);
    }

    private void AddKeyItem()
    {
        mKey = (PreferenceScreen)findPreference("register_key");
        mKey.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
                                                 {
                                                     @Override
                                                     public boolean onPreferenceClick(Preference preference)
                                                     {
                                                         // Only results 0 and 1 are handled; any other result
                                                         // shows nothing. A success locks the mode list and
                                                         // the server fields so no server registration can
                                                         // follow.
                                                         ActivationDialogHelper.doActivationDialog(getActivity(), new ActivationDialogHelper.OnActivationListener() {
                                                             @Override
                                                             public void onResult(int result)
                                                             {
                                                                 switch (result) {
                                                                     case 0://Error
                                                                         ShowDialogMessage(getActivity(), getString(R.string.the_activation_key_is_not_valid));
                                                                         break;
                                                                     case 1://Successful
                                                                         mType.setEnabled(false);
                                                                         ServerRelated(false);
                                                                         ShowDialogMessage(getActivity(), getString(R.string.activate_successful));
                                                                         break;
                                                                 }
                                                             }
                                                         });
                                                         return true;
                                                     }
                                                 }
        );
    }
    private void AddIPItem()
    {
        String szValue =  TESettingsInfo.getLicenseServerIP();
        // A missing or empty stored address is replaced by a fixed default shown in the field and
        // summary, but it is not saved until the user edits it.
        if(szValue == null || szValue.length() == 0)
        {
            szValue = "192.168.1.1";
        }
        mIP = (MyIPPreference)findPreference("register_ip");
        mIP.setAddress(szValue, true);
        mIP.setSummary(szValue);
        mIP.setOnPreferenceChangeListener(
            (preference, object) ->
            {
                if(object instanceof String)
                {
                    String szResult = (String)object;
                    mIP.setSummary(szResult);
                    TESettingsInfo.setLicenseServerIP(szResult);
                    TESettingsInfo.saveSessionSettings(preference.getContext(), null);
                }
                return true;
            }
        );
    }
    private void AddPortItem()
    {
        String szPort = TESettingsInfo.getLicenseServerPort();
        mPort = (EditTextPreference)findPreference("register_port");
        mPort.setText(szPort);
        mPort.setSummary(szPort);
        mPort.setOnPreferenceChangeListener(
            (preference, object) ->
            {
                if(object instanceof String)
                {
                    String szResult = (String)object;
                    // An empty port is refused with a toast; returning false keeps the previous
                    // value in the preference and in the settings.
                    if(szResult.length()==0)
                    {
                        ShowDialogMessage(preference.getContext(), getString(R.string.port_input_range));
                        return false;
                    }
                    mPort.setSummary(szResult);
                    TESettingsInfo.setLicenseServerPort(szResult);
                    TESettingsInfo.saveSessionSettings(preference.getContext(), null);
                }
                return true;
            }
        );
        //set length
        EditText editText = mPort.getEditText();
        // The filter caps entry at five characters and the number input type brings up a digit
        // keyboard.
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }
    private void AddSiteItem()
    {
        int value = TESettingsInfo.getLicenseSiteID();
        String szSiteID = Integer.toString(value);
        mSiteID = (EditTextPreference)findPreference("register_site_id");
        mSiteID.setText(szSiteID);
        mSiteID.setSummary(szSiteID);
        mSiteID.setOnPreferenceChangeListener(
            (preference, object) ->
            {
                if(object instanceof String)
                {
                    String szResult = (String)object;
                    // An empty site ID is rejected silently; otherwise the text is parsed as an
                    // int, so "0042" is stored as 42 while the summary still shows "0042".
                    if(szResult.length()==0)
                    {
                        return false;
                    }
                    mSiteID.setSummary(szResult);
                    TESettingsInfo.setLicenseSiteID(Integer.parseInt(szResult));
                    TESettingsInfo.saveSessionSettings(preference.getContext(), null);
                }
                return true;
            }
        );
        //set length
        EditText editText = mSiteID.getEditText();
        // Four digit characters keep the parsed value at most 9999.
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }
    private void AddUserNumberItem()
    {
        // The user number stays a string from stored settings through to the JSON, so up to 16
        // digits never pass through int parsing.
        String szValue = TESettingsInfo.getLicenseUserNumber();
        mUserNumber = (EditTextPreference)findPreference("register_user_number");
        mUserNumber.setText(szValue);
        mUserNumber.setSummary(szValue);
        mUserNumber.setOnPreferenceChangeListener(
            (preference, object) ->
            {
                if(object instanceof String)
                {
                    String szResult = (String)object;
                    if(szResult.length()==0)
                    {
                        return false;
                    }
                    mUserNumber.setSummary(szResult);
                    TESettingsInfo.setLicenseUserNumber(szResult);
                    TESettingsInfo.saveSessionSettings(preference.getContext(), null);
                }
                return true;
            }
        );
        //set length
        EditText editText = mUserNumber.getEditText();
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }
    private void AddCustomerItem()
    {
        String szID = TESettingsInfo.getLicenseCustomerID();
        mCustomerID = (EditTextPreference)findPreference("register_customer_id");
        mCustomerID.setText(szID);
        mCustomerID.setSummary(szID);
        mCustomerID.setOnPreferenceChangeListener(
            (preference, object) ->
            {
                // Unlike the other fields, an empty customer ID is accepted and saved here; the
                // cloud send is where an empty value is refused.
                if(object instanceof String)
                {
                    String szResult = (String)object;
                    mCustomerID.setSummary(szResult);
                    TESettingsInfo.setLicenseCustomerID(szResult);
                    TESettingsInfo.saveSessionSettings(preference.getContext(), null);
                }
                return true;
            }
        );
        //set length
        EditText editText = mCustomerID.getEditText();
        // Up to 32 characters of plain text, unlike the numeric fields above.
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(32) });
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
    }
    /**
     * Toggles the five server fields together; the key entry and the mode list are left alone, so
     * callers set those separately.
     */
    public void ServerRelated(boolean enable)
    {
        mIP.setEnabled(enable);
        mPort.setEnabled(enable);
        mSiteID.setEnabled(enable);
        mUserNumber.setEnabled(enable);
        mCustomerID.setEnabled(enable);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        try
        {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught so teardown continues.
            getActivity().unregisterReceiver(mMessageReceiver);
        }
        catch (IllegalArgumentException e)
        {
            e.getStackTrace();
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.register, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        // Relies on the register menu's first item being the send action; the
        // invalidateOptionsMenu calls elsewhere make this run again with the current mEnable.
        MenuItem item = menu.getItem(0);
        item.setVisible(mEnable);
        super.onPrepareOptionsMenu(menu);
    }
    private boolean SendInfoToCipherLab()
    {
        // The customer ID is read from saved settings rather than from the preference, which
        // matches because its listener saves every edit.
        String szCustomerID = TESettingsInfo.getLicenseCustomerID();
        if(szCustomerID == null || szCustomerID.length() == 0)
        {
            ShowDialogMessage(getActivity(), getString(R.string.msg_customer_empty));
            return false;
        }
        // Hiding the menu item before the request starts blocks a second send until the receiver
        // shows it again on a failure status.
        mEnable=false;
        getActivity().invalidateOptionsMenu();

        PDialog = null;
        PDialog = ProgressDialog.show(getActivity(), getString(R.string.app_name), getString(R.string.connect_to_server), true);

        String szJson = AuthorizeUtility.Register(getActivity(),
            TESettingsInfo.getLicenseSiteID(),
            TESettingsInfo.getLicenseUserNumber(),
            szCustomerID);
        Log.i(TAG,"[Json] ="+szJson);

        // The cloud host and port come from stored values, with built-in defaults when unset, and
        // are joined with the /Api/device path.
        final String Cloud = StdActivityRef.getString("CLOUD_SERVER_IP", "192.168.9.5");
        final String Port = StdActivityRef.getString("CLOUD_SERVER_PORT", "5000");
        String serverURL = String.format("http://%s:%s/Api/device", Cloud , Port);
        Log.i(TAG,"[url] ="+serverURL);
        // Returning true here only means the request was handed off; the receiver below handles
        // the register broadcast that reports the result.
        new httpURLRequest(getActivity()).execute(serverURL,szJson);
        return true;
    }

    private boolean SendInfoToLocal()
    {
        // The local path reads IP and port from the preferences themselves and sends an empty
        // customer ID, since that field is disabled in local mode.
        final String szIP = mIP.getAddress();
        if(szIP == null || szIP.length() == 0)
        {
            ShowDialogMessage(getActivity(), getString(R.string.msg_ip_empty));
            return false;
        }
        final String szPort =  mPort.getText();
        if(szPort == null || szPort.length() == 0)
        {
            ShowDialogMessage(getActivity(), getString(R.string.port_input_range));
            return false;
        }
        mEnable=false;
        getActivity().invalidateOptionsMenu();
        PDialog = null;
        PDialog = ProgressDialog.show(getActivity(), getString(R.string.app_name), getString(R.string.connect_to_server), true);

        String szJson = AuthorizeUtility.Register(getActivity(),
            TESettingsInfo.getLicenseSiteID(),
            TESettingsInfo.getLicenseUserNumber(),
            "");
        Log.i(TAG,"[Json] ="+szJson);

        String serverURL = String.format("http://%s:%s/Api/device", szIP , szPort);
        Log.i(TAG,"[url]="+serverURL);
        new httpURLRequest(getActivity()).execute(serverURL,szJson);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == R.id.action_active)
        {
            String szSerialID;
            // Devices with no known model use the Android ID as their identity; others use the
            // serial number. An empty value of either aborts with a toast.
            if(StdActivityRef.getDeviceModelID() == EDeviceModelID.None)//Android ID
            {
                szSerialID = StdActivityRef.getAndroidID();
            }
            else//Serial number
            {
                szSerialID = StdActivityRef.getSerialNumber();
            }
            if(szSerialID == null || szSerialID.length() == 0)
            {
                ShowDialogMessage(getActivity(), getString(R.string.msg_serial_empty));
                return false;
            }
            boolean bRet = false;
            // mIndex 1 takes the cloud path and 2 the local path; 0, the activation key mode,
            // sends nothing and returns false, and the item is hidden in that mode anyway.
            if(mIndex==1)//Cloud
            {
                bRet =  SendInfoToCipherLab();
            }
            else if(mIndex==2)
            {
                bRet =  SendInfoToLocal();
            }
            return bRet;
        }
        return false;
    }
    public void ShowDialogMessage(Context context, String Msg)
    {
        // Null or empty messages are dropped, so callers can pass a possibly missing broadcast
        // message without checks.
        if (Msg == null)
            return;
        if( Msg.length() == 0)
            return;
        Toast toast = Toast.makeText(context , Msg, Toast.LENGTH_LONG);
        toast.show();
    }
    //endregion

    //region ==================== Broadcast Receiver ====================
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String szAction = intent.getAction();
            if(szAction == null)
                return;
            if (szAction.equals("com.te.UI.msg.register"))
            {
                // The dialog is dismissed for every status once a register broadcast arrives.
                if(PDialog!=null)
                {
                    PDialog.dismiss();
                }
                // A missing status reads as 0, the failure case: the menu item comes back so the
                // user can retry, and the message is toasted.
                int StatusID = intent.getIntExtra("register_id",0);
                String szMessage = intent.getStringExtra("register_msg");
                if(StatusID==0)
                {
                    mEnable=true;
                    getActivity().invalidateOptionsMenu();
                    ShowDialogMessage(context, szMessage);
                }
                else if(StatusID==1)
                {
                    // Status 1 marks the device activated only if activateAuthorization succeeds,
                    // recording type 3 and the registered user number, then locking the mode list
                    // and server fields; if it fails, nothing is shown. Other statuses only close
                    // the dialog.
                    if(StdActivityRef.activateAuthorization())
                    {
                        StdActivityRef.putInt("ACTIVATED_TYPE" , 3);
                        StdActivityRef.putString("ACTIVATED_USER_NUMBER" , TESettingsInfo.getLicenseUserNumber());
                        ServerRelated(false);
                        mType.setEnabled(false);
                        ShowDialogMessage(context, szMessage);
                    }
                }
            }
        }
    };
    //endregion
}
