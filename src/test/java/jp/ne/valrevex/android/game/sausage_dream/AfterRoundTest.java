/*
 * Drives one round through the harness and checks what follows it. Each test starts from the title
 * with a one-sausage round whose countdown is skipped. Fields are read and set by reflection
 * through GameHarness, and frames are run by hand on Robolectric's main looper, so game time only
 * advances with frames and real sleeps. The phases checked are 0 at the menu, 1 on the count
 * screen, 2 during a round and 4 after a cleared round.
 */
package jp.ne.valrevex.android.game.sausage_dream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.graphics.net.TextWidget;
import app.sprite.SceneSwitcher;
import jp.ne.valrevex.android.game.sausage_dream.scene.MainMenuScene;
import jp.ne.valrevex.android.game.sausage_dream.scene.SausageCountScene;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 9 to 11: after a round, the pause and the activity's lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class AfterRoundTest {
    @Rule
    public final GameHarness h = new GameHarness();
    private MainMenuScene firstMenu;

    @Before
    public void setUp() throws Exception {
        firstMenu = h.toTitle();
        h.startRound(1);
        h.skipCountdown();
    }

    private void clear() {
        // Twenty taps are enough to clear a round of one sausage, which phase 4 confirms.
        h.bites(20);
        assertEquals(4, h.phase());
    }

    private long elapsed() {
        return h.game.getTimer().getElapsed();
    }

    private void assertResetToTheMenuAtLevelOne() {
        assertEquals(0, h.phase());
        // The reset builds a fresh menu scene, so it must differ from the one saved in setUp.
        assertNotSame(firstMenu, h.menu());
        assertEquals(1, (int) GameHarness.get(h.game, "level"));
    }

    @Test
    public void retryGoesBackToTheCountScreen() {
        clear();
        h.tap(GameHarness.<TextWidget>get(h.game, "retryButton"));
        // Two frames let both the tap's action and the scene switch run.
        h.frames(2);
        assertEquals(1, h.phase());
        assertTrue(h.scene() instanceof SausageCountScene);
    }

    @Test
    public void resetWaitsForTheInterstitialThenResetsToLevelOneAndTheMenu() {
        clear();
        h.tap(GameHarness.<TextWidget>get(h.game, "resultResetButton"));
        // After five frames the game is still in phase 4; the reset comes only after the later
        // frames.
        h.frames(5);
        assertEquals("the interstitial is showing", 4, h.phase());
        h.frames(40);
        assertResetToTheMenuAtLevelOne();
    }

    @Test
    public void shareSendsTheAppNameTheEndingTitleAndTheTweetText() {
        clear();
        h.tap(GameHarness.<TextWidget>get(h.game, "shareButton"));
        Intent chooser = shadowOf(h.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // In this round the template's $l and $n are both filled with 1.
        String tweet = h.activity.getString(R.string.tweet_text).replace("$l", "1").replace("$n", "1");
        assertEquals("[Sausage Dream]" + h.activity.getString(R.string.ending_1) + tweet,
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sharedContentCarriesTheTagAndTheHashtag() {
        // Every argument is null, so the expected text comes only from the game's own tag and
        // hashtag.
        h.game.shareContent(null, null, null, null);
        Intent chooser = shadowOf(h.activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(h.activity.getString(R.string.tweet_tag) + " #example_game", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void thePauseButtonStopsTheTimeShowsTheResetButtonAndResumes() throws Exception {
        SceneSwitcher pause = GameHarness.get(h.game, "pauseButton");
        h.bites(1);
        h.tap(pause);
        assertTrue(h.game.isPaused());
        TextWidget reset = GameHarness.get(h.game, "hiddenResetButton");
        assertTrue(reset.isVisible());
        long stopped = elapsed();
        // Real time must pass because the timer runs on the clock; a running timer would show the
        // 150 ms.
        Thread.sleep(150);
        h.frames(5);
        assertEquals("time stops while paused", stopped, elapsed());
        h.bites(2);
        // The one bite before the pause left 0.95, and the two taps while paused change nothing.
        assertEquals("no bites while paused", 0.95, h.game.getRemainSausageRate(), 1e-9);
        h.tap(pause);
        assertFalse(h.game.isPaused());
        assertFalse(reset.isVisible());
        Thread.sleep(50);
        h.frames(1);
        assertTrue("time goes on", elapsed() > stopped);
    }

    @Test
    public void thePauseMenuResetGoesThroughTheInterstitial() {
        h.tap(GameHarness.<TextWidget>get(h.game, "pauseButton"));
        h.tap(GameHarness.<TextWidget>get(h.game, "hiddenResetButton"));
        assertFalse(h.game.isPaused());
        h.frames(40);
        assertResetToTheMenuAtLevelOne();
    }

    @Test
    public void leavingPausesTheRoundComingBackResumesItAndRunsTheWaitingAction() throws Exception {
        h.bites(1);
        // The lifecycle pause stops the loop, so idling the looper runs no frames.
        h.controller.pause();
        int frame = GameHarness.get(h.game, "frameCount");
        long stopped = elapsed();
        Thread.sleep(400);
        h.frames(10);
        assertEquals("no frames while away", frame, (int) GameHarness.get(h.game, "frameCount"));
        assertEquals(2, h.phase());
        h.controller.resume();
        h.frames(5);
        assertTrue((int) GameHarness.get(h.game, "frameCount") > frame);
        // Although 400 ms passed while away, less than that is counted.
        assertTrue("the time away is not counted", elapsed() - stopped < 400);
        assertEquals(0.95, h.game.getRemainSausageRate(), 1e-9);

        h.controller.pause();
        // A pending action set while the activity is away runs on the frames after it comes back;
        // this one resets to the menu.
        GameHarness.set(h.game, "pendingAction", 2);
        h.controller.resume();
        h.frames(2);
        assertResetToTheMenuAtLevelOne();

        h.controller.pause().stop().destroy();
        frame = GameHarness.get(h.game, "frameCount");
        h.frames(10);
        assertEquals("closing stops the loop", frame, (int) GameHarness.get(h.game, "frameCount"));
        // Read through the private fields of the music controller; after the destroy, no music key
        // is left.
        assertNull("and releases the music", GameHarness.get(GameHarness.get(h.game.getBgmPlayer(), "musicPlayer"), "currentKey"));
    }
}
