package io.selvotra.android.base.api;

import com.google.gson.JsonObject;

import io.selvotra.android.api.model.InviteRequest;
import io.selvotra.android.api.model.InviteResponse;
import io.selvotra.android.http.response.PaymentResponse;
import io.selvotra.android.http.response.ProductsResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;
import shared.app.modules.api.model.SubscriptionResponse;

/**
 * The older screens' calls to the backend that the main version's clients don't make: the
 * on-demand trial's start, an invitation to a friend, and the store's payments (a Braintree client token for a product, the
 * payment with Drop-in's nonce, the pay site's payment code, a Google Play purchase to record; the
 * older products list's catalog, Rakuten order, trial, Rakuten payment and order to finish).
 */
public interface ApiService {
    @POST("1.{minor}/user/start-trial")
    Call<SubscriptionResponse> startTrial(@Path("minor") String minor);

    @POST("1.{minor}/user/invite-referee")
    Call<InviteResponse> inviteReferee(@Path("minor") String minor, @Body InviteRequest request);

    @POST("1.0/payment/client-token")
    Call<JsonObject> requestClientToken(@Body JsonObject request);

    @POST("1.0/payment/pay")
    Call<JsonObject> pay(@Body JsonObject request);

    @POST("1.0/payment/code")
    Call<JsonObject> requestPaymentCode(@Body JsonObject request);

    @POST("1.0/payment/google-purchase")
    Call<JsonObject> completeGooglePurchase(@Body JsonObject request);

    @POST("1.0/payment/products")
    Call<ProductsResponse> getProducts(@Body JsonObject request);

    @POST("1.0/payment/rakuten-order")
    Call<JsonObject> createRakutenOrder(@Body JsonObject request);

    @POST("1.0/payment/trial")
    Call<PaymentResponse> startProductTrial(@Body JsonObject request);

    @POST("1.0/payment/rakuten-complete")
    Call<PaymentResponse> completeRakutenPayment(@Body JsonObject request);

    @POST("1.0/payment/finish")
    Call<JsonObject> finishPayment(@Body JsonObject request);
}
