package standin.tn5250;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Stand-in test host for TN5250. No TN5250 server is served anywhere, so this plain host plays one
 * on 127.0.0.1: it negotiates telnet (terminal type, end of record, binary), sends a sign-on-like
 * screen with input fields of several kinds, and answers each record from the terminal with a
 * screen that shows the AID, the cursor and the fields it received. It is no IBM i: no programs,
 * no sign-on check. Text is EBCDIC code page 037.
 *
 * Usage: {@code new TN5250HostStandIn(port)} (0 picks a free port, see getPort()), close() to stop;
 * or {@code java standin.tn5250.TN5250HostStandIn [port]} (default 2323).
 */
public class TN5250HostStandIn implements Closeable {
    private static final int IAC = 255, DO = 253, WILL = 251, SB = 250, SE = 240, EOR = 239;
    private static final int OPT_BINARY = 0, OPT_TTYPE = 24, OPT_EOR = 25;
    private static final int ESC = 0x04, SBA = 0x11, SF = 0x1D, IC = 0x13, SOH = 0x01;
    private static final Charset EBCDIC = Charset.forName("IBM037");

    private final ServerSocket mServer;
    private volatile String mTerminalType = null;

    /** Starts listening on 127.0.0.1:port. */
    public TN5250HostStandIn(int port) throws IOException {
        mServer = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::serve, "TN5250HostStandIn");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return mServer.getLocalPort();
    }

    /** The terminal type the last terminal reported, or null. */
    public String getTerminalType() {
        return mTerminalType;
    }

    @Override
    public void close() throws IOException {
        mServer.close();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 2323;
        TN5250HostStandIn host = new TN5250HostStandIn(port);
        System.out.println("TN5250 stand-in host on 127.0.0.1:" + host.getPort());
        Thread.currentThread().join();
    }

    private void serve() {
        while (!mServer.isClosed()) {
            try {
                Socket socket = mServer.accept();
                Thread session = new Thread(() -> session(socket), "TN5250HostStandIn session");
                session.setDaemon(true);
                session.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void session(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            out.write(bytes(IAC, DO, OPT_TTYPE, IAC, SB, OPT_TTYPE, 1, IAC, SE,
                    IAC, DO, OPT_EOR, IAC, WILL, OPT_EOR, IAC, DO, OPT_BINARY, IAC, WILL, OPT_BINARY));
            out.flush();

            // Telnet input: records end with IAC EOR; the terminal type comes in IAC SB 24 0 ... IAC SE
            ByteArrayOutputStream record = new ByteArrayOutputStream();
            ByteArrayOutputStream sub = new ByteArrayOutputStream();
            int state = 0; // 0 data, 1 IAC, 2 option, 3 SB, 4 SB IAC
            boolean signOnSent = false;
            int b;
            while ((b = in.read()) >= 0) {
                switch (state) {
                    case 0:
                        if (b == IAC) state = 1;
                        else record.write(b);
                        break;
                    case 1:
                        state = 0;
                        if (b == IAC) {
                            record.write(b);
                        } else if (b == EOR) {
                            out.write(frame(answer(record.toByteArray())));
                            out.flush();
                            record.reset();
                        } else if (b == SB) {
                            sub.reset();
                            state = 3;
                        } else if (b >= WILL) {
                            state = 2;
                        }
                        break;
                    case 2:
                        state = 0;
                        break;
                    case 3:
                        if (b == IAC) state = 4;
                        else sub.write(b);
                        break;
                    case 4:
                        state = 3;
                        if (b == SE) {
                            state = 0;
                            byte[] data = sub.toByteArray();
                            if (data.length > 2 && data[0] == OPT_TTYPE && data[1] == 0) {
                                mTerminalType = new String(data, 2, data.length - 2, "US-ASCII");
                                if (!signOnSent) {
                                    signOnSent = true;
                                    out.write(frame(signOnScreen()));
                                    out.flush();
                                }
                            }
                        } else {
                            sub.write(b);
                        }
                        break;
                }
            }
        } catch (IOException e) {
            // the terminal went away
        }
    }

    /** A 5250 record: length, type 12A0, reserved, header length 4, flags, reserved, opcode 3 (put/get). */
    private static byte[] record(byte[] data) {
        byte[] r = new byte[10 + data.length];
        r[0] = (byte) (r.length >> 8);
        r[1] = (byte) r.length;
        r[2] = 0x12;
        r[3] = (byte) 0xA0;
        r[6] = 0x04;
        r[9] = 0x03;
        System.arraycopy(data, 0, r, 10, data.length);
        return r;
    }

    /** Telnet framing: 0xFF doubled, IAC EOR after the record. */
    private static byte[] frame(byte[] record) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte x : record) {
            out.write(x);
            if (x == (byte) IAC)
                out.write(IAC);
        }
        out.write(IAC);
        out.write(EOR);
        return out.toByteArray();
    }

    /**
     * Sign-on screen. Fields (row, column of the first data position, 1-based):
     * User 6,53 (10, monocase), Password 7,53 (10, non-display), Quantity 8,53 (5, numeric only,
     * right adjust zero fill), Amount 9,53 (6, signed numeric), Code 10,53 (3, digits only),
     * Program 11,53 (4, field exit required), Reference 12,53 (10, bypass),
     * Copy 13,53 (4, dup enabled), Name 14,53 (8, alphabetic only).
     */
    private static byte[] signOnScreen() {
        Screen s = new Screen();
        s.text(1, 36, 0x22, "Sign On");
        s.text(2, 48, 0x20, "System . . . . :   STANDIN");
        s.text(6, 17, 0x20, "User  . . . . . . . . . . . . .");
        s.field(6, 53, 0x40, 0x20, 0x24, 10, "");
        s.text(7, 17, 0x20, "Password  . . . . . . . . . . .");
        s.field(7, 53, 0x40, 0x00, 0x27, 10, "");
        s.text(8, 17, 0x20, "Quantity  . . . . . . . . . . .");
        s.field(8, 53, 0x43, 0x05, 0x24, 5, "");
        s.text(9, 17, 0x20, "Amount  . . . . . . . . . . . .");
        s.field(9, 53, 0x47, 0x00, 0x24, 6, "");
        s.text(10, 17, 0x20, "Code  . . . . . . . . . . . . .");
        s.field(10, 53, 0x45, 0x00, 0x24, 3, "");
        s.text(11, 17, 0x20, "Program . . . . . . . . . . . .");
        s.field(11, 53, 0x40, 0x40, 0x24, 4, "");
        s.text(12, 17, 0x20, "Reference . . . . . . . . . . .");
        s.field(12, 53, 0x60, 0x00, 0x24, 10, "READ ONLY");
        s.text(13, 17, 0x20, "Copy  . . . . . . . . . . . . .");
        s.field(13, 53, 0x50, 0x00, 0x24, 4, "");
        s.text(14, 17, 0x20, "Name  . . . . . . . . . . . . .");
        s.field(14, 53, 0x41, 0x00, 0x24, 8, "");
        s.text(24, 2, 0x28, "(C) STAND-IN TEST HOST");
        return s.end(6, 53);
    }

    /**
     * Answer to a record from the terminal: a screen with the AID and cursor (or the SRQ / ATN
     * flag) on row 1 and each received field on the following rows, plus two input fields: Next 22,14
     * (20) and Required 23,14 (5, mandatory enter).
     */
    private static byte[] answer(byte[] r) {
        if (r.length < 10)
            return signOnScreen();
        int flags = r[7] & 0xFF;
        int opcode = r[9] & 0xFF;
        Screen s = new Screen();
        if ((flags & 0x04) != 0) {
            s.text(1, 2, 0x22, "SYSTEM REQUEST");
        } else if ((flags & 0x40) != 0) {
            s.text(1, 2, 0x22, "ATTENTION");
        } else if (opcode != 0x03 || r.length < 13) {
            s.text(1, 2, 0x22, String.format("OPCODE %02X", opcode));
        } else {
            s.text(1, 2, 0x22, String.format("AID %02X CURSOR %02d,%02d", r[12] & 0xFF, r[10] & 0xFF, r[11] & 0xFF));
            int row = 3;
            int pos = 13;
            while (pos < r.length && row < 22) {
                int end = pos + 3;
                while (end < r.length && r[end] != SBA)
                    end++;
                if (r[pos] == SBA && pos + 3 <= r.length) {
                    String data = new String(Arrays.copyOfRange(r, pos + 3, end), EBCDIC).replace('\0', '.');
                    s.text(row++, 2, 0x20, String.format("%02d,%02d '%s'", r[pos + 1] & 0xFF, r[pos + 2] & 0xFF, data));
                } else {
                    end = r.length;
                    String data = new String(Arrays.copyOfRange(r, pos, end), EBCDIC).replace('\0', '.');
                    s.text(row++, 2, 0x20, "'" + data + "'");
                }
                pos = end;
            }
        }
        s.text(22, 2, 0x20, "Next  . . .");
        s.field(22, 14, 0x40, 0x00, 0x24, 20, "");
        s.text(23, 2, 0x20, "Required  .");
        s.field(23, 14, 0x40, 0x08, 0x24, 5, "");
        return s.end(22, 14);
    }

    /** Builds clear unit + write to display (unlock keyboard) + read MDT fields. */
    private static class Screen {
        private final ByteArrayOutputStream mOut = new ByteArrayOutputStream();

        Screen() {
            write(ESC, 0x40, ESC, 0x11, 0x00, 0x08, SOH, 7, 0, 0, 0, 24, 0, 0, 0);
        }

        /** Text at row, column (1-based) after a screen attribute at column - 1 */
        void text(int row, int col, int attr, String text) {
            write(SBA, row, col - 1, attr);
            byte[] data = text.getBytes(EBCDIC);
            mOut.write(data, 0, data.length);
            write(0x20);
        }

        /** An input field whose data starts at row, column; its attribute takes column - 1 */
        void field(int row, int col, int ffw1, int ffw2, int attr, int length, String text) {
            write(SBA, row, col - 1, SF, ffw1, ffw2, attr, length >> 8, length & 0xFF);
            byte[] data = text.getBytes(EBCDIC);
            mOut.write(data, 0, data.length);
            write(SBA, row, col + length, 0x20);
        }

        byte[] end(int cursorRow, int cursorCol) {
            write(IC, cursorRow, cursorCol, ESC, 0x52, 0x00, 0x00);
            return record(mOut.toByteArray());
        }

        private void write(int... values) {
            for (int v : values)
                mOut.write(v);
        }
    }

    private static byte[] bytes(int... values) {
        byte[] data = new byte[values.length];
        for (int i = 0; i < values.length; i++)
            data[i] = (byte) values[i];
        return data;
    }
}
