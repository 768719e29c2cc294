package io.selvotra.android.base.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonObject;

import events.EventBus;
import io.selvotra.android.R;
import io.selvotra.android.base.api.ApiClient;
import io.selvotra.android.base.api.model.PaymentError;
import io.selvotra.android.base.api.model.Products;
import io.selvotra.android.base.api.model.PurchaseResult;
import io.selvotra.android.business.data.DataProvider;
import io.selvotra.android.business.data.PublicConfig;
import io.selvotra.android.pay.activity.PaymentCompletedActivity;
import network.Api;
import network.ApiCallback;
import retrofit2.Call;

/**
 * The older store screens' payments: the product catalog, the product picked and the one whose
 * Google Play purchase is running, and the payment server's calls (ApiService). Each answer is
 * posted on the EventBus as one of the events below, which BasePaymentActivity hands to its hooks.
 */
public class PaymentManager {

    /** A Braintree client token for the product, or the server's message without one. */
    public static class ClientTokenEvent {
        public final Products.Product product;
        public final String token;
        public final String message;

        ClientTokenEvent(Products.Product product, String token, String message) {
            this.product = product;
            this.token = token;
            this.message = message;
        }
    }

    /** How the payment with Drop-in's nonce ended. */
    public static class PaymentResultEvent {
        public final PurchaseResult result;
        public final Products.Product product;
        public final String transactionId;
        public final String message;

        PaymentResultEvent(PurchaseResult result, Products.Product product, String transactionId, String message) {
            this.result = result;
            this.product = product;
            this.transactionId = transactionId;
            this.message = message;
        }
    }

    /** The pay site's payment code, or the error without one. */
    public static class PaymentCodeEvent {
        public final String code;
        public final String error;

        PaymentCodeEvent(String code, String error) {
            this.code = code;
            this.error = error;
        }
    }

    /** How recording a Google Play purchase ended: null on success, else the error message. */
    public static class GooglePaymentEvent {
        public final String error;

        GooglePaymentEvent(String error) {
            this.error = error;
        }
    }

    private static PaymentManager instance;

    private Products.Product selectedProduct;
    private Object pendingProduct;

    public static synchronized PaymentManager getInstance() {
        if (instance == null) {
            instance = new PaymentManager();
        }
        return instance;
    }

    /** The catalog that the public config's "products" holds, or null without one. */
    public Products getCatalog() {
        String json = PublicConfig.getInstance().getStringConfig("products");
        return TextUtils.isEmpty(json) ? null : Api.getGson().fromJson(json, Products.class);
    }

    public Products.Product getSelectedProduct() {
        return selectedProduct;
    }

    public void setSelectedProduct(Products.Product selectedProduct) {
        this.selectedProduct = selectedProduct;
    }

    public Object getPendingProduct() {
        return pendingProduct;
    }

    public void setPendingProduct(Object pendingProduct) {
        this.pendingProduct = pendingProduct;
    }

    /** The message to show: the given one, else the generic payment error. */
    public String getErrorMessage(String message) {
        return !TextUtils.isEmpty(message) ? message : DataProvider.getInstance().getContext().getString(R.string.payment_error_default);
    }

    private static String field(JsonObject json, String name) {
        return json != null && json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
    }

    /** Asks for a Braintree client token to pay for the product with. */
    public void startPayment(final Products.Product product, String category) {
        JsonObject request = new JsonObject();
        request.addProperty("product", product.getName());
        request.addProperty("category", category);
        ApiClient.getInstance().getService().requestClientToken(request).enqueue(new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                EventBus.getInstance().post(new ClientTokenEvent(product, field(result, "client_token"), field(result, "message")));
            }

            @Override
            public void onError(String error, int code) {
                EventBus.getInstance().post(new ClientTokenEvent(product, null, getErrorMessage(null)));
            }
        });
    }

    /** Pays for the product with Drop-in's nonce; the returned call cancels it. */
    public Call<JsonObject> startPayment(final Products.Product product, String category, String nonce) {
        JsonObject request = new JsonObject();
        request.addProperty("product", product.getName());
        request.addProperty("category", category);
        request.addProperty("nonce", nonce);
        Call<JsonObject> call = ApiClient.getInstance().getService().pay(request);
        call.enqueue(new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                String transactionId = field(result, "transaction_id");
                EventBus.getInstance().post(new PaymentResultEvent(TextUtils.isEmpty(transactionId) ? PurchaseResult.FAILED : PurchaseResult.SUCCESS,
                        product, transactionId, field(result, "message")));
            }

            @Override
            public void onError(String error, int code) {
                EventBus.getInstance().post(new PaymentResultEvent(PurchaseResult.FAILED, product, null, getErrorMessage(null)));
            }
        });
        return call;
    }

    /** A paid product opens the completed screen; otherwise the error shows and the screen stays. */
    public void handlePaymentResult(Activity activity, PurchaseResult result, Products.Product product, String transactionId, String message) {
        if (result == PurchaseResult.SUCCESS) {
            activity.startActivity(new Intent(activity, PaymentCompletedActivity.class));
            activity.finish();
        } else {
            Toast.makeText(activity, getErrorMessage(message), Toast.LENGTH_SHORT).show();
        }
    }

    public void showPaymentError(Activity activity, PaymentError.Type errorType, Products.Product product, String title, String message) {
        Toast.makeText(activity, getErrorMessage(message), Toast.LENGTH_SHORT).show();
    }

    /** Asks the pay site for a payment code for the signed-in account. */
    public void requestPaymentCode() {
        ApiClient.getInstance().getService().requestPaymentCode(new JsonObject()).enqueue(new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                String code = field(result, "code");
                EventBus.getInstance().post(new PaymentCodeEvent(code, TextUtils.isEmpty(code) ? getErrorMessage(null) : null));
            }

            @Override
            public void onError(String error, int code) {
                EventBus.getInstance().post(new PaymentCodeEvent(null, getErrorMessage(null)));
            }
        });
    }

    /** Records a Google Play purchase with the payment server. */
    void completeGooglePurchase(String orderId, String price, String token, String currency) {
        JsonObject request = new JsonObject();
        request.addProperty("order_id", orderId);
        request.addProperty("price", price);
        request.addProperty("token", token);
        request.addProperty("currency", currency);
        ApiClient.getInstance().getService().completeGooglePurchase(request).enqueue(new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                PurchaseStore.getInstance().remove("TYPE_GOOGLE_PAYMENT");
                EventBus.getInstance().post(new GooglePaymentEvent(null));
            }

            @Override
            public void onError(String error, int code) {
                EventBus.getInstance().post(new GooglePaymentEvent(getErrorMessage(null)));
            }
        });
    }
}
