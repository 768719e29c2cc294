/*
 * Shows the sign-up options for the current user's course, with its two flags, a marketing opt-in
 * switch and a link to login. onCreate reads the current user. onCreateView finishes the host if
 * there is none, and otherwise binds the flags, the switch, the adapter list and the
 * language-specific consent footer. When that footer is visible, onOptionClicked refuses to
 * proceed until its checkbox is ticked. Otherwise it forwards the option type to the host and
 * records the method together with the switch state.
 */
package app.login;

import homefeed.LoginOptionsAdapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.selvotra.android.business.data.PreferenceStore;
import io.selvotra.android.business.data.PublicConfig;
import io.selvotra.android.registration.activity.RegistrationActivity;

import java.util.HashMap;
import java.util.Map;

import app.analytics2.Analytics;
import app.analytics2.MixpanelAnalytics;
import app.databinding2.SettingsListBinding;
import app.data.CoursesTable;
import app.res.StringIds;

public class SignUpMethodsFragment
        extends BaseRegistrationFragment<RegistrationActivity>
        implements LoginOptionsAdapter.OptionListener {

    private SettingsListBinding binding;

    private CoursesTable userProfile;

    private LoginOptionsAdapter adapter;

    /**
     * Tapping the row inverts the switch and saves the new value, so the saved choice follows what
     * the user sees.
     */
    private void onMarketingOptInClicked(View v) {
        boolean enable = !binding.enableSwitch.isChecked();
        binding.enableSwitch.setChecked(enable);
        PreferenceStore.getInstance().putBoolean2("io.selvotra.android.data.PS.KEY_MARKETING_OPT_IN_SELECTED", enable);
    }

    private void onLoginLinkClicked(View v) {
        getRegistrationActivity().openLogin();
    }

    /**
     * Only hides the reminder. Unchecking leaves it hidden until the next rejected option click
     * shows it again.
     */
    private void onDiscountCheckedChanged(CompoundButton button, boolean checked) {
        if (checked) {
            binding.labelText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getTitleResId() {
        return StringIds.signUpMethodsTitle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read once per fragment instance in onCreate, before any view exists.
        userProfile = getRegistrationActivity().createRegistrationViewModel().getCurrentUser();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = SettingsListBinding.inflate(inflater);

        // Without a user there is nothing to show, so the host is finished and the bare layout is
        // returned without listeners.
        if (userProfile == null) {
            getRegistrationActivity().finish();
            return binding.getRoot();
        }

        binding.primaryFlag.setCoursesTableFlag(userProfile, true);
        binding.secondaryFlag.setCoursesTableFlag(userProfile, false);

        Boolean optInConfig = PublicConfig.getInstance()
                .getBooleanConfig("marketing-opt-in-default-state");
        // A missing config value counts as false. A value already stored in the preferences takes
        // priority over this default.
        boolean optInDefault = optInConfig != null ? optInConfig : false;
        binding.enableSwitch.setChecked(
                PreferenceStore.getInstance().getBoolean2("io.selvotra.android.data.PS.KEY_MARKETING_OPT_IN_SELECTED", optInDefault));
        binding.optionsLayout.setOnClickListener(this::onMarketingOptInClicked);

        // true marks this as the sign-up variant of the adapter that LoginMethodsFragment builds
        // with false.
        adapter = new LoginOptionsAdapter(getActivity(), this, true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setAutoMeasureEnabled(true);
        binding.itemList.setLayoutManager(layoutManager);

        binding.itemList.setNestedScrollingEnabled(false);
        binding.itemList.setFocusable(false);

        binding.itemList.setAdapter(adapter);

        String lang = getString(StringIds.languageCode);
        logger.log("language: " + lang);
        // The consent footer, with its checkbox, is shown only when the language code resource is
        // "zh-Hans", compared case-insensitively. For other languages it stays in its layout
        // default state.
        if ("zh-Hans".equalsIgnoreCase(lang)) {
            binding.footerLayout.setVisibility(View.VISIBLE);
            binding.selectCheckBox.setOnCheckedChangeListener(this::onDiscountCheckedChanged);
            binding.valueText.setVisibility(View.GONE);
        }

        binding.headerText.setOnClickListener(this::onLoginLinkClicked);

        return binding.getRoot();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        if (adapter != null) {
            adapter.updateItems();
        }
    }

    @Override
    public void onOptionClicked(@NonNull LoginOptionsAdapter.LoginOption option) {
        // Example: in zh-Hans with the box unticked, a tap shows the reminder and returns, so the
        // host never sees the option.
        if (binding.footerLayout.getVisibility() == View.VISIBLE && !binding.selectCheckBox.isChecked()) {
            binding.labelText.setVisibility(View.VISIBLE);
            return;
        }

        getRegistrationActivity().handleSignUpLoginOption(option.getType());

        // The switch state is read when the option is clicked, so the analytics record whatever
        // the user last set.
        if (!TextUtils.isEmpty(option.getValue())) {
            Analytics.trackEvent("signup", "click", option.getValue(), true);

            Map<String, Object> properties = new HashMap<>();
            properties.put("Signup Method Selected", option.getValue());
            properties.put("Discount and Tips Allowed", binding.enableSwitch.isChecked());
            MixpanelAnalytics.trackScreen("Signup Method Selected", "Sign Up Methods", properties);

            Map<String, Object> userProperties = new HashMap<>();
            userProperties.put("Signup Method", option.getValue());
            userProperties.put("Discount and Tips Allowed", binding.enableSwitch.isChecked());
            MixpanelAnalytics.setUserProperties(userProperties);
        }
    }

    @Override
    public String getScreenName() {
        return "Sign Up Methods";
    }
}
