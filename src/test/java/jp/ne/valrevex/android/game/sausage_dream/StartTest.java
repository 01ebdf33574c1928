/*
 * Follows a fresh start through the splash, the opening and the title screen, and checks that the
 * opening music plays just once. It also checks that a stored stamp five days old stops the game:
 * the phase becomes -10000 and no scene is pushed. The menu's mode field gives each stage: 1
 * during the opening and 2 at the title.
 */
package jp.ne.valrevex.android.game.sausage_dream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.graphics.net.TextSprite;
import app.graphics.net.TextWidget;
import jp.ne.valrevex.android.game.sausage_dream.scene.MainMenuScene;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the splash, the opening and the title screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final GameHarness h = new GameHarness();

    @Test
    public void splashThenOpeningThenTapToTheTitleWithFourButtonsAndTheOpeningMusicOnce() throws Exception {
        MainMenuScene menu = h.menu();
        // 100 frames are enough for the splash title to exist; 300 more end the splash.
        h.frames(100);
        TextSprite title = GameHarness.get(GameHarness.get(menu, "introScene"), "title");
        assertNotNull("the splash title has faded in", title);
        h.frames(300);
        assertEquals("the splash has ended and the opening plays", 1, (int) GameHarness.get(menu, "mode"));
        h.frames(60);
        TextSprite[] opening = GameHarness.get(menu, "openingSprites");
        assertEquals(h.activity.getString(R.string.opening1), GameHarness.get(opening[0], "text"));
        h.tap(400, 250);
        h.frames(2);
        assertEquals("a tap skips the opening", 2, (int) GameHarness.get(menu, "mode"));
        for (String name : new String[] {"startButton", "settingsButton", "helpButton", "donationButton"}) {
            assertTrue(name, GameHarness.<TextWidget>get(menu, name).isVisible());
        }
        h.tap(GameHarness.<TextWidget>get(menu, "settingsButton"));
        // Back is tapped right after settings with no frames between, and the title must still be
        // shown after it.
        h.tap(GameHarness.<TextWidget>get(menu, "backButton"));
        h.frames(2);
        assertEquals(2, (int) GameHarness.get(menu, "mode"));
        h.until(() -> h.musicPlayers(R.raw.castle) > 0);
        h.frames(10);
        // Ten more frames must not start a second player for the same track.
        assertEquals("the opening music starts once", 1, h.musicPlayers(R.raw.castle));
    }

    @Test
    public void aTrialStampedDaysAgoKeepsTheGameFromStarting() {
        // Stores a time five days back: 5·24·60·60·1000 = 432,000,000 ms before now, then restarts
        // so the game reads it.
        h.activity.getSharedPreferences("sausage_dream_pref", 0).edit()
                .putLong("p_ck", System.currentTimeMillis() - 5L * 24 * 60 * 60 * 1000).commit();
        h.restart();
        h.frames(5);
        h.tap(400, 250);
        h.frames(5);
        assertEquals(-10000, h.phase());
        assertFalse(h.game.getSceneStack().hasScenes());
    }
}
