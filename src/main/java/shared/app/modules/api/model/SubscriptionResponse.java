package shared.app.modules.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to the on-demand trial's start: the account's subscription after it.
 */
public class SubscriptionResponse {
    @SerializedName("subscription")
    private SubscriptionInfo subscription;

    public SubscriptionInfo getSubscription() {
        return subscription;
    }
}
