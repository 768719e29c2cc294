// Stand-in for the Adapty SDK (com.adapty:android-sdk, not served): only the members the app
// calls. There is no store here: it reports a profile with no purchase, offers every flow the
// products of its own small list (PRODUCTS: ids, prices, periods) with a remote config that lists
// them, and every purchase attempt ends as not completed (billing unavailable). Only a test's own call to setTestProfile may make
// it report a paid profile.
package com.adapty;

import android.app.Activity;
import android.content.Context;

import com.adapty.errors.AdaptyError;
import com.adapty.errors.AdaptyErrorCode;
import com.adapty.models.AdaptyConfig;
import com.adapty.models.AdaptyFlow;
import com.adapty.models.AdaptyIntegrationIdentifier;
import com.adapty.models.AdaptyPaywallProduct;
import com.adapty.models.AdaptyPeriodUnit;
import com.adapty.models.AdaptyProductSubscriptionPeriod;
import com.adapty.models.AdaptyProfile;
import com.adapty.models.AdaptyPurchaseParameters;
import com.adapty.models.AdaptyPurchaseResult;
import com.adapty.models.AdaptyRemoteConfig;
import com.adapty.utils.AdaptyResult;
import com.adapty.utils.ErrorCallback;
import com.adapty.utils.ResultCallback;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class Adapty {
    /**
     * The paywall's products: vendor id, title, price in euros, period unit and count, and the
     * months under which the flow's remote config lists it (0: not listed, only among all plans).
     * The config preselects the first as the best value; the second is a great value.
     */
    private static final Object[][] PRODUCTS = {
            {"selvotra.premium.yearly", "Premium, 1 year", "59.99", AdaptyPeriodUnit.YEAR, 1, 12},
            {"selvotra.premium.quarterly", "Premium, 3 months", "24.99", AdaptyPeriodUnit.MONTH, 3, 3},
            {"selvotra.premium.monthly", "Premium, 1 month", "9.99", AdaptyPeriodUnit.MONTH, 1, 0},
    };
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
        StringBuilder listed = new StringBuilder();
        for (Object[] p : PRODUCTS) {
            if ((Integer) p[5] > 0) {
                listed.append(listed.length() > 0 ? "," : "").append("{\"id\":\"").append(p[0]).append("\",\"period\":").append(p[5]).append("}");
            }
        }
        String config = "{\"default_product_id\":\"" + PRODUCTS[0][0] + "\",\"best_value_product_id\":\"" + PRODUCTS[0][0]
                + "\",\"great_value_product_id\":\"" + PRODUCTS[1][0] + "\",\"in_app_products\":[" + listed + "]}";
        List<AdaptyRemoteConfig> configs = new ArrayList<>();
        configs.add(new AdaptyRemoteConfig(config));
        callback.onResult(new AdaptyResult.Success<>(new AdaptyFlow(id, configs)));
    }

    public static void getPaywallProducts(AdaptyFlow flow, ResultCallback<List<AdaptyPaywallProduct>> callback) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setCurrency(Currency.getInstance("EUR"));
        List<AdaptyPaywallProduct> products = new ArrayList<>();
        for (Object[] p : PRODUCTS) {
            BigDecimal amount = new BigDecimal((String) p[2]);
            AdaptyPaywallProduct.Price price = new AdaptyPaywallProduct.Price(amount, "EUR", format.format(amount));
            AdaptyProductSubscriptionPeriod period = new AdaptyProductSubscriptionPeriod((AdaptyPeriodUnit) p[3], (Integer) p[4]);
            products.add(new AdaptyPaywallProduct((String) p[0], (String) p[1], price,
                    new AdaptyPaywallProduct.SubscriptionDetails(period, new ArrayList<>())));
        }
        callback.onResult(new AdaptyResult.Success<>(products));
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
