/*
 * Groups the settings of one terminal connection: address, port, timeouts, character set, host
 * type and flags. The nested ExclusiveTN and ExclusiveVT classes hold options kept apart for TN
 * and VT hosts. UnderTN, UnderVT and mExtraParam have no initializer, so each stays null until it
 * is assigned.
 */
package terminals.setting;

import java.nio.charset.Charset;

/**
 * @ClassName ConnAttr
 */
public class ConnAttr {

    public static class ExclusiveVT {
        public boolean mIsEcho;

        public boolean mIsScanControl;

        public boolean mLineBuffer;

        public boolean mIsFeedbackControlByCmd;

        public boolean mSkipAppMode;
    }

    public static class ExclusiveTN {
        public boolean mOverrideAutoEnter;

        public int mCheckFieldType;

        public boolean mClearField;
    }

    public String mAddress;

    public boolean mIsUpperCase;

    public boolean mUseSSH;

    public int mPort;

    public int mReadTimeout;

    public int mConnectTimeout;

    public boolean mIsSaveLog;

    public int mIdleTimeout;

    public int mCharSetIndex;

    public boolean mIsOverrideServerColor;

    public Charset mSessionCharSet;

    public HostType mHostType;

    public ExclusiveTN UnderTN;

    public ExclusiveVT UnderVT;

    public TESettings.SessionSetting.ReaderParam mExtraParam;//for readercard.
}
