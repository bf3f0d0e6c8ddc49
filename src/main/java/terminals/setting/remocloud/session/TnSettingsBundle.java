/*
 * Reads eight tn settings values from the nested "tn_settings_bundle_1" section of a session
 * bundle at construction and copies them into a session setting on update. Several fields land
 * under different session names: code page goes to mTELanguage, auto unlock to mIsIBMAutoReset,
 * field-length handling to mCheckFieldLength, error row to mErrorRowIndex and the error window
 * flag to mIsPopUpErrorDialog. Reads and writes each sit in one try, so an exception stops at the
 * failing value and leaves the rest at their Java defaults or unwritten.
 */
package terminals.setting.remocloud.session;

import android.os.Bundle;
import android.util.Log;

import sw.programme.device.help.BundleHelper;

import terminals.setting.TESettings;

/**
 * TnSettingsBundle
 *
 * {@code tn_data_input_uppercase_1} 資料輸入是否轉為大寫
 * {@code tn_code_page_1} 設置框架語系
 * {@code tn_auto_unlock_1} 輸入欄鍵盤被鎖定後, 自動解除鎖定狀態
 * {@code tn_clear_field_before_inputting_scan_data_1} 條碼數據輸入前清空Field
 * {@code tn_field_length_if_exceed_1} 輸入超過Field長度時的處理方式
 * {@code tn_dev_name_1} 自訂設備名稱
 * {@code tn_display_error_message_in_row_1} 錯誤數據列號
 * {@code tn_pop_up_error_message_window_1} 彈出錯誤視窗
 *
 */
public class TnSettingsBundle {
    private final static String TAG = "TnSettingsBundle";

    /**
     * Null marks a missing session bundle or section, and updateTESettings checks it before
     * writing.
     */
    private Bundle mTnSettingsBundle;

    private boolean mDataInputUppercase;
    private int     mCodePage;
    private boolean mAutoUnlockInput;
    private boolean mClearingFieldBeforeInputtingScanData;
    private int     mFieldLengthIfExceed;
    private String  mCustomDeviceName;

    /**
     * Read with getInt, unlike the code page and field-length values, which are read as choices.
     */
    private int     mDisplayErrorMessageInRow;
    private boolean mPopUpErrorMessageWindow;


    public TnSettingsBundle(Bundle sessionBundle) {
        if (sessionBundle == null) {
            Log.e(TAG, "[TnSettingsBundle] sessionBundle is empty");
            return;
        }

        mTnSettingsBundle = BundleHelper.getBundle(sessionBundle, "tn_settings_bundle_1");
        if (mTnSettingsBundle == null) {
            Log.e(TAG, "[TnSettingsBundle] getBundle error");
            return;
        }

        try {
            mDataInputUppercase                 = BundleHelper.getBoolean(mTnSettingsBundle, "tn_data_input_uppercase_1");
            // Stored as read and copied as is to mTELanguage, with no range check here.
            mCodePage                          = BundleHelper.getIntChoice(mTnSettingsBundle, "tn_code_page_1");
            mAutoUnlockInput                     = BundleHelper.getBoolean(mTnSettingsBundle, "tn_auto_unlock_1");
            mClearingFieldBeforeInputtingScanData     = BundleHelper.getBoolean(mTnSettingsBundle, "tn_clear_field_before_inputting_scan_data_1");
            mFieldLengthIfExceed             = BundleHelper.getIntChoice(mTnSettingsBundle, "tn_field_length_if_exceed_1");
            // No default is passed for the device name, unlike the host profile reads.
            mCustomDeviceName                = BundleHelper.getString(mTnSettingsBundle, "tn_dev_name_1");
            mDisplayErrorMessageInRow        = BundleHelper.getInt(mTnSettingsBundle, "tn_display_error_message_in_row_1");
            mPopUpErrorMessageWindow         = BundleHelper.getBoolean(mTnSettingsBundle, "tn_pop_up_error_message_window_1");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies every cached value in one pass. If construction failed part way, the unread fields
     * still overwrite the session with false, 0 or null.
     */
    public void updateTESettings(TESettings.SessionSetting sessionSetting) {
        if (mTnSettingsBundle == null) {
            Log.e(TAG, "[TnSettingsBundle] Bundle is null");
            return;
        }

        try {
            sessionSetting.mIsUpperCase              = mDataInputUppercase;
            sessionSetting.mTELanguage               = mCodePage;
            sessionSetting.mIsIBMAutoReset           = mAutoUnlockInput;
            sessionSetting.mIsClearingFieldBeforeInputtingScanData   = mClearingFieldBeforeInputtingScanData;
            sessionSetting.mCheckFieldLength         = mFieldLengthIfExceed;
            sessionSetting.mDevName                  = mCustomDeviceName;
            sessionSetting.mErrorRowIndex            = mDisplayErrorMessageInRow;
            sessionSetting.mIsPopUpErrorDialog       = mPopUpErrorMessageWindow;
            Log.i(TAG, "Update TnSettingsBundle");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
