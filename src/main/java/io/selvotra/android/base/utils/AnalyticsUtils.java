package io.selvotra.android.base.utils;

import android.os.Bundle;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

import app.analytics2.Analytics;
import app.analytics2.MixpanelAnalytics;
import io.selvotra.android.business.data.DataProvider;

/**
 * The older store screens' ecommerce tracking, which the main version's analytics does not hold:
 * Google Analytics' products and actions (no tracker sends them here), the store's screens as
 * Mixpanel screens and a purchase as the AppsFlyer conversion event.
 */
public class AnalyticsUtils {
    private static AnalyticsUtils instance;

    public static synchronized AnalyticsUtils getInstance() {
        if (instance == null) {
            instance = new AnalyticsUtils();
        }
        return instance;
    }

    /** A position or quantity below 0 is left unset. */
    public Product createProduct(String id, String name, String category, double price, int position, int quantity) {
        Product product = new Product().setId(id).setName(name).setCategory(category).setPrice(price);
        if (position >= 0) {
            product.setPosition(position);
        }
        if (quantity >= 0) {
            product.setQuantity(quantity);
        }
        return product;
    }

    /** A revenue below 0 is left unset. */
    public ProductAction createProductAction(String action, String list, String transactionId, double revenue) {
        ProductAction productAction = new ProductAction(action).setProductActionList(list).setTransactionId(transactionId);
        if (revenue >= 0) {
            productAction.setTransactionRevenue(revenue);
        }
        return productAction;
    }

    public void trackEcommerceScreen(String screen, String category, String currency, String storeCurrency, Product product, ProductAction action) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("category", category);
        properties.put("currency", storeCurrency);
        MixpanelAnalytics.trackScreen("App Screen Loaded", screen, properties);
    }

    /** The purchase goes to AppsFlyer under the event name; Firebase's bundle has no analytics here. */
    public void trackPurchaseEvent(String event, String firebaseEvent, Map<String, Object> eventValue, Bundle bundle) {
        Analytics.trackEvent(DataProvider.getInstance().getContext(), event, eventValue);
    }
}
