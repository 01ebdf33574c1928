package jp.ne.valrevex.android.game.sausage_dream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.shop.purchase.Button;
import jp.ne.valrevex.android.game.sausage_dream.scene.MainMenuScene;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private GameHarness h;

    @Before
    public void setUp() throws Exception {
        h = new GameHarness();
    }

    @After
    public void tearDown() {
        h.close();
    }

    @Test
    public void tapsSkipSplashAndOpeningToTheTitleWithFourButtons() {
        h.frames(5);
        MainMenuScene menu = GameHarness.get(h.game, "endingScene");
        assertEquals(0, (int) GameHarness.get(menu, "mode"));
        h.tap(400, 250);
        h.frames(3);
        assertEquals(2, (int) GameHarness.get(menu, "mode"));
        for (String name : new String[] {"startButton", "settingsButton", "helpButton", "donationButton"}) {
            Button button = GameHarness.get(menu, name);
            assertTrue(name, button.isVisible());
        }
    }
}
