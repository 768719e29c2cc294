package io.selvotra.android.http.response;

import com.google.gson.annotations.SerializedName;

/**
 * The payment server's answer to a trial or a completed Rakuten payment: the order draft to finish,
 * the trial's token and whether the trial is the account's first, and the provider that paid.
 */
public class PaymentResponse {
    @SerializedName("draft")
    private Draft draft;
    @SerializedName("trial_token")
    private String trialToken;
    @SerializedName("trial_root")
    private boolean trialRoot;
    @SerializedName("payment_provider")
    private String paymentProvider;

    public Draft getDraft() {
        return draft;
    }

    public String getTrialToken() {
        return trialToken;
    }

    public boolean isTrialRoot() {
        return trialRoot;
    }

    public String getPaymentProvider() {
        return paymentProvider;
    }

    /** The order that finishPayment completes. */
    public static class Draft {
        @SerializedName("uuid")
        private String uuid;

        public String getUuid() {
            return uuid;
        }
    }
}
