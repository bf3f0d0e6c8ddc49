/*
 * Shows the shortcut settings screen: it inflates the shared session settings layout, installs the
 * layout's toolbar as the action bar with the shortcut title and an up arrow, then gets a
 * SysShortcutFrg from the base class and passes it to commitFrgToActivity to supply the screen's
 * content.
 */
package com.te.UI;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import sw.programme.te.R;

public class SysShortcut extends SessionSettingsBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.session_settings);
        } catch (Exception ex) {

        }

        Toolbar toolBar = findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setTitle(getResources().getString(R.string.screen_shortcut));

        //set the action bar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        //init preference
        SysShortcutFrg preFrag = this.getFragment(SysShortcutFrg.class);
        this.commitFrgToActivity(preFrag);

    }
}
