/*
 * Holds the whole persisted configuration as plain public fields: an ordered list of host sessions
 * and one block of settings shared by all of them. Each SessionSetting groups host, login,
 * access-control, terminal, screen, key map, SSH and reader-feedback fields. Its helpers derive
 * one HostType from mIsTN and the two stored terminal names, and pick the key map and command list
 * that belong to that type. Every key map starts filled from the default key codes of its host
 * type, so a new session works before anything is edited. TECommonSetting creates its four
 * shortcut slots up front, and TEAccessCtrl carries the protection flags to and from a dialog.
 */
package terminals.setting;

import com.te.UI.keymap.KeyMapList;
import com.te.UI.keymap.TN3270KeyMapList;
import com.te.UI.keymap.TN5250KeyMapList;
import com.te.UI.keymap.VT100_102KeyMapList;
import com.te.UI.keymap.VT220KeyMapList;

import java.util.ArrayList;
import java.util.Map;

import sw.programme.terminalemulation.BuildConfig;

import terminals.keydata.DefaultKeyCodeDataFactory;
import terminals.telnet.telnet_vt.vt_cmd.VT100_102ServerCommandList;
import terminals.telnet.telnet_vt.vt_cmd.VT220ServerCommandList;

/**
 * @ClassName TESettings
 * @Description All sessions plus the common settings; saved as one JSON file through Gson.
 * The field names are the JSON names, and Gson keeps these initial values for keys absent from
 * the file.
 */
public class TESettings {

    /**
     * A session's position in this list is the index the rest of the program uses for it, so
     * removing one shifts the index of every later session down by one.
     */
    public ArrayList<SessionSetting> SETTINGS = new ArrayList<>();

    /**
     * A file can lack this block or set it to null; loading replaces a null with a fresh instance.
     */
    public TECommonSetting Common = new TECommonSetting();

    /**
     * One host session.
     */
    public static class SessionSetting {

        /**
         * Reader and feedback parameters of the session. Sound index: 0 mute, 1..9 built-in
         * sounds, 10 the user-defined file; vibration times count in 500 ms steps.
         */
        public static class ReaderParam {
            public int mGoodFeedBackType = 0;       // 0: match the ESC command, 1: match the text
            public String mGoodFeedBackESC = "";
            public String mGoodFeedBackText = "";
            /**
             * With the scale in the class comment, a good read plays the first built-in sound by
             * default, while errors default to the second.
             */
            public int mGoodFeedBackSoundIndex = 1;
            /**
             * Passed along with the sound index when the sound view is built; it names the file
             * used for index 10.
             */
            public String mGoodFeedBackSoundPath = "";
            /**
             * 0 turns vibration off; a stored 3, for example, means three 500 ms steps, 1.5 s.
             */
            public int mGoodFeedVibrationTime = 0;

            public int mErrorFeedBackType = 0;
            public String mErrorFeedBackESC = "";
            public String mErrorFeedBackText = "";
            public int mErrorFeedBackSoundIndex = 2;
            public String mErrorFeedBackSoundPath = "";
            public int mErrorFeedVibrationTime = 0;

            public String mScannerEnableCmd = "";
            public String mScannerDisableCmd = "";
            public int mScannerSoundIndex = 1;
            public String mScannerSoundPath = "";
            public int mScannerVibrationTime = 0;
        }

        //Host profile
        public String mSessionName = "";
        /**
         * Chooses which terminal name is in force: true uses mTermNameTN, false uses mTermName.
         * The other name is kept, so switching back restores it.
         */
        public boolean mIsTN = false;
        public String mTermName = HostType.VT100.getName();
        public String mTermNameTN = HostType.TN5250.getName();
        public String mHostIP = "192.168.0.100";
        /**
         * Kept as text; the connection and proxy views convert it to a number when they are built.
         */
        public String mHostPort = "23";
        public boolean mIsAutoConnect = false;
        public boolean mIsAutoSignOn = false;
        public String mLoginName = "";
        public String mLoginPassword = "";
        public String mLoginCommand = "";
        /**
         * Stored as typed; it is lowered only when handed to the engine in the login view.
         */
        public String mNamePrompt = "Login:";
        public String mPassPrompt = "Password:";
        public String mCommandPrompt = "";
        public int mTermLogin = 1;                  // 0: name + TAB, otherwise name + CR LF
        public String mProgramName = "Terminal Emulation";

        //Access control, kept in the first session
        public boolean mIsProtectedAccessControl = false;
        /**
         * Plain or encrypted, depending on the shared transform flag when setProtectSetting stored
         * it; getProtectSetting hands it back exactly as stored.
         */
        public String mProtectorPassword = "";
        public boolean mIsProtectScreenOrientation = false;
        public boolean mIsProtectedSettings = false;
        public boolean mIsProtectedExit = false;
        public boolean mIsProtectedExitFullScreen = false;

        //TN
        public boolean mIsUpperCase = false;
        public int mTELanguage = 0;                 // IBMCodePage value
        public boolean mIsIBMAutoReset = false;
        public boolean mIsClearingFieldBeforeInputtingScanData = false;
        /**
         * Copied into the TN part of the connection view as its field-check type.
         */
        public int mCheckFieldLength = 0;
        public String mDevName = "";
        public int mErrorRowIndex = 0;
        public boolean mIsPopUpErrorDialog = false;

        //VT
        public int mLineBuffer = 0;                 // 0/1
        public boolean mIsEcho = false;
        public String mAnswerBack = "";
        public int mCharSet = 0;                    // ServerLanguageVT key
        public boolean mIsReplaceIfUnconverted = false;
        public boolean mIsScanControl = false;
        public boolean mIsFeedbackControlByCmd = false;
        public boolean mIsVolumeUpEsc = true;
        public String mSendToHost = "";             // sent first on connect; \r \n \t escapes allowed
        /**
         * Every session holds both lists; only the one for the current VT type is handed out.
         */
        public VT100_102ServerCommandList mVT100_102ServerCmd = new VT100_102ServerCommandList();
        public VT220ServerCommandList mVT220ServerCmd = new VT220ServerCommandList();

        //Screen
        public boolean mIsShowSessionStatus = true;
        public boolean mIsScreenPanning = false;
        public float mButtonTranslucent = 1.0f;
        public boolean mIsActMacro = false;
        public int mCursorType = 0;
        public boolean mIsCursorTracking = true;
        /**
         * A loaded file can set this to null, so read it through getAutoTrackType, which falls
         * back to Visible.
         */
        public AutoTrackType mAutoTrackType = AutoTrackType.Visible;
        public int mCursorLockRow = 0;
        public int mCursorLockCol = 0;
        public int mFontType = 0;
        public int mFontHeight = 16;
        public int mFontWidth = 8;
        public int mLineSpacing = 0;
        /**
         * Android ARGB ints: opaque white text on an opaque black background by default.
         */
        public int mFontColor = 0xFFFFFFFF;
        public int mBGColor = 0xFF000000;
        public boolean mIsOverrideServerColor = false;
        public boolean mIsAutoFullscreenOnConn = false;
        public boolean mIsShowStatusbarOnFull = true;
        public boolean mIsAutoPopSIPOnConn = false;
        public KeyboardSetting mKeyboard = new KeyboardSetting();

        //Key maps, by host type; they start with the default key codes of the host type
        public TN3270KeyMapList mTN3270KeyConfig = withDefaultKeys(new TN3270KeyMapList(), HostType.TN3270);
        /**
         * withDefaultKeys fills each map while the session is built, before any values from the
         * file are applied.
         */
        public TN5250KeyMapList mTN5250KeyConfig = withDefaultKeys(new TN5250KeyMapList(), HostType.TN5250);
        public VT100_102KeyMapList mVT100_102KeyConfig = withDefaultKeys(new VT100_102KeyMapList(), HostType.VT100);
        public VT220KeyMapList mVT220KeyConfig = withDefaultKeys(new VT220KeyMapList(), HostType.VT220);

        //SSH
        public boolean mSSH_IsUsed = false;
        public boolean mSSH_IsSaveLog = false;
        public boolean mSSH_IsAuType = true;        // true: name/password, false: key file
        public String mSSH_Name = "";
        public String mSSH_Password = "";
        /**
         * When true, mSSH_Password holds encrypted text: setSSH_Login encrypts it and getSSHAttr
         * decrypts it under this same flag.
         */
        public boolean mSSHPasswordEncrypt = false;
        public String mSSH_KeyPath = "";
        public boolean mSSH_IsTcpNoDelay = false;
        public boolean mSSH_IsNoPseudoTer = false;
        public boolean mSSH_IsNoHostShell = false;
        public boolean mSSH_IsReKey60min = false;
        public boolean mSSH_IsReKey1G = false;
        /**
         * Both timeouts are copied unchanged into the connection view; no unit conversion happens
         * on the way.
         */
        public int mIdleTimeout = 0;
        public int mReadTimeout = 0;
        public String mSSH_DNS1 = "";
        public String mSSH_DNS2 = "";
        public boolean mSSH_TLS = true;
        public String mSSH_ProxyType = "";
        public String mSSH_ProxyHostIp = "";
        /**
         * Text like the host port; converted to a number for the SSH view.
         */
        public String mSSH_ProxyPort = "22";
        public String mSSH_ProxyUser = "";
        public String mSSH_ProxyPassword = "";
        /**
         * Plays the role of mSSHPasswordEncrypt for the proxy password. The field name is its JSON
         * key, so its different spelling cannot be changed without breaking files already saved.
         */
        public boolean mSsh_ProxyPasswordEncrypt = false;

        //Debug
        public boolean mIsSaveLog = false;

        /**
         * The connection view receives this object itself as its extra parameter, so changes made
         * through either one are seen by both.
         */
        public ReaderParam g_ReaderParam = new ReaderParam();

        /**
         * For each entry of the host type's default key-code map, adds one item built from the
         * entry's value first and its key second. It returns the same list so it can initialise a
         * field. It runs once per key-map field, so every new SessionSetting asks the factory four
         * times.
         */
        private static <T extends KeyMapList> T withDefaultKeys(T list, HostType hostType) {
            for (Map.Entry<Integer, Integer> entry : DefaultKeyCodeDataFactory.getDefaultKeyCodeData(hostType).getDefaultKeyCodeMap().entrySet())
                list.addItem(list.createItem(entry.getValue(), entry.getKey()));
            return list;
        }

        public boolean isTN() {
            return mIsTN;
        }

        public HostType getHostType() {
            // Derived on every call, so any change to mIsTN or to either name changes the result
            // at once.
            return HostType.fromSettingValues(mIsTN, mTermNameTN, mTermName);
        }

        /**
         * The key map of the session's host type: VT102 uses the VT100 map and ANSI the VT220 map.
         */
        public KeyMapList getKeyMapList() {
            // A VT102 session gets mVT100_102KeyConfig and an ANSI one mVT220KeyConfig. Any other
            // type gives null, which callers have to handle.
            switch (getHostType()) {
                case TN3270: return mTN3270KeyConfig;
                case TN5250: return mTN5250KeyConfig;
                case VT100:
                case VT102: return mVT100_102KeyConfig;
                case VT220:
                case ANSI: return mVT220KeyConfig;
                default: return null;
            }
        }

        /**
         * Unknown leaves the session's host type as it is.
         */
        public void setHostType(HostType hostType) {
            // Only the name of the chosen family is written. A switch from VT220 to TN5250
            // therefore keeps the VT220 name for a later switch back.
            switch (hostType) {
                case TN3270:
                case TN5250:
                    mIsTN = true;
                    mTermNameTN = hostType.getName();
                    break;
                case VT100:
                case VT102:
                case VT220:
                case ANSI:
                    mIsTN = false;
                    mTermName = hostType.getName();
                    break;
                default:
                    break;
            }
        }

        public String getHostPort() {
            return mHostPort;
        }

        public void setHostPort(String sPort) {
            mHostPort = sPort;
        }

        public int getFontColor() {
            return mFontColor;
        }

        public void setFontColor(int color) {
            mFontColor = color;
        }

        public int getBGColor() {
            return mBGColor;
        }

        public void setBGColor(int color) {
            mBGColor = color;
        }

        public AutoTrackType getAutoTrackType() {
            // Falls back to Visible when a loaded file set the field to null.
            return mAutoTrackType == null ? AutoTrackType.Visible : mAutoTrackType;
        }

        /**
         * null is taken as Visible.
         */
        public void setAutoTrackType(AutoTrackType type) {
            mAutoTrackType = type == null ? AutoTrackType.Visible : type;
        }
    }

    /**
     * Settings shared by all sessions.
     */
    public static class TECommonSetting {
        /**
         * Initial value only; every save overwrites it with the running build's version name, as
         * it also does for the date and author below.
         */
        public String mTeVersion = BuildConfig.VERSION_NAME;
        public String mUpdatedDate = "";
        public String mUpdatedBy = "";
        /**
         * Set to true once applyRestrictions has changed the settings, and saved with them.
         */
        public boolean mUpdatedByRestrictions = false;
        /**
         * Slots: 0 P1, 1 P2, 2 Volume Up, 3 Volume Down.
         */
        public ArrayList<TEShortcutRecord> mShortcut = new ArrayList<>();
        public int mScreenOrientation = 0;           // 0 portrait, 1 landscape, 2 reverse landscape, 3 reverse portrait
        public TELicenseServer mLicenseServer = new TELicenseServer();
        /**
         * When true, setProtectSetting stores the protector password encrypted.
         */
        public boolean mIsTransform = false;
        public boolean mScriptEnable = false;

        /**
         * Creates the four slots named above so that indexes 0 to 3 can be read and set at once; a
         * list read from a file replaces this one.
         */
        public TECommonSetting() {
            for (int i = 0; i < 4; i++)
                mShortcut.add(new TEShortcutRecord());
        }
    }

    /**
     * Access-control view handed to and from the access-control dialog.
     */
    public static class TEAccessCtrl {
        /**
         * Master switch: getScreenOritProtect reports orientation protection only when this is
         * also set.
         */
        public boolean Enable = false;
        public String Password = "";
        public boolean ScreenOrientation = false;
        public boolean Settings = false;
        public boolean ExitApp = false;
        public boolean FullScreen = false;
    }
}
