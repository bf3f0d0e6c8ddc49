package com.chilkatsoft;

import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Logger;
import com.jcraft.jsch.Proxy;
import com.jcraft.jsch.ProxyHTTP;
import com.jcraft.jsch.ProxySOCKS4;
import com.jcraft.jsch.ProxySOCKS5;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SocketFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Chilkat's CkSsh (an SSH client connection with numbered channels). Chilkat's Java
 * library is not served by any registry; this replacement hands the protocol on to JSch
 * (com.github.mwiede:jsch).
 *
 * Use: Connect(host, port) opens the TCP connection; AuthenticatePw or AuthenticatePk runs the SSH
 * handshake and login; OpenSessionChannel gives a channel number; SendReqPty (optional) asks for a
 * pseudo terminal; SendReqShell starts the shell. Then ChannelSendData sends, ChannelReadAndPoll waits
 * for data and GetReceivedData takes it. Disconnect closes everything. A false or -1 result leaves
 * its reason in lastErrorText(); a failed Connect also sets get_ConnectFailReason().
 *
 * Settings, taken before Connect: the HTTP proxy (put_HttpProxy*) or SOCKS proxy (put_Socks*, version
 * 4 or 5) go to JSch's ProxyHTTP/ProxySOCKS4/ProxySOCKS5; IdleTimeoutMs and ReadTimeoutMs go to JSch's one
 * read timeout on the connection, the shorter of those set (when nothing arrives for that long, JSch
 * sends a keep-alive and ends the session if the server stays silent); DebugLogFilePath receives
 * JSch's log of the session. A channel without SendReqShell stays open, with no shell, until the
 * session ends.
 */
public class CkSsh {
    private static final int DEFAULT_CONNECT_TIMEOUT_MS = 30000;

    private int mConnectTimeoutMs = DEFAULT_CONNECT_TIMEOUT_MS;
    private boolean mTcpNoDelay = false;
    private int mIdleTimeoutMs = 0;
    private int mReadTimeoutMs = 0;
    private String mDebugLogFilePath;
    private String mHttpProxyHostname, mHttpProxyUsername, mHttpProxyPassword;
    private int mHttpProxyPort;
    private String mSocksHostname, mSocksUsername, mSocksPassword;
    private int mSocksPort, mSocksVersion = 5;
    private volatile String mLastError = "";
    private int mConnectFailReason = 0;

    private String mHost;
    private int mPort;
    private Socket mSocket;
    private Session mSession;
    private int mNextChannel = 0;
    private final Map<Integer, ShellChannel> mChannels = new ConcurrentHashMap<>();

    /** One shell channel: what the server sent and not yet taken, and the stream to the server. */
    private static class ShellChannel extends OutputStream {
        final ChannelShell channel;
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        OutputStream toServer;
        boolean closed = false;

        ShellChannel(ChannelShell channel) {
            this.channel = channel;
        }

        // JSch writes the server's data here, and closes it when the channel ends.
        @Override
        public synchronized void write(int b) {
            received.write(b);
            notifyAll();
        }

        @Override
        public synchronized void write(byte[] b, int off, int len) {
            received.write(b, off, len);
            notifyAll();
        }

        @Override
        public synchronized void close() {
            closed = true;
            notifyAll();
        }
    }

    public void put_ConnectTimeoutMs(int ms) {
        mConnectTimeoutMs = ms;
    }

    public void put_TcpNoDelay(boolean noDelay) {
        mTcpNoDelay = noDelay;
    }

    public void put_IdleTimeoutMs(int ms) {
        mIdleTimeoutMs = ms;
    }

    public void put_ReadTimeoutMs(int ms) {
        mReadTimeoutMs = ms;
    }

    public void put_DebugLogFilePath(String path) {
        mDebugLogFilePath = path;
    }

    public void put_HttpProxyHostname(String hostname) {
        mHttpProxyHostname = hostname;
    }

    public void put_HttpProxyPort(int port) {
        mHttpProxyPort = port;
    }

    public void put_HttpProxyUsername(String username) {
        mHttpProxyUsername = username;
    }

    public void put_HttpProxyPassword(String password) {
        mHttpProxyPassword = password;
    }

    public void put_SocksHostname(String hostname) {
        mSocksHostname = hostname;
    }

    public void put_SocksPort(int port) {
        mSocksPort = port;
    }

    public void put_SocksUsername(String username) {
        mSocksUsername = username;
    }

    public void put_SocksPassword(String password) {
        mSocksPassword = password;
    }

    /** 4 or 5 */
    public void put_SocksVersion(int version) {
        mSocksVersion = version;
    }

    /**
     * Why the last Connect failed: 0 it did not, 2 the host name was not found, 6 it timed out,
     * 7 it was refused or failed otherwise.
     */
    public int get_ConnectFailReason() {
        return mConnectFailReason;
    }

    public String lastErrorText() {
        return mLastError;
    }

    /** Opens the TCP connection to the SSH server, through the proxy when one is set. */
    public boolean Connect(String hostname, int port) {
        Disconnect();
        mHost = hostname;
        mPort = port;
        mConnectFailReason = 0;
        Socket socket = null;
        try {
            Proxy proxy = newProxy();
            if (proxy == null) {
                socket = new Socket();
                socket.connect(new InetSocketAddress(hostname, port), mConnectTimeoutMs);
            } else {
                // The proxy opens the tunnel; JSch then speaks SSH over its socket.
                proxy.connect(null, hostname, port, mConnectTimeoutMs);
                socket = proxy.getSocket();
                socket.setSoTimeout(0);
            }
            socket.setTcpNoDelay(mTcpNoDelay);
        } catch (Exception e) {
            closeQuietly(socket);
            Throwable cause = e;
            while (cause.getCause() != null)
                cause = cause.getCause();
            mConnectFailReason = cause instanceof UnknownHostException ? 2 : cause instanceof SocketTimeoutException ? 6 : 7;
            return fail("Connect to " + hostname + ":" + port + " failed: " + e);
        }
        mSocket = socket;
        return true;
    }

    public boolean AuthenticatePw(String login, String password) {
        Session session = newSession(new JSch(), login);
        if (session == null)
            return false;
        session.setPassword(password);
        session.setConfig("PreferredAuthentications", "password");
        return startSession(session);
    }

    /** Logs in with a key that privateKey has loaded (FromOpenSshPrivateKey/FromPuttyPrivateKey). */
    public boolean AuthenticatePk(String username, CkSshKey privateKey) {
        if (privateKey == null || privateKey.mKeyText == null)
            return fail("No private key loaded");
        JSch jsch = new JSch();
        try {
            jsch.addIdentity("key", privateKey.mKeyText.getBytes(java.nio.charset.StandardCharsets.UTF_8), null,
                    privateKey.passphraseBytes());
        } catch (JSchException e) {
            return fail("Private key rejected: " + e.getMessage());
        }
        Session session = newSession(jsch, username);
        if (session == null)
            return false;
        session.setConfig("PreferredAuthentications", "publickey");
        return startSession(session);
    }

    /** Opens a session channel for a shell; returns its number, or -1. */
    public int OpenSessionChannel() {
        Session session = mSession;
        if (session == null || !session.isConnected()) {
            fail("Not connected and authenticated");
            return -1;
        }
        try {
            ChannelShell channel = (ChannelShell) session.openChannel("shell");
            // Chilkat asks for a pseudo terminal only on SendReqPty.
            channel.setPty(false);
            ShellChannel shell = new ShellChannel(channel);
            channel.setOutputStream(shell);
            channel.setExtOutputStream(shell, true);
            synchronized (this) {
                int number = mNextChannel++;
                mChannels.put(number, shell);
                return number;
            }
        } catch (JSchException e) {
            fail("OpenSessionChannel failed: " + e.getMessage());
            return -1;
        }
    }

    public boolean SendReqPty(int channelNum, String termType, int widthInChars, int heightInChars,
                              int widthInPixels, int heightInPixels) {
        ShellChannel shell = mChannels.get(channelNum);
        if (shell == null)
            return fail("No channel " + channelNum);
        shell.channel.setPty(true);
        shell.channel.setPtyType(termType, widthInChars, heightInChars, widthInPixels, heightInPixels);
        return true;
    }

    public boolean SendReqShell(int channelNum) {
        ShellChannel shell = mChannels.get(channelNum);
        if (shell == null)
            return fail("No channel " + channelNum);
        try {
            shell.channel.connect(mConnectTimeoutMs);
            shell.toServer = shell.channel.getOutputStream();
            return true;
        } catch (JSchException | IOException e) {
            return fail("Shell request failed: " + e.getMessage());
        }
    }

    public boolean ChannelSendData(int channelNum, CkByteData byteData) {
        ShellChannel shell = mChannels.get(channelNum);
        if (shell == null || shell.toServer == null)
            return fail("Channel " + channelNum + " is not open");
        try {
            synchronized (shell.toServer) {
                shell.toServer.write(byteData.toByteArray());
                shell.toServer.flush();
            }
            return true;
        } catch (IOException e) {
            return fail("Send failed: " + e.getMessage());
        }
    }

    /**
     * Waits up to pollTimeoutMs for data on the channel. Returns the number of bytes waiting for
     * GetReceivedData, 0 when none came in time, or -1 when the channel has closed with nothing left
     * (or does not exist).
     */
    public int ChannelReadAndPoll(int channelNum, int pollTimeoutMs) {
        ShellChannel shell = mChannels.get(channelNum);
        if (shell == null) {
            fail("No channel " + channelNum);
            return -1;
        }
        long end = System.currentTimeMillis() + pollTimeoutMs;
        Session session = mSession;
        synchronized (shell) {
            while (shell.received.size() == 0 && !shell.closed && !shell.channel.isClosed()
                    && session != null && session.isConnected()) {
                long left = end - System.currentTimeMillis();
                if (left <= 0)
                    return 0;
                try {
                    shell.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return 0;
                }
            }
            if (shell.received.size() == 0) {
                fail("Channel " + channelNum + " closed by the server");
                return -1;
            }
            return shell.received.size();
        }
    }

    /** Moves the data received on the channel into outBytes. */
    public boolean GetReceivedData(int channelNum, CkByteData outBytes) {
        ShellChannel shell = mChannels.get(channelNum);
        if (shell == null)
            return fail("No channel " + channelNum);
        synchronized (shell) {
            outBytes.appendByteArray(shell.received.toByteArray());
            shell.received.reset();
        }
        return true;
    }

    /** Starts a new key exchange on the connection. */
    public boolean ReKey() {
        Session session = mSession;
        if (session == null || !session.isConnected())
            return fail("Not connected");
        try {
            session.rekey();
            return true;
        } catch (Exception e) {
            return fail("ReKey failed: " + e.getMessage());
        }
    }

    public void Disconnect() {
        for (ShellChannel shell : mChannels.values()) {
            shell.channel.disconnect();
            shell.close();
        }
        mChannels.clear();
        Session session = mSession;
        mSession = null;
        if (session != null)
            session.disconnect();
        Socket socket = mSocket;
        mSocket = null;
        closeQuietly(socket);
    }

    private Session newSession(JSch jsch, String user) {
        final Socket socket = mSocket;
        if (socket == null || socket.isClosed()) {
            fail("Not connected");
            return null;
        }
        try {
            Session session = jsch.getSession(user, mHost, mPort);
            // The terminal keeps no known-hosts list, so any host key is taken.
            session.setConfig("StrictHostKeyChecking", "no");
            if (mDebugLogFilePath != null)
                session.setLogger(new FileLogger(mDebugLogFilePath));
            // JSch runs the handshake over the socket that Connect opened.
            session.setSocketFactory(new SocketFactory() {
                @Override
                public Socket createSocket(String host, int port) {
                    return socket;
                }

                @Override
                public InputStream getInputStream(Socket s) throws IOException {
                    return s.getInputStream();
                }

                @Override
                public OutputStream getOutputStream(Socket s) throws IOException {
                    return s.getOutputStream();
                }
            });
            return session;
        } catch (JSchException e) {
            fail("Session failed: " + e.getMessage());
            return null;
        }
    }

    private boolean startSession(Session session) {
        try {
            session.connect(mConnectTimeoutMs);
            session.setTimeout(mIdleTimeoutMs == 0 || (mReadTimeoutMs != 0 && mReadTimeoutMs < mIdleTimeoutMs) ? mReadTimeoutMs : mIdleTimeoutMs);
            mSession = session;
            return true;
        } catch (JSchException e) {
            // JSch closes the socket when the handshake or login fails.
            mSocket = null;
            return fail("Authentication failed: " + e.getMessage());
        }
    }

    private Proxy newProxy() {
        if (mHttpProxyHostname != null && !mHttpProxyHostname.isEmpty()) {
            ProxyHTTP proxy = new ProxyHTTP(mHttpProxyHostname, mHttpProxyPort);
            if (mHttpProxyUsername != null && !mHttpProxyUsername.isEmpty())
                proxy.setUserPasswd(mHttpProxyUsername, mHttpProxyPassword);
            return proxy;
        }
        if (mSocksHostname != null && !mSocksHostname.isEmpty()) {
            boolean user = mSocksUsername != null && !mSocksUsername.isEmpty();
            if (mSocksVersion == 4) {
                ProxySOCKS4 proxy = new ProxySOCKS4(mSocksHostname, mSocksPort);
                if (user)
                    proxy.setUserPasswd(mSocksUsername, mSocksPassword);
                return proxy;
            }
            ProxySOCKS5 proxy = new ProxySOCKS5(mSocksHostname, mSocksPort);
            if (user)
                proxy.setUserPasswd(mSocksUsername, mSocksPassword);
            return proxy;
        }
        return null;
    }

    /** Appends JSch's log lines to a file. */
    private static class FileLogger implements Logger {
        private final String mPath;

        FileLogger(String path) {
            mPath = path;
        }

        @Override
        public boolean isEnabled(int level) {
            return true;
        }

        @Override
        public void log(int level, String message) {
            try (Writer out = new FileWriter(mPath, true)) {
                out.write(System.currentTimeMillis() + " " + level + " " + message + "\n");
            } catch (IOException ignored) {
            }
        }
    }

    private boolean fail(String message) {
        mLastError = message;
        return false;
    }

    private static void closeQuietly(Socket socket) {
        if (socket == null)
            return;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
