/*
 * Tests the update check on the home screen against a local HTTP server that publishes a chosen
 * version name. Each test starts the server, builds home, and waits for the check's log line
 * before asserting on the dialog. A newer published version must bring up an update dialog that
 * opens the store page, and the same version must bring up none. The version comparison is also
 * checked directly.
 */
package com.taltero.sindhi.keyboard.utils;

import static com.taltero.sindhi.keyboard.TestSupport.THIS_KEYBOARD;
import static com.taltero.sindhi.keyboard.TestSupport.await;
import static com.taltero.sindhi.keyboard.TestSupport.idle;
import static com.taltero.sindhi.keyboard.TestSupport.session;
import static com.taltero.sindhi.keyboard.TestSupport.setDefaultKeyboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;
import com.taltero.sindhi.keyboard.activities.Ash_HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import versionserver.VersionServer;

/** Home checks the published version against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    /**
     * Set by homeWithPublished; stopped after each test so the fixed port is free for the next
     * test.
     */
    private HttpServer server;

    @Before
    public void setUp() {
        setDefaultKeyboard(THIS_KEYBOARD);
        session().setRemoveAds(true);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Waits until a line is logged under the "ResultAPPMAIN" tag, so the check has answered before
     * the caller looks for a dialog.
     */
    private Ash_HomeActivity homeWithPublished(String version) throws Exception {
        server = VersionServer.start(VersionServer.PORT, version);
        Ash_HomeActivity home = Robolectric.buildActivity(Ash_HomeActivity.class).setup().get();
        await(() -> !ShadowLog.getLogsForTag("ResultAPPMAIN").isEmpty());
        return home;
    }

    @Test
    public void newerPublishedVersionShowsUpdateDialog() throws Exception {
        // "1.0.1" counts as newer, so the update dialog must already be showing.
        Ash_HomeActivity home = homeWithPublished("1.0.1");
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button opens the store details page for this package and leaves home open.
        assertEquals("market://details?id=com.taltero.sindhi.keyboard", shadowOf(home).getNextStartedActivity().getData().toString());
        assertFalse(home.isFinishing());

        // Calling onGetResponse(true) directly brings up the dialog again, and this time its
        // negative button must finish home.
        home.onGetResponse(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        homeWithPublished("1.0");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void versionsCompareAsDottedNumbers() {
        // Parts compare as numbers, not text: 10 > 9 makes "1.10" newer, and the first part alone
        // settles "2" against "1.9.9". "1.0.0" against "1" is not newer, so trailing zero parts
        // add nothing.
        assertTrue(VersionChecker.isNewer("1.10", "1.9"));
        assertTrue(VersionChecker.isNewer("2", "1.9.9"));
        assertFalse(VersionChecker.isNewer("1.0.0", "1"));
        assertFalse(VersionChecker.isNewer("0.9", "1.0"));
    }
}
