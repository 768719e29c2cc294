/*
 * Lists the available login methods in a non-scrolling list built by LoginOptionsAdapter. This
 * fragment acts as the adapter's listener. onOptionClicked hands each choice's type to the host
 * login activity first, then records analytics. onRefresh asks the adapter to rebuild its items.
 */
package app.login;

import homefeed.LoginOptionsAdapter;

import app.databinding2.NestedRecyclerBinding;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.selvotra.android.registration.activity.LoginActivity;

import app.analytics2.Analytics;
import app.analytics2.MixpanelAnalytics;
import app.res.StringIds;
import app.home.MapUtils;

public class LoginMethodsFragment
        extends BaseRegistrationFragment<LoginActivity>
        implements LoginOptionsAdapter.OptionListener {

    /**
     * Null until onCreateView runs, so onRefresh checks it before use.
     */
    private LoginOptionsAdapter adapter;

    @Override
    public int getTitleResId() {
        return StringIds.loginMethodsTitle;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NestedRecyclerBinding binding = NestedRecyclerBinding.inflate(inflater);

        // The final false is the flag SignUpMethodsFragment sets to true, so the same adapter
        // serves both screens.
        adapter = new LoginOptionsAdapter(activity, this, false);

        // Vertical scrolling is turned off and auto-measure is on, so the list sizes itself to its
        // full content height instead of scrolling on its own.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setAutoMeasureEnabled(true);
        binding.recyclerView.setLayoutManager(layoutManager);

        binding.recyclerView.setNestedScrollingEnabled(false);
        binding.recyclerView.setFocusable(false);

        binding.recyclerView.setAdapter(adapter);

        return binding.getRoot();
    }

    @Override
    public void onOptionClicked(@NonNull LoginOptionsAdapter.LoginOption option) {
        logger.log("onLogin(): " + option.getType());
        getRegistrationActivity().handleLoginOption(option.getType());

        // Options with an empty value are still handled, but they record no analytics event and no
        // "Last Login Method" user property.
        if (!TextUtils.isEmpty(option.getValue())) {
            Analytics.trackEvent("login", "click", option.getValue(), true);

            MixpanelAnalytics.trackScreen("Login Method Selected", getScreenName(), MapUtils.mapOf(
                    "Login Method Selected", option.getValue()
            ));

            MixpanelAnalytics.setUserProperties(MapUtils.mapOf(
                    "Last Login Method", option.getValue()
            ));
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        if (adapter != null) {
            adapter.updateItems();
        }
    }

    @Override
    public String getScreenName() {
        return "Login Methods";
    }
}
