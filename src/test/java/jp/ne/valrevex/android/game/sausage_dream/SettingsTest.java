package jp.ne.valrevex.android.game.sausage_dream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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
        h.tap(sound);
        h.tap(bgm);
        assertFalse(sound.isBoxChecked());
        assertFalse(h.game.getSoundPlayer().isEnabled());
        assertFalse(h.game.getBgmPlayer().isEnabled());
        h.tap(GameHarness.<TextWidget>get(menu, "backButton"));
        h.frames(2);
        assertEquals("Back with the same language returns to the title", 2, (int) GameHarness.get(menu, "mode"));
        assertSame("and does not reset the game", menu, h.menu());

        h.restart();
        assertFalse(h.game.getSoundPlayer().isEnabled());
        assertFalse(h.game.getBgmPlayer().isEnabled());
        menu = toSettings();
        sound = GameHarness.get(menu, "soundToggle");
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
        h.tap(languages[0]);
        assertTrue(languages[0].isChecked());
        assertFalse("one language at a time", languages[1].isChecked());
        h.tap(GameHarness.<TextWidget>get(menu, "backButton"));
        h.frames(3);
        MainMenuScene reset = h.menu();
        assertNotSame("the game was reset to a new menu", menu, reset);
        assertEquals("ja", Services.getRightPanel().getStringByName("lang"));
        String start = h.activity.getString(R.string.start);
        assertEquals(start, GameHarness.get(GameHarness.get(reset, "startButton"), "text"));
        assertFalse(start.equals("Start"));

        h.restart();
        assertEquals("ja", Services.getRightPanel().getStringByName("lang"));
    }
}
