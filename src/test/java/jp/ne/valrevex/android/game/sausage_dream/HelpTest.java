/*
 * Drives the help screen of the running game through the harness and checks three outcomes. A link
 * opens a view intent at the local server's address, and a link tapped after the server stops
 * shows the connection-error alert and starts nothing. The error-report button is enabled only
 * while an error is logged. Each test first walks from the title to the help scene with toHelp,
 * and the third test leaves and comes back through toHelpAgain so that the newly logged error is
 * seen on return.
 */
package jp.ne.valrevex.android.game.sausage_dream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import app.graphics.net.TextWidget;
import app.shop.purchase.MenuScene;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 3: the help screen's links and error report, through the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    /**
     * JUnit makes a new test object, and so a new harness, for every test method.
     */
    @Rule
    public final GameHarness h = new GameHarness();

    /**
     * Taps the title's help button, lets two frames run, then reads the help scene out of the menu
     * by its field name.
     */
    private MenuScene toHelp() {
        h.tap(GameHarness.<TextWidget>get(h.toTitle(), "helpButton"));
        h.frames(2);
        return GameHarness.get(h.menu(), "helpScene");
    }

    @Test
    public void aLinkOpensItsAddressWhenTheServerAnswers() throws Exception {
        MenuScene help = toHelp();
        h.tap(GameHarness.<TextWidget>get(help, "materialListButton"));
        // The intent is not started during the tap itself, so the test waits for it instead of
        // reading at once.
        h.until(() -> shadowOf(h.activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(h.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(h.server.url() + "/soft/game/sausage_dream/material_list.html", intent.getDataString());
    }

    @Test
    public void aLinkShowsTheConnectionAlertWhenTheServerDoesNotAnswer() throws Exception {
        MenuScene help = toHelp();
        // Stopped only after the help scene is open, so just the link's request meets a server
        // that does not answer.
        h.server.stop();
        h.tap(GameHarness.<TextWidget>get(help, "faqButton"));
        h.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(h.activity.getString(R.string.TITLE_ERROR_INTERNET_CONNECTION), shadowOf(alert).getTitle());
        // The failed link must start no activity at all, not merely show the alert.
        assertEquals(null, shadowOf(h.activity).getNextStartedActivity());
    }

    @Test
    public void theErrorReportSendsTheLoggedErrorsAndIsThenDisabled() throws Exception {
        MenuScene help = toHelp();
        TextWidget report = GameHarness.get(help, "errorReportButton");
        assertFalse("nothing logged yet", report.isEnabled());
        h.tap(GameHarness.<TextWidget>get(h.menu(), "backButton"));
        h.game.logError(new IllegalStateException("boom"));
        // help is reassigned here, but the checks below keep using the report widget fetched on
        // the first visit.
        help = toHelpAgain();
        assertTrue(report.isEnabled());
        h.tap(report);
        h.until(() -> h.server.reports().size() == 1);
        Map<String, String> sent = h.server.reports().get(0);
        assertEquals("sausage_dream", sent.get("app"));
        assertTrue(sent.get("log").contains("IllegalStateException: boom"));
        // The log is cleared some time after the report arrives; the 100 frames after that give
        // the scene its turns to update the button before it is checked.
        h.until(() -> !h.game.hasErrorLog());
        h.frames(100);
        assertFalse(report.isEnabled());
    }

    /**
     * Like toHelp, but starts from the menu after a back tap: the two frames first let the back
     * tap finish before the help button is tapped.
     */
    private MenuScene toHelpAgain() {
        h.frames(2);
        h.tap(GameHarness.<TextWidget>get(h.menu(), "helpButton"));
        h.frames(2);
        return GameHarness.get(h.menu(), "helpScene");
    }
}
