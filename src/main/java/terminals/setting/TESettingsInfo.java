/*
 * Keeps one process-wide copy of the settings in static fields, loads it from and saves it to a
 * JSON file, and serves the rest of the app through static calls. Loading replaces the object in
 * memory and resets the current session index to 0; saving first stamps version, time and author.
 * Session lookups go through getSessionSetting, which gives null for an index out of range. Each
 * engine view (connection, login, screen, SSH, sounds, key map, commands) copies fields from that
 * session into a new object. The settings folder is only known after getTESettingsFile has run,
 * and getFileList, ZipAll and the SSH log path all rely on it.
 */
package terminals.setting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.te.UI.CipherUtility;
import com.te.UI.keymap.KeyMapList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import sw.programme.help.DatetimeHelper;
import sw.programme.help.EncryptAppLock;
import sw.programme.help.FileHelper;
import sw.programme.help.UtilityHelp;
import sw.programme.help.conver.IntHelper;
import sw.programme.terminalemulation.BuildConfig;

import sw.programme.help.sound.CipherSoundSettingInfo;
import sw.programme.help.sound.type.CipherSystemSound;
import sw.programme.help.sound.type.CipherUserDefinedSound;

import terminals.setting.remocloud.TeRestrictionsFactory;
import terminals.telnet.telnet_ibm.IBMCodePage;
import terminals.telnet.telnet_vt.ServerLanguageVT;
import terminals.telnet.telnet_vt.vt_cmd.ServerCommandList;
import terminals.telnet.telnet_vt.vt_cmd.VTAutoCommandHelper;

/**
 * @ClassName TESettingsInfo
 * @Description Static access to the settings in memory: loaded from and saved to the one
 * settings file, and the views the engine builds from a session.
 */
public class TESettingsInfo {
    private static final String TAG = "TESettingsInfo";
    /**
     * Name of the single JSON file inside the settings folder.
     */
    private static final String SETTINGS_FILE_NAME = "TE_Settings.json";
    /**
     * The report zip is written into the settings folder and replaced on each ZipAll.
     */
    private static final String REPORT_FILE_NAME = "TE_Report.zip";
    /**
     * Caps addSessionSetting and bounds the log-file loop in getFileList.
     */
    public static final int MAX_SESSION_COUNT = 5;
    /**
     * Fixed 10 s connect timeout; unlike the read and idle timeouts, it is not a per-session
     * setting.
     */
    private static final int CONNECT_TIMEOUT_MS = 10000;

    /**
     * Starts as defaults with one session, so lookups work before any file is loaded.
     */
    private static TESettings gSettings = newDefaultSettings();
    /**
     * Index of the session in use; every successful or missing-file load resets it to 0.
     */
    private static int gSessionIndex = 0;
    private static ScriptMethod gScriptMethod = null;
    /**
     * Set by getTESettingsFile. While it is still null, getFileList returns null and no SSH log
     * path is built.
     */
    private static String gSettingsFolder = null;
    /**
     * One-shot flag: setSettingsImported sets it and takeSettingsImported clears it.
     */
    private static boolean gSettingsImported = false;

    /**
     * A new TESettings holds no session, so one default session is added.
     */
    private static TESettings newDefaultSettings() {
        TESettings settings = new TESettings();
        settings.SETTINGS.add(new TESettings.SessionSetting());
        return settings;
    }

    //region Persistence

    public static File getTESettingsFile(Context context) {
        // Remembers the folder for getFileList, ZipAll and getSSHAttr. Here the folder text is
        // joined to the file name by plain concatenation, while getFileList uses new File(folder,
        // name).
        gSettingsFolder = CipherUtility.getTESettingsPath(context);
        return new File(gSettingsFolder + SETTINGS_FILE_NAME);
    }

    /**
     * Reads the settings from sPath, or from the settings file when sPath is null. A missing file
     * gives the default settings (one session), and a file without sessions the default session;
     * an unreadable one keeps what is in memory.
     */
    public static boolean loadSessionSettings(Context context, String sPath) {
        // A caller-given sPath does not set the settings folder; only the default path does.
        File file = sPath == null ? getTESettingsFile(context) : new File(sPath);
        if (!file.exists()) {
            Log.i(TAG, "No settings file " + file.getPath() + ", defaults used");
            // Memory is reset to defaults, yet false is returned, so the result alone does not
            // tell a missing file from a parse failure.
            gSettings = newDefaultSettings();
            gSessionIndex = 0;
            return false;
        }
        TESettings settings = (TESettings) UtilityHelp.DeserializeJson(file.getPath(), TESettings.class);
        // A parse failure returns before anything is assigned, so gSettings and gSessionIndex keep
        // their previous values.
        if (settings == null || settings.SETTINGS == null) {
            Log.e(TAG, "loadSessionSettings(" + file.getPath() + ") error!!");
            return false;
        }
        // Repairs a file that left out the shared block or held an empty session list, so later
        // code can rely on Common and on session 0 existing.
        if (settings.Common == null)
            settings.Common = new TESettings.TECommonSetting();
        if (settings.SETTINGS.isEmpty())
            settings.SETTINGS.add(new TESettings.SessionSetting());
        gSettings = settings;
        // The current session goes back to 0 even if another one was selected before the load.
        gSessionIndex = 0;
        return true;
    }

    /**
     * Writes all settings to sPath, or to the settings file when sPath is null.
     */
    public static boolean saveSessionSettings(Context context, String sPath) {
        File file = sPath == null ? getTESettingsFile(context) : new File(sPath);
        File parent = file.getParentFile();
        // A missing parent folder is created; if that fails it is only logged and the write is
        // still attempted.
        if (parent != null && !parent.exists() && !parent.mkdirs())
            Log.w(TAG, "Cannot mkdirs:" + parent);
        // These stamps are written into memory before the write, so the object in memory keeps the
        // new values even when saving fails.
        gSettings.Common.mTeVersion = BuildConfig.VERSION_NAME;
        gSettings.Common.mUpdatedDate = DatetimeHelper.getDateTime("yyyy/MM/dd HH:mm:ss");
        gSettings.Common.mUpdatedBy = "TE";
        boolean bSaved = UtilityHelp.SerializeJson(context, file.getPath(), gSettings, TESettings.class);
        if (!bSaved)
            Log.e(TAG, "saveSessionSettings(" + file.getPath() + ") error!!");
        return bSaved;
    }

    /**
     * SettingImportActivity wrote a pushed settings file, for the running main screen to load.
     */
    public static void setSettingsImported() {
        gSettingsImported = true;
    }

    /**
     * Whether a settings file was imported since the last call.
     */
    public static boolean takeSettingsImported() {
        // Reads and clears in one call, so only the first caller after an import sees true.
        boolean bImported = gSettingsImported;
        gSettingsImported = false;
        return bImported;
    }

    /**
     * Applies the managed configuration (app restrictions) to the settings and saves them.
     */
    public static boolean applyRestrictions(Context context, Bundle restrictions) {
        // Makes sure there is a session 0 for the factory to update.
        if (gSettings.SETTINGS.isEmpty())
            gSettings.SETTINGS.add(new TESettings.SessionSetting());
        // When the factory returns false, the flag is not set and nothing is saved.
        if (!new TeRestrictionsFactory(restrictions).updateTeSettings(gSettings))
            return false;
        gSettings.Common.mUpdatedByRestrictions = true;
        // The save result is ignored; true is returned once the settings in memory have been
        // updated.
        saveSessionSettings(context, null);
        return true;
    }

    public static TESettings getSettings() {
        // Returns the live object, not a copy, so changes made through it affect all later reads
        // and saves.
        return gSettings;
    }

    /**
     * The settings file, if it exists, followed by the session log files; null before the
     * settings folder is known.
     */
    public static ArrayList<String> getFileList() {
        if (gSettingsFolder == null)
            return null;
        ArrayList<String> list = new ArrayList<>();
        // Built from the remembered folder rather than through getTESettingsFile, so this does not
        // change gSettingsFolder.
        File settingsFile = new File(gSettingsFolder, SETTINGS_FILE_NAME);
        if (settingsFile.exists())
            list.add(settingsFile.getPath());
        // Checks one log name for each possible session index from 0 to 4, whether or not that
        // many sessions exist, and skips files that are missing.
        for (int i = 0; i < MAX_SESSION_COUNT; i++) {
            File logFile = new File(gSettingsFolder, CipherUtility.getLogFileName(i));
            if (logFile.exists())
                list.add(logFile.getPath());
        }
        return list;
    }

    /**
     * Zips the files of getFileList() and hands the zip to an e-mail app for the recipients.
     */
    public static boolean ZipAll(Context context, String[] recipients) {
        ArrayList<String> list = getFileList();
        if (list == null || list.isEmpty())
            return false;
        // Sits in the same folder but is never zipped into itself, because getFileList only names
        // the settings file and the logs.
        File zipFile = new File(gSettingsFolder, REPORT_FILE_NAME);
        byte[] buffer = new byte[4096];
        // try-with-resources closes the zip stream, which finishes the archive. An error on any
        // one file aborts the whole report and returns false.
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (String path : list) {
                // Entries carry only the file name, so the zip has no folders.
                zos.putNextEntry(new ZipEntry(FileHelper.getFileName(path)));
                try (FileInputStream fis = new FileInputStream(path)) {
                    int len;
                    // Copies in 4 KB chunks until read signals end of file with -1.
                    while ((len = fis.read(buffer)) > 0)
                        zos.write(buffer, 0, len);
                }
                zos.closeEntry();
            }
        } catch (Exception e) {
            Log.e(TAG, "ZipAll(" + zipFile + ") error!!", e);
            return false;
        }

        try {
            // The authority is the package name plus .provider, which has to match the app's
            // declared provider. zipFile has to lie under a path that provider shares, or
            // IllegalArgumentException is thrown and caught below.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", zipFile);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("application/zip");
            // EXTRA_EMAIL takes the recipients as an array of strings.
            intent.putExtra(Intent.EXTRA_EMAIL, recipients);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Terminal Emulation report " + BuildConfig.VERSION_NAME);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the receiving app read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent chooser = Intent.createChooser(intent, null);
            // NEW_TASK allows the chooser to start from a context that is not an activity.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        } catch (IllegalArgumentException | ActivityNotFoundException e) {
            Log.e(TAG, "ZipAll(), cannot send " + zipFile, e);
            return false;
        }
        return true;
    }

    //endregion

    //region Sessions

    public static int getSessionIndex() {
        return gSessionIndex;
    }

    /**
     * The session in use or being edited; -1 while a new session is being created.
     */
    public static void setSessionIndex(int nIndex) {
        // There is no range check: a stored -1 or out-of-range index makes getSessionSetting
        // return null, and setSSH_Login then only logs.
        gSessionIndex = nIndex;
    }

    public static int getSessionCount() {
        return gSettings.SETTINGS.size();
    }

    /**
     * null when there is no session at nIndex.
     */
    public static TESettings.SessionSetting getSessionSetting(int nIndex) {
        // With two sessions, for example, indexes 0 and 1 return them, while 2 or -1 return null.
        if (nIndex < 0 || nIndex >= gSettings.SETTINGS.size())
            return null;
        return gSettings.SETTINGS.get(nIndex);
    }

    /**
     * Adds a session at the end; false when MAX_SESSION_COUNT sessions exist already.
     */
    public static boolean addSessionSetting(TESettings.SessionSetting setting) {
        // With 5 sessions stored, a sixth is refused and the list is left unchanged.
        if (gSettings.SETTINGS.size() >= MAX_SESSION_COUNT)
            return false;
        gSettings.SETTINGS.add(setting);
        return true;
    }

    public static boolean removeSessionSetting(int nIndex) {
        // Uses the same range check. Removing a session shifts the later ones down by one, and
        // gSessionIndex is not adjusted here.
        if (getSessionSetting(nIndex) == null)
            return false;
        gSettings.SETTINGS.remove(nIndex);
        return true;
    }

    /**
     * Stores the name and password typed at connect time in the current session.
     */
    public static void setSSH_Login(String sUser, String sPassword) {
        TESettings.SessionSetting setting = getSessionSetting(gSessionIndex);
        if (setting == null) {
            Log.e(TAG, "setSSH_Login(), no session " + gSessionIndex);
            return;
        }
        setting.mSSH_Name = sUser;
        // Encryption follows the session's flag at this moment, which is the flag getSSHAttr
        // checks when decrypting.
        setting.mSSH_Password = setting.mSSHPasswordEncrypt ? EncryptAES(sPassword) : sPassword;
    }

    //endregion

    //region Engine views of a session

    public static ConnAttr getConnectionAttr(int nIndex) {
        TESettings.SessionSetting setting = getSessionSetting(nIndex);
        if (setting == null)
            return null;

        // Every call builds a new object with copies of the plain values; only mExtraParam is
        // shared with the session.
        ConnAttr attr = new ConnAttr();
        attr.mAddress = setting.mHostIP;
        // The port is stored as text and converted to a number here.
        attr.mPort = IntHelper.toInt(setting.getHostPort());
        attr.mConnectTimeout = CONNECT_TIMEOUT_MS;
        attr.mReadTimeout = setting.mReadTimeout;
        attr.mIdleTimeout = setting.mIdleTimeout;
        attr.mIsUpperCase = setting.mIsUpperCase;
        // SSH is used only for VT hosts, so a TN session with mSSH_IsUsed set still connects
        // without it.
        attr.mUseSSH = setting.mSSH_IsUsed && !setting.isTN();
        attr.mIsSaveLog = setting.mIsSaveLog;
        attr.mIsOverrideServerColor = setting.mIsOverrideServerColor;
        attr.mHostType = setting.getHostType();
        // The character set comes from the TN code page for TN hosts and from the VT language key
        // otherwise; mCharSetIndex keeps the raw stored number.
        if (setting.isTN()) {
            attr.mCharSetIndex = setting.mTELanguage;
            attr.mSessionCharSet = toCharset(IBMCodePage.fromValue(setting.mTELanguage));
        } else {
            attr.mCharSetIndex = setting.mCharSet;
            attr.mSessionCharSet = toCharset(ServerLanguageVT.getLanguage(setting.mCharSet));
        }

        // The TN and VT parts are both filled for every host type.
        attr.UnderTN = new ConnAttr.ExclusiveTN();
        attr.UnderTN.mCheckFieldType = setting.mCheckFieldLength;
        attr.UnderTN.mClearField = setting.mIsClearingFieldBeforeInputtingScanData;

        attr.UnderVT = new ConnAttr.ExclusiveVT();
        attr.UnderVT.mIsEcho = setting.mIsEcho;
        // Any non-zero stored value becomes true.
        attr.UnderVT.mLineBuffer = setting.mLineBuffer != 0;
        attr.UnderVT.mIsScanControl = setting.mIsScanControl;
        attr.UnderVT.mIsFeedbackControlByCmd = setting.mIsFeedbackControlByCmd;

        // Passes the session's own ReaderParam rather than a copy.
        attr.mExtraParam = setting.g_ReaderParam;
        return attr;
    }

    /**
     * The prompts are handed over in lower case, as the engine compares them with lower-cased
     * screen rows.
     */
    public static LoginAttr getLoginAttr(int nIndex) {
        // Unlike most views, an unknown index gives an empty LoginAttr instead of null.
        LoginAttr attr = new LoginAttr();
        TESettings.SessionSetting setting = getSessionSetting(nIndex);
        if (setting == null)
            return attr;
        attr.TermLogin = setting.mTermLogin;
        attr.IsAutoSignOn = setting.mIsAutoSignOn;
        attr.LoginName = setting.mLoginName;
        attr.LoginPwd = setting.mLoginPassword;
        attr.LoginCmd = setting.mLoginCommand;
        // toLower also turns a null prompt into an empty string.
        attr.LoginNamePrompt = toLower(setting.mNamePrompt);
        attr.LoginPwdPrompt = toLower(setting.mPassPrompt);
        attr.LoginCmdPrompt = toLower(setting.mCommandPrompt);
        return attr;
    }

    public static ScreenAttr getScreenAttributes(int nIndex) {
        TESettings.SessionSetting setting = getSessionSetting(nIndex);
        if (setting == null)
            return null;
        ScreenAttr attr = new ScreenAttr();
        attr.BackgroundColor = setting.getBGColor();
        attr.ForegroundColor = setting.getFontColor();
        // The cursor uses the font color, since there is no separate cursor color setting.
        attr.CursorColor = setting.getFontColor();
        attr.FontHeight = setting.mFontHeight;
        attr.FontType = setting.mFontType;
        attr.LineSpacing = setting.mLineSpacing;
        attr.ScreenPanning = setting.mIsScreenPanning;
        attr.CursorType = setting.mCursorType;
        attr.CursorTracking = setting.mIsCursorTracking;
        // Read through the getter, so a null loaded from a file arrives as Visible.
        attr.CursorTrackType = setting.getAutoTrackType();
        attr.CursorLockRow = setting.mCursorLockRow;
        attr.CursorLockCol = setting.mCursorLockCol;
        return attr;
    }

    public static KeyMapList getKeyMapListByIndex(int nIndex) {
        TESettings.SessionSetting setting = getSessionSetting(nIndex);
        return setting == null ? null : setting.getKeyMapList();
    }

    /**
     * The user's VT server commands; null for TN hosts.
     */
    public static ServerCommandList getServerCommandListByIndex(int nIndex) {
        TESettings.SessionSetting setting = getSessionSetting(nIndex);
        if (setting == null)
            return null;
        // Mirrors getKeyMapList: VT102 shares the VT100 list and ANSI shares the VT220 one.
        switch (setting.getHostType()) {
            case VT100:
            case VT102: return setting.mVT100_102ServerCmd;
            case VT220:
            case ANSI: return setting.mVT220ServerCmd;
            default: return null;
        }
    }

    public static String getAnswerBackStringByIndex(int nIndex) {
        TESettings.SessionSetting setting = getSessionSetting(nIndex);
        // Never null: a missing session and a null answer-back both give an empty string.
        return setting == null || setting.mAnswerBack == null ? "" : setting.mAnswerBack;
    }

    /**
     * The bytes sent first after connecting, in the session's character set; null when none.
     */
    public static byte[] getVTHostSendToHostByIndex(int nIndex) {
        // The connection view is built here only for its character set; it also checks the index,
        // so the lookup below finds a session.
        ConnAttr attr = getConnectionAttr(nIndex);
        if (attr == null)
            return null;
        // The stored text goes through toVtCmdString first, and an empty result means there is
        // nothing to send.
        String text = VTAutoCommandHelper.toVtCmdString(getSessionSetting(nIndex).mSendToHost);
        return text.isEmpty() ? null : text.getBytes(attr.mSessionCharSet);
    }

    public static boolean isVolumeUpEscEnabled(int nIndex) {
        TESettings.SessionSetting setting = getSessionSetting(nIndex);
        // false when there is no session at nIndex.
        return setting != null && setting.mIsVolumeUpEsc;
    }

    public static CipherSoundSettingInfo getHostReaderSoundByIndex(int nIndex) {
        TESettings.SessionSetting setting = getSessionSetting(nIndex);
        if (setting == null)
            return null;
        TESettings.SessionSetting.ReaderParam param = setting.g_ReaderParam;
        // Pairs the built-in sound for the stored index with the user-defined sound slot of
        // session nIndex and the stored file path.
        return new CipherSoundSettingInfo(CipherSystemSound.getSystemSound(param.mScannerSoundIndex),
                CipherUserDefinedSound.ReaderSound.getCipherUserDefinedSoundWithSessionID(nIndex), param.mScannerSoundPath);
    }

    public static CipherSoundSettingInfo getHostGoodFeedbackSoundByIndex(int nIndex) {
        TESettings.SessionSetting setting = getSessionSetting(nIndex);
        if (setting == null)
            return null;
        TESettings.SessionSetting.ReaderParam param = setting.g_ReaderParam;
        // Same shape as the reader sound, built from the good-feedback fields.
        return new CipherSoundSettingInfo(CipherSystemSound.getSystemSound(param.mGoodFeedBackSoundIndex),
                CipherUserDefinedSound.GoodSound.getCipherUserDefinedSoundWithSessionID(nIndex), param.mGoodFeedBackSoundPath);
    }

    public static CipherSoundSettingInfo getHostErrorFeedbackSoundByIndex(int nIndex) {
        TESettings.SessionSetting setting = getSessionSetting(nIndex);
        if (setting == null)
            return null;
        TESettings.SessionSetting.ReaderParam param = setting.g_ReaderParam;
        // Same shape again, built from the error-feedback fields.
        return new CipherSoundSettingInfo(CipherSystemSound.getSystemSound(param.mErrorFeedBackSoundIndex),
                CipherUserDefinedSound.ErrorSound.getCipherUserDefinedSoundWithSessionID(nIndex), param.mErrorFeedBackSoundPath);
    }

    /**
     * SSH parameters of the session, with the passwords decrypted.
     */
    public static SSHAttr getSSHAttr(int nIndex) {
        TESettings.SessionSetting setting = getSessionSetting(nIndex);
        if (setting == null)
            return null;
        SSHAttr attr = new SSHAttr();
        attr.UserName = setting.mSSH_Name;
        // Decrypted only when the session flag says the password was stored encrypted; text that
        // fails to decrypt comes back as an empty string.
        attr.Password = setting.mSSHPasswordEncrypt ? DecryptAES(setting.mSSH_Password) : setting.mSSH_Password;
        attr.IsAuType = setting.mSSH_IsAuType;
        attr.IsNoPseudoTer = setting.mSSH_IsNoPseudoTer;
        attr.IsNoHostShell = setting.mSSH_IsNoHostShell;
        attr.IsReKey60min = setting.mSSH_IsReKey60min;
        attr.IsReKey1G = setting.mSSH_IsReKey1G;
        attr.IsTcpNoDelay = setting.mSSH_IsTcpNoDelay;
        attr.DNS1 = setting.mSSH_DNS1;
        attr.DNS2 = setting.mSSH_DNS2;
        attr.TLS = setting.mSSH_TLS;
        // A key file is described only when a path is set; otherwise CSshKeyInfo keeps whatever
        // SSHAttr starts it with.
        if (setting.mSSH_KeyPath != null && !setting.mSSH_KeyPath.isEmpty()) {
            attr.CSshKeyInfo = new CSsh_Key();
            attr.CSshKeyInfo.mSSH_Path = setting.mSSH_KeyPath;
            attr.CSshKeyInfo.mSSH_FileName = FileHelper.getFileName(setting.mSSH_KeyPath);
        }
        attr.ProxyType = setting.mSSH_ProxyType;
        attr.ProxyHostIp = setting.mSSH_ProxyHostIp;
        attr.ProxyPort = IntHelper.toInt(setting.mSSH_ProxyPort);
        attr.ProxyUser = setting.mSSH_ProxyUser;
        // The proxy password follows its own encryption flag in the same way.
        attr.ProxyPassword = setting.mSsh_ProxyPasswordEncrypt ? DecryptAES(setting.mSSH_ProxyPassword) : setting.mSSH_ProxyPassword;
        // Log names count sessions from 1, so index 0 logs to TE_SSH1.log in the settings folder.
        // No path is set while the folder is still unknown.
        if (setting.mSSH_IsSaveLog && gSettingsFolder != null)
            attr.SaveLogPath = new File(gSettingsFolder, String.format(Locale.US, "TE_SSH%d.log", nIndex + 1)).getPath();
        return attr;
    }

    //endregion

    //region Common settings

    public static TESettings.TECommonSetting getCommon() {
        return gSettings.Common;
    }

    /**
     * The program name, access control and their protections are kept in the first session.
     */
    private static TESettings.SessionSetting getFirstSession() {
        return getSessionSetting(0);
    }

    public static String getProgramName() {
        TESettings.SessionSetting setting = getFirstSession();
        // With no session, the default name of a new SessionSetting is returned instead of null.
        return setting == null ? new TESettings.SessionSetting().mProgramName : setting.mProgramName;
    }

    public static void setProgramName(String sName) {
        TESettings.SessionSetting setting = getFirstSession();
        // Ignored when no session exists.
        if (setting != null)
            setting.mProgramName = sName;
    }

    public static int getScreenOrientation() {
        return gSettings.Common.mScreenOrientation;
    }

    public static void setScreenOrientation(int nOrientation) {
        gSettings.Common.mScreenOrientation = nOrientation;
    }

    public static boolean isAccessCtrlProtected() {
        TESettings.SessionSetting setting = getFirstSession();
        return setting != null && setting.mIsProtectedAccessControl;
    }

    public static boolean getScreenOritProtect() {
        TESettings.SessionSetting setting = getFirstSession();
        // Orientation counts as protected only when access control as a whole is also on.
        return setting != null && setting.mIsProtectedAccessControl && setting.mIsProtectScreenOrientation;
    }

    /**
     * A copy of the protection settings; the password is stored encrypted when GetTransform().
     */
    public static TESettings.TEAccessCtrl getProtectSetting() {
        TESettings.TEAccessCtrl accessCtrl = new TESettings.TEAccessCtrl();
        TESettings.SessionSetting setting = getFirstSession();
        if (setting == null)
            return accessCtrl;
        accessCtrl.Enable = setting.mIsProtectedAccessControl;
        // Returned as stored, so it may be encrypted text.
        accessCtrl.Password = setting.mProtectorPassword;
        accessCtrl.ScreenOrientation = setting.mIsProtectScreenOrientation;
        accessCtrl.Settings = setting.mIsProtectedSettings;
        accessCtrl.ExitApp = setting.mIsProtectedExit;
        accessCtrl.FullScreen = setting.mIsProtectedExitFullScreen;
        return accessCtrl;
    }

    /**
     * Takes the password in plain text and encrypts it when GetTransform().
     */
    public static void setProtectSetting(TESettings.TEAccessCtrl accessCtrl) {
        TESettings.SessionSetting setting = getFirstSession();
        if (setting == null) {
            Log.e(TAG, "setProtectSetting(), no session");
            return;
        }
        setting.mIsProtectedAccessControl = accessCtrl.Enable;
        // Whether the password is encrypted depends on the shared transform flag at save time, not
        // on a per-session flag.
        setting.mProtectorPassword = GetTransform() ? EncryptAES(accessCtrl.Password) : accessCtrl.Password;
        setting.mIsProtectScreenOrientation = accessCtrl.ScreenOrientation;
        setting.mIsProtectedSettings = accessCtrl.Settings;
        setting.mIsProtectedExit = accessCtrl.ExitApp;
        setting.mIsProtectedExitFullScreen = accessCtrl.FullScreen;
    }

    public static ArrayList<TEShortcutRecord> getShortcutList() {
        return gSettings.Common.mShortcut;
    }

    /**
     * sValue is the decimal command value chosen for the slot.
     */
    public static void setShortcutList(int nIndex, String sValue) {
        // The text is converted to a number and then to a command. nIndex has to be 0 to 3 for the
        // four slots, or get throws IndexOutOfBoundsException.
        gSettings.Common.mShortcut.get(nIndex).Command = ShortcutCmdConvert(IntHelper.toInt(sValue));
    }

    public static TEShortcutCmd ShortcutCmdConvert(int nValue) {
        return TEShortcutCmd.fromValue(nValue);
    }

    public static boolean GetTransform() {
        return gSettings.Common.mIsTransform;
    }

    //endregion

    //region License server

    public static String getLicenseServerIP() {
        // License fields live in the shared block, so one set serves all sessions.
        return gSettings.Common.mLicenseServer.IP;
    }

    public static void setLicenseServerIP(String sIP) {
        gSettings.Common.mLicenseServer.IP = sIP;
    }

    public static String getLicenseServerPort() {
        return gSettings.Common.mLicenseServer.Port;
    }

    public static void setLicenseServerPort(String sPort) {
        gSettings.Common.mLicenseServer.Port = sPort;
    }

    public static int getLicenseSiteID() {
        return gSettings.Common.mLicenseServer.SiteID;
    }

    public static void setLicenseSiteID(int nSiteID) {
        gSettings.Common.mLicenseServer.SiteID = nSiteID;
    }

    public static String getLicenseUserNumber() {
        return gSettings.Common.mLicenseServer.UserNumber;
    }

    public static void setLicenseUserNumber(String sUserNumber) {
        gSettings.Common.mLicenseServer.UserNumber = sUserNumber;
    }

    public static String getLicenseCustomerID() {
        return gSettings.Common.mLicenseServer.CustomerID;
    }

    public static void setLicenseCustomerID(String sCustomerID) {
        gSettings.Common.mLicenseServer.CustomerID = sCustomerID;
    }

    //endregion

    //region Script key mapping

    public static boolean getScriptEnable() {
        return gSettings.Common.mScriptEnable;
    }

    /**
     * Sets what getExecuteMethod asks for the script of a key.
     */
    public static void setScriptMethod(ScriptMethod scriptMethod) {
        // Until this is called, every key reports no script.
        gScriptMethod = scriptMethod;
    }

    /**
     * The script of a key: {"hex", "0x1B,0x5B"} sends bytes, {"shortcut", ...} leaves the key to
     * the app; null when the key has none.
     */
    public static String[] getExecuteMethod(int nKeyCode, int nModifierMask) {
        return gScriptMethod == null ? null : gScriptMethod.InterfaceImplementation(nKeyCode, nModifierMask);
    }

    //endregion

    //region Encryption

    public static String EncryptAES(String sText) {
        // A null input gives an empty string, and so does an encryption that returns null.
        if (sText == null)
            return "";
        String sResult = new EncryptAppLock().encryptAesBase64(sText);
        return sResult == null ? "" : sResult;
    }

    /**
     * Text that does not decrypt gives "".
     */
    public static String DecryptAES(String sText) {
        if (sText == null || sText.isEmpty())
            return "";
        String sResult = new EncryptAppLock().decryptAesBase64(sText);
        return sResult == null ? "" : sResult;
    }

    //endregion

    private static Charset toCharset(String sName) {
        // Falls back to US-ASCII for an unknown, illegal or null name, so an unsupported code page
        // does not stop the connection view from being built.
        try {
            return Charset.forName(sName);
        } catch (Exception e) {
            Log.w(TAG, "Charset " + sName + " not supported, US-ASCII used");
            return Charset.forName("US-ASCII");
        }
    }

    private static String toLower(String sText) {
        // Uses the rules of the default locale.
        return sText == null ? "" : sText.toLowerCase();
    }
}
