package terminals.telnet.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.chilkatsoft.CkByteData;
import com.chilkatsoft.CkSsh;

import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class RequestSSHThreadTest {
    /** A shell that reports its terminal, then echoes what it gets. */
    private static class EchoShell implements Command {
        private InputStream in;
        private OutputStream out;

        @Override public void setInputStream(InputStream in) { this.in = in; }
        @Override public void setOutputStream(OutputStream out) { this.out = out; }
        @Override public void setErrorStream(OutputStream err) { }
        @Override public void setExitCallback(ExitCallback callback) { }
        @Override public void destroy(ChannelSession channel) { }

        @Override
        public void start(ChannelSession channel, Environment env) throws IOException {
            out.write(("TERM=" + env.getEnv().get(Environment.ENV_TERM) + " " + env.getEnv().get(Environment.ENV_COLUMNS)
                    + "x" + env.getEnv().get(Environment.ENV_LINES) + "\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            new Thread(() -> {
                try {
                    for (int b; (b = in.read()) != -1; ) {
                        out.write(b);
                        out.flush();
                    }
                } catch (IOException ignored) {
                }
            }).start();
        }
    }

    @Test
    public void sendsKeysOverShellChannelWithPty() throws Exception {
        SshServer server = SshServer.setUpDefaultServer();
        server.setHost("127.0.0.1");
        server.setPort(0);
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        server.setPasswordAuthenticator((user, password, session) -> "te".equals(user) && "pw".equals(password));
        server.setShellFactory(channel -> new EchoShell());
        server.start();
        CkSsh ssh = new CkSsh();
        try {
            assertTrue(ssh.Connect("127.0.0.1", server.getPort()));
            assertFalse(ssh.AuthenticatePw("te", "wrong"));
            assertTrue(ssh.lastErrorText().startsWith("Authentication failed"));
            assertTrue(ssh.Connect("127.0.0.1", server.getPort()));
            assertTrue(ssh.AuthenticatePw("te", "pw"));
            int channel = ssh.OpenSessionChannel();
            assertTrue(ssh.SendReqPty(channel, "vt220", 80, 24, 0, 0));
            assertTrue(ssh.SendReqShell(channel));

            new RequestSSHThread(ssh, channel, "ls\r".getBytes(StandardCharsets.US_ASCII)).run();

            String expected = "TERM=vt220 80x24\r\nls\r";
            CkByteData data = new CkByteData();
            long end = System.currentTimeMillis() + 10000;
            while (data.getSize() < expected.length() && System.currentTimeMillis() < end) {
                if (ssh.ChannelReadAndPoll(channel, 200) > 0)
                    ssh.GetReceivedData(channel, data);
            }
            assertEquals(expected, new String(data.toByteArray(), StandardCharsets.US_ASCII));
            ssh.Disconnect();
            assertFalse(ssh.get_IsConnected());
            assertEquals(-1, ssh.ChannelReadAndPoll(channel, 100));
        } finally {
            ssh.Disconnect();
            server.stop(true);
        }
    }
}
