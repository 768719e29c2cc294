package io.selvotra.android.pay.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import modules.android.lib.pay.R;
import modules.android.lib.pay.adapter.FeatureAdapter;
import modules.android.lib.pay.adapter.OfferAdapter;
import modules.android.lib.pay.databinding.ActivityStartGoogleTrialBinding;
import modules.android.lib.pay.fragment.TrialOfferFragment;

import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.data.DataManager;
import io.selvotra.android.base.data.JsonParser;
import io.selvotra.android.base.data.entity.UserState;
import io.selvotra.android.base.http.model.ProductList;
import io.selvotra.android.base.utils.AnimUtils;
import io.selvotra.android.base.utils.Analytics;
import io.selvotra.android.base.utils.Features;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Trial offer screen. It needs the current user's stored product list to start, and it fills the
 * offer list once the trial offer fragment reports loaded offers.
 */
public class StartGoogleTrialActivity extends BaseActivity implements OfferAdapter.Callback {

    private ProductList products;
    private OfferAdapter adapter;
    private TrialOfferFragment offerFragment;
    private ActivityStartGoogleTrialBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserState userState = DataManager.getInstance().getCurrentUser();
        if (userState != null && userState.productsJson != null) {
            products = JsonParser.fromJson(userState.productsJson, ProductList.class);
        }

        // With no user, no stored products or JSON that doesn't parse, the screen closes before
        // anything is inflated. So binding and adapter stay null for this instance.
        if (products == null) {
            log.error("products null");

            finish();
            return;
        }

        binding = ActivityStartGoogleTrialBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        LinearLayoutManager featureLayoutManager = new LinearLayoutManager(this);
        featureLayoutManager.A1(true);

        binding.features.setLayoutManager(featureLayoutManager);
        binding.features.setNestedScrollingEnabled(false);
        binding.features.setFocusable(false);
        binding.features.setAdapter(new FeatureAdapter(this));

        LinearLayoutManager offerLayoutManager = new LinearLayoutManager(this);
        offerLayoutManager.A1(true);

        binding.offers.setLayoutManager(offerLayoutManager);
        binding.offers.setNestedScrollingEnabled(false);
        binding.offers.setFocusable(false);

        if (Features.getInstance().isEnabled()) {
            binding.infoBanner.setVisibility(View.VISIBLE);
        } else {
            binding.infoBanner.setVisibility(View.GONE);
        }

        // The fragment is looked up by tag so that one surviving recreation is reused rather than
        // added a second time.
        offerFragment = (TrialOfferFragment) H1().findFragmentByTag("io.selvotra.android.pay.activity.StartGoogleTrialActivity.TAG_FRAGMENT");
        if (offerFragment == null) {
            offerFragment = new TrialOfferFragment();
            FragmentTransaction t = H1().a();
            t.add(offerFragment, "io.selvotra.android.pay.activity.StartGoogleTrialActivity.TAG_FRAGMENT");
            t.i();
        }

        // Products and listener are set on every onCreate, including when the fragment was reused.
        // This is so the callbacks reach this activity instance and its binding.
        offerFragment.setProducts(products);
        offerFragment.setListener(new TrialOfferFragment.Listener() {

            @Override
            public void onPurchased(TrialOfferFragment.Offer offer) {

                // Only offers with trial days are reported as accepted. The same event name goes
                // out through both the map-based and the bundle-based call.
                if (offer.getTrialDays() > 0) {
                    Bundle extras = new Bundle();
                    extras.putString("product_name", offer.getProductName());

                    HashMap<String, Object> data = new HashMap<>();
                    data.put("product_name", offer.getProductName());
                    Analytics.trackEvent("TrialOfferAccepted", data);
                    Analytics.trackBundleEvent("TrialOfferAccepted", extras);
                }
            }

            @Override
            public void onOffersLoaded(List<TrialOfferFragment.Offer> list) {

                List<OfferAdapter.Item> items = new ArrayList<>();
                TrialOfferFragment.Offer preSelect = null;

                // Offers are sorted in place by ascending duration in months. For example, 12, 1
                // and 6 become 1, 6, 12. If several offers are preselected, the last one after
                // sorting wins.
                if (list.size() > 0) {
                    Collections.sort(list, new Comparator<OfferAdapter.Item>() {
                        @Override
                        public int compare(OfferAdapter.Item itemA, OfferAdapter.Item itemB) {
                            return itemA.getDurationMonths() - itemB.getDurationMonths();
                        }
                    });

                    for (TrialOfferFragment.Offer o : list) {
                        items.add(o);

                        if (o.isPreselected()) {
                            preSelect = o;
                        }
                    }
                }

                // An empty list still builds an adapter, with no items and a null preselection.
                adapter = new OfferAdapter(StartGoogleTrialActivity.this, items, preSelect, StartGoogleTrialActivity.this);
                binding.offers.setAdapter(adapter);

                // The bottom panel is filled in two seconds later, and only if the activity is
                // still active by then.
                binding.bottomPanel.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isActivityActive()) {
                            onSelectionChanged();
                        }
                    }
                }, 2000);
            }

            @Override
            public void close() {
                finish();
            }
        });

        offerFragment.loadProducts();
    }

    /**
     * Also called directly after offers load. It does nothing until an adapter exists and has a
     * selected item.
     */
    @Override
    public void onSelectionChanged() {
        if (adapter == null) {
            return;
        }

        final OfferAdapter.Item offer = adapter.getSelectedItem();
        if (offer == null) {
            return;
        }

        LinearLayout button = binding.bottomPanel;
        // The slide-in runs only the first time the panel is shown. At the end, the content height
        // is cut by the panel height once, so later selections don't shrink it again.
        if (button.getVisibility() != View.VISIBLE) {
            button.setVisibility(View.VISIBLE);

            button.setTranslationY(button.getHeight());
            AnimUtils.animate(binding.bottomPanel, false, new AnimUtils.Listener() {
                @Override
                public void onEnd() {
                    binding.bottomPanel.setTranslationY(0);

                    ViewGroup.LayoutParams l = binding.content.getLayoutParams();
                    l.height = binding.content.getHeight() - binding.bottomPanel.getHeight();
                    binding.content.requestLayout();
                }
            }).translationY(0).start();
        }

        HashMap<String, String> data = new HashMap<>();
        data.put("product_price", offer.getPrice());

        // Lifetime offers use only the price placeholder. Other offers also pass trial days and
        // duration months as strings.
        if (offer.isLifetime()) {
            binding.title.setXml(R.string.trial_offer_preview_title_lifetime);
            binding.description.setXmlWithArgs(R.string.trial_offer_preview_description_lifetime, data);
            binding.subscribeButton.setXml(R.string.trial_offer_button_subscribe_lifetime);
        } else {
            data.put("product_trial_days", String.valueOf(offer.getTrialDays()));
            data.put("product_duration_months", String.valueOf(offer.getDurationMonths()));

            binding.title.setXmlWithArgs(R.string.trial_offer_preview_title, data);
            binding.description.setXmlWithArgs(R.string.trial_offer_preview_description, data);
            binding.subscribeButton.setXml(R.string.trial_offer_button_subscribe);
        }

        // The listener is replaced on each selection change, so a tap purchases the item selected
        // most recently.
        binding.subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offerFragment.purchase((TrialOfferFragment.Offer) offer);
                Analytics.trackAction("trial-opt-in", "start", null);
            }
        });
    }

    @Override
    public int getHomeIcon() {
        return R.drawable.ic_close_header;
    }

    @Override
    protected boolean isHomeButtonShown() {
        return true;
    }

    @Override
    protected void onStop() {
        // Reported on every stop, including when the app is only sent to the background.
        super.onStop();
        Analytics.trackAction("trial-opt-in", "close", null);
    }

    @Override
    protected void onScreenOpened() {
        super.onScreenOpened();
        Analytics.trackAction("trial-opt-in", "open", null);
    }
}
