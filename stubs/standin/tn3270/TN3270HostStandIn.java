package standin.tn3270;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in TN3270 test host: a plain host for trying the TN3270 terminal on 127.0.0.1, since no
 * mainframe is run here. It negotiates TERMINAL-TYPE, BINARY and END-OF-RECORD, sends a screen with
 * two input fields (Name, and a numeric Amount) and answers each record from the terminal (an AID
 * with the modified fields) with that screen again, listing what it received. Tests can also send
 * their own records and read the terminal's. One terminal at a time; EBCDIC code page 037.
 * Run: java standin.tn3270.TN3270HostStandIn [port] (default 3270).
 */
public class TN3270HostStandIn implements Closeable {
    public static final Charset EBCDIC = Charset.forName("IBM037");
    /** Buffer addresses of the first character of the Name (20) and Amount (8, numeric) fields. */
    public static final int NAME_FIELD = 2 * 80 + 11, AMOUNT_FIELD = 3 * 80 + 11;

    private static final int IAC = 255, DO = 253, WILL = 251, SB = 250, SE = 240, EOR = 239;
    private static final int TTYPE = 24, OPT_EOR = 25, BINARY = 0;
    private static final int SBA = 0x11, SF = 0x1D, IC = 0x13;
    private static final int[] CODE_6BIT = {
            0x40, 0xC1, 0xC2, 0xC3, 0xC4, 0xC5, 0xC6, 0xC7, 0xC8, 0xC9, 0x4A, 0x4B, 0x4C, 0x4D, 0x4E, 0x4F,
            0x50, 0xD1, 0xD2, 0xD3, 0xD4, 0xD5, 0xD6, 0xD7, 0xD8, 0xD9, 0x5A, 0x5B, 0x5C, 0x5D, 0x5E, 0x5F,
            0x60, 0x61, 0xE2, 0xE3, 0xE4, 0xE5, 0xE6, 0xE7, 0xE8, 0xE9, 0x6A, 0x6B, 0x6C, 0x6D, 0x6E, 0x6F,
            0xF0, 0xF1, 0xF2, 0xF3, 0xF4, 0xF5, 0xF6, 0xF7, 0xF8, 0xF9, 0x7A, 0x7B, 0x7C, 0x7D, 0x7E, 0x7F};
    private static final int[] AID_PF = {0xF1, 0xF2, 0xF3, 0xF4, 0xF5, 0xF6, 0xF7, 0xF8, 0xF9, 0x7A, 0x7B, 0x7C,
            0xC1, 0xC2, 0xC3, 0xC4, 0xC5, 0xC6, 0xC7, 0xC8, 0xC9, 0x4A, 0x4B, 0x4C};

    private final ServerSocket mServer;
    private final Thread mThread;
    private final LinkedBlockingQueue<byte[]> mRecords = new LinkedBlockingQueue<>();
    private volatile OutputStream mOut;
    private volatile String mTerminalType;

    /** Starts listening on 127.0.0.1:port (0 picks a free port, see getPort()). */
    public TN3270HostStandIn(int port) throws IOException {
        mServer = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"));
        mThread = new Thread(this::serve, "TN3270HostStandIn");
        mThread.setDaemon(true);
        mThread.start();
    }

    public static void main(String[] args) throws Exception {
        TN3270HostStandIn host = new TN3270HostStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 3270);
        System.out.println("TN3270 stand-in host on 127.0.0.1:" + host.getPort());
        host.mThread.join();
    }

    public int getPort() {
        return mServer.getLocalPort();
    }

    /** The terminal type the terminal gave, null until it has. */
    public String getTerminalType() {
        return mTerminalType;
    }

    /** The next record the terminal sent (telnet framing removed), or null after timeoutMs. */
    public byte[] takeRecord(long timeoutMs) throws InterruptedException {
        return mRecords.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    /** Sends one record (a 3270 command and its data) to the terminal. */
    public synchronized void send(byte[] record) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte b : record) {
            out.write(b);
            if ((b & 0xFF) == IAC)
                out.write(IAC);
        }
        out.write(IAC);
        out.write(EOR);
        mOut.write(out.toByteArray());
        mOut.flush();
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
                mOut = socket.getOutputStream();
                mOut.write(new byte[]{(byte) IAC, (byte) DO, TTYPE, (byte) IAC, (byte) SB, TTYPE, 1, (byte) IAC, (byte) SE,
                        (byte) IAC, (byte) DO, OPT_EOR, (byte) IAC, (byte) WILL, OPT_EOR,
                        (byte) IAC, (byte) DO, BINARY, (byte) IAC, (byte) WILL, BINARY});
                mOut.flush();
                readTelnet(socket.getInputStream());
            } catch (IOException e) {
                // the terminal went away, or close() was called
            }
        }
    }

    /** Splits the telnet stream into records; answers the terminal type with the first screen. */
    private void readTelnet(InputStream in) throws IOException {
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b != IAC) {
                record.write(b);
                continue;
            }
            int cmd = in.read();
            if (cmd == IAC) {
                record.write(IAC);
            } else if (cmd == EOR) {
                byte[] data = record.toByteArray();
                record.reset();
                mRecords.add(data);
                send(screen(describe(data)));
            } else if (cmd == SB) {
                ByteArrayOutputStream sub = new ByteArrayOutputStream();
                while ((b = in.read()) != -1 && !(b == IAC && in.read() == SE))
                    sub.write(b);
                byte[] s = sub.toByteArray();
                if (s.length > 2 && s[0] == TTYPE && s[1] == 0) {
                    mTerminalType = new String(s, 2, s.length - 2, StandardCharsets.US_ASCII);
                    send(screen(List.of("TERMINAL " + mTerminalType)));
                }
            } else if (cmd >= WILL) {
                in.read();  // the option; the terminal only answers what was asked
            }
        }
    }

    /** What an inbound record holds: AID, cursor address, and each field (address and text). */
    private static List<String> describe(byte[] data) {
        List<String> lines = new ArrayList<>();
        if (data.length == 0)
            return lines;
        int aid = data[0] & 0xFF;
        String name = "AID " + Integer.toHexString(aid).toUpperCase();
        for (int i = 0; i < AID_PF.length; i++)
            if (AID_PF[i] == aid)
                name = "PF" + (i + 1);
        if (aid == 0x7D) name = "ENTER";
        if (aid == 0x6D) name = "CLEAR";
        if (aid == 0x6C) name = "PA1";
        if (aid == 0x6E) name = "PA2";
        if (aid == 0x6B) name = "PA3";
        if (data.length < 3) {
            lines.add(name);
            return lines;
        }
        lines.add(name + " CURSOR " + address(data[1], data[2]));
        int i = 3;
        while (i < data.length) {
            int start = i;
            String label = "DATA";
            if ((data[i] & 0xFF) == SBA && i + 2 < data.length) {
                label = "FIELD " + address(data[i + 1], data[i + 2]);
                start = i += 3;
            }
            while (i < data.length && (data[i] & 0xFF) != SBA)
                i++;
            lines.add(label + " " + new String(data, start, i - start, EBCDIC));
        }
        return lines;
    }

    private static int address(byte b1, byte b2) {
        if ((b1 & 0xC0) == 0)
            return ((b1 & 0x3F) << 8) | (b2 & 0xFF);
        return ((b1 & 0x3F) << 6) | (b2 & 0x3F);
    }

    /** Erase/Write of the host screen: title, the two input fields, the given lines from row 5. */
    private static byte[] screen(List<String> lines) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xF5);    // Erase/Write
        out.write(0xC3);    // WCC: reset, restore keyboard, reset MDT
        field(out, 0, 0xE8, "TN3270 STAND-IN HOST");        // protected, intensified
        field(out, 2 * 80, 0x60, "Name:");                  // protected
        field(out, NAME_FIELD - 1, 0x40, "");               // unprotected
        field(out, NAME_FIELD + 20, 0xF0, "");              // auto-skip
        field(out, 3 * 80, 0x60, "Amount:");
        field(out, AMOUNT_FIELD - 1, 0x50, "");             // unprotected numeric
        field(out, AMOUNT_FIELD + 8, 0xF0, "");
        for (int row = 0; row < lines.size() && row < 18; row++)
            field(out, (row + 5) * 80, 0x60, lines.get(row));
        setAddress(out, NAME_FIELD);
        out.write(IC);
        return out.toByteArray();
    }

    private static void field(ByteArrayOutputStream out, int addr, int attr, String text) {
        setAddress(out, addr);
        out.write(SF);
        out.write(attr);
        byte[] data = text.getBytes(EBCDIC);
        out.write(data, 0, Math.min(data.length, 79));
    }

    private static void setAddress(ByteArrayOutputStream out, int addr) {
        out.write(SBA);
        out.write(CODE_6BIT[(addr >> 6) & 0x3F]);
        out.write(CODE_6BIT[addr & 0x3F]);
    }
}
