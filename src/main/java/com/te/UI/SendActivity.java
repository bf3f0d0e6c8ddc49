/*
 * Shows a screen for reporting an issue: it counts the log files, shows the count in a read-only
 * field, and enables the send button only when the count is above zero. Pressing send gathers a
 * fixed default recipient plus any comma-separated addresses typed by the user and passes them to
 * TESettingsInfo.ZipAll with the application context.
 */
package com.te.UI;

import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import sw.programme.te.R;

import terminals.setting.TESettingsInfo;

public class SendActivity extends SetOrientationActivity
{
    //region ==================== Variables ====================
    private static final String TAG = "SendActivity";
    private Button mBtn;
    private TextInputEditText mCounterpart;
    private TextInputEditText mNumber;
    private TextInputLayout mNumberLayout;
    //endregion

    //region ==================== Override Methods ====================
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            setContentView(R.layout.activity_send);
        }
        catch (Exception e)
        {
            Log.e(TAG,"setContentView(R.layout.activity_send) error!!" , e);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        if(toolbar != null)
        {
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null)
        {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.report_issue);
        }
        mBtn = findViewById(R.id.btn_send);
        mBtn.setOnClickListener(SendListener);

        mNumberLayout = findViewById(R.id.txt_log_count);
        mCounterpart = findViewById(R.id.edt_email);
        mNumber = findViewById(R.id.edt_log_count);
        // TYPE_NULL gives the count field no soft keyboard, so it serves as display only.
        mNumber.setInputType(InputType.TYPE_NULL);

        ArrayList<String> list = TESettingsInfo.getFileList();
        int nCount = 0;
        // A null list leaves the field empty and the count at 0; a list of 3 entries shows 2, and
        // a single entry shows 0.
        if(list != null )
        {
            nCount = list.size();
            // one entry of the list is not counted as a log file
            nCount = (nCount>=1)?nCount-1:nCount;
            mNumber.setText(Integer.toString(nCount));
        }
        // With a zero count the layout shows an error and the button stays disabled, so the send
        // listener cannot run.
        if( nCount == 0 )
        {
            mNumberLayout.setErrorEnabled(true);
            mNumberLayout.setError(getString(R.string.log_file_not_found));
            mBtn.setEnabled(false);
        }
        else
        {
            mBtn.setEnabled(true);
        }
    }
    //endregion

    //region ==================== EventListener ====================
    private final View.OnClickListener SendListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            //default e-mail
            List<String> list = new ArrayList();
            list.add("reports@example.com");
            //custom e-mail
            String szCustom = mCounterpart.getText().toString();
            if(szCustom != null && !szCustom.isEmpty())
            {
                // Addresses are split on commas without trimming, so "a, b" adds "a" and " b"; a
                // trailing comma adds no empty entry because split drops trailing empty strings.
                String [] szTemp = szCustom.split(",");
                for (int i = 0; i < szTemp.length; i++)
                {
                    list.add(szTemp[i]);
                }
            }
            Log.i(TAG, "Send List=" + list.size());
            // The default recipient is always first in the array passed on.
            TESettingsInfo.ZipAll(getApplicationContext(), list.toArray(new String[0]));
        }
    };
    //endregion
}
