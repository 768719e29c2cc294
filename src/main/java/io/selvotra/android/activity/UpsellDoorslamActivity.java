/*
 * Shows a full-screen upsell through an embedded fragment that reads its content from the
 * activity's intent extras. onCreate adds the fragment under a fixed tag only when none is found.
 * After recreation, the fragment the manager restored is reused instead of a second one being
 * added. The fragment parses the upsell and its template variables from JSON strings and reads the
 * promotion action as plain text.
 */
package io.selvotra.android.activity;

import android.os.Bundle;

import io.selvotra.android.R;
import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.data.Upsell;
import io.selvotra.android.fragment.AbstractUpsellFragment;
import app.util.JsonUtils;

import java.util.HashMap;

/**
 * Shows the upsell screen.
 */
public class UpsellDoorslamActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_upsell_doorslam);

        // create fragment if needed
        UpsellFragment fragment = (UpsellFragment) getSupportFragmentManager()
                .findFragmentByTag("io.selvotra.android.activity.UpsellDoorslamActivity.TAG_FRAGMENT");

        if (fragment == null) {
            fragment = new UpsellFragment();

            // The whole extras bundle becomes the fragment's arguments, so the getters below find
            // their keys there.
            fragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment, "io.selvotra.android.activity.UpsellDoorslamActivity.TAG_FRAGMENT")
                    .commit();
        }
    }

    /**
     * Each getter returns null when there are no arguments or its key is absent.
     */
    public static class UpsellFragment extends AbstractUpsellFragment {

        @Override
        protected HashMap<String, String> getVariables() {
            HashMap<String, String> res = null;

            Bundle args = getArguments();

            if (args != null && args.containsKey("io.selvotra.android.activity.UpsellDoorslamActivity.EXTRA_VARIABLES")) {
                String v = args.getString("io.selvotra.android.activity.UpsellDoorslamActivity.EXTRA_VARIABLES");

                // The variables arrive as one JSON object string and are parsed with Gson into a
                // map.
                res = (HashMap<String, String>) JsonUtils.gson().fromJson(v, HashMap.class);
            }

            return res;
        }

        @Override
        protected Upsell getUpsell() {
            Upsell res = null;

            Bundle args = getArguments();

            if (args != null && args.containsKey("io.selvotra.android.activity.UpsellDoorslamActivity.EXTRA_UPSELL")) {
                String u = args.getString("io.selvotra.android.activity.UpsellDoorslamActivity.EXTRA_UPSELL");

                // The upsell arrives as a JSON string and is deserialized into an Upsell.
                res = (Upsell) JsonUtils.gson().fromJson(u, Upsell.class);
            }

            return res;

        }

        @Override
        protected String getPromotionAction() {
            String action = null;

            Bundle args = getArguments();

            if (args != null && args.containsKey("io.selvotra.android.activity.UpsellDoorslamActivity.EXTRA_PROMOTION_ACTION")) {
                action = args.getString("io.selvotra.android.activity.UpsellDoorslamActivity.EXTRA_PROMOTION_ACTION");
            }

            return action;
        }
    }
}
