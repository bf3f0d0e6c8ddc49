package terminals.setting.remocloud.session;

import android.os.Bundle;
import android.util.Log;

import com.te.UI.help.ConvertHelper;

import sw.programme.device.help.BundleHelper;

import terminals.setting.HostType;
import terminals.setting.TESettings;

/**
 * HostProfileBundle
 * 主要用於主機連線資訊相關參數
 * {@code host_type_1} 選擇主機類型
 * {@code host_title_1} 連線名稱(主機別名)
 * {@code host_ip_1} 主機IP位址
 * {@code host_port_1} 主機使用連線Port
 * {@code host_auto_connect_1} 自動連線
 * {@code host_auto_signon_1} 是否自動使用預設提供的登入資料登入
 * {@code host_auto_sign_name_1} 自動發送登入 - 名稱
 * {@code host_auto_sign_pwd_1} 自動發送登入 - 密碼
 * {@code host_auto_sign_cmd_1} 登入後, 自動發送的命令字串
 * {@code host_auto_sign_name_prom_1} 名稱欄位提示符
 * {@code host_auto_sign_pwd_prom_1} 密碼欄位提示符
 * {@code host_auto_sign_cmd_prom_1} 登入後, 命令字串提示符
 * {@code host_auto_sign_term_1} 自動登入 term 選項
 *
 */
public class HostProfileBundle
{
    private final static String TAG = "HostProfileBundle";

    /**
     * Null when construction found no session bundle or host section, and updateTESettings then
     * writes nothing.
     */
    private Bundle mHostProfileBundle;
    private HostType mHostType;
    private String mTitle;
    private String mIP;
    private int mPort;
    private boolean mAutoConnect;
    private boolean mAutoSignOn;
    private String mLoginName;
    private String mLoginPassword;
    private String mLoginCommand;
    private String mLoginNamePrompt;
    private String mLoginPasswordPrompt;
    private String mLoginCommandPrompt;
    private int mTermLogin;


    public HostProfileBundle(Bundle sessionBundle)
    {
        if(sessionBundle == null)
        {
            Log.e(TAG, "[HostProfileBundle] sessionBundle is empty");
            return;
        }

        mHostProfileBundle = BundleHelper.getBundle(sessionBundle, "host_profile_bundle_1");
        if(mHostProfileBundle == null)
        {
            Log.e(TAG, "[HostProfileBundle] getBundle error");
            return;
        }

        try {
            // The host type string is converted first, and one try covers all reads. If fromValue
            // or any later read throws, that field and every one after it keep null, 0 or false.
            mHostType          = HostType.fromValue(BundleHelper.getString(mHostProfileBundle, "host_type_1"));
            mTitle             = BundleHelper.getString(mHostProfileBundle, "host_title_1", "");
            mIP                = BundleHelper.getString(mHostProfileBundle, "host_ip_1", "192.168.0.100");
            mPort              = BundleHelper.getInt(mHostProfileBundle, "host_port_1", 23);
            mAutoConnect       = BundleHelper.getBoolean(mHostProfileBundle, "host_auto_connect_1");
            mAutoSignOn        = BundleHelper.getBoolean(mHostProfileBundle, "host_auto_signon_1");
            mLoginName         = BundleHelper.getString(mHostProfileBundle, "host_auto_sign_name_1", "guest");
            mLoginPassword     = BundleHelper.getString(mHostProfileBundle, "host_auto_sign_pwd_1");
            mLoginCommand      = BundleHelper.getString(mHostProfileBundle, "host_auto_sign_cmd_1");
            mLoginNamePrompt   = BundleHelper.getString(mHostProfileBundle, "host_auto_sign_name_prom_1", "Login:");
            mLoginPasswordPrompt = BundleHelper.getString(mHostProfileBundle, "host_auto_sign_pwd_prom_1", "Password:");
            mLoginCommandPrompt  = BundleHelper.getString(mHostProfileBundle, "host_auto_sign_cmd_prom_1");
            // The term option is read as a choice value, not a plain int.
            mTermLogin           = BundleHelper.getIntChoice(mHostProfileBundle, "host_auto_sign_term_1");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void updateTESettings(TESettings.SessionSetting sessionSetting)
    {
        if(mHostProfileBundle == null)
        {
            Log.e(TAG, "[HostProfileBundle] Bundle is null");
            return;
        }

        try {
            // Fields are written in the order below, so an exception part way leaves the earlier
            // ones applied and the later ones unchanged.
            sessionSetting.setHostType(mHostType);

            // Session name is limited to 16 characters
            if(mTitle == null || mTitle.length() == 0) {
                // A null or empty title becomes an empty name, so the session name is never set to
                // null from this branch.
                sessionSetting.mSessionName = "";
            }
            else if(mTitle.length() > 16) {
                // Example: a 20-character title keeps only its first 16 characters, indices 0 to
                // 15, and the last 4 are dropped.
                sessionSetting.mSessionName = mTitle.substring(0, 16);
            }
            else {
                sessionSetting.mSessionName = mTitle;
            }

            sessionSetting.mHostIP       = mIP;
            // The port is held as an int but passed to setHostPort in string form through
            // ConvertHelper.
            sessionSetting.setHostPort(ConvertHelper.Integer2String(mPort));
            sessionSetting.mIsAutoConnect  = mAutoConnect;
            sessionSetting.mIsAutoSignOn   =  mAutoSignOn;
            sessionSetting.mLoginName          = mLoginName;
            sessionSetting.mLoginPassword      = mLoginPassword;
            sessionSetting.mLoginCommand       = mLoginCommand;
            sessionSetting.mNamePrompt         = mLoginNamePrompt;
            sessionSetting.mPassPrompt         = mLoginPasswordPrompt;
            sessionSetting.mCommandPrompt      = mLoginCommandPrompt;
            // Stored as read, with no range check here.
            sessionSetting.mTermLogin          = mTermLogin;
            Log.i(TAG, "Update HostProfileBundle");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
