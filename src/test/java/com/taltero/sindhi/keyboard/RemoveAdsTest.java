/*
 * Robolectric tests of the remove-ads screen as reached from home, checking that only a completed
 * purchase of the right product sets the stored remove-ads flag. Before each test, this keyboard
 * is made the default, the home screen's remove-ads row is clicked, and the screen is built from
 * the intent home started. One test taps buy and expects the billing-unavailable toast. The other
 * feeds purchases straight into the screen's onPurchasesUpdated listener. Both read the flag back
 * through a fresh SessionManager.
 */
package com.taltero.sindhi.keyboard;

import static com.taltero.sindhi.keyboard.TestSupport.THIS_KEYBOARD;
import static com.taltero.sindhi.keyboard.TestSupport.idle;
import static com.taltero.sindhi.keyboard.TestSupport.session;
import static com.taltero.sindhi.keyboard.TestSupport.setDefaultKeyboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.taltero.sindhi.keyboard.activities.Ash_HomeActivity;
import com.taltero.sindhi.keyboard.activities.Ash_RemoveAdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Remove ads through Play Billing. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {
    private Ash_RemoveAdActivity screen;

    /**
     * Builds the screen from the intent home actually started rather than a bare one, following
     * the user's path, then idle runs work the screens posted to the main looper.
     */
    @Before
    public void openFromHome() {
        setDefaultKeyboard(THIS_KEYBOARD);
        Ash_HomeActivity home = Robolectric.buildActivity(Ash_HomeActivity.class).setup().get();
        home.findViewById(R.id.ll_remove_ads).performClick();
        screen = Robolectric.buildActivity(Ash_RemoveAdActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
    }

    @Test
    public void withBillingUnavailableBuyingTellsUserAndStoresNothing() {
        // With no billing service in this host, a buy tap must end in the unavailable toast once
        // looper work runs, and the stored flag must stay false.
        screen.findViewById(R.id.btn_buy).performClick();
        idle();
        assertEquals(screen.getString(R.string.billing_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(session().getRemoveAds());
    }

    /**
     * Builds a Purchase from its JSON form where only productId and the raw purchaseState vary;
     * the test treats state 0 as completed and 4 as not, and the signature is never checked here.
     */
    private static Purchase purchase(String product, int state) throws Exception {
        return new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"com.taltero.sindhi.keyboard\",\"productId\":\"" + product
                + "\",\"purchaseTime\":1,\"purchaseState\":" + state + ",\"purchaseToken\":\"token\",\"acknowledged\":false}", "signature");
    }

    @Test
    public void onlyCompletedPurchaseOfTheProductRemovesAds() throws Exception {
        // Three rejections in turn: a cancelled result for the right product in state 0, an OK
        // result in state 4, and an OK result for another product id; none may set the flag.
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        BillingResult cancelled = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build();
        screen.onPurchasesUpdated(cancelled, Collections.singletonList(purchase("remove_ads", 0)));
        screen.onPurchasesUpdated(ok, Collections.singletonList(purchase("remove_ads", 4)));
        screen.onPurchasesUpdated(ok, Collections.singletonList(purchase("other_product", 0)));
        assertFalse(session().getRemoveAds());

        // Only an OK result, product remove_ads and state 0 together set the flag.
        screen.onPurchasesUpdated(ok, Collections.singletonList(purchase("remove_ads", 0)));
        assertTrue(session().getRemoveAds());

        // Clears recorded dialogs and logs so the next home launch is judged alone: with ads
        // removed it must show no dialog and log nothing under either ad tag.
        ShadowDialog.reset();
        ShadowLog.clear();
        Robolectric.buildActivity(Ash_HomeActivity.class).setup();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("TAG_ADMOB").isEmpty());
    }
}
