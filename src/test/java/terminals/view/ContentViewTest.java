/*
 * Runs the session ContentView inside a MainScreenHost activity under Robolectric. Covers the
 * screen-font setting, how VT runs are painted, a key press with no session, and text committed by
 * an input method. The private fields mFontTypeface, mCurrentCanvas, mFontRect and mFgTxtPaint are
 * read by reflection, so renaming any of them breaks these tests. Each test holds its
 * MainScreenHost in try-with-resources, so it is closed even when an assertion fails.
 */
package terminals.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.te.UI.MainScreenHost;
import com.te.UI.SessionScreenSettingsFrg;
import com.te.UI.SessionSettings;
import com.te.UI.SessionSettingsFrg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;

import sw.programme.te.R;
import terminals.CharAttrStruct;

@RunWith(RobolectricTestRunner.class)
public class ContentViewTest {
    private static String fontOf(ContentView view) {
        // Robolectric's typeface shadow keeps the description the font was created from; for an
        // asset font, the family name is its asset path.
        Typeface font = ReflectionHelpers.getField(view, "mFontTypeface");
        return shadowOf(font).getFontDescription().getFamilyName();
    }

    private static ContentView contentView(MainScreenHost screen) {
        // The view is taken to be the first child of the main layout, so a layout that puts
        // another view first makes this cast fail.
        return (ContentView) ((ViewGroup) screen.activity.findViewById(R.id.mainRelLayout)).getChildAt(0);
    }

    @Test
    public void fontChosenOnTheScreenPageDrawsTheSession() throws Exception {
        try (MainScreenHost screen = new MainScreenHost(null)) {
            ContentView view = (ContentView) ((ViewGroup) screen.activity.findViewById(R.id.mainRelLayout)).getChildAt(0);
            // The screen font before any setting is changed.
            assertEquals("fonts/courier-new.ttf", fontOf(view));

            shadowOf(screen.activity).clickMenuItem(R.id.action_edit_session);
            // Robolectric records the intent instead of launching it, so the settings activity is
            // built by hand from that intent.
            Intent intent = shadowOf(screen.activity).getNextStartedActivityForResult().intent;
            ActivityController<SessionSettings> settings = Robolectric.buildActivity(SessionSettings.class, intent).setup();
            Activity page = settings.get();
            PreferenceFragment top = (PreferenceFragment) page.getFragmentManager().findFragmentByTag(SessionSettingsFrg.class.getName());
            Preference entry = top.findPreference("key_page_screen");
            // The screen entry's listener must report the click as handled.
            // executePendingTransactions runs the queued fragment commit now, so the screen page
            // can be found by its tag.
            assertTrue(entry.getOnPreferenceClickListener().onPreferenceClick(entry));
            page.getFragmentManager().executePendingTransactions();
            PreferenceFragment screenPage = (PreferenceFragment) page.getFragmentManager().findFragmentByTag(SessionScreenSettingsFrg.class.getName());
            ((ListPreference) screenPage.findPreference("key_screen_font")).setValue("4");
            // The settings activity is ended before its result is delivered.
            settings.pause().stop().destroy();

            // Even with RESULT_CANCELED, the view is expected to switch to the font stored as
            // value 4.
            shadowOf(screen.activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
            assertEquals("fonts/ntoem.ttf", fontOf(view));
        }
    }

    @Test
    public void aRunOfCharactersFillsOnlyItsOwnCells() throws Exception {
        try (MainScreenHost screen = new MainScreenHost(null)) {
            ContentView view = contentView(screen);
            // Two characters drawn from column 3 of row 0 must cover columns 3 and 4 only, so the
            // last rectangle ends at 5 cell widths.
            view.drawCharVT("AB".toCharArray(), 3, 0, new CharAttrStruct());
            ShadowCanvas canvas = shadowOf((Canvas) ReflectionHelpers.getField(view, "mCurrentCanvas"));
            int width = ((Rect) ReflectionHelpers.getField(view, "mFontRect")).width();
            assertEquals(5 * width, canvas.getLastDrawnRect().right, 0);
        }
    }

    @Test
    public void reversedTextOnAnAlternateBackgroundKeepsTheScreenFont() throws Exception {
        try (MainScreenHost screen = new MainScreenHost(null)) {
            ContentView view = contentView(screen);
            CharAttrStruct attr = new CharAttrStruct();
            // Reverse video with an alternate background: the text colour is expected to be that
            // background colour, blue.
            attr.UseAltBGColor = true;
            attr.AltBGColor = Color.BLUE;
            attr.Enable(CharAttrStruct.Reverse);
            view.drawCharVT(new char[]{'M'}, 0, 0, attr);
            ShadowCanvas canvas = shadowOf((Canvas) ReflectionHelpers.getField(view, "mCurrentCanvas"));
            // The paint of the last text drawn must keep the size and the very typeface object of
            // the foreground paint, so swapped colours do not lose the screen font.
            Paint text = canvas.getDrawnTextEvent(canvas.getTextHistoryCount() - 1).paint;
            TextPaint screenFont = ReflectionHelpers.getField(view, "mFgTxtPaint");
            assertEquals(Color.BLUE, text.getColor());
            assertEquals(screenFont.getTextSize(), text.getTextSize(), 0);
            assertSame(screenFont.getTypeface(), text.getTypeface());
        }
    }

    @Test
    public void aKeyBeforeAnySessionIsSetIsNotHandled() throws Exception {
        try (MainScreenHost screen = new MainScreenHost(null)) {
            ContentView view = contentView(screen);
            // With no terminal process set, onKeyDown must return false, leaving the key unhandled
            // by the view.
            view.setTerminalProcess(null);
            assertFalse(view.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        }
    }

    @Test
    public void aCommittedSuggestionReplacesTheComposedCharacters() throws Exception {
        try (MainScreenHost screen = new MainScreenHost(null)) {
            screen.connect();
            InputConnection input = contentView(screen).onCreateInputConnection(new EditorInfo());
            // An input method composes h, then he, and commits the suggestion hello. The host must
            // see he, two backspaces erasing it, then the whole word.
            input.setComposingText("h", 1);
            input.setComposingText("he", 1);
            input.commitText("hello", 1);
            screen.hostExpects("he\b\bhello");
        }
    }
}
