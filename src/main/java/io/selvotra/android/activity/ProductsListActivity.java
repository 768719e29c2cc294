/*
 * Lists the products of a category, and lets the user buy one, start a trial, or first go through
 * registration. updateUi2 builds the items from the inherited productsInfo, then may pick a
 * product automatically: one preselected through the intent, or the one matching an earlier
 * payment result. Picking a product stores it in PurchaseManager, then either starts
 * RegistrationActivity or asks PurchaseManager to purchase or start a trial. The provider
 * callbacks open the Braintree Drop-In or the Rakuten web page for a result, and onActivityResult
 * tells the two apart by request code. On that result it reads the selected product back from
 * PurchaseManager, so the product must be stored before any payment starts.
 */
package io.selvotra.android.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;
import com.braintreepayments.api.models.PaymentMethodNonce;

import io.selvotra.android.R;
import io.selvotra.android.adapter.ProductsAdapter;
import app.model.CourseState2;
import io.selvotra.android.data.model.Lesson;
import io.selvotra.android.http.response.PaymentResponse;
import io.selvotra.android.http.response.PaymentResult;
import io.selvotra.android.http.response.ProductsResponse;
import app.analytics2.Analytics;
import app.analytics2.MixpanelAnalytics;
import app.util.UiUtils;
import io.selvotra.android.base.utils.AnalyticsUtils;
import io.selvotra.android.pay.activity.PaymentConfirmationActivity;
import io.selvotra.android.registration.activity.RegistrationActivity;
import io.selvotra.android.utils.PurchaseManager;
import io.selvotra.android.utils.StringUtils;
import io.selvotra.android.utils.ViewUtils;
import io.selvotra.android.base.view.SelvotraTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.Period;

/**
 * The products list page.
 */

public class ProductsListActivity extends ProductsBaseActivity implements ProductsAdapter.Listener {

    /**
     * Created only when at least one product exists and null otherwise, hence the null checks
     * before the selection is cleared.
     */
    private ProductsAdapter adapter;

    private RecyclerView productsList;
    private View noCoursesView;
    private SelvotraTextView trialText;

    /**
     * When true, picking a product hands it to registration instead of paying on this screen.
     */
    private boolean isRegistrationFlow;

    /**
     * Request codes that let onActivityResult tell a Braintree Drop-In result from a Rakuten web
     * page result.
     */
    private final int braintreeRequestCode = 10;
    private final int rakutenRequestCode = 11;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_products);

        isRegistrationFlow = getIntent().getBooleanExtra(
                "io.selvotra.android.activity.ProductsListActivity.EXTRA_IS_REGISTRATION_FLOW", false);

        // At least one of category or paymentUuid must be present. With neither, the error is
        // reported and the screen closes before any view is looked up.
        if (TextUtils.isEmpty(category) && TextUtils.isEmpty(paymentUuid)) {
            log.reportError(new IllegalArgumentException("no category or paymentUuid"), true);
            finish();
            return;
        }

        productsList = (RecyclerView) UiUtils.findActivityView(this, R.id.recyclerView);
        trialText = (SelvotraTextView) UiUtils.findActivityView(this, R.id.trialText);
        noCoursesView = (View) UiUtils.findActivityView(this, R.id.noCoursesText);
    }

    @Override
    protected boolean isLoginSkipped() {
        return false;
    }

    @Override
    protected void updateUi2(Bundle savedInstanceState, ProductsResponse.Trial trialInfo, PaymentResult paymentResult) {
        log.debug("updateUi()");

        List<ProductsAdapter.ProductItem> products = buildProducts();

        // With no products, the list is hidden, the no-courses view is shown and adapter stays
        // null.
        if (products.size() > 0) {
            adapter = new ProductsAdapter(this, products, this);

            LinearLayoutManager llm = new LinearLayoutManager(this);
            llm.setAutoMeasureEnabled(true);
            productsList.setLayoutManager(llm);

            productsList.setNestedScrollingEnabled(false);
            productsList.setFocusable(false);
            productsList.setAdapter(adapter);

            SelvotraTextView disclaimerText = (SelvotraTextView) UiUtils.findActivityView(this, R.id.disclaimerUpsellText);
            ViewUtils.setupUpsellDisclaimer(disclaimerText);
        } else {
            productsList.setVisibility(View.GONE);
            noCoursesView.setVisibility(View.VISIBLE);
        }

        // on first creation, a product may have been preselected through the intent
        if (savedInstanceState == null) {
            String selectedProduct = getIntent().getStringExtra(
                    "io.selvotra.android.activity.ProductsListActivity.EXTRA_SELECTED_PRODUCT_NAME");

            if (!TextUtils.isEmpty(selectedProduct)) {
                for (ProductsAdapter.ProductItem p : products) {
                    // Products are matched by name and the first match wins. The intent's trial
                    // flag, not the isTrial field, chooses between trial and purchase here.
                    if (p.getProduct().getName().equals(selectedProduct)) {
                        adapter.setSelectedProduct(selectedProduct);
                        PurchaseManager.getInstance().setSelectedProduct(p.getProduct());

                        if (getIntent().getBooleanExtra(
                                "io.selvotra.android.activity.ProductsListActivity.EXTRA_SELECTED_IS_TRIAL", false)) {
                            continueCourse(p);
                        } else {
                            purchaseCourse(p);
                        }

                        break;
                    }
                }
            }
        }

        if (isTrial && trialInfo != null) {
            // The duration is an ISO-8601 period parsed by Joda-Time. "P3D" becomes 72 standard
            // hours, because each day is counted as 24 hours.
            Period p = Period.parse(trialInfo.getDuration());

            HashMap<String, String> vars = new HashMap<>();

            vars.put("hrs", String.valueOf(p.toStandardHours().getHours()));

            trialText.setXmlResource(R.string.toeic_registration_free_trial, vars);
        } else {
            trialText.setVisibility(View.GONE);
        }

        if (isTrial) {
            MixpanelAnalytics.trackScreen("App Screen Loaded", "trial-courses-list", null);
        } else {
            ArrayList<com.google.android.gms.analytics.ecommerce.Product> analyticsProducts = new ArrayList<>();

            for (ProductsAdapter.ProductItem p : products) {
                analyticsProducts.add(p.getAnalyticsProduct());
            }

            if (products.size() > 0) {
                // The currency comes from the first plan of the first listed product.
                AnalyticsUtils.getInstance().trackEcommerceScreen("purchase-courses-list", category, null,
                        products.get(0).getProduct().getPlans().get(0).getCurrency(), null, null);
            } else {
                MixpanelAnalytics.trackScreen("App Screen Loaded", "purchase-courses-list", null);
            }

            Analytics.logEvent("ProductCatalogueView", "open", null);
        }

        // The product named by the first item of the payment result is picked again. The return
        // skips setPending(false), so the pending state is left to the purchase or registration
        // path just started.
        if (paymentResult != null) {
            for (ProductsAdapter.ProductItem p : products) {
                if (p.getProduct().getName().equals(paymentResult.getItems().get(0).getProductName())) {
                    onCoursePicked(p);
                    return;
                }
            }
        }

        setPending(false);
    }

    /**
     * Called from the adapter and from updateUi2. The inherited isTrial field decides between
     * trial and purchase.
     */
    @Override
    public void onCoursePicked(ProductsAdapter.ProductItem product) {
        String productName = product.getProduct().getName();

        log.debug("onCoursePicked(): " + productName);

        adapter.setSelectedProduct(productName);

        PurchaseManager.getInstance().setSelectedProduct(product.getProduct());

        if (isTrial) {
            continueCourse(product);
        } else {
            purchaseCourse(product);
        }
    }

    /**
     * In the registration flow the product goes to RegistrationActivity. Otherwise the screen
     * shows pending while PurchaseManager starts the purchase. The cart analytics event is logged
     * in both cases.
     */
    private void purchaseCourse(ProductsAdapter.ProductItem product) {
        log.debug("onPurchase()");

        if (isRegistrationFlow) {
            // start the registration process
            startRegistration(false, product);
        } else {
            setPending(true);
            PurchaseManager.getInstance().purchase(product.getProduct(), category);
        }

        // cart event
        com.google.android.gms.analytics.ecommerce.ProductAction cartEvent = AnalyticsUtils.getInstance().createProductAction("add", category, null, -1.0);

        AnalyticsUtils.getInstance().trackEcommerceScreen("purchase-payment", category, null, null, product.getAnalyticsProduct(), cartEvent);
        Analytics.logEvent("purchase_payment", "open", null);
    }

    /**
     * Same branching as purchaseCourse, but PurchaseManager starts a trial and no cart analytics
     * is logged.
     */
    private void continueCourse(ProductsAdapter.ProductItem product) {
        log.debug("onContinue()");

        if (isRegistrationFlow) {
            startRegistration(true, product);
        } else {
            setPending(true);
            PurchaseManager.getInstance().startTrial(product.getProduct(), category);
        }
    }

    /**
     * Forwards every extra of this screen's intent, adds the product name, category and trial
     * flag, then finishes this screen.
     */
    private void startRegistration(boolean isTrial, ProductsAdapter.ProductItem product) {
        Intent i = new Intent(this, RegistrationActivity.class);

        i.putExtras(getIntent());

        i.putExtra("io.selvotra.android.activity.RegistrationWithInputsActivity.EXTRA_PRODUCT_NAME",
                product.getProduct().getName());
        i.putExtra("io.selvotra.android.activity.RegistrationWithInputsActivity.EXTRA_PRODUCT_CATEGORY", category);
        i.putExtra("io.selvotra.android.activity.RegistrationWithInputsActivity.EXTRA_PRODUCT_IS_TRIAL", isTrial);

        startActivity(i);
        finish();

        MixpanelAnalytics.trackScreen("App Screen Loaded", "register-course-chosen", null);
    }

    /**
     * A course is left out when any lesson has the same source language, a variation category
     * equal to the PAID status string, and is active. A product with every course left out is
     * dropped entirely.
     */
    private List<ProductsAdapter.ProductItem> buildProducts() {
        List<Lesson> lessons = StringUtils.getLessons();

        List<ProductsAdapter.ProductItem> products = new ArrayList<>();

        for (ProductsResponse.Product c : productsInfo.getProducts()) {
            // leave out courses that are already paid for and active
            List<ProductsResponse.Course> filteredProducts = new ArrayList<>();

            for (ProductsResponse.Course d : c.getCourses()) {
                boolean excluded = false;

                for (Lesson l : lessons) {
                    if (l.sourceLanguage.equals(d.getSourceLanguage())
                            && CourseState2.PaymentStatus.PAID.toString().equals(l.variationCategories)
                            && StringUtils.isLessonActive(l)) {
                        excluded = true;
                        break;
                    }
                }

                if (!excluded) {
                    filteredProducts.add(d);
                }
            }

            if (filteredProducts.size() > 0) {
                // analytics product for this item
                com.google.android.gms.analytics.ecommerce.Product e = AnalyticsUtils.getInstance().createProduct(
                        c.getPlans().get(0).getId(), c.getName(), category,
                        Double.valueOf(c.getPlans().get(0).getPrice()).doubleValue(), products.size() + 1, -1);

                products.add(new ProductsAdapter.ProductItem(c, e));
            }
        }

        return products;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // clear the product selection
        if (adapter != null) {
            adapter.setSelectedProduct(null);
        }

        if (requestCode == braintreeRequestCode) {
            log.debug("braintree payment result received");

            if (resultCode == RESULT_OK) {
                // A present nonce string leads to PaymentConfirmationActivity with the selected
                // product name, category and nonce, and this screen finishes. A missing nonce
                // falls through to the error toast.
                DropInResult result = data.getParcelableExtra("com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT");

                log.debug("result OK: " + result);

                PaymentMethodNonce nonce = result.getPaymentMethodNonce();

                if (nonce != null) {
                    String n = nonce.getNonce();

                    if (n != null) {
                        log.debug("nonce: " + n);

                        Intent i = new Intent(this, PaymentConfirmationActivity.class);

                        i.putExtra("io.selvotra.android.base.ActivityHelper.EXTRA_PRODUCT_NAME",
                                PurchaseManager.getInstance().getSelectedProduct().getName());
                        i.putExtra("io.selvotra.android.base.ActivityHelper.EXTRA_CATEGORY", category);
                        i.putExtra("io.selvotra.android.base.ActivityHelper.EXTRA_NONCE", n);

                        startActivity(i);
                        finish();

                        return;
                    }
                }

                Toast.makeText(context, getString(R.string.toeic_registration_error_default), Toast.LENGTH_SHORT).show();
            } else if (resultCode == RESULT_CANCELED) {
                log.debug("result CANCELED");
            } else {
                // an exception may be available in the result
                Exception error = (Exception) data.getSerializableExtra("com.braintreepayments.api.dropin.EXTRA_ERROR");

                if (error != null) {
                    log.reportError(error, true);
                }

                Toast.makeText(context, getString(R.string.toeic_registration_error_default), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == rakutenRequestCode) {
            log.debug("rakuten payment result received");

            if (resultCode == RESULT_OK) {
                // The web page returns its own launch intent, so this is the order id that
                // onRakutenOrderCreated put there.
                String orderId = data.getStringExtra(
                        "io.selvotra.android.activity.RakutenPaymentWebPageActivity.EXTRA_ORDER_ID");

                setPending(true);

                PurchaseManager.getInstance().completeRakutenPayment(
                        PurchaseManager.getInstance().getSelectedProduct(), category, orderId);
            } else if (resultCode == RESULT_CANCELED) {
                log.debug("result CANCELED");
            } else {
                Toast.makeText(context, getString(R.string.toeic_registration_error_default), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPaymentDone(PaymentResponse.Draft draft, ProductsResponse.Product product, String trialToken, boolean trialRoot, String paymentProvider) {
        super.onPaymentDone(draft, product, trialToken, trialRoot, paymentProvider);

        // PurchaseManager completes the payment after the base class handling, then the list
        // selection is cleared.
        PurchaseManager.getInstance().finishPayment(this, draft, product, trialToken, trialRoot, paymentProvider);

        // clear the product selection
        if (adapter != null) {
            adapter.setSelectedProduct(null);
        }
    }

    @Override
    public void onBraintreeTokenReceived(ProductsResponse.Product product, String token, String error) {
        super.onBraintreeTokenReceived(product, token, error);

        // Pending is cleared before either branch. With an empty token, the given error text is
        // shown as a toast.
        setPending(false);

        if (TextUtils.isEmpty(token)) {
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
        } else {
            // start drop-in communication
            DropInRequest dropInRequest = new DropInRequest()
                    .clientToken(token)
                    .disableGooglePayment()
                    .disablePayPal()
                    .disableVenmo();
            startActivityForResult(dropInRequest.getIntent(this), braintreeRequestCode);
        }
    }

    @Override
    public void onRakutenOrderCreated(ProductsResponse.Product product, String orderId) {
        super.onRakutenOrderCreated(product, orderId);

        setPending(false);

        // The order id sent here comes back unchanged on RESULT_OK and is read in
        // onActivityResult.
        Intent i = new Intent(this, RakutenPaymentWebPageActivity.class);

        i.putExtra("io.selvotra.android.activity.AbstractWebPageActivity.EXTRA_TITLE",
                getString(R.string.toeic_registration_payment_title));
        i.putExtra("io.selvotra.android.activity.RakutenPaymentWebPageActivity.EXTRA_PRODUCT_ID",
                product.getRakutenProduct().getId());
        i.putExtra("io.selvotra.android.activity.RakutenPaymentWebPageActivity.EXTRA_ORDER_ID", orderId);

        startActivityForResult(i, rakutenRequestCode);
    }
}
