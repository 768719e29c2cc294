/*
 * Lists subscription products with their Google Play prices, lets the user buy one, and handles
 * the purchase result. The base class supplies the offered products to loadProducts, which
 * connects the BillingClient, queries subscription details for those SKUs, turns each detail into
 * an adapter item with total and per-month price text, sorts the items and fills the RecyclerView.
 * Picking an item stores it as the pending product in PurchaseManager and launches the billing
 * flow; onPurchasesUpdated later takes that pending item back and passes the purchase to
 * PurchaseManager, and onPurchaseCompleted reports the outcome. A benefits overlay, filled from
 * the lesson attributes, slides in and out over the list.
 */
package io.selvotra.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import io.selvotra.android.R;
import io.selvotra.android.adapter.ProductsAdapter;
import io.selvotra.android.core.ErrorReporter;
import io.selvotra.android.data.Attribute;
import io.selvotra.android.data.DataManager;
import io.selvotra.android.data.model.Lesson;
import io.selvotra.android.http.model.BillingHelper;
import io.selvotra.android.http.model.ProductsResponse;
import io.selvotra.android.utils.AnalyticsUtils;
import io.selvotra.android.utils.DimensionUtils;
import io.selvotra.android.utils.PurchaseManager;
import io.selvotra.android.utils.StringUtils;
import io.selvotra.android.view.SelvotraTextView;
import io.selvotra.android.view.TextFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.Period;

public class GooglePlayProductsListActivity extends BasePurchaseActivity implements PurchasesUpdatedListener, ProductsAdapter.OnCoursePickedListener {
    private RecyclerView recyclerView;
    private ProductsAdapter productsAdapter;
    private View moreContainer;
    private View moreBackground;
    private BillingClient billingClient;
    private View moreButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_play_products);

        if (!TextUtils.isEmpty(courseName)) {
            TextFormatter formatter = new TextFormatter(this);
            String title = formatter.format(getString(R.string.product_catalog_name), courseName);

            // The heading is replaced only when the formatted catalog name differs from the bare
            // course name; otherwise the layout's own title stays.
            if (!courseName.equals(title)) {
                SelvotraTextView titleText = StringUtils.findView(this, R.id.titleText);
                titleText.setXml(title);
            }
        }

        this.recyclerView = StringUtils.findView(this, R.id.recyclerView);

        moreContainer = StringUtils.findView(this, R.id.moreContainer);
        moreBackground = StringUtils.findView(this, R.id.moreBackground);

        // The activity is its own purchases listener, so every billing flow result arrives in
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).setListener(this).build();

        moreButton = StringUtils.findView(this, R.id.moreButton);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.debug("onMore()");
                setMoreVisible(true);
                AnalyticsUtils.track("purchase-find-out-more");
            }
        });
        StringUtils.findView(this, R.id.moreClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.debug("onMoreClose()");
                setMoreVisible(false);
            }
        });
        // Consumes every touch on the dimmed background so taps do not reach the views underneath
        // while the overlay is shown; it closes through the close button or back.
        moreBackground.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        StringUtils.findView(this, R.id.infoButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.debug("onInfoClick()");
                Intent intent = new Intent(GooglePlayProductsListActivity.this, UrlWebpageActivity.class);
                intent.putExtra("io.selvotra.android.activity.AbstractWebPageActivity.EXTRA_TITLE", getString(R.string.subscriptions_terms_conditions_title));
                intent.putExtra("io.selvotra.android.activity.UrlWebpageActivity.EXTRA_URL", StringUtils.getTermsUrl(GooglePlayProductsListActivity.this));
                startActivity(intent);
                AnalyticsUtils.track("purchase-tos");
            }
        });
    }

    @Override
    protected void loadProducts(final Bundle savedInstanceState, final BillingHelper.ProductRequest pr, ProductsResponse productsResponse) {
        final List<String> skus = new ArrayList<>();

        // collect the SKUs of the offered products
        for (BillingHelper.ProductInfo li : productsResponse.getProducts()) {
            skus.add(li.getDetails().getSku());
        }

        // start billing
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int resultCode) {
                if (resultCode == BillingClient.BillingResponse.OK) {
                    // update the pricing
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    // Every SKU is queried with the subscription type.
                    params.setSkusList(skus).setType(BillingClient.SkuType.SUBS);

                    billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(int responseCode, List<SkuDetails> list) {
                            logger.debug("onSkuDetailsResponse(): " + list.size());

                            final List<ProductsAdapter.Item> items = new ArrayList<>();
                            List<Product> lp = new ArrayList<>();

                            // Each detail becomes an item; items whose pricing cannot be worked
                            // out, such as those with a missing or unparseable subscription
                            // period, are dropped and not tracked.
                            for (SkuDetails d : list) {
                                ProductsAdapter.Item li = new ProductsAdapter.Item(d);
                                if (!updatePricing(li)) {
                                    continue;
                                }

                                // Price goes from micros to major units, e.g. 4,990,000 micros
                                // becomes 4.99.
                                Product p = AnalyticsUtils.track(d.getSku(), d.getTitle(),
                                        courseName, (double) d.getPriceAmountMicros() / 1000000.0,
                                        -1, -1);

                                li.setAnalyticsProduct(p);
                                // Every item receives the same lp list object, which keeps growing
                                // as later products are added to it.
                                li.setAnalyticsProducts(lp);

                                items.add(li);
                                lp.add(p);
                            }

                            if (items.size() > 0) {
                                // Sorts by getPrice descending: compare(9.99, 4.99) gives (4.99 -
                                // 9.99) * 100 = -500, so the dearer item comes first. The scaled
                                // difference is cast to int, so prices less than 0.01 apart
                                // compare as equal.
                                Collections.sort(items, new Comparator<ProductsAdapter.Item>() {
                                    @Override
                                    public int compare(ProductsAdapter.Item o1, ProductsAdapter.Item o2) {
                                        return comparePrice(o1, o2);
                                    }

                                    public int comparePrice(ProductsAdapter.Item o1, ProductsAdapter.Item o2) {
                                        return (int) ((o2.getPrice() - o1.getPrice()) * 100);
                                    }
                                });

                                // After the descending sort the last item has the lowest getPrice,
                                // and that one is highlighted.
                                items.get(items.size() - 1).setHighlighted(true);
                            }

                            productsAdapter = new ProductsAdapter(GooglePlayProductsListActivity.this, items, GooglePlayProductsListActivity.this);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(GooglePlayProductsListActivity.this);
                            // Auto-measure with nested scrolling off lets the list take its full
                            // content height rather than scrolling on its own.
                            layoutManager.setAutoMeasureEnabled(true);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setNestedScrollingEnabled(false);
                            recyclerView.setFocusable(false);
                            recyclerView.setAdapter(productsAdapter);

                            // Benefits are added once the products have loaded, so the more button
                            // appears together with the list.
                            showBenefits();

                            ErrorReporter.getInstance().setBusy(false);

                            // The currency of the first detail is used for the whole list; with no
                            // details nothing is tracked here.
                            if (list.size() > 0) {
                                AnalyticsUtils.track("purchase-courses-list", courseName,
                                        lp, list.get(0).getPriceCurrencyCode(),
                                        null, null);
                            }

                            AnalyticsUtils.trackView("ProductCatalogueView");
                        }
                    });
                } else {
                    logger.error("Google Play error: " + resultCode);

                    ErrorReporter r = ErrorReporter.getInstance();

                    r.setBusy(false);

                    Toast.makeText(GooglePlayProductsListActivity.this, PurchaseManager.getInstance().getErrorMessage(null), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                ErrorReporter.getInstance().setBusy(false);
                Toast.makeText(GooglePlayProductsListActivity.this, PurchaseManager.getInstance().getErrorMessage(null), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes the benefits overlay while its background is showing, and leaves the
        // screen only otherwise.
        if (moreBackground != null && moreBackground.getVisibility() == View.VISIBLE) {
            setMoreVisible(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Showing fades the background in from alpha 0 and slides the panel up from below; hiding runs
     * the reverse and sets both views to GONE at the end. Returns quietly if either view was not
     * found.
     */
    private void setMoreVisible(boolean visible) {
        logger.debug("showMore(): " + visible);

        if (moreContainer == null || moreBackground == null) {
            return;
        }

        if (visible) {
            moreBackground.setVisibility(View.VISIBLE);
            moreBackground.setAlpha(0);

            DimensionUtils.animate(moreBackground, false, new DimensionUtils.Callback() {
                @Override
                public void onEnd() {
                    // The end callback pins the final value so the background is left fully
                    // opaque.
                    moreBackground.setAlpha(1);
                }
            }).alpha(1).start();

            // INVISIBLE keeps the panel in layout so it is measured and gets a height, while it is
            // not yet drawn.
            moreContainer.setVisibility(View.INVISIBLE);

            // Posted so it runs after layout; getHeight is then the measured height, and
            // translating by it starts the panel one full height below its resting place before it
            // slides to 0.
            moreContainer.post(new Runnable() {
                @Override
                public void run() {
                    moreContainer.setTranslationY(moreContainer.getHeight());
                    moreContainer.setVisibility(View.VISIBLE);
                    DimensionUtils.animate(moreContainer, false, new DimensionUtils.Callback() {
                        @Override
                        public void onEnd() {
                            moreContainer.setTranslationY(0);
                        }
                    }).translationY(0).start();
                }
            });
        } else {
            DimensionUtils.animate(moreBackground, true, new DimensionUtils.Callback() {
                @Override
                public void onEnd() {
                    moreBackground.setVisibility(View.GONE);
                    // Restores full alpha once the view is gone.
                    moreBackground.setAlpha(1);
                }
            }).alpha(0).start();

            DimensionUtils.animate(moreContainer, true, new DimensionUtils.Callback() {
                @Override
                public void onEnd() {
                    // Translation goes back to 0 once the panel is GONE, leaving it at rest; the
                    // next show offsets it again itself.
                    moreContainer.setTranslationY(0);
                    moreContainer.setVisibility(View.GONE);
                }
            }).translationY(moreContainer.getHeight()).start();
        }
    }

    /**
     * Looks through the lesson attributes for "subscription-benefits" entries that have details;
     * for each one it reveals the more button and appends one row per item text to
     * benefitsContainer. With no lesson, no attributes or no match, the button keeps its layout
     * visibility. Rows are appended, not replaced, so several matching attributes add all their
     * items.
     */
    private void showBenefits() {
        Lesson lesson = DataManager.getInstance().getLesson();

        if (lesson == null || lesson.attributes == null) {
            return;
        }

        for (Attribute attribute : StringUtils.parseAttributes(lesson.attributes)) {
            if (!(attribute.getKey().equals("subscription-benefits"))) {
                continue;
            }

            Attribute.Details ad = attribute.getDetails();
            if (ad == null) {
                continue;
            }

            moreButton.setVisibility(View.VISIBLE);

            LinearLayout ll = StringUtils.findView(this, R.id.benefitsContainer);

            for (Attribute.Item ai : ad.getItems()) {
                String v = ai.getText();

                View vi = View.inflate(this, R.layout.subscription_benefits_list_item, null);
                ((SelvotraTextView) StringUtils.findView(vi, R.id.title)).setXml(v);

                ll.addView(vi);
            }
        }
    }

    /**
     * Fills in an item's total and monthly price text from its SKU details and returns false when
     * the item should be dropped. The period is an ISO 8601 duration parsed with Joda-Time, and
     * months counts each year as 12. Example: 59,990,000 micros with "P1Y" gives 12 months and
     * 59,990,000 / 12 / 1,000,000 = 4.999166... per month. With "P1M" or a period without months
     * or years such as "P1W", months is 1 or 0 and the monthly price equals the full price.
     */
    private boolean updatePricing(ProductsAdapter.Item li) {
        double rawPrice = li.getDetails().getPriceAmountMicros();
        String priceText = StringUtils.formatPrice(li.getDetails().getPriceCurrencyCode(), String.valueOf(rawPrice / 1000000.0));
        // The total price text is set before the period check, so dropped items have it too.
        li.setPriceText(priceText);

        String sp = li.getDetails().getSubscriptionPeriod();
        if (TextUtils.isEmpty(sp)) {
            // A missing period is reported and the item is skipped rather than shown without a
            // monthly price.
            logger.error(new Exception("Subscription period empty for product: " + li.getDetails().getTitle()), true);
            return false;
        }

        try {
            Period p = Period.parse(sp);
            int months = p.getMonths() + p.getYears() * 12;

            double monthlyPrice = rawPrice;
            if (months > 1) {
                monthlyPrice = rawPrice / months;
            }
            monthlyPrice = monthlyPrice / 1000000;

            String monthlyPriceText = StringUtils.formatPrice(li.getDetails().getPriceCurrencyCode(), String.valueOf(monthlyPrice));

            li.setMonths(months);
            li.setMonthlyPrice(monthlyPrice);
            li.setMonthlyPriceText(monthlyPriceText);

        } catch (Exception e) {
            logger.error(e, true);
            return false;
        }

        return true;
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        logger.debug("onPurchasesUpdated(): " + responseCode);

        ProductsAdapter.Item li = PurchaseManager.getInstance().getPendingProduct();
        if (li == null) {
            return;
        }
        PurchaseManager.getInstance().setPendingProduct(null);

        if (responseCode == BillingClient.BillingResponse.OK && purchases != null && purchases.size() > 0) {
            Purchase p = purchases.get(0);
            ErrorReporter r = ErrorReporter.getInstance();
            r.setBusy(true);
            PurchaseManager.getInstance().handlePurchase(p, li);
        } else if (responseCode != BillingClient.BillingResponse.USER_CANCELED) {
            logger.error(new IllegalStateException("purchase failed: [" + responseCode + "]"), true);
        }
    }

    @Override
    public void onCoursePicked(ProductsAdapter.Item li) {
        SkuDetails details = li.getDetails();
        logger.debug("onCoursePicked(): " + details.getSku());

        PurchaseManager.getInstance().setPendingProduct(li);

        BillingFlowParams.Builder fp = BillingFlowParams.newBuilder()
                .setSku(details.getSku())
                .setType(BillingClient.SkuType.SUBS);

        int r = billingClient.launchBillingFlow(this, fp.build());
        if (r == 0) {
            ProductAction ca = AnalyticsUtils.track(ProductAction.ACTION_ADD, courseName, null, -1.0);
            AnalyticsUtils.track("purchase-payment", courseName,
                    li.getAnalyticsProducts(),
                    details.getPriceCurrencyCode(),
                    li.getAnalyticsProduct(), ca);

        } else {
            Toast.makeText(this, PurchaseManager.getInstance().getErrorMessage(null), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPurchaseCompleted(Purchase purchase, ProductsAdapter.Item li, String message) {
        super.onPurchaseCompleted(purchase, li, message);

        ErrorReporter r = ErrorReporter.getInstance();
        r.setBusy(false);

        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } else {
            logger.debug("payment completed");

            Intent intent = new Intent(this, PaymentCompletedActivity.class);
            startActivity(intent);
            finish();

            // Micros to major units, e.g. 12,990,000 becomes 12.99; this one value is used by
            // every analytics call below.
            double price = (double) li.getDetails().getPriceAmountMicros() / 1000000;
            Product ap1 = AnalyticsUtils.track(purchase.b(), li.getDetails().getTitle(),
                    courseName, price, -1, 1);

            ProductAction ap2 = AnalyticsUtils.track(ProductAction.ACTION_PURCHASE,
                    courseName, purchase.a(), price);

            AnalyticsUtils.track("purchase-completed", courseName,
                    li.getAnalyticsProducts(), li.getDetails().getPriceCurrencyCode(),
                    ap1, ap2);

            // The same purchase is also described as a key-value map and as a Bundle holding
            // currency and value, both passed to one AnalyticsUtils.track call.
            Map<String, Object> afValues = new HashMap<>();
            afValues.put("af_revenue", price);
            afValues.put("af_content_type", courseName);
            afValues.put("af_content_id", purchase.a());
            afValues.put("af_currency", li.getDetails().getPriceCurrencyCode());

            Bundle params = new Bundle();
            params.putString("currency", li.getDetails().getPriceCurrencyCode());
            params.putDouble("value", price);
            AnalyticsUtils.track("purchase", "ecommerce_purchase", afValues, params);
        }
    }
}
