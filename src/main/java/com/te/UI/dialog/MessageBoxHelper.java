/*
 * Static helpers that build and immediately show AlertDialogs: a plain message, a detail view, a
 * yes/no prompt, a length-limited text editor and single-choice lists. Results come back only
 * through the callbacks passed in, and the class keeps no state between calls. The keypad check
 * maps the device keypad type against the session's host type and, on a mismatch, reports it
 * through the String form of Simple.
 */
package com.te.UI.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.te.StdActivityRef;

import sw.programme.device.type.EDeviceKeypadType;
import sw.programme.help.conver.StringHelper;
import sw.programme.te.R;

import terminals.setting.HostType;
import terminals.setting.TESettings;

/**
 * 1.控制各种消息框 UI
 */
public class MessageBoxHelper {

    /**
     * A titleID of 0 means the dialog has no title. A null click listener makes OK simply dismiss
     * the dialog.
     */
    public static void Simple(Context context, int titleID, int messageID, DialogInterface.OnClickListener positiveClkListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if (titleID != 0) {
            builder.setTitle(titleID);
        }

        builder.setMessage(messageID);

        builder.setPositiveButton(R.string.ok, positiveClkListener);
        builder.create();
        builder.show();
    }

    public static void Simple(Context context, String title, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // 标题可选，为空时不设置
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);

        builder.setPositiveButton(R.string.ok, null);
        builder.create();
        builder.show();
    }

    /**
     * messageView is placed as the dialog's content, so it must not already be attached to another
     * parent view.
     */
    public static void Details(Context context, int titleID, View messageView) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(titleID);
        builder.setView(messageView);
        builder.setPositiveButton(R.string.ok, null);
        builder.create();
        builder.show();
    }

    /**
     * 简单自定义 YesNo 弹对话框
     *
     * @param strMsg              要显示的信息
     * @param isButtonDisabled    为 true 时屏蔽 BackKey
     * @param dialogClickListener 当点击 YesNo 的返回
     */
    public static void doYesNoDialog(Context context, String strMsg, boolean isButtonDisabled, DialogInterface.OnClickListener dialogClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(strMsg);
        // Both buttons share one listener, so the caller tells them apart by the which argument
        // (BUTTON_POSITIVE or BUTTON_NEGATIVE).
        builder.setPositiveButton(R.string.ok, dialogClickListener);
        builder.setNegativeButton(R.string.cancel, dialogClickListener);

        if (isButtonDisabled) {
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes the Back key, so Back cannot close the dialog. Every
                    // other key returns false and is handled normally.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }

        builder.create();
        builder.show();
    }

    // 编辑对话框
    public interface OnEditMessageBoxListener {
        void onResult(String result);

        void onCancel();
    }

    public static void editMessageBox(int titleStringID, String content, Context context, final OnEditMessageBoxListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.edit_messagebox, null);
        final EditText etContent = view.findViewById(R.id.ed_result);
        // The text is set before the filter is installed, so initial content longer than 10
        // characters is shown in full. Only later edits are capped at 10.
        etContent.setText(content);
        InputFilter[] filters = {new InputFilter.LengthFilter(10)};
        etContent.setFilters(filters); // 限制字符串长度

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleStringID);
        builder.setView(view);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // Returns the raw field text, untrimmed and possibly empty.
                    listener.onResult(etContent.getText().toString());
                }
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // onCancel fires only from the Cancel button; closing the dialog with Back or a
                // touch outside calls neither callback.
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        builder.create();
        builder.show();
    }

    // 列表对话框
    public interface OnListMessageBoxListener {
        void onSelResult(String selItem, int index);
    }

    public static void listMessageBox(int titleStringID, final String[] items, int checkedItem, final Context context, final OnListMessageBoxListener listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleStringID);
        // Tapping an item reports it and dismisses the dialog at once, with no OK step. The
        // listener must be non-null here, because it is called without a check.
        builder.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (items == null) {
                    return;
                }
                String selItem = items[which];
                listener.onSelResult(selItem, which);
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }

    public static void listMessageBox(int titleStringID, final int stringArrayID, int checkedItem, final Context context, final OnListMessageBoxListener listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleStringID);
        builder.setSingleChoiceItems(stringArrayID, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The string array is read again from resources at click time, and the tapped
                // index selects the item reported back.
                String selItem = context.getResources().getStringArray(stringArrayID)[which];

                listener.onSelResult(selItem, which);
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Returns nothing and only shows a warning. A null session setting, a keypad type outside the
     * six listed, or a matching host type all leave isSupported true.
     */
    public static void isSupportedEmulationTypeWithKeypad(Context context, TESettings.SessionSetting currentSettings) {

        boolean isSupported = true;
        if (currentSettings == null) {
            return;
        }

        String errorTxt = null;
        String deviceKeypadStr = null;

        // The host type comes from the TN flag together with the TN and VT terminal names.
        HostType type = HostType.fromSettingValues(currentSettings.isTN(), currentSettings.mTermNameTN, currentSettings.mTermName);
        EDeviceKeypadType deviceKeypadType = StdActivityRef.getDeviceKeypadType();

        switch (deviceKeypadType) {
            case Keys53_VT:
            case Keys52_VT:
                switch (type) {
                    case VT100:
                    case VT102:
                    case ANSI:
                    case VT220:
                        break;
                    case TN3270:
                    case TN5250:
                        deviceKeypadStr = "VT100/102/220";
                        isSupported = false;
                        break;
                }
                break;
            // For example, a Keys52_TN5250 keypad with a VT220 session sets the label "IBM5250"
            // and marks the pair unsupported.
            case Keys53_TN5250:
            case Keys52_TN5250:
                switch (type) {
                    case TN5250:
                        break;
                    case TN3270:
                    case VT100:
                    case VT102:
                    case ANSI:
                    case VT220:
                        deviceKeypadStr = "IBM5250";
                        isSupported = false;
                        break;
                }
                break;
            case Keys53_TN3270:
            case Keys52_TN3270:
                switch (type) {
                    case TN3270:
                        break;
                    case TN5250:
                    case VT100:
                    case VT102:
                    case ANSI:
                    case VT220:
                        deviceKeypadStr = "IBM3270";
                        isSupported = false;
                        break;
                }
                break;
        }

        // Every branch that clears isSupported also sets deviceKeypadStr, so the label is never
        // null when the message is formatted.
        if (!isSupported) {
            String msgFmt = context.getResources().getString(R.string.this_device_keyboard_only_supports);
            errorTxt = StringHelper.format(msgFmt, deviceKeypadStr);
            Simple(context, null, errorTxt);
        }
    }
}
