/*
 * Before each test, opens the donation panel from the title and waits for its three products,
 * which arrive on another thread. The static BillingClient.paid flag decides whether a purchase
 * succeeds, and tearDown sets it back so it cannot carry into the next test. The panel levels
 * checked are 1 for the list, 3 after a paid purchase and 6 for the information page.
 */
package jp.ne.valrevex.android.game.sausage_dream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import app.graphics.net.SynchronizedList;
import app.graphics.net.TextStyle;
import app.graphics.net.TextWidget;
import app.graphics.net.TextWrapper;
import app.shop.purchase.PurchaseScreen;

import com.android.billingclient.api.BillingClient;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: the donation panel with the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DonationTest {
    @Rule
    public final GameHarness h = new GameHarness();
    private PurchaseScreen panel;

    @Before
    public void setUp() throws Exception {
        h.tap(GameHarness.<TextWidget>get(h.toTitle(), "donationButton"));
        panel = GameHarness.get(h.menu(), "donationPanel");
        // until runs frames and sleeps in real time, since the list is filled off the game's
        // thread.
        h.until(() -> items().size() == 3);
    }

    @After
    public void tearDown() {
        // The flag is static, so without this it would stay set for later tests.
        BillingClient.paid = false;
    }

    private SynchronizedList<Object> items() {
        return GameHarness.get(panel, "itemButtons");
    }

    private int level() {
        return GameHarness.get(panel, "level");
    }

    /** Presses a product's button: the purchase flow starts at once; then the finger goes up. */
    private void buy(int item) {
        TextWidget button = GameHarness.get(items().get(item), "button");
        double x = button.getLeft() + button.getWidth() / 2.0;
        double y = button.getTop() + button.getHeight() / 2.0;
        h.touch(MotionEvent.ACTION_DOWN, x, y);
        // Checked between down and up, because the flow must start on the press itself.
        assertTrue("the purchase flow has started", GameHarness.<Boolean>get(panel, "busy"));
        h.touch(MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void theListShowsTheThreeProductsTheInformationPageAndGoesBack() {
        // The menu is in mode 5 while the panel shows and goes back to mode 2 after its back
        // button.
        assertEquals(5, (int) GameHarness.get(h.menu(), "mode"));
        assertEquals("Coffee for the developer", GameHarness.get(items().get(0), "title"));
        assertEquals("$2.99", GameHarness.get(items().get(1), "subtitle"));
        assertEquals("Buy the developer the finest green tea.",
                GameHarness.<SynchronizedList<String>>get(items().get(2), "lines").get(0));
        h.tap(GameHarness.<TextWidget>get(panel, "infoButton"));
        h.frames(2);
        assertEquals(6, level());
        h.tap(GameHarness.<TextWidget>get(panel, "backButton"));
        h.frames(2);
        assertEquals(1, level());
        h.tap(GameHarness.<TextWidget>get(h.menu(), "backButton"));
        h.frames(2);
        assertEquals(2, (int) GameHarness.get(h.menu(), "mode"));
    }

    @Test
    public void anUnpaidPurchaseGoesBackToTheListAlsoOnThePanelOfAGameThatWasReset() throws Exception {
        // The reset runs at the next frame, and then the title and panel are reached afresh, so
        // the panel tested belongs to the reset game.
        h.game.requestReset();
        h.frames(2);
        h.tap(GameHarness.<TextWidget>get(h.toTitle(), "donationButton"));
        panel = GameHarness.get(h.menu(), "donationPanel");
        h.until(() -> items().size() == 3);
        buy(0);
        // An unpaid purchase ends busy and leaves the list of three as it was.
        h.until(() -> !GameHarness.<Boolean>get(panel, "busy"));
        assertEquals(1, level());
        assertEquals(3, items().size());
    }

    @Test
    public void aPaidPurchaseShowsTheThankYouMessage() throws Exception {
        BillingClient.paid = true;
        buy(2);
        h.until(() -> level() == 3);
        assertEquals(h.activity.getString(R.string.thank_you), GameHarness.get(panel, "statusMessage"));
    }

    @Test
    public void japaneseTextWrappedNarrowerThanOneCharGetsOneCharALine() throws Exception {
        // Set straight into the field, which leaves the resources and settings as they were.
        GameHarness.set(h.game, "language", "ja");
        AtomicReference<SynchronizedList<String>> lines = new AtomicReference<>();
        // A daemon thread joined for at most five seconds lets a wrapping that never ends fail the
        // assertion instead of holding up the run.
        Thread wrap = new Thread(() -> lines.set(TextWrapper.wrapText("あいう", 1, new TextStyle(14))));
        wrap.setDaemon(true);
        wrap.start();
        wrap.join(5000);
        assertFalse("the wrapping ends", wrap.isAlive());
        // A width of 1 is narrower than any character, yet each character still gets its own line:
        // three lines for three characters.
        assertEquals(3, lines.get().size());
        assertEquals("あ", lines.get().get(0));
        assertEquals("う", lines.get().get(2));
    }
}
