/*
 * Connects to Play Billing when the screen opens and, once setup succeeds, asks for owned in-app
 * purchases so that an earlier remove-ads purchase is restored. The buy button looks up the
 * product details and starts the purchase flow, whose outcome arrives in onPurchasesUpdated. Both
 * paths end in handlePurchases, which acknowledges new purchases, stores the flag and disables the
 * button. The connection is closed in onDestroy.
 */
package com.taltero.sindhi.keyboard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.taltero.sindhi.keyboard.R;
import com.taltero.sindhi.keyboard.utils.SessionManager;

import java.util.Collections;
import java.util.List;

/**
 * Buys the one-time remove-ads product through Play Billing. Only a purchase of that product in
 * the PURCHASED state stores remove-ads; an owned one is restored when the screen opens.
 */
public class Ash_RemoveAdActivity extends AppCompatActivity implements View.OnClickListener, PurchasesUpdatedListener {
    private ImageView iv_home;
    private Button btn_buy;
    private BillingClient billingClient;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_ad);
        sessionManager = new SessionManager(this);
        iv_home = findViewById(R.id.iv_home);
        btn_buy = findViewById(R.id.btn_buy);
        iv_home.setOnClickListener(this);
        btn_buy.setOnClickListener(this);

        // The listener is this activity, so purchase-flow results reach onPurchasesUpdated.
        // Pending purchases are allowed but stay unhandled until their state becomes PURCHASED.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The query answer is moved to the UI thread because handlePurchases changes
                    // btn_buy.
                    billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                            (result, purchases) -> runOnUiThread(() -> handlePurchases(purchases)));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_home) {
            onBackPressed();
        } else if (view.getId() == R.id.btn_buy) {
            buy();
        }
    }

    private void buy() {
        // False until setup has finished, and again after a disconnect.
        if (!billingClient.isReady()) {
            billingUnavailable();
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(getString(R.string.remove_ads_product_id)))
                .setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> runOnUiThread(() -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                // Only one product id was asked for, so the first details entry is that product.
                billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build());
            } else {
                billingUnavailable();
            }
        }));
    }

    private void billingUnavailable() {
        // The button stays enabled, so the user can tap it again to retry.
        btn_buy.setText(R.string.billing_unavailable);
        Toast.makeText(this, R.string.billing_unavailable, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        // Cancelled flows and errors are dropped without any message.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            handlePurchases(purchases);
        }
    }

    private void handlePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            // Other products, and purchases still pending, are passed over.
            if (purchase.getSkus().contains(getString(R.string.remove_ads_product_id))
                    && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // Play Billing refunds in-app purchases that are never acknowledged. Purchases
                // already acknowledged, such as those restored when the screen opens, skip the
                // call.
                if (!purchase.isAcknowledged()) {
                    billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build(), result -> {
                    });
                }
                // Stored at once, without waiting for the acknowledgement's answer.
                sessionManager.setRemoveAds(true);
                btn_buy.setText(R.string.ads_removed);
                btn_buy.setEnabled(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the billing service connection; the client is not used after this.
        billingClient.endConnection();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
