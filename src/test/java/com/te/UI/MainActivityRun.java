/*
 * Runs the app without a screen: main passes the settings path through a system property and runs
 * the single test, whose result becomes the exit code. The test connects, then commits each line
 * from standard input and presses Enter until input ends. After each step, settle pumps the main
 * looper and print dumps the screen through screen(), which swaps the terminal listener for a
 * moment.
 */
package com.te.UI;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import sw.programme.te.R;
import terminals.CharAttrStruct;
import terminals.OnTerminalListener;
import terminals.TerminalBase;
import terminals.setting.TESettingsInfo;
import terminals.telnet.telnet_ibm.ColorAttribute;
import terminals.view.ContentView;

/**
 * Starts the app in Robolectric, its Android host: puts the settings file given as the first
 * argument in place, launches MainActivity, connects the first session, then sends each line read
 * on standard input to it (typed text and Enter), prints the terminal's screen text after each line
 * and writes a screenshot of the window to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h600dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityRun {
    public static void main(String[] args) {
        // The test runs in Robolectric's own class loader, so the path goes through a property.
        System.setProperty("te.settings", args.length > 0 ? args[0] : "");
        // Exit status is 0 only if the test passed; failure traces go to standard error.
        Result result = JUnitCore.runClasses(MainActivityRun.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File settings = TESettingsInfo.getTESettingsFile(RuntimeEnvironment.getApplication());
        String settingsPath = System.getProperty("te.settings", "");
        // Without a path, the app keeps whatever settings file it already has; with one, the
        // parent directory is created and the file is overwritten.
        if (!settingsPath.isEmpty()) {
            settings.getParentFile().mkdirs();
            Files.copy(new File(settingsPath).toPath(), settings.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views exist.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(activity).clickMenuItem(R.id.action_connect);
        settle(1500);
        print(activity);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            activity.getProcess(activity.getCurrentSession()).processCommitText(line, 1);
            // The terminal view is taken to be the first child of the main layout; the cast fails
            // if it is anything else.
            ContentView contentView = (ContentView) ((android.view.ViewGroup) activity.findViewById(R.id.mainRelLayout)).getChildAt(0);
            contentView.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            settle(1000);
            print(activity);
        }
        controller.pause().stop().destroy();
    }

    /**
     * Idles the main looper every 50 ms until the time is up, so work posted from other threads
     * during the wait also runs.
     */
    private static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Prints the screen text, redrawn through a listener that keeps the characters, and the screenshot. */
    private static void print(MainActivity activity) throws Exception {
        int nSession = activity.getCurrentSession();
        TerminalBase terminal = activity.getProcess(nSession).getTerminal();
        // When the session has no terminal, only the screenshot is written.
        if (terminal != null) {
            char[][] screen = screen(activity, nSession);
            System.out.println("---- " + (terminal.isConnected() ? "connected" : "not connected") + " ----");
            for (char[] row : screen)
                System.out.println(new String(row).replaceAll("\\s+$", ""));
            // screen() has already restored a session listener, so this redraw goes to the app's
            // view; settle(100) then lets it be processed before the window is drawn.
            terminal.drawAll();
        }
        settle(100);
        View decor = activity.getWindow().getDecorView();
        // The whole window is drawn at the decor view's size into an ARGB bitmap and written as
        // PNG, at a path relative to the working directory.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("---- screenshot: " + png.getAbsolutePath());
    }

    /** The characters of a session's screen, redrawn through a listener that keeps them. */
    static char[][] screen(MainActivity activity, int nSession) {
        TerminalBase terminal = activity.getProcess(nSession).getTerminal();
        // The grid is sized from the terminal's row and column counts and prefilled with spaces,
        // so cells that are never drawn print as blanks.
        char[][] screen = new char[terminal._rows][terminal._cols];
        for (char[] row : screen)
            java.util.Arrays.fill(row, ' ');
        terminal.setOnTerminalListener(new ScreenTextListener(screen));
        terminal.drawAll();
        // A new SessionTerminalListener replaces the capture listener; the listener that was set
        // before is not put back.
        terminal.setOnTerminalListener(activity.new SessionTerminalListener(nSession));
        return screen;
    }

    private static class ScreenTextListener implements OnTerminalListener {
        private final char[][] mScreen;

        ScreenTextListener(char[][] screen) {
            mScreen = screen;
        }

        /**
         * Writing stops at the row end or when y is off screen. For example, three characters at x
         * 78 on an 80-column row fill only 78 and 79. NUL shows as a space.
         */
        private void put(char[] chars, int x, int y) {
            for (int i = 0; i < chars.length && y >= 0 && y < mScreen.length && x + i < mScreen[y].length; i++)
                mScreen[y][x + i] = chars[i] == 0 ? ' ' : chars[i];
        }

        /**
         * Only drawn text is captured, so view changes and attributes are ignored.
         */
        @Override
        public void onContentViewChanged(int kind, int value) {
        }

        @Override
        public void onDrawTN3270(char[] blockChar, int x, int y, ColorAttribute attr) {
            put(blockChar, x, y);
        }

        @Override
        public void onDrawTN5250(char[] blockChar, int x, int y, ColorAttribute attr) {
            put(blockChar, x, y);
        }

        @Override
        public void onDrawVT(char[] blockChar, int x, int y, CharAttrStruct attr) {
            put(blockChar, x, y);
        }
    }
}
