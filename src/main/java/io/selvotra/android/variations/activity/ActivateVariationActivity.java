/*
 * Asks the user to confirm switching a course to a chosen variation, with the course and variation
 * ids read from intent extras. All work runs in ActivateVariationViewModel; the activity observes
 * four streams: the loaded activation data, a loading flag, a success event and an error event.
 * The layout is set only when the data arrives and shows the variation as not yet activated;
 * otherwise the activity forwards to the hub with a limit popup. Success returns to the hub and
 * failure shows a toast; both finish this activity.
 */
package io.selvotra.android.variations.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import common.IntentFactory;
import app.common.StringIds;
import app.ui.ids.LayoutIds;
import app.ui.ids.ViewIds;
import app.util.UiUtils;
import app.variations.model.ActivateVariationViewModel;

import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.view.SelvotraTextView;

import java.util.HashMap;

import kotlin.Unit;

public class ActivateVariationActivity extends BaseActivity {
    /**
     * Created in onCreate only after both ids pass the emptiness check, so the handlers assume it
     * is set.
     */
    private ActivateVariationViewModel viewModel;

    /**
     * The secondary button starts activation now, while the primary button calls activateLater.
     */
    private void onSecondaryActionClicked(ActivateVariationViewModel.ActivationData activationData, View v) {
        viewModel.startActivate(activationData);
    }

    /**
     * The content view is set here rather than in onCreate, so until data arrives the window shows
     * only its transparent background. When the data reports the variation as activated, the hub
     * is opened with CLEAR_TOP and the "Decks" limit popup extra, and this activity finishes
     * without inflating its layout.
     */
    private void showVariation(ActivateVariationViewModel.ActivationData activationData) {
        if (!activationData.isActivated()) {
            var hubIntent = IntentFactory.createIntent(this, "io.selvotra.android.hub.activity.HubActivity");
            hubIntent.putExtra("io.selvotra.android.ActivityHelper.EXTRA_SHOW_LIMIT_POPUP_FEATURE", "Decks");
            hubIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(hubIntent);
            finish();
            return;
        }

        setContentView(LayoutIds.activity_activate_variation);

        var title = (SelvotraTextView) UiUtils.findActivityView(this, ViewIds.title);
        var primaryButton = (SelvotraTextView) UiUtils.findActivityView(this, ViewIds.primary_button);
        var secondaryButton = (SelvotraTextView) UiUtils.findActivityView(this, ViewIds.secondary_button);

        // Placeholder values for the title's XML string resource; variation_units is turned into a
        // string so it fits the String map.
        var data = new HashMap<String, String>();
        data.put("course_name", activationData.getCourse().name);
        data.put("variation_name", activationData.getVariation().getVariation().getName());
        data.put("variation_units", String.valueOf(activationData.getVariation().getVariation().getUnits()));
        title.setXmlResource(StringIds.activate_variation_text, data);
        primaryButton.setOnClickListener(v -> onPrimaryActionClicked(activationData, v));
        secondaryButton.setOnClickListener(v -> onSecondaryActionClicked(activationData, v));
    }

    private void onNavigateToHub(Unit unused) {
        var i = IntentFactory.createIntent(this, "io.selvotra.android.hub.activity.HubActivity");
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    private void onActivationFailed(Unit unused) {
        Toast.makeText(this, StringIds.activate_variation_error, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Driven by the view model's loading flag, so the dialog stays in step with the request and
     * not with button taps.
     */
    private void onActivateResult(Boolean activating) {
        if (activating) {
            showProgressDialog(null);
        } else {
            hideProgressDialog();
        }
    }

    private void onPrimaryActionClicked(ActivateVariationViewModel.ActivationData activationData, View v) {
        viewModel.activateLater(activationData);
    }

    @Override
    protected boolean usesAppTheme() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A transparent window background keeps the activity from drawing an opaque frame before
        // showVariation sets the layout, or when it only redirects.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        String variationUuid = getIntent().getStringExtra("io.selvotra.android.ActivityHelper.EXTRA_VARIATION_UUID");
        String courseUuid = getIntent().getStringExtra("io.selvotra.android.ActivityHelper.EXTRA_COURSE_UUID");
        // Both ids are required; returning right after finish() stops the view model from being
        // built with a missing id.
        if (TextUtils.isEmpty(variationUuid) || TextUtils.isEmpty(courseUuid)) {
            log.error("no course or variation uuid");
            finish();
            return;
        }

        // The factory passes the ids into the view model, and ViewModelProvider returns the same
        // instance after a configuration change, so a pending activation survives rotation.
        viewModel = new ViewModelProvider(this, new ActivateVariationViewModel.ActivateVariationViewModelFactory(courseUuid, variationUuid)).get(ActivateVariationViewModel.class);

        log.debug("variationUuid: " + variationUuid);
        log.debug("courseUuid: " + courseUuid);

        // Observers are tied to this lifecycle, so events are delivered only while the activity is
        // at least started.
        viewModel.getSuccessEvent().observe(this, this::onNavigateToHub);
        viewModel.getErrorEvent().observe(this, this::onActivationFailed);
        viewModel.getLoadingLiveData().observe(this, this::onActivateResult);
        viewModel.getResultLiveData().observe(this, this::showVariation);
    }
}
