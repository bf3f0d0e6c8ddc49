/*
 * A Runnable that sends one byte array on an open Chilkat SSH channel, so the send can run off the
 * caller's thread.
 */
package terminals.telnet.session;

import android.util.Log;

import com.chilkatsoft.CkByteData;
import com.chilkatsoft.CkSsh;

public class RequestSSHThread implements Runnable {
    private CkSsh mSshConn = null;
    private byte[] mMessage;
    private int mSshChannel;

    @SuppressWarnings("static-access")
    public RequestSSHThread(CkSsh sshConn, int channel, byte[] message) {
        mSshConn = sshConn;
        mMessage = message;
        mSshChannel = channel;
    }

    @Override
    public void run() {
        try {
            CkByteData data = new CkByteData();
            // The bytes are wrapped before the null check, so a null message throws here and is
            // caught below.
            data.appendByteArray(mMessage);

            // With no connection the send is skipped without logging. Failures are only printed
            // and never reported back to the caller.
            if (mSshConn != null) {
                Log.i("CLTerminal", "[SSH] Send length=" + mMessage.length);
                mSshConn.ChannelSendData(mSshChannel, data);
            }

        } 
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
