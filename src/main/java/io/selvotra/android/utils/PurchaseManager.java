/*
 * Handles the older products list's payment requests through one shared instance, which also holds
 * the product the user selected. Each request enqueues a call on ApiClient's service and, when it
 * completes, posts one of the event types below on the EventBus. finishPayment is the exception:
 * on success it starts the completed screen instead of posting an event. Failure messages come
 * from PaymentManager.getErrorMessage. It is given the answer's "message" field where a successful
 * answer lacks the expected field, and null otherwise; the callback's own error text and code are
 * not used.
 */
package io.selvotra.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import events.EventBus;
import io.selvotra.android.base.api.ApiClient;
import io.selvotra.android.base.utils.PaymentManager;
import io.selvotra.android.http.response.PaymentResponse;
import io.selvotra.android.http.response.ProductsResponse;
import io.selvotra.android.pay.activity.PaymentCompletedActivity;
import network.ApiCallback;

/**
 * The older products list's payments: the product picked and the payment server's calls
 * (ApiService). Each answer is posted on the EventBus as one of the events below, which
 * ProductsBaseActivity hands to its hooks.
 */
public class PurchaseManager {

    /** The category's catalog, or the error without one. */
    public static class ProductsEvent {
        /**
         * Null exactly when error is set.
         */
        public final ProductsResponse products;
        public final String error;

        ProductsEvent(ProductsResponse products, String error) {
            this.products = products;
            this.error = error;
        }
    }

    /** A Braintree client token for the product, or the error without one. */
    public static class BraintreeTokenEvent {
        /**
         * When error is set, token is missing or empty; the product is always included so
         * listeners know which product the token is for.
         */
        public final ProductsResponse.Product product;
        public final String token;
        public final String error;

        BraintreeTokenEvent(ProductsResponse.Product product, String token, String error) {
            this.product = product;
            this.token = token;
            this.error = error;
        }
    }

    /** The Rakuten order that the payment page pays. */
    public static class RakutenOrderEvent {
        /**
         * Posted only when the server returned a non-empty order_id.
         */
        public final ProductsResponse.Product product;
        public final String orderId;

        RakutenOrderEvent(ProductsResponse.Product product, String orderId) {
            this.product = product;
            this.orderId = orderId;
        }
    }

    /** A trial or payment that the server took: its order draft is to be finished. */
    public static class PaymentDoneEvent {
        public final PaymentResponse payment;
        public final ProductsResponse.Product product;

        PaymentDoneEvent(PaymentResponse payment, ProductsResponse.Product product) {
            this.payment = payment;
            this.product = product;
        }
    }

    /** A Rakuten order, trial, payment or order to finish that failed, with the message to show. */
    public static class PaymentFailedEvent {
        public final String error;

        PaymentFailedEvent(String error) {
            this.error = error;
        }
    }

    /**
     * The selected product lives only in memory on the shared instance, so it is lost when the
     * process ends. Callers set and read it themselves.
     */
    private static PurchaseManager instance;

    private ProductsResponse.Product selectedProduct;

    public static synchronized PurchaseManager getInstance() {
        if (instance == null) {
            instance = new PurchaseManager();
        }
        return instance;
    }

    public ProductsResponse.Product getSelectedProduct() {
        return selectedProduct;
    }

    public void setSelectedProduct(ProductsResponse.Product selectedProduct) {
        this.selectedProduct = selectedProduct;
    }

    /**
     * Returns null when the object is null, lacks the field or holds JSON null. Otherwise it
     * returns the field's string form.
     */
    private static String field(JsonObject json, String name) {
        return json != null && json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
    }

    /**
     * The body shared by the purchase, trial and Rakuten calls: the product's name and the
     * category. The product must not be null.
     */
    private static JsonObject request(ProductsResponse.Product product, String category) {
        JsonObject request = new JsonObject();
        request.addProperty("product", product.getName());
        request.addProperty("category", category);
        return request;
    }

    /** Asks for the category's catalog, or the one of the payment started before. */
    public void loadProducts(String category, String paymentUuid) {
        JsonObject request = new JsonObject();
        request.addProperty("category", category);
        // Sent together with the category; on success the event carries the server's answer as is.
        request.addProperty("payment_uuid", paymentUuid);
        ApiClient.getInstance().getService().getProducts(request).enqueue(new ApiCallback<ProductsResponse>() {
            @Override
            public void onSuccess(ProductsResponse result) {
                EventBus.getInstance().post(new ProductsEvent(result, null));
            }

            @Override
            public void onError(String error, int code) {
                // Every failure posts the generic message, with products left null.
                EventBus.getInstance().post(new ProductsEvent(null, PaymentManager.getInstance().getErrorMessage(null)));
            }
        });
    }

    /**
     * A product sold through Rakuten gets an order for its payment page; any other a Braintree
     * client token for Drop-in.
     */
    public void purchase(final ProductsResponse.Product product, String category) {
        // Products that have a Rakuten entry take the order route. The return below stops them
        // from also requesting a Braintree token.
        if (product.getRakutenProduct() != null) {
            ApiClient.getInstance().getService().createRakutenOrder(request(product, category)).enqueue(new ApiCallback<JsonObject>() {
                @Override
                public void onSuccess(JsonObject result) {
                    String orderId = field(result, "order_id");
                    // An answer without an order_id counts as a failure, shown with the server's
                    // "message" field when it has one.
                    if (TextUtils.isEmpty(orderId)) {
                        EventBus.getInstance().post(new PaymentFailedEvent(PaymentManager.getInstance().getErrorMessage(field(result, "message"))));
                    } else {
                        EventBus.getInstance().post(new RakutenOrderEvent(product, orderId));
                    }
                }

                @Override
                public void onError(String error, int code) {
                    EventBus.getInstance().post(new PaymentFailedEvent(PaymentManager.getInstance().getErrorMessage(null)));
                }
            });
            return;
        }

        ApiClient.getInstance().getService().requestClientToken(request(product, category)).enqueue(new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                String token = field(result, "client_token");
                // A token event is posted even for a successful call. Its error is set only when
                // client_token is missing or empty, for example when the answer has a "message"
                // but no token.
                EventBus.getInstance().post(new BraintreeTokenEvent(product, token,
                        TextUtils.isEmpty(token) ? PaymentManager.getInstance().getErrorMessage(field(result, "message")) : null));
            }

            @Override
            public void onError(String error, int code) {
                // A failed call still posts a token event, with a null token and the generic
                // message.
                EventBus.getInstance().post(new BraintreeTokenEvent(product, null, PaymentManager.getInstance().getErrorMessage(null)));
            }
        });
    }

    public void startTrial(ProductsResponse.Product product, String category) {
        // Starting a trial ends in the same Done or Failed events as a completed Rakuten payment.
        post(ApiClient.getInstance().getService().startProductTrial(request(product, category)), product);
    }

    /** The Rakuten payment page paid the order. */
    public void completeRakutenPayment(ProductsResponse.Product product, String category, String orderId) {
        JsonObject request = request(product, category);
        // The same product and category body, plus the order_id that the Rakuten order step
        // returned.
        request.addProperty("order_id", orderId);
        post(ApiClient.getInstance().getService().completeRakutenPayment(request), product);
    }

    /**
     * Turns a payment call's outcome into a PaymentDoneEvent carrying the product, or into a
     * PaymentFailedEvent with the generic message.
     */
    private void post(retrofit2.Call<PaymentResponse> call, final ProductsResponse.Product product) {
        call.enqueue(new ApiCallback<PaymentResponse>() {
            @Override
            public void onSuccess(PaymentResponse result) {
                EventBus.getInstance().post(new PaymentDoneEvent(result, product));
            }

            @Override
            public void onError(String error, int code) {
                EventBus.getInstance().post(new PaymentFailedEvent(PaymentManager.getInstance().getErrorMessage(null)));
            }
        });
    }

    /** Finishes the order; once the server has it, the completed screen replaces the activity. */
    public void finishPayment(final Activity activity, PaymentResponse.Draft draft, ProductsResponse.Product product,
                              String trialToken, boolean trialRoot, String paymentProvider) {
        JsonObject request = new JsonObject();
        // A null draft sends a null uuid. The product must not be null because its name is read.
        request.addProperty("draft", draft != null ? draft.getUuid() : null);
        request.addProperty("product", product.getName());
        request.addProperty("trial_token", trialToken);
        request.addProperty("trial_root", trialRoot);
        request.addProperty("payment_provider", paymentProvider);
        ApiClient.getInstance().getService().finishPayment(request).enqueue(new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                // Uses the activity captured at call time. The completed screen is started before
                // the activity is finished, so it replaces the current one, and the answer's body
                // is ignored.
                activity.startActivity(new Intent(activity, PaymentCompletedActivity.class));
                activity.finish();
            }

            @Override
            public void onError(String error, int code) {
                // A failure leaves the activity open and reports through the same
                // PaymentFailedEvent as the other steps.
                EventBus.getInstance().post(new PaymentFailedEvent(PaymentManager.getInstance().getErrorMessage(null)));
            }
        });
    }
}
