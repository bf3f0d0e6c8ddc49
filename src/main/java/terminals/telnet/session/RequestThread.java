/*
 * A Runnable that writes one byte array to a stream off the caller's thread.
 */
package terminals.telnet.session;

import android.util.Log;

import java.io.OutputStream;

public class RequestThread implements Runnable {
    private OutputStream mOutput;
    private byte[] mMessage;

    public RequestThread(OutputStream output, byte[] message) {
        mOutput = output;
        mMessage = message;
    }

    @Override
    public void run() {
        try {
            Log.i("CLTerminal", "Send length=" + mMessage.length);
            // Flushing pushes the bytes out at once even when the stream buffers them. Exceptions,
            // including a null message or stream, are printed and otherwise dropped.
            mOutput.write(mMessage);
            mOutput.flush();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
