/*
 * Hosts one of two settings fragments under a toolbar, chosen by the action string of the intent
 * that started it. The layout is set first, then the toolbar becomes the action bar with an up
 * arrow, and finally the action picks the title and the fragment, which is placed through helpers
 * inherited from SessionSettingsBase.
 */
package com.te.UI;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import sw.programme.te.R;

public class OptionActivity extends SessionSettingsBase
{
    //region ==================== Variables ====================
    private static final String TAG = "OptionActivity";
    //endregion

    //region ==================== Override Methods ====================
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            setContentView(R.layout.session_settings);
        }
        catch (Exception e)
        {
            Log.e(TAG,"[OptionActivity] setContentView error!!" , e);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null)
        {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        Intent intent = getIntent();
        String szAction = intent.getAction();
        // With no action, neither a title nor a fragment is set, so the screen stays empty below
        // the toolbar.
        if(szAction!=null )
        {
            switch (szAction)
            {
                case "option":
                    getSupportActionBar().setTitle(getResources().getString(R.string.option));
                    commitFrgToActivity(getFragment(OptionFrg.class));
                    break;
                // Any action other than "option", including "register" and unknown strings, opens
                // the registration fragment.
                case "register":
                default:
                    getSupportActionBar().setTitle(getResources().getString(R.string.register));
                    commitFrgToActivity(getFragment(RegisterFrg.class));
                    break;
            }
        }
    }
    //endregion
}
