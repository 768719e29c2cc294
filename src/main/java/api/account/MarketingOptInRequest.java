/*
 * Immutable holder of one boolean opt-in flag, tagged with the JsonKey marketing_opt_in.
 */
package api.account;

import json.JsonKey;

public class MarketingOptInRequest {

    @JsonKey("marketing_opt_in")
    private final boolean marketingOptIn;

    public MarketingOptInRequest(boolean marketingOptIn) {
        this.marketingOptIn = marketingOptIn;
    }
}
