package io.selvotra.android.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import io.selvotra.android.R;
import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.data.Upsell;

/**
 * View helpers of the older screens (io.selvotra.android.activity) that the main version's
 * app.util.UiUtils does not hold.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** Shows the subscription disclaimer under a store or payment screen. */
    public static void setupUpsellDisclaimer(SelvotraTextView view) {
        if (view == null) {
            return;
        }
        view.setXml(R.string.upsell_disclaimer);
        view.setVisibility(View.VISIBLE);
    }

    /** The upsells of a JSON list; an empty list for none or for text that isn't such a list. */
    public static List<Upsell> parseUpsells(String json) {
        List<Upsell> upsells = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                upsells = new Gson().fromJson(json, new TypeToken<List<Upsell>>() {
                }.getType());
            } catch (JsonParseException e) {
                upsells = null;
            }
        }
        return upsells != null ? upsells : new ArrayList<Upsell>();
    }

    /** An upsell shows when it has content and the user has no subscription yet. */
    public static boolean isUpsellVisible(Context context, Upsell upsell) {
        return upsell != null && upsell.getContent() != null && !AccountManager.getInstance().isPremium();
    }
}
