/*
 * Runs an in-process SSH server for the session tests, with a host key generated at start. Each
 * successful login adds its tag to logins, which tests read to tell which method signed in. Every
 * shell it opens is an EchoShell.
 */
package terminals.telnet.session;

import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * An SSH server on 127.0.0.1 (Apache MINA SSHD): user "te" signs in with password "pw" or with a
 * key; the shell first writes "TERM=type colsxrows", then echoes what it gets.
 */
public class SshTestServer implements AutoCloseable {
    /** "user/password" or "user/key": the ways that signed in */
    public final Set<String> logins = new CopyOnWriteArraySet<>();
    private final SshServer mServer = SshServer.setUpDefaultServer();

    public SshTestServer() throws IOException {
        mServer.setHost("127.0.0.1");
        // Port 0 lets the system choose a free port, which getPort reports once the server has
        // started.
        mServer.setPort(0);
        mServer.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        mServer.setPasswordAuthenticator((user, password, session) -> accept("te".equals(user) && "pw".equals(password), "te/password"));
        // Any key is accepted for te, so key login succeeds whenever the client can load its key
        // and sign with it.
        mServer.setPublickeyAuthenticator((user, key, session) -> accept("te".equals(user), "te/key"));
        mServer.setShellFactory(channel -> new EchoShell());
        mServer.start();
    }

    /**
     * Records only successful attempts. The set keeps repeated logins as one entry, and its
     * copy-on-write form lets server threads add while the test thread reads.
     */
    private boolean accept(boolean ok, String login) {
        if (ok)
            logins.add(login);
        return ok;
    }

    public int getPort() {
        return mServer.getPort();
    }

    @Override
    public void close() throws IOException {
        // stop(true) closes at once instead of waiting for open sessions to end.
        mServer.stop(true);
    }

    private static class EchoShell implements Command {
        private InputStream in;
        private OutputStream out;

        @Override public void setInputStream(InputStream in) { this.in = in; }
        @Override public void setOutputStream(OutputStream out) { this.out = out; }
        @Override public void setErrorStream(OutputStream err) { }
        /**
         * The exit callback is ignored, so the shell never ends on its own; the session closes
         * when the client leaves or the server stops.
         */
        @Override public void setExitCallback(ExitCallback callback) { }
        @Override public void destroy(ChannelSession channel) { }

        @Override
        public void start(ChannelSession channel, Environment env) throws IOException {
            // Without a pty these environment values are absent, and string concatenation then
            // prints null.
            out.write(("TERM=" + env.getEnv().get(Environment.ENV_TERM) + " " + env.getEnv().get(Environment.ENV_COLUMNS)
                    + "x" + env.getEnv().get(Environment.ENV_LINES) + "\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            // Echoing runs on its own thread so that start returns while reading goes on. Each
            // byte is flushed so the client sees it at once.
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
}
