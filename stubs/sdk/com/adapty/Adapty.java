// Stand-in for the Adapty SDK (com.adapty:android-sdk, not served): only the members the app
// calls. There is no store here: it reports a profile with no purchase, offers flows with no
// products, and every purchase attempt ends as not completed (billing unavailable). Only a
// test's own call to setTestProfile may make it report a paid profile.
package com.adapty;

import android.app.Activity;
import android.content.Context;

import com.adapty.errors.AdaptyError;
import com.adapty.errors.AdaptyErrorCode;
import com.adapty.models.AdaptyConfig;
import com.adapty.models.AdaptyFlow;
import com.adapty.models.AdaptyIntegrationIdentifier;
import com.adapty.models.AdaptyPaywallProduct;
import com.adapty.models.AdaptyProfile;
import com.adapty.models.AdaptyPurchaseParameters;
import com.adapty.models.AdaptyPurchaseResult;
import com.adapty.utils.AdaptyResult;
import com.adapty.utils.ErrorCallback;
import com.adapty.utils.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class Adapty {
    private static AdaptyConfig config;
    private static String customerUserId;
    private static AdaptyProfile testProfile;

    private Adapty() {
    }

    public static void activate(Context context, AdaptyConfig adaptyConfig) {
        config = adaptyConfig;
    }

    public static void identify(String id, ErrorCallback callback) {
        customerUserId = id;
        callback.onResult(null);
    }

    public static void logout(ErrorCallback callback) {
        customerUserId = null;
        callback.onResult(null);
    }

    public static void setIntegrationIdentifier(AdaptyIntegrationIdentifier identifier, ErrorCallback callback) {
        callback.onResult(null);
    }

    public static void getFlow(String id, ResultCallback<AdaptyFlow> callback) {
        callback.onResult(new AdaptyResult.Success<>(new AdaptyFlow(id, new ArrayList<>())));
    }

    public static void getPaywallProducts(AdaptyFlow flow, ResultCallback<List<AdaptyPaywallProduct>> callback) {
        callback.onResult(new AdaptyResult.Success<>(new ArrayList<>()));
    }

    public static void logShowFlow(AdaptyFlow flow) {
    }

    public static void getProfile(ResultCallback<AdaptyProfile> callback) {
        callback.onResult(new AdaptyResult.Success<>(currentProfile()));
    }

    public static void makePurchase(Activity activity, AdaptyPaywallProduct product, AdaptyPurchaseParameters params,
                                    ResultCallback<AdaptyPurchaseResult> callback) {
        if (testProfile != null) {
            callback.onResult(new AdaptyResult.Success<>(new AdaptyPurchaseResult.Success(testProfile)));
            return;
        }
        callback.onResult(new AdaptyResult.Error<>(new AdaptyError(AdaptyErrorCode.BILLING_UNAVAILABLE, null)));
    }

    private static AdaptyProfile currentProfile() {
        if (testProfile != null) {
            return testProfile;
        }
        String id = customerUserId != null ? customerUserId : "anonymous";
        return new AdaptyProfile(id, new HashMap<>(), new HashMap<>());
    }

    /** For tests only: a profile (e.g. with an active subscription) that getProfile and purchases report; null resets. */
    public static void setTestProfile(AdaptyProfile profile) {
        testProfile = profile;
    }
}
