package standin.licenseserver;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Stand-in for the licence servers that the registration screen talks to (the local licence server
 * and the cloud registration server, both "POST http://host:port/Api/device"). Those servers are not
 * rebuilt: this one listens on 127.0.0.1 and refuses every request with HTTP 403, which the app's
 * httpURLRequest reports as a failure (register_id 0). It never grants a registration.
 */
public class LicenseServerStandIn implements Closeable {
    private static final String TAG = "LicenseServerStandIn";
    private static final byte[] REFUSAL_BODY = "registration refused".getBytes(StandardCharsets.US_ASCII);

    private final ServerSocket mServer;
    private final Thread mThread;
    private volatile int mRequestCount = 0;

    /** Starts listening on 127.0.0.1:port (0 picks a free port, see getPort()). */
    public LicenseServerStandIn(int port) throws IOException {
        mServer = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        mThread = new Thread(this::serve, TAG);
        mThread.setDaemon(true);
        mThread.start();
    }

    public int getPort() {
        return mServer.getLocalPort();
    }

    /** How many requests have been refused so far. */
    public int getRequestCount() {
        return mRequestCount;
    }

    @Override
    public void close() throws IOException {
        mServer.close();
        try {
            mThread.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void serve() {
        while (!mServer.isClosed()) {
            try (Socket socket = mServer.accept()) {
                socket.setSoTimeout(10000);
                refuse(socket);
            } catch (IOException e) {
                if (!mServer.isClosed())
                    Log.w(TAG, "request failed: " + e.getMessage());
            }
        }
    }

    private void refuse(Socket socket) throws IOException {
        InputStream in = new BufferedInputStream(socket.getInputStream());
        String requestLine = readLine(in);
        if (requestLine == null)
            return;
        int contentLength = 0;
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            if (line.toLowerCase(Locale.ROOT).startsWith("content-length:"))
                contentLength = Integer.parseInt(line.substring(15).trim());
        }
        // The body (the encrypted registration) is read and dropped.
        for (int i = 0; i < contentLength && in.read() != -1; i++) {
        }
        mRequestCount++;
        Log.i(TAG, "refused: " + requestLine);

        OutputStream out = socket.getOutputStream();
        String head = "HTTP/1.1 403 Forbidden\r\nContent-Type: text/plain\r\nContent-Length: " + REFUSAL_BODY.length
                + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(REFUSAL_BODY);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r')
                line.write(b);
        }
        if (b == -1 && line.size() == 0)
            return null;
        return line.toString("US-ASCII");
    }
}
