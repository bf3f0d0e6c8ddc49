/*
 * Runs one TCP session for a terminal on its own thread. Start launches run, which connects to the
 * address and port from the terminal's connection attributes, marks the state Running, calls
 * onConnected, and then blocks in doReadData handing each received chunk to the terminal. The loop
 * ends on end of stream, on a read error, or when another thread calls Disconnect, which closes
 * the streams. run then classifies why it ended, tears down, and reports one code through
 * onDisconnected. The volatile state and mRunning flag are shared between the reader thread and
 * callers of Disconnect and send.
 */
package terminals.telnet.session;

import android.util.Log;

import com.te.StdActivityRef;
import com.te.UI.help.TourGuideHelper;
import com.te.log.type.TerminalLogType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sw.programme.help.CNetInfo;
import sw.programme.help.NetworkUtils;

import terminals.TerminalBase;
import terminals.setting.ConnAttr;

public class TelnetConnMgr implements Runnable
{
    /**
     * Results returned by doReadData, which run maps to ConnMgrDefine codes. USER_INTERRUPT is
     * also the default when the loop stops without a classified error.
     */
    private static final int USER_INTERRUPT = 0;
    private static final int SERVER_INTERRUPT = -1;
    private static final int WIFI_INTERRUPT = -2;

    /**
     * Idle before connecting and after run finishes, and Running between a successful connect and
     * teardown. User_Cancel is set once Disconnect starts, which lets the read loop tell a
     * deliberate close from a lost link.
     */
    private enum RunningStates
    {
        State_Idle,
        State_Running,
        State_User_Cancel
    }

    /**
     * Upper bound for one read. Each chunk is copied into an array of exactly the bytes read
     * before it reaches the terminal.
     */
    private static final int nReadBufferSize = 1024 * 4;
    protected TerminalBase mTerminal;    //Terminal
    private volatile RunningStates mConnectState = RunningStates.State_Idle;    //連結狀態
    private Socket mSocket;        //Socket
    private InputStream mInStream = null;        //輸入Stream
    private OutputStream mOutStream = null;        //輸出Stream
    /**
     * Keeps the read loop going. It is cleared by Disconnect, or by the loop itself on end of
     * stream or a classified read error.
     */
    private volatile boolean mRunning = true;
    protected ExecutorService mExecutor;

    public TelnetConnMgr(TerminalBase terminal)
    {
        mTerminal = terminal;
        mSocket = new Socket();
        // Sends are queued here, off the caller's thread, and written in order by one thread. The
        // pool is shut down when run ends.
        mExecutor = Executors.newSingleThreadExecutor();
    }

    public boolean isConnected()
    {
        // True only while Running, so it turns false as soon as Disconnect starts or run finishes.
        return mConnectState == RunningStates.State_Running;
    }

    private void ChangeRunningStates(RunningStates newStates)
    {
        mConnectState = newStates;
    }

    public void Start()
    {
        // Each call starts a new thread running run, which owns connecting, the blocking read loop
        // and teardown.
        Thread connectThread = new Thread(this);
        connectThread.start();
    }

    public void Disconnect()
    {
        // Acts only while Running, so a second call returns at once. So does the call from run's
        // finally after a user cancel.
        if (mConnectState != RunningStates.State_Running)
            return;

        Log.i("CLTerminal", "Do Disconnect");
        mRunning = false;
        // The state changes before the streams close, so the exception thrown from the blocked
        // read sees User_Cancel and is ignored instead of being treated as a server or network
        // loss.
        ChangeRunningStates(RunningStates.State_User_Cancel);

        try {
            if (mInStream != null) {
                // Closing the input stream unblocks the read in doReadData on the reader thread.
                mInStream.close();
                mInStream = null;
            }
        } catch (IOException e) {
            Log.e("CLTerminal", "mInStream close, IOException = " + e.getMessage());
        }

        try {
            if (null != mOutStream) {
                mOutStream.close();
                mOutStream = null;
            }
        } catch (IOException e) {
            Log.e("CLTerminal", "mOutStream close, IOException = " + e.getMessage());
        }

        try {
            if (null != mSocket)
                mSocket.close();
        } catch (IOException e) {
            Log.e("CLTerminal", "mSocket close, IOException = " + e.getMessage());
        }
    }


    @Override
    public void run()
    {
        int code = ConnMgrDefine.EXCEPTION_NONE;

        try {
            ConnAttr attr = mTerminal.getConnectAttr();

            Log.i("CLTerminal", String.format("ver=%s, ip=%s, port=%s", "1.1.37.0", attr.mAddress, attr.mPort));
            InetSocketAddress skPortAddress = new InetSocketAddress(attr.mAddress, attr.mPort);

            TourGuideHelper.disable();
            // The connect timeout comes from the attributes in milliseconds, and expiry surfaces
            // as the SocketTimeoutException caught below. A read timeout of 0 means reads wait
            // without limit, so only a close or a lost link ends them.
            mSocket.connect(skPortAddress, attr.mConnectTimeout);
            mSocket.setKeepAlive(true);
            mSocket.setSoTimeout(0);//設置超時時間

            mInStream = mSocket.getInputStream();
            mOutStream = mSocket.getOutputStream();

            // The state becomes Running before onConnected, so a send issued from that callback is
            // accepted.
            ChangeRunningStates(RunningStates.State_Running);
            mTerminal.onConnected();
            int readResult = doReadData();

            switch (readResult) {
                case USER_INTERRUPT:
                    code = ConnMgrDefine.EXCEPTION_DISCONNECT; // disconnected by user
                    writeToLogFileForMessage("[TelnetConnMgr] Disconnect", null);
                    break;
                case SERVER_INTERRUPT:
                    code = ConnMgrDefine.EXCEPTION_SERVER_DISCONNECT; // disconnected by server
                    writeToLogFileForMessage("[TelnetConnMgr] Server Disconnect", null);
                    break;
                case WIFI_INTERRUPT:
                    code = ConnMgrDefine.EXCEPTION_WIFI_DISCONNECT; // network not available
                    writeToLogFileForMessage("[TelnetConnMgr] Wi-Fi Disconnect", null);
                    break;
            }
        }
        catch (java.net.UnknownHostException e)
        {
            // Failures in lookup or connect land in these handlers without doReadData having run.
            // The more specific IOException subclasses are caught before the general IOException,
            // so each keeps its own code.
            code = ConnMgrDefine.EXCEPTION_UNKNOWN_HOST;
            writeToLogFileForMessage("[TelnetConnMgr] Unknown Host", e);
        }
        catch (java.net.SocketTimeoutException e)
        {
            code = ConnMgrDefine.EXCEPTION_CONNECT_TIMEOUT;
            writeToLogFileForMessage("[TelnetConnMgr] Socket Timeout", e);
        }
        catch (java.net.ConnectException e)
        {
            code = ConnMgrDefine.EXCEPTION_CONNECT_FAILED;
            writeToLogFileForMessage("[TelnetConnMgr] Connected failed", e);
        }
        catch (java.io.IOException e)
        {
            code = ConnMgrDefine.EXCEPTION_RUNTIME;
            writeToLogFileForMessage("[TelnetConnMgr] IOException", e);
        }
        catch (Exception e)
        {
            code = ConnMgrDefine.EXCEPTION_RUNTIME;
            writeToLogFileForMessage("[TelnetConnMgr] Exception", e);
        }
        finally
        {
            // After the loop ends by itself the state is still Running, so Disconnect closes the
            // streams and socket here. After a user cancel it returns at once. Either way the
            // state then goes Idle.
            Disconnect();
            ChangeRunningStates(RunningStates.State_Idle);

            // For example, a user Disconnect leaves retVal at USER_INTERRUPT, giving
            // EXCEPTION_DISCONNECT, which is reported as EXCEPTION_NONE. An end of stream while a
            // network is up gives EXCEPTION_SERVER_DISCONNECT, which is passed through unchanged.
            if (code == ConnMgrDefine.EXCEPTION_NONE || code == ConnMgrDefine.EXCEPTION_DISCONNECT)
            {
                // User cancel session. No need to show dialog.
                mTerminal.onDisconnected(ConnMgrDefine.EXCEPTION_NONE);
            }
            else
            {
                mTerminal.onDisconnected(code);
            }
        }

        mSocket = null;
        // shutdown lets already queued sends run but makes the executor reject new ones.
        mExecutor.shutdown();

        Log.i("CLTerminal", "End normal connection thread");
    }

    /**
     * Asks NetworkUtils whether a network is available, which fills NetInfo, and logs the Wi-Fi
     * RSSI or a mobile tag. When no network is found, ErrCode -1 to -4 picks a tag naming the
     * failed lookup, and any other code logs the RSSI. errCount is only logged, and every caller
     * here passes 0.
     */
    protected boolean checkNetworkStatus(int errCount) {
        CNetInfo NetInfo = new CNetInfo();

        boolean NetStatus = NetworkUtils.hasNetwork(NetInfo, StdActivityRef.getMainActivity());

        if (NetStatus) {
            if (NetInfo.isWifi) {
                writeToLogFileForMessage("[Wifi] RSSI=" + NetInfo.RSSI + ", errCount=" + errCount, null);
            } else {
                writeToLogFileForMessage("[Mobile]" + " errCount=" + errCount, null);
            }
        }
        else {
            switch (NetInfo.ErrCode) {
                case -4:
                    writeToLogFileForMessage("[getActiveNetworkInfo] errCount=" + errCount, null);
                    break;
                case -3:
                    writeToLogFileForMessage("[getNetworkCapabilities] errCount=" + errCount, null);
                    break;
                case -2:
                    writeToLogFileForMessage("[getActiveNetwork] errCount=" + errCount, null);
                    break;
                case -1:
                    writeToLogFileForMessage("[getSystemService] errCount=" + errCount, null);
                    break;
                default:
                    writeToLogFileForMessage("[Network]" + " RSSI=" + NetInfo.RSSI + ", errCount=" + errCount, null);
            }
        }

        return NetStatus;
    }

    private int doReadData() {
        byte[] buffer = new byte[nReadBufferSize];
        int nLength;
        int retVal = USER_INTERRUPT;

        while(mRunning) {
            try {
                nLength = mInStream.read(buffer, 0, nReadBufferSize);

                // A result of -1 means the peer closed the stream. With a network still available
                // this is classed as a server disconnect, otherwise as a Wi-Fi disconnect.
                if (nLength == -1) {
                    boolean NetStatus = checkNetworkStatus(0);
                    Log.i("CLTerminal", "End of Stream");
                    mRunning = false;
                    if (NetStatus) {
                        retVal = SERVER_INTERRUPT;
                    }
                    else {
                        retVal = WIFI_INTERRUPT;
                    }
                }
                else
                {
                    //有資料要接
                    //把資料轉換成資料Buffer
                    byte[] b_res = new byte[nLength];
                    System	.arraycopy(buffer, 0, b_res, 0, nLength);

                    Log.i("CLTerminal", "Read length=" + nLength);
                    //Parse Data
                    mTerminal.handleBufferReceived(b_res, nLength);
                }
            }
            catch (SocketException e) {
                // A close made by Disconnect arrives here or in the IOException branch. Because
                // Disconnect has already cleared mRunning, the loop exits with retVal still
                // USER_INTERRUPT.
                if (mConnectState == RunningStates.State_User_Cancel) {
                    //User terminate connection
                }
                else {
                    boolean NetStatus = checkNetworkStatus(0);
                    Log.i("CLTerminal", "SocketException");
                    mRunning = false;
                    if (NetStatus) {
                        retVal = SERVER_INTERRUPT;
                    }
                    else {
                        retVal = WIFI_INTERRUPT;
                    }
                }
            }
            catch (IOException e) {
                if (mConnectState == RunningStates.State_User_Cancel) {
                    //User terminate connection
                }
                else {
                    boolean NetStatus = checkNetworkStatus(0);
                    Log.i("CLTerminal", "IOException");
                    mRunning = false;
                    if (NetStatus) {
                        retVal = SERVER_INTERRUPT;
                    }
                    else {
                        retVal = WIFI_INTERRUPT;
                    }
                }
            }
            catch (Exception ex) {
                // Any other exception is logged and rethrown, ending run through its general catch
                // with EXCEPTION_RUNTIME.
                writeToLogFileForMessage("Exception, doReadData error!!", ex);
                throw ex;
            }
        }

        return retVal;
    }

    /**
     * Returns true once the write is queued, not once it is written. It returns false for null
     * data, or before run has opened the output stream, or when the state is not Running.
     */
    public boolean send(final byte[] data) {
        boolean retVal = false;

        if (null == data) {
            Log.e("CLTerminal", "send: message is empty!");
            return retVal;
        }

        if (null == mOutStream) {
            Log.e("CLTerminal", "send: mOutStream is null!");
            return retVal;
        }

        if (mConnectState == RunningStates.State_Running) {
            RequestThread thread = new RequestThread(mOutStream, data);
            mExecutor.execute(thread);
            retVal = true;
        } else {
            Log.e("CLTerminal", "send: Cannot send message");
        }

        return retVal;
    }

    /**
     * Appends the exception message after ",ex=" and writes the text to the Android log and to the
     * terminal's log file. A null message becomes "null", and with no terminal only an error line
     * is logged.
     */
    protected void writeToLogFileForMessage(String msg, Exception ex) {
        if (null == mTerminal) {
            Log.e("CLTerminal", "No mTerminal, on writeToLogFileForMessage(" + msg + ")");
            return;
        }

        if (null == msg) {
            msg = "null";
        }

        if (null != ex) {
            msg = msg + ",ex=" + ex.getMessage();
        }

        Log.i("CLTerminal", msg);
        mTerminal.writeToLogFile(TerminalLogType.Message, msg);
    }
}
