package terminals.telnet.session;

import android.util.Log;

import com.chilkatsoft.CkByteData;
import com.chilkatsoft.CkSsh;
import com.chilkatsoft.CkSshKey;
import com.te.StdActivityRef;
import com.te.UI.help.SshKeyHelper;
import com.te.UI.help.TourGuideHelper;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

import terminals.TerminalBase;
import terminals.setting.ConnAttr;
import terminals.setting.SSHAttr;

/**
 * The SSH connection of one session. Start connects, signs in (user and password, or the key file
 * with the session password as its passphrase), opens a shell with a pseudo terminal of the
 * terminal's type and size, and reads on its own thread; sends go through mExecutor as
 * RequestSSHThread. The codes are TelnetConnMgr's, plus 2001 when the SSH parameters fail (key
 * file, channel, pseudo terminal or shell) and 2002 when the server refuses the login.
 */
public class SSHConnMgr extends TelnetConnMgr
{
    private static final int POLL_MS = 200;
    private static final long REKEY_TIME_MS = 60L * 60 * 1000;
    private static final long REKEY_BYTES = 1L << 30;

    private final SSHAttr mSSHAttr;
    private final CkSsh mSsh = new CkSsh();
    private volatile int mChannel = -1;
    private volatile boolean mUserCancel = false;
    /** Bytes sent and received since the last key exchange */
    private final AtomicLong mKeyBytes = new AtomicLong();

    public SSHConnMgr(TerminalBase terminal, SSHAttr sshAttr)
    {
        super(terminal);
        mSSHAttr = sshAttr;
    }

    @Override
    public boolean isConnected()
    {
        return mChannel >= 0;
    }

    @Override
    public void Disconnect()
    {
        if (!isConnected())
            return;

        Log.i("CLTerminal", "Do SSH Disconnect");
        // The read loop sees the channel closed and, with this flag, ends as a user cancel.
        mUserCancel = true;
        mSsh.Disconnect();
    }

    @Override
    public void run()
    {
        int code;
        try {
            code = connectAndRead();
        }
        catch (Exception e) {
            code = ConnMgrDefine.EXCEPTION_RUNTIME;
            writeToLogFileForMessage("[SSHConnMgr] Exception", e);
        }

        mChannel = -1;
        mSsh.Disconnect();
        // As on telnet, a user cancel reports 0.
        mTerminal.onDisconnected(code == ConnMgrDefine.EXCEPTION_DISCONNECT ? ConnMgrDefine.EXCEPTION_NONE : code);
        mExecutor.shutdown();

        Log.i("CLTerminal", "End SSH connection thread");
    }

    private int connectAndRead()
    {
        ConnAttr attr = mTerminal.getConnectAttr();
        Log.i("CLTerminal", String.format("[SSH] ip=%s, port=%s", attr.mAddress, attr.mPort));
        TourGuideHelper.disable();
        setOptions(attr);

        if (!mSsh.Connect(attr.mAddress, attr.mPort)) {
            writeToLogFileForMessage("[SSHConnMgr] Connect failed, " + mSsh.lastErrorText(), null);
            switch (mSsh.get_ConnectFailReason()) {
                case 2:
                    return ConnMgrDefine.EXCEPTION_UNKNOWN_HOST;
                case 6:
                    return ConnMgrDefine.EXCEPTION_CONNECT_TIMEOUT;
                default:
                    return ConnMgrDefine.EXCEPTION_CONNECT_FAILED;
            }
        }

        int code = login();
        if (code != ConnMgrDefine.EXCEPTION_NONE)
            return code;

        int channel = mSsh.OpenSessionChannel();
        // The last row is left out, as in the telnet window size. With no host shell the channel
        // stays open without a shell.
        if (channel < 0
                || (!mSSHAttr.IsNoPseudoTer && !mSsh.SendReqPty(channel, mTerminal.getTerminalTypeName(), mTerminal._cols, mTerminal._rows - 1, 0, 0))
                || (!mSSHAttr.IsNoHostShell && !mSsh.SendReqShell(channel))) {
            writeToLogFileForMessage("[SSHConnMgr] Shell failed, " + mSsh.lastErrorText(), null);
            return ConnMgrDefine.EXCEPTION_SSH_PARAMETER;
        }

        mChannel = channel;
        mTerminal.onConnected();
        return readData(channel);
    }

    private void setOptions(ConnAttr attr)
    {
        mSsh.put_ConnectTimeoutMs(attr.mConnectTimeout);
        mSsh.put_IdleTimeoutMs(attr.mIdleTimeout * 1000);
        mSsh.put_ReadTimeoutMs(attr.mReadTimeout * 1000);
        mSsh.put_TcpNoDelay(mSSHAttr.IsTcpNoDelay);
        if (mSSHAttr.SaveLogPath != null)
            mSsh.put_DebugLogFilePath(mSSHAttr.SaveLogPath);

        if ("HTTP".equals(mSSHAttr.ProxyType)) {
            mSsh.put_HttpProxyHostname(mSSHAttr.ProxyHostIp);
            mSsh.put_HttpProxyPort(mSSHAttr.ProxyPort);
            mSsh.put_HttpProxyUsername(mSSHAttr.ProxyUser);
            mSsh.put_HttpProxyPassword(mSSHAttr.ProxyPassword);
        } else if ("SOCKS4".equals(mSSHAttr.ProxyType) || "SOCKS5".equals(mSSHAttr.ProxyType)) {
            mSsh.put_SocksHostname(mSSHAttr.ProxyHostIp);
            mSsh.put_SocksPort(mSSHAttr.ProxyPort);
            mSsh.put_SocksUsername(mSSHAttr.ProxyUser);
            mSsh.put_SocksPassword(mSSHAttr.ProxyPassword);
            mSsh.put_SocksVersion("SOCKS4".equals(mSSHAttr.ProxyType) ? 4 : 5);
        }
    }

    /** Returns 0, 2001 when the key file cannot be used, or 2002 when the server refuses the login. */
    private int login()
    {
        if (mSSHAttr.IsAuType) {
            if (mSsh.AuthenticatePw(mSSHAttr.UserName, mSSHAttr.Password))
                return ConnMgrDefine.EXCEPTION_NONE;
        } else {
            // With a key file the session password is the key's passphrase.
            CkSshKey key = new CkSshKey();
            String path = mSSHAttr.CSshKeyInfo == null ? null : mSSHAttr.CSshKeyInfo.mSSH_Path;
            String keyText = path == null ? null : key.loadText(path);
            key.put_Password(mSSHAttr.Password);
            boolean loaded = keyText != null
                    && (SshKeyHelper.getKeyType(StdActivityRef.getMainActivity(), new File(path)) == 1
                    ? key.FromPuttyPrivateKey(keyText) : key.FromOpenSshPrivateKey(keyText));
            if (!loaded) {
                writeToLogFileForMessage("[SSHConnMgr] Key failed, " + (path == null ? "no key file" : key.lastErrorText()), null);
                return ConnMgrDefine.EXCEPTION_SSH_PARAMETER;
            }
            if (mSsh.AuthenticatePk(mSSHAttr.UserName, key))
                return ConnMgrDefine.EXCEPTION_NONE;
        }
        writeToLogFileForMessage("[SSHConnMgr] Login failed, " + mSsh.lastErrorText(), null);
        return ConnMgrDefine.EXCEPTION_SSH_USER_PASSWORD;
    }

    /** Reads until the channel closes; returns 1005 (user cancel), 1006 (server) or 1007 (network). */
    private int readData(int channel)
    {
        long keyTime = System.currentTimeMillis();

        while (true) {
            int nLength = mSsh.ChannelReadAndPoll(channel, POLL_MS);
            if (nLength < 0)
                break;
            if (nLength > 0) {
                CkByteData data = new CkByteData();
                mSsh.GetReceivedData(channel, data);
                byte[] b_res = data.toByteArray();
                mKeyBytes.addAndGet(b_res.length);
                Log.i("CLTerminal", "[SSH] Read length=" + b_res.length);
                mTerminal.handleBufferReceived(b_res, b_res.length);
            }

            long now = System.currentTimeMillis();
            if ((mSSHAttr.IsReKey60min && now - keyTime >= REKEY_TIME_MS) || (mSSHAttr.IsReKey1G && mKeyBytes.get() >= REKEY_BYTES)) {
                writeToLogFileForMessage("[SSHConnMgr] ReKey", null);
                mSsh.ReKey();
                keyTime = now;
                mKeyBytes.set(0);
            }
        }

        if (mUserCancel) {
            writeToLogFileForMessage("[SSHConnMgr] Disconnect", null);
            return ConnMgrDefine.EXCEPTION_DISCONNECT;
        }
        if (checkNetworkStatus(0)) {
            writeToLogFileForMessage("[SSHConnMgr] Server Disconnect", null);
            return ConnMgrDefine.EXCEPTION_SERVER_DISCONNECT;
        }
        writeToLogFileForMessage("[SSHConnMgr] Wi-Fi Disconnect", null);
        return ConnMgrDefine.EXCEPTION_WIFI_DISCONNECT;
    }

    /** Queues the data for the shell channel; false when not connected. */
    @Override
    public boolean send(final byte[] data)
    {
        if (null == data) {
            Log.e("CLTerminal", "send: message is empty!");
            return false;
        }
        int channel = mChannel;
        if (channel < 0) {
            Log.e("CLTerminal", "send: Cannot send message");
            return false;
        }
        mKeyBytes.addAndGet(data.length);
        mExecutor.execute(new RequestSSHThread(mSsh, channel, data));
        return true;
    }
}
