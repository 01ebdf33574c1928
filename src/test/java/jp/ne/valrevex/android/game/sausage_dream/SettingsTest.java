/*
 * Checks the settings screen of the title menu: the sound and music check boxes take effect at
 * once and survive a restart, and a new language rebuilds the menu and survives a restart. It also
 * checks that a checked toggle item draws its selected icon and that the background music player
 * ends up with exactly one playing track. toSettings opens the screen from the title and asserts
 * mode 3 before each settings test goes on, and h.restart starts the activity again to prove that
 * values are kept.
 */
package jp.ne.valrevex.android.game.sausage_dream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;

import app.audio.AudioController;
import app.audio.MusicPlayer;
import app.graphics.net.CanvasPainter;
import app.graphics.net.CheckTextWidget;
import app.graphics.net.Services;
import app.graphics.net.TextWidget;
import app.graphics.net.ToggleItem;
import jp.ne.valrevex.android.game.sausage_dream.scene.MainMenuScene;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2: sound, music and language settings, kept for the next start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public final GameHarness h = new GameHarness();

    /**
     * Mode 3 is the settings screen; the tests below stop at once if the tap did not reach it.
     */
    private MainMenuScene toSettings() {
        MainMenuScene menu = h.toTitle();
        h.tap(GameHarness.<TextWidget>get(menu, "settingsButton"));
        h.frames(2);
        assertEquals(3, (int) GameHarness.get(menu, "mode"));
        return menu;
    }

    @Test
    public void checkBoxesTurnSoundAndMusicOffAtOnceAndAreKeptForTheNextStart() {
        MainMenuScene menu = toSettings();
        CheckTextWidget sound = GameHarness.get(menu, "soundToggle");
        CheckTextWidget bgm = GameHarness.get(menu, "bgmToggle");
        assertTrue(sound.isBoxChecked());
        // No frames are run after these taps, so the players must be switched off during the taps
        // themselves.
        h.tap(sound);
        h.tap(bgm);
        assertFalse(sound.isBoxChecked());
        assertFalse(h.game.getSoundPlayer().isEnabled());
        assertFalse(h.game.getBgmPlayer().isEnabled());
        h.tap(GameHarness.<TextWidget>get(menu, "backButton"));
        h.frames(2);
        assertEquals("Back with the same language returns to the title", 2, (int) GameHarness.get(menu, "mode"));
        // The same menu object, not a new one, is what shows the game was not reset.
        assertSame("and does not reset the game", menu, h.menu());

        h.restart();
        assertFalse(h.game.getSoundPlayer().isEnabled());
        assertFalse(h.game.getBgmPlayer().isEnabled());
        menu = toSettings();
        sound = GameHarness.get(menu, "soundToggle");
        // The unchecked box after the restart shows the value was read back from storage.
        assertFalse(sound.isBoxChecked());
        h.tap(sound);
        assertTrue(h.game.getSoundPlayer().isEnabled());
    }

    @Test
    public void anotherLanguageSwitchesTheScreensResetsTheGameAndIsKept() {
        MainMenuScene menu = toSettings();
        ToggleItem[] languages = GameHarness.get(menu, "m_LangBtn");
        assertEquals(7, languages.length);
        assertEquals("English", GameHarness.get(languages[1], "text"));
        assertTrue(languages[1].isChecked());
        // Index 0 is the language read back as "ja" after the switch.
        h.tap(languages[0]);
        assertTrue(languages[0].isChecked());
        assertFalse("one language at a time", languages[1].isChecked());
        h.tap(GameHarness.<TextWidget>get(menu, "backButton"));
        h.frames(3);
        MainMenuScene reset = h.menu();
        // A new menu object is how the reset shows.
        assertNotSame("the game was reset to a new menu", menu, reset);
        assertEquals("ja", Services.getLocaleStrings().getStringByName("lang"));
        String start = h.activity.getString(R.string.start);
        // The start button's text must match the string resource in the new language, and the next
        // line proves that it is no longer the English word.
        assertEquals(start, GameHarness.get(GameHarness.get(reset, "startButton"), "text"));
        assertFalse(start.equals("Start"));

        h.restart();
        assertEquals("ja", Services.getLocaleStrings().getStringByName("lang"));
    }

    @Test
    public void aCheckedToggleItemWithIconsShowsItsSelectedIcon() {
        ToggleItem item = new ToggleItem("", 0, 0, false, null);
        GameHarness.set(item, "showIcons", true);
        GameHarness.set(item, "checkedIcon", GameHarness.tile(Color.GREEN));
        GameHarness.set(item, "uncheckedIcon", GameHarness.tile(Color.GRAY));
        GameHarness.set(item, "icon", GameHarness.tile(Color.RED));
        // Red is the plain icon and blue the selected one; the pixel at (5, 1) must be blue once
        // the item is checked.
        item.setSelectedIcon(GameHarness.tile(Color.BLUE));
        item.setChecked(true);
        Bitmap screen = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        CanvasPainter painter = new CanvasPainter(null);
        painter.setCanvas(new Canvas(screen));
        item.draw(painter);
        assertEquals("the selected icon beside the check icon", Color.BLUE, screen.getPixel(5, 1));
    }

    @Test
    public void aStopOrANewPlayWhileTheMusicIsPreparedLeavesOnlyTheLastPlayHeard() throws Exception {
        AudioController bgm = h.game.getBgmPlayer();
        Object music = GameHarness.get(bgm, "musicPlayer");
        AsyncTask<?, ?, ?> last;
        synchronized (GameHarness.get(music, "lock")) { // no player is made until the block ends
            bgm.play("game", true);
            bgm.stop();
            bgm.play("game", true);
            bgm.play("game", true);
            // The task of the last play, taken while the lock is still held, is the one the test
            // then waits for.
            last = GameHarness.get(music, "prepareTask");
        }
        h.until(() -> last.getStatus() == AsyncTask.Status.FINISHED);
        // Of the four calls, only the last play may produce a player that is heard.
        assertEquals("the stopped and the replaced plays are not heard", 1, h.playing(R.raw.nm147));
        bgm.stop();
        h.until(() -> h.playing(R.raw.nm147) == 0);
    }

    @Test
    public void aMusicPlayerThatDoesNotRememberTheLastKeyStillStops() throws Exception {
        // Built with false as its second argument; the track must still stop when stop is called.
        MusicPlayer music = new MusicPlayer(h.activity, false);
        music.addResource("game", R.raw.nm147);
        music.play("game", true);
        h.until(() -> h.playing(R.raw.nm147) == 1);
        music.stop();
        h.until(() -> h.playing(R.raw.nm147) == 0);
    }
}
