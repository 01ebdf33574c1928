/*
 * Plays rounds through the harness and pins down the numbers the game keeps. These are the sausage
 * count on the start scene (one step per tap, a repeat while held, bounds of 1 and the current
 * year), twenty bites per sausage at level one, the level bonus after a clear, the time-out game
 * over, the night sky and how a half-eaten sausage is drawn. Most tests read and write fields by
 * name with GameHarness.get and set, so renaming such a field breaks them at run time, not at
 * compile time. The last tests check library pieces on their own: actor offsets, damage scaling,
 * collisions, camera clamping, pad angles and scaled tiles.
 */
package jp.ne.valrevex.android.game.sausage_dream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import app.graphics.net.CanvasPainter;

import app.graphics.net.SynchronizedList;
import app.graphics.net.TextWidget;
import app.sprite.Actor;
import app.sprite.DirectionalPad;
import app.sprite.Extent;
import app.sprite.SizedWidget;
import app.sprite.Sprite;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 5 to 8: the count, eating, the clear and the game over. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    @Rule
    public final GameHarness h = new GameHarness();

    @Before
    public void setUp() throws Exception {
        h.toTitle();
    }

    /**
     * Reads the scene's sausageCount field by name.
     */
    private int count(Object scene) {
        return GameHarness.get(scene, "sausageCount");
    }

    @Test
    public void theCountMovesByOneStaysInBoundsRepeatsWhileHeldAndIsHandedToTheGame() throws Exception {
        h.tap(GameHarness.<TextWidget>get(h.menu(), "startButton"));
        h.frames(2);
        Object scene = h.scene();
        TextWidget up = GameHarness.get(scene, "sausageUpButton");
        TextWidget down = GameHarness.get(scene, "sausageDownButton");
        // The count starts at 1 here, so tapping down leaves it at 1.
        h.tap(down);
        assertEquals("never below 1", 1, count(scene));
        h.tap(up);
        h.tap(up);
        assertEquals(3, count(scene));
        h.tap(down);
        assertEquals(2, count(scene));

        // The press itself adds one (2 to 3), and the four frames that follow must add nothing
        // more.
        h.touch(MotionEvent.ACTION_DOWN, up.getLeft() + 5, up.getTop() + 5);
        h.frames(4);
        assertEquals("no repeat before 500 ms", 3, count(scene));
        h.until(() -> count(scene) > 6);
        h.touch(MotionEvent.ACTION_UP, up.getLeft() + 5, up.getTop() + 5);
        h.frames(2);
        // Read two frames after the finger lifts, so a step already under way has landed.
        int held = count(scene);
        h.frames(40);
        assertEquals("the repeat stops with the finger", held, count(scene));

        int year = Calendar.getInstance().get(Calendar.YEAR);
        // One below the year, so the first up reaches the year and the second up must not pass it.
        GameHarness.set(scene, "sausageCount", year - 1);
        h.tap(up);
        h.tap(up);
        assertEquals("never above the current year", year, count(scene));

        h.tap(GameHarness.<TextWidget>get(scene, "startButton"));
        // The count is handed to the game when start is tapped, before any frame runs.
        assertEquals(year, h.game.getNumberOfSausage());
        h.frames(2);
        assertEquals(2, h.phase());
    }

    @Test
    public void theHeldStepGrowsWithTheCountAndStopsAtTheLimits() {
        h.tap(GameHarness.<TextWidget>get(h.menu(), "startButton"));
        h.frames(2);
        Object scene = h.scene();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Each case is {start count, direction, expected count}. The step is 1 below 100, 2 from
        // 150, 5 from 300 and 10 from 505 and 600, so 505 held down gives 495. year - 3 would step
        // past the year and stops at it.
        int[][] cases = {{50, 1, 51}, {150, 1, 152}, {300, 1, 305}, {600, 1, 610}, {year - 3, 1, year},
                {505, -1, 495}};
        for (int[] c : cases) {
            GameHarness.set(scene, "sausageCount", c[0]);
            GameHarness.set(scene, c[1] > 0 ? "upPressed" : "downPressed", true);
            // Backdates the press by a second so the repeat delay has already passed when the two
            // frames run.
            GameHarness.set(scene, "pressTime", System.currentTimeMillis() - 1000);
            h.frames(2);
            // Both flags are cleared so the next case starts with no button held.
            GameHarness.set(scene, "upPressed", false);
            GameHarness.set(scene, "downPressed", false);
            assertEquals("held from " + c[0], c[2], count(scene));
        }
    }

    @Test
    public void tapsWaitForTheCountdownThenTwentyBitesClearOneSausageAtLevelOne() throws Exception {
        h.startRound(1);
        assertEquals(2, h.phase());
        // Bites land before the countdown ends, so the remaining rate stays at the full 1.0.
        h.bites(3);
        assertEquals("taps before the countdown ends are ignored", 1.0, h.game.getRemainSausageRate(), 0);
        h.until(() -> GameHarness.<Boolean>get(h.game, "countdownFinished"));
        h.until(() -> h.musicPlayers(R.raw.nm147) == 1);
        h.bites(19);
        // Each bite takes a twentieth of the one sausage: 1 - 19/20 = 0.05.
        assertEquals(0.05, h.game.getRemainSausageRate(), 1e-9);
        assertTrue("the eater chews with the eat sound", h.played(R.raw.bosu34));
        assertEquals(2, h.phase());
        h.bites(1);
        assertEquals("cleared", 4, h.phase());
        assertEquals("one level for clearing", 2, (int) GameHarness.get(h.game, "level"));
        h.frames(3);
        assertTrue(h.played(R.raw.hito_ge_hakusyu02));
        for (String name : new String[] {"retryButton", "resultResetButton", "shareButton"}) {
            assertTrue(name, GameHarness.<TextWidget>get(h.game, name).isVisible());
        }
    }

    @Test
    public void theLevelBonusIsOnePerTenSausagesAboveTheLevelAtLeastOneAndCappedAt200() {
        // Each case is {level, sausage count, level after the clear}. The bonus is (count - level)
        // / 10, at least 1, and the result is capped at 200. For example, {1, 105} gives 104 / 10
        // = 10, so 11, {30, 35} gives 0, raised to 1, so 31, and {195, 1000} gives 275, capped at
        // 200.
        int[][] cases = {{1, 1, 2}, {1, 105, 11}, {30, 35, 31}, {195, 1000, 200}, {200, 1000, 200}};
        for (int[] c : cases) {
            GameHarness.set(h.game, "level", c[0]);
            GameHarness.set(h.game, "sausageCount", c[1]);
            // Entering phase 4 is what applies the bonus, so the fields must be set first.
            h.game.setPhase(4);
            assertEquals("level " + c[0] + " with " + c[1], c[2], (int) GameHarness.get(h.game, "level"));
        }
    }

    @Test
    public void runningOutOfTimeIsTheGameOver() throws Exception {
        h.startRound(1);
        // A 100 ms limit lets the round run out within a few frames.
        GameHarness.set(h.game, "timeLimit", 100L);
        h.skipCountdown();
        h.bites(1);
        h.until(() -> h.phase() == 5);
        h.frames(3);
        assertTrue(h.played(R.raw.gaan));
        assertTrue(GameHarness.<TextWidget>get(h.game, "retryButton").isVisible());
        assertTrue(GameHarness.<TextWidget>get(h.game, "resultResetButton").isVisible());
        // The share button shows on a clear but not on a game over.
        assertFalse(GameHarness.<TextWidget>get(h.game, "shareButton").isVisible());
    }

    @Test
    public void aLargeCountDarkensTheSkyToNightWithTheMoonOnce() {
        GameHarness.set(h.game, "level", 200);
        h.startRound(200);
        h.skipCountdown();
        h.bites(16);
        assertEquals("night", 3, ((GameScene) h.game.getMap()).getStage());
        SynchronizedList<Sprite> back = GameHarness.get(h.game, "backSprites");
        int moons = 0;
        int titles = 0;
        for (int i = 0; i < back.size(); i++) {
            moons += back.get(i) instanceof MoonSprite ? 1 : 0;
            // The sausage sprites among the back sprites are counted as the titles in the message
            // below.
            titles += back.get(i) instanceof SausageSprite ? 1 : 0;
        }
        assertEquals(1, moons);
        assertTrue("titles rise at the steps of 50", titles >= 1);
    }

    @Test
    public void theHalfEatenSausageShowsItsLowerPart() {
        h.startRound(1);
        h.skipCountdown();
        // Ten of twenty bites leave half of the single sausage. The sprite is made only
        // afterwards, so the cut it draws can come only from state the game keeps.
        h.bites(10);
        Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        CanvasPainter painter = new CanvasPainter(null);
        painter.setCanvas(new Canvas(bitmap));
        new SausageSprite2(100, 200, 0).render(painter);
        // The first point lies below the cut at the sausage's side, and the second lies above the
        // cut on the centre line.
        assertTrue("the cut edge is the full width of the sausage's middle", bitmap.getPixel(91, 157) != 0);
        assertEquals("nothing above the cut", 0, bitmap.getPixel(100, 150));
    }

    @Test
    public void spritesAndEffectsMoveClampAndTakeDamageByTheirRules() {
        Actor effect = new Actor();
        GameHarness.set(effect, "baseX", 10.0);
        GameHarness.set(effect, "offsetX", 3.0);
        effect.update();
        effect.update();
        // Two updates give 13 and not 16, so screenX is rebuilt from baseX each time instead of
        // adding to itself.
        assertEquals("the offset is added once", 13, (int) GameHarness.get(effect, "screenX"));

        Sprite attacker = new Sprite(0, 0, 0);
        Sprite halved = new Sprite(100, 100, 0) {
            @Override
            protected int scaleDamage(int amount, Sprite from) {
                return amount / 2;
            }
        };
        GameHarness.set(halved, "health", 10);
        halved.takeDamage(4, attacker);
        // The halving hook turns 4 into 2, so health goes from 10 to 8.
        assertEquals("damage is scaled", 8, (int) GameHarness.get(halved, "health"));

        GameHarness.set(attacker, "hitsAll", true);
        SynchronizedList<SizedWidget> targets = new SynchronizedList<>();
        targets.add(null);
        assertEquals("a null target is skipped", -1, attacker.resolveCollisions(targets));

        // Swaps in a 300 by 200 camera, which the sprites below read when deciding whether they
        // are off screen and when clamping.
        GameHarness.set(h.game, "camera", new Extent() {
            @Override
            public double getWidth() {
                return 300;
            }

            @Override
            public double getHeight() {
                return 200;
            }
        });
        assertTrue("beyond the camera's width", new Sprite(500, 100, 0).isOffScreen());
        Sprite ball = new Sprite(280, 100, 0);
        GameHarness.set(ball, "width", 20);
        GameHarness.set(ball, "bounces", true);
        GameHarness.set(ball, "velX", 30.0);
        ball.update(null);
        // 280 + 30 = 310 would pass the 300-wide camera; the ball's width of 20 and bouncing bring
        // it to 290.
        assertEquals("clamped inside the camera", 290.0, (double) GameHarness.get(ball, "posX"), 0);
    }

    @Test
    public void theFreeAnglePadPointsFromItsCentreToTheFinger() {
        DirectionalPad pad = new DirectionalPad(100, 100, 100, 2);
        // The expected angles put the centre at (150, 150), the given corner plus half of 100. A
        // finger 50 to the right gives 0 and a finger 50 below gives π/2, so y grows downward.
        assertEquals(0, pad.computeAngle(200, 150), 1e-9);
        assertEquals(Math.PI / 2, pad.computeAngle(150, 200), 1e-9);
    }

    @Test
    public void twoTilesWithoutKeysScaledToOneSizeKeepTheirOwnPictures() {
        // Each tile is scaled to the same 4 by 4 size; each must keep its own colour rather than
        // share a scaled picture with the other.
        assertEquals(Color.RED, GameHarness.tile(Color.RED).scaledCopy(4, 4).getBitmap().getPixel(1, 1));
        assertEquals(Color.BLUE, GameHarness.tile(Color.BLUE).scaledCopy(4, 4).getBitmap().getPixel(1, 1));
    }
}
