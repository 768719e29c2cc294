/*
 * Shows an introductory subscription offer screen. It parses the user's stored products JSON and
 * hands it to a headless OfferFragment that loads the offers. When they arrive, the offers are
 * listed by duration in an OfferAdapter with the default product preselected. Two seconds later
 * the selected offer is bound into a bottom bar with price, trial text and a call-to-action
 * button. The button starts the trial through the same fragment, whose listener also reports
 * accepted trial offers and closes the screen, while opening and closing are tracked as
 * trial-opt-in analytics events.
 */
package io.selvotra.android.pay.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.selvotra.android.pay.R;
import app.selvotra.android.pay.adapter.FeaturesAdapter;
import app.selvotra.android.pay.adapter.OfferAdapter;
import app.selvotra.android.pay.databinding.ActivityGoogleIntroOfferBinding;
import app.selvotra.android.pay.fragment.OfferFragment;

import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.data.DataManager;
import io.selvotra.android.base.data.JsonUtils;
import io.selvotra.android.base.data.model.User;
import io.selvotra.android.base.http.response.Products;
import io.selvotra.android.base.utils.Analytics;
import io.selvotra.android.base.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class GoogleIntroOfferActivity extends BaseActivity implements OfferAdapter.Listener {

    private ActivityGoogleIntroOfferBinding binding;

    /**
     * Headless fragment that loads offers and starts purchases; it is reused across recreation
     * through its tag.
     */
    private OfferFragment offerFragment;
    private Products products;
    private OfferAdapter offerAdapter;
    /**
     * Height of the content container before the bottom bar shrank it; -1 means not yet measured.
     * It is captured once on the first slide-in and used to restore the height when the bar is
     * hidden.
     */
    private int contentFullHeight = -1;

    @Override
    public int getLayoutId() {
        return R.drawable.d;
    }

    @Override
    public void bindOffer() {
        // offerAdapter is only built in onOffersLoaded, so calls before the offers arrive are
        // ignored.
        if (this.offerAdapter == null) {
            return;
        }

        final OfferAdapter.Offer offer = this.offerAdapter.getSelectedOffer();

        if (offer == null) {
            return;
        }

        if (binding.bottomBar.getVisibility() != View.VISIBLE) {
            // slide the bottom bar in from below, then shrink the content to make room for it
            binding.bottomBar.setVisibility(View.VISIBLE);
            // Starting one bar-height below its resting place keeps the bar off-screen until the
            // slide animates translationY back to 0.
            binding.bottomBar.setTranslationY(binding.bottomBar.getHeight());

            DisplayUtils.animateSlide(binding.bottomBar, false, new DisplayUtils.Callback() {
                @Override
                public void onDone() {
                    binding.bottomBar.setTranslationY(0);
                    if (contentFullHeight < 0) {
                        contentFullHeight = binding.contentContainer.getHeight();
                    }
                    // For example, an 1800 px container with a 200 px bar becomes 1600 px, so the
                    // bar does not cover the offers.
                    binding.contentContainer.getLayoutParams().height =
                            contentFullHeight - binding.bottomBar.getHeight();
                    binding.contentContainer.requestLayout();
                }
            })
                    .translationY(0)
                    .start();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("product_price", offer.getPrice());

        // Trial offers get fixed trial and button texts, and only the price placeholder is filled.
        if (offer.isTrial()) {
            binding.trialText.setXml(R.string.C);
            binding.priceText.i(R.string.z, params);
            binding.ctaButton.setXml(R.string.w);
        } else {
            params.put("product_price", offer.getPrice());
            params.put("product_duration_months", String.valueOf(offer.getDurationMonths()));
            binding.priceText.i(R.string.A, params);

            // Trial days take precedence over an intro low price; with neither, the bar is hidden.
            if (offer.getTrialDays() > 0) {
                params.put("product_trial_days", String.valueOf(offer.getTrialDays()));
                binding.trialText.i(R.string.B, params);
                binding.ctaButton.setXml(R.string.v);
            } else if (!TextUtils.isEmpty(offer.getLowPrice())) {
                params.put("product_lowprice", offer.getLowPrice());
                binding.trialText.i(R.string.D, params);
                binding.ctaButton.setXml(R.string.x);
            } else {
                // Hiding the bar and restoring the measured full height undoes the shrink done on
                // slide-in. If the bar was never shown, contentFullHeight is still -1 and the
                // layout is left alone.
                binding.bottomBar.setVisibility(View.GONE);
                if (contentFullHeight >= 0) {
                    binding.contentContainer.getLayoutParams().height = contentFullHeight;
                    binding.contentContainer.requestLayout();
                }
            }
        }

        // The listener is replaced on each bind, so the button always acts on the offer selected
        // at the time of the last bind.
        binding.ctaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast holds because every Offer in the adapter was added from the fragment's
                // Product list.
                offerFragment.startTrial((OfferFragment.Product) offer);

                Analytics.track("trial-opt-in", "start", null);
            }
        });
    }

    @Override
    protected boolean shouldShowBackButton() {
        return true;
    }

    @Override
    protected void onShown() {
        super.onShown();

        Analytics.track("trial-opt-in", "open", null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        User user = DataManager.getInstance().getUser();

        if (user != null && user.productsJson != null) {
            products = JsonUtils.fromJson(user.productsJson, Products.class);
        }

        // Without products there is nothing to offer, so the activity finishes before inflating
        // the layout. The return keeps the rest of onCreate from touching the unset binding.
        if (products == null) {
            logger.error("products null");
            finish();
            return;
        }

        binding = ActivityGoogleIntroOfferBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        RecyclerView.LayoutManager llm = new LinearLayoutManager(this);
        llm.A1(true);

        binding.featuresList.setLayoutManager(llm);
        binding.featuresList.setNestedScrollingEnabled(false);
        binding.featuresList.setFocusable(false);
        binding.featuresList.setAdapter(new FeaturesAdapter(this));

        llm = new LinearLayoutManager(this);
        llm.A1(true);

        binding.offersList.setLayoutManager(llm);
        binding.offersList.setNestedScrollingEnabled(false);
        binding.offersList.setFocusable(false);

        // Looking the fragment up by tag first reuses one the fragment manager already holds,
        // instead of adding a second copy.
        offerFragment = (OfferFragment) B1().findFragmentByTag("io.selvotra.android.pay.activity.GoogleIntroOfferActivity.TAG_FRAGMENT");

        if (offerFragment == null) {
            offerFragment = new OfferFragment();
            FragmentTransaction ft = B1().a();

            ft.add(offerFragment, "io.selvotra.android.pay.activity.GoogleIntroOfferActivity.TAG_FRAGMENT");
            ft.i();
        }

        // Products and listener are set on every creation, including for a reused fragment, so
        // callbacks reach this activity instance.
        offerFragment.setProducts(products);
        offerFragment.setListener(new OfferFragment.Listener() {
            @Override
            public void onOffersLoaded(List<OfferFragment.Product> products) {
                boolean showTrial = false;
                String introPrice = null;
                OfferFragment.Product selectedProduct = null;

                List<OfferAdapter.Offer> offers = new ArrayList<>();

                if (products.size() > 0) {
                    // Sorts in place by duration ascending; for example, 12, 1 and 6 months become
                    // 1, 6, 12.
                    Collections.sort(products, new Comparator<OfferAdapter.Offer>() {
                        @Override
                        public int compare(OfferAdapter.Offer o1, OfferAdapter.Offer o2) {
                            return o1.getDurationMonths() - o2.getDurationMonths();
                        }
                    });

                    for (OfferFragment.Product p : products) {
                        offers.add(p);

                        // If several products are marked default, the last one in duration order
                        // wins; with none, selectedProduct stays null.
                        if (p.isDefault()) {
                            selectedProduct = p;
                        }

                        String introPriceTmp = p.getLowPrice();

                        // introPrice ends as the last non-null low price in duration order, and
                        // showTrial becomes true if any product has trial days.
                        if (introPriceTmp != null) {
                            introPrice = introPriceTmp;
                        }

                        if (p.getTrialDays() > 0) {
                            showTrial = true;
                        }
                    }
                }

                offerAdapter = new OfferAdapter(GoogleIntroOfferActivity.this, offers, selectedProduct, GoogleIntroOfferActivity.this);
                binding.offersList.setAdapter(offerAdapter);

                // The bottom bar is bound two seconds after the list is set, and only if the
                // activity is still shown at that moment.
                binding.bottomBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isShown()) {
                            bindOffer();
                        }
                    }
                }, 2 * 1000);

                logger.info("trial: " + showTrial + ", introPrice: " + introPrice);

                // The trial disclaimer wins over the intro-price one; with neither, the disclaimer
                // text is not set here.
                if (showTrial) {
                    binding.disclaimerText.setXml(R.string.K);
                } else if (!TextUtils.isEmpty(introPrice)) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("product_lowprice", introPrice);
                    binding.disclaimerText.i(R.string.L, params);
                }

                // The content is made visible only once the offers have been loaded and handed to
                // the list.
                binding.contentContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onOfferAccepted(OfferFragment.Product product) {
                // Only products with trial days are reported, and the product name is sent both as
                // an analytics event and as a Firebase event.
                if (product.getTrialDays() > 0) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("product_name", product.getName());

                    Analytics.logEvent("trialofferaccepted", params);

                    Bundle bundle = new Bundle();
                    bundle.putString("product_name", product.getName());

                    Analytics.logFirebaseEvent("TrialOfferAccepted", bundle);
                }
            }

            @Override
            public void close() {
                finish();
            }
        });

        // Loading starts last, after products and listener are set, so results are delivered to
        // this activity.
        offerFragment.loadOffers();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // onStop also runs when the screen is only moved to the background, so a close can be
        // tracked more than once per open.
        Analytics.track("trial-opt-in", "close", null);
    }
}
