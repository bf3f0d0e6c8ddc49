/*
 * Collects an SSH user name and password in a dialog. Each doLoginDialog call creates a fresh
 * instance that owns the two fields, the handler and the Submit button. Text watchers on both
 * fields re-run updatePositiveBtn, so Submit is enabled only while both are non-empty. Submit
 * saves the credentials through TESettingsInfo.setSSH_Login and then sends an empty
 * CONNECT_MESSAGE to the given handler; Cancel just closes the dialog.
 */
package com.te.UI.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import sw.programme.te.R;

import terminals.setting.TESettingsInfo;

/**
 * 1. SSH Login Authentication UI
 */
public class SSHLoginDialogHelper {

    private EditText mUser;
    private EditText mPassword;
    private Handler mHandler;
    private Button mBtnPositive = null;
    /**
     * The what value the handler receives, so the receiving side must check for the same number.
     */
    private static final int CONNECT_MESSAGE = 1002;

    public static void doLoginDialog(Context context, Handler h) {

        new SSHLoginDialogHelper().showLoginDialog(context, h);
    }

    // region private: 按钮控制

    private void updatePositiveBtn() {

        if (mUser == null || mPassword == null) {
            return;
        }

        String userName = mUser.getText().toString();
        String pwd = mPassword.getText().toString();
        if (userName == null) {
            mBtnPositive.setEnabled(false);
            return;
        }

        if (pwd == null) {
            mBtnPositive.setEnabled(false);
            return;
        }

        // Both fields need at least one character; for example, user "root" with an empty password
        // leaves Submit disabled.
        if (userName.length() > 0 && pwd.length() > 0) {
            mBtnPositive.setEnabled(true);
            return;
        }

        mBtnPositive.setEnabled(false);
    }

    // endregion

    // region private: 业务功能处理

    private void SaveAndConnect() {

        // The credentials are stored before the connect message is posted, so they are already
        // saved when the handler receives it.
        TESettingsInfo.setSSH_Login(mUser.getText().toString(), mPassword.getText().toString());

        // 发送连接指令
        mHandler.sendEmptyMessage(CONNECT_MESSAGE);
    }

    // endregion

    // region private: UI 显示

    private void showLoginDialog(Context context, Handler h) {

        mHandler = h;
        View view = LayoutInflater.from(context).inflate(R.layout.login_control, null);

        mUser = view.findViewById(R.id.ed_user);
        mUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                updatePositiveBtn();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        mPassword = view.findViewById(R.id.ed_pwd);
        mPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                updatePositiveBtn();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.SSH_Authentication_Requested);
        builder.setView(view);

        builder.setPositiveButton(R.string.submit, (dialog, which) -> {
            SaveAndConnect();
        });

        // Cancel has no listener, so it saves nothing and sends no message.
        builder.setNegativeButton(R.string.cancel, null);

        AlertDialog dialog = builder.create();
        dialog.show();

        // getButton returns the button only after show(), which is why it is fetched here rather
        // than while the dialog is being built.
        mBtnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        updatePositiveBtn();
    }

    // endregion
}
