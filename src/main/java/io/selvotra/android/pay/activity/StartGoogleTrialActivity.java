/*
 * Shows a trial-offer screen with a features list, a list of subscription offers and a bottom
 * panel holding a subscribe button. onCreate reads the payment catalog, hands it to a
 * TrialOfferFragment kept under a fixed tag, and asks that fragment to load offers; the fragment
 * reports back through its Listener. onOffersLoaded builds the OfferAdapter. As the adapter's
 * Callback, this activity then receives onSelectionChanged, which reveals the panel and rewrites
 * its texts for the chosen offer. The subscribe button passes the selected offer back to the
 * fragment's purchase, whose outcome arrives in onPurchased or close.
 */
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
import io.selvotra.android.base.api.model.Products;
import io.selvotra.android.base.utils.PaymentManager;
import io.selvotra.android.business.data.PublicConfig;
import app.analytics2.Analytics;
import app.util.UiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class StartGoogleTrialActivity extends BaseActivity implements OfferAdapter.Callback {

    /**
     * Catalog handed to the fragment; it is null only on the early-exit path, where the activity
     * finishes at once.
     */
    private Products products;
    /**
     * Stays null until the first onOffersLoaded, so onSelectionChanged ignores any call that
     * arrives earlier.
     */
    private OfferAdapter adapter;
    private TrialOfferFragment offerFragment;
    private ActivityStartGoogleTrialBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The catalog that every older store reads (PaymentManager's).
        products = PaymentManager.getInstance().getCatalog();

        // With no catalog, the screen closes before
        // anything is inflated. So binding and adapter stay null for this instance.
        if (products == null) {
            log.error("products null");

            finish();
            return;
        }

        binding = ActivityStartGoogleTrialBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        LinearLayoutManager featureLayoutManager = new LinearLayoutManager(this);
        featureLayoutManager.setAutoMeasureEnabled(true);

        binding.features.setLayoutManager(featureLayoutManager);
        binding.features.setNestedScrollingEnabled(false);
        binding.features.setFocusable(false);
        binding.features.setAdapter(new FeatureAdapter(this));

        LinearLayoutManager offerLayoutManager = new LinearLayoutManager(this);
        offerLayoutManager.setAutoMeasureEnabled(true);

        binding.offers.setLayoutManager(offerLayoutManager);
        binding.offers.setNestedScrollingEnabled(false);
        binding.offers.setFocusable(false);

        // The info banner is the public config's switch to turn on.
        Boolean infoBanner = PublicConfig.getInstance().getBooleanConfig("trial-offer-info-banner");
        // The config value is a boxed Boolean that may be null; null hides the banner just as
        // false does.
        if (infoBanner != null && infoBanner) {
            binding.infoBanner.setVisibility(View.VISIBLE);
        } else {
            binding.infoBanner.setVisibility(View.GONE);
        }

        // Looking the fragment up by tag first means an instance the fragment manager still holds
        // after recreation is reused instead of a second one being added.
        offerFragment = (TrialOfferFragment) getSupportFragmentManager().findFragmentByTag("io.selvotra.android.pay.activity.StartGoogleTrialActivity.TAG_FRAGMENT");
        if (offerFragment == null) {
            offerFragment = new TrialOfferFragment();
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.add(offerFragment, "io.selvotra.android.pay.activity.StartGoogleTrialActivity.TAG_FRAGMENT");
            t.commit();
        }

        // Products and the listener are set on every onCreate, a reused fragment included, so the
        // fragment is given this instance's listener rather than one from an earlier instance.
        offerFragment.setProducts(products);
        offerFragment.setListener(new TrialOfferFragment.Listener() {

            @Override
            public void onPurchased(TrialOfferFragment.Offer offer) {

                // Only offers with trial days are reported as accepted, as a conversion event
                // (AppsFlyer's).
                if (offer.getTrialDays() > 0) {

                    HashMap<String, Object> data = new HashMap<>();
                    data.put("product_name", offer.getProductName());
                    Analytics.trackEvent(StartGoogleTrialActivity.this, "TrialOfferAccepted", data);
                }
            }

            @Override
            public void onOffersLoaded(List<TrialOfferFragment.Offer> list) {

                List<OfferAdapter.Item> items = new ArrayList<>();
                TrialOfferFragment.Offer preSelect = null;

                if (list.size() > 0) {
                    // Sorts the list passed in, in place and ascending by duration in months, so
                    // offers of 12, 1 and 6 months end up as 1, 6, 12.
                    Collections.sort(list, new Comparator<OfferAdapter.Item>() {
                        @Override
                        public int compare(OfferAdapter.Item itemA, OfferAdapter.Item itemB) {
                            return itemA.getDurationMonths() - itemB.getDurationMonths();
                        }
                    });

                    for (TrialOfferFragment.Offer o : list) {
                        items.add(o);

                        // If several offers are preselected, the last one in sorted order wins; if
                        // none is, preSelect stays null.
                        if (o.isPreselected()) {
                            preSelect = o;
                        }
                    }
                }

                // An empty list still produces an adapter, just with no items and no preselection.
                adapter = new OfferAdapter(StartGoogleTrialActivity.this, items, preSelect, StartGoogleTrialActivity.this);
                binding.offers.setAdapter(adapter);

                // The panel is first revealed two seconds after the offers load, and only if the
                // activity is still resumed then; otherwise it waits for the next selection
                // change.
                binding.bottomPanel.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isActivityResumed()) {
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

    @Override
    public void onSelectionChanged() {
        // Nothing to show before offers have loaded or while no offer is selected.
        if (adapter == null) {
            return;
        }

        final OfferAdapter.Item offer = adapter.getSelectedItem();
        if (offer == null) {
            return;
        }

        LinearLayout button = binding.bottomPanel;
        // The slide-in runs only the first time; once the panel is visible, later selections just
        // refresh its texts and click listener.
        if (button.getVisibility() != View.VISIBLE) {
            button.setVisibility(View.VISIBLE);

            // Starts the panel shifted down by its own height, so it slides up into its resting
            // place.
            button.setTranslationY(button.getHeight());
            UiUtils.animateWithDefaultDuration(binding.bottomPanel, false, new UiUtils.CancelAwareAnimatorListener() {
                @Override
                public void onFinished() {
                    binding.bottomPanel.setTranslationY(0);

                    ViewGroup.LayoutParams l = binding.content.getLayoutParams();
                    // Shrinks the content by the panel height once the panel is in place, so the
                    // panel does not cover it; for example, 1600 px of content with a 200 px panel
                    // becomes 1400 px.
                    l.height = binding.content.getHeight() - binding.bottomPanel.getHeight();
                    binding.content.requestLayout();
                }
            }).translationY(0).start();
        }

        HashMap<String, String> data = new HashMap<>();
        data.put("product_price", offer.getPrice());

        // Lifetime offers fill only product_price, while the others also fill trial days and
        // duration; a 7-day trial on a 12-month plan fills "7" and "12".
        if (offer.isLifetime()) {
            binding.title.setXml(R.string.trial_offer_preview_title_lifetime);
            binding.description.setXmlResource(R.string.trial_offer_preview_description_lifetime, data);
            binding.subscribeButton.setXml(R.string.trial_offer_button_subscribe_lifetime);
        } else {
            data.put("product_trial_days", String.valueOf(offer.getTrialDays()));
            data.put("product_duration_months", String.valueOf(offer.getDurationMonths()));

            binding.title.setXmlResource(R.string.trial_offer_preview_title, data);
            binding.description.setXmlResource(R.string.trial_offer_preview_description, data);
            binding.subscribeButton.setXml(R.string.trial_offer_button_subscribe);
        }

        // The listener is replaced on each selection, so a tap always buys the offer selected
        // last; the cast holds because every adapter item came from the fragment's offer list.
        binding.subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offerFragment.purchase((TrialOfferFragment.Offer) offer);
                Analytics.trackEvent("trial-opt-in", "start", null);
            }
        });
    }

    @Override
    public int getNavigationIconRes() {
        return R.drawable.ic_close_header;
    }

    @Override
    protected boolean showsNavigationIcon() {
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Fires on every stop, so sending the screen to the background also counts as a close, not
        // only leaving it.
        Analytics.trackEvent("trial-opt-in", "close", null);
    }

    @Override
    public void trackScreenView() {
        super.trackScreenView();
        Analytics.trackEvent("trial-opt-in", "open", null);
    }
}
