/*
 * Drives Google Play billing for the trial offer screen, which hears back through Listener. The
 * screen sets the products and the listener, then calls loadProducts. The fragment connects the
 * billing client, queries subscription details for the catalog's Google Play skus and hands back
 * offers, or closes the screen if the connection fails or drops. purchase launches the billing
 * flow and remembers the offer; onPurchasesUpdated then records the first purchase with
 * PurchaseStore, reports it and closes the screen.
 */
package modules.android.lib.pay.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.joda.time.Period;

import java.util.ArrayList;
import java.util.List;

import billing.SubscriptionRepository;
import io.selvotra.android.base.api.model.Products;
import io.selvotra.android.base.utils.PaymentManager;
import io.selvotra.android.base.utils.PurchaseStore;

/**
 * The trial offer screen's store: the catalog's Google Play products as offers (Google Play's
 * prices, lengths and trials), buying one, and a bought one's record with the payment server
 * (PurchaseStore). Without Google Play (none runs on this host) no offer loads and the screen
 * closes.
 */
public class TrialOfferFragment extends Fragment implements PurchasesUpdatedListener {

    public interface Listener {
        void onPurchased(Offer offer);

        void onOffersLoaded(List<Offer> offers);

        void close();
    }

    /** A Google Play product of the catalog; the catalog's first one is preselected. */
    public static class Offer implements modules.android.lib.pay.adapter.OfferAdapter.Item {
        final SkuDetails skuDetails;
        private final boolean preselected;

        Offer(SkuDetails skuDetails, boolean preselected) {
            this.skuDetails = skuDetails;
            this.preselected = preselected;
        }

        public String getProductName() {
            return skuDetails.getTitle();
        }

        public boolean isPreselected() {
            return preselected;
        }

        @Override
        public int getDurationMonths() {
            if (isLifetime()) {
                return 0;
            }
            // The period is an ISO 8601 string parsed by Joda, and years become months: P1Y gives
            // 12 and P6M gives 6. Any weeks or days are dropped.
            Period period = Period.parse(skuDetails.getSubscriptionPeriod());
            return period.getYears() * 12 + period.getMonths();
        }

        @Override
        public String getPrice() {
            // Micros divided by one million give the amount, so 4990000 becomes 4.99. That value
            // goes as a string, with the currency code, to the shared formatter.
            return SubscriptionRepository.Companion.formatPrice(skuDetails.getPriceCurrencyCode(), String.valueOf(skuDetails.getPriceAmountMicros() / 1e6));
        }

        /** A product with no subscription period is bought once. */
        @Override
        public boolean isLifetime() {
            return TextUtils.isEmpty(skuDetails.getSubscriptionPeriod());
        }

        @Override
        public int getTrialDays() {
            // A trial of P7D or P1W becomes 7 days; no trial string means 0.
            return TextUtils.isEmpty(skuDetails.getFreeTrialPeriod()) ? 0
                    : Period.parse(skuDetails.getFreeTrialPeriod()).toStandardDays().getDays();
        }
    }

    private Products products;
    private Listener listener;
    private BillingClient billingClient;
    private Offer purchasing;
    /**
     * Set when loadProducts is called before onCreate has built the billing client, so onCreate
     * runs the load at that point.
     */
    private boolean loadRequested;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across recreation, so that a running purchase still reaches it.
        setRetainInstance(true);
        billingClient = BillingClient.newBuilder(requireContext()).setListener(this).build();
        if (loadRequested) {
            loadProducts();
        }
    }

    public void setProducts(Products products) {
        this.products = products;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadProducts() {
        // The screen asks right after adding the fragment, before it is created: the load waits
        // for onCreate.
        if (billingClient == null) {
            loadRequested = true;
            return;
        }
        // Only catalog products with a Google Play product contribute a sku. Catalog order is
        // kept, which makes the first one the preselected offer.
        final List<String> skus = new ArrayList<>();
        for (Products.Product product : products.getProducts()) {
            if (product.getGooglePlayProduct() != null) {
                skus.add(product.getGooglePlayProduct().getSku());
            }
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // Any setup code other than OK closes the screen before a query is made.
                if (responseCode != BillingClient.BillingResponse.OK) {
                    listener.close();
                    return;
                }
                // Queried as subscriptions. The listener gets offers even on an error response, as
                // an empty list when no details come back.
                billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skus).setType(BillingClient.SkuType.SUBS).build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                                List<Offer> offers = new ArrayList<>();
                                if (skuDetailsList != null) {
                                    for (SkuDetails sd : skuDetailsList) {
                                        // Preselection compares by sku, so one offer is
                                        // preselected only when Google Play returns the first
                                        // catalog sku.
                                        offers.add(new Offer(sd, !skus.isEmpty() && skus.get(0).equals(sd.getSku())));
                                    }
                                }
                                listener.onOffersLoaded(offers);
                            }
                        });
            }

            @Override
            public void onBillingServiceDisconnected() {
                listener.close();
            }
        });
    }

    public void purchase(Offer offer) {
        // Remembered before the flow starts, because the result arrives later in
        // onPurchasesUpdated without naming the offer.
        purchasing = offer;
        BillingFlowParams params = BillingFlowParams.newBuilder().setSku(offer.skuDetails.getSku()).setType(BillingClient.SkuType.SUBS).build();
        if (billingClient.launchBillingFlow(requireActivity(), params) != BillingClient.BillingResponse.OK) {
            // If the flow fails to start, the pending offer is cleared and a toast shows the
            // message PaymentManager gives for null.
            purchasing = null;
            Toast.makeText(requireContext(), PaymentManager.getInstance().getErrorMessage(null), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Read and cleared at once, so each launched flow is handled at most once; any result
        // other than a non-empty OK just drops it.
        Offer offer = purchasing;
        purchasing = null;
        if (offer != null && responseCode == BillingClient.BillingResponse.OK && purchases != null && !purchases.isEmpty()) {
            // Only the first purchase is recorded, with the price taken from the offer's details
            // in the same micros-to-units form as getPrice.
            Purchase purchase = purchases.get(0);
            PurchaseStore.getInstance().addGooglePayment(purchase.getOrderId(), String.valueOf(offer.skuDetails.getPriceAmountMicros() / 1e6),
                    purchase.getPurchaseToken(), offer.skuDetails.getPriceCurrencyCode());
            listener.onPurchased(offer);
            listener.close();
        }
    }
}
