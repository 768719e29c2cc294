/*
 * Shows the end screen for a finished course variation on a DoorslamView and wires each button to
 * a follow-up action. VariationCompletedViewModel loads the data for the course and variation ids
 * from the intent, and showVariationEnd builds the text and buttons from it. A first instance
 * shows a short doorslam; its Next button relaunches the activity with EXTRA_NEXT, which switches
 * the new instance into the detailed branch keyed on completed, premium and guessed flags. Extend
 * and activate actions open a delayed progress dialog and then call the view model; the results
 * come back through the extension and activation events, which hide the dialog and go to the learn
 * screen or show an error. Most button handlers also log an analytics event under the category
 * chosen for the branch that created the button.
 */
package io.selvotra.android.variations.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.TaskStackBuilder;
import androidx.lifecycle.ViewModelProvider;

import app.analytics2.Analytics;
import common.IntentFactory;
import app.common.StringIds;
import app.dialog.ConfirmationDialog;
import app.dialog.VariationBottomSheet;
import app.model.Variation;
import app.progress.Duration;
import app.ui.binding3.DoorslamBinding;
import app.variations.model.VariationCompletedViewModel;

import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.service.IntentChooserReceiver;
import io.selvotra.android.base.view.DoorslamView;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.model.CourseVariation;

import java.util.HashMap;

import kotlin.Unit;

public class VariationCompletedActivity extends BaseActivity {
    /**
     * Assigned in onCreate before any observer is registered, so every handler that uses it runs
     * after it is set.
     */
    private VariationCompletedViewModel viewModel;

    /**
     * Builds a back stack of hub then learn, so pressing back in the learn screen lands on the
     * hub; setFlags here replaces any flags on the hub intent rather than adding to them.
     */
    private void navigateToLearn() {
        var stackBuilder = TaskStackBuilder.create(this);

        var hubIntent = IntentFactory.createIntent(this, "io.selvotra.android.hub.activity.HubActivity");
        hubIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        stackBuilder.addNextIntent(hubIntent);

        stackBuilder.addNextIntent(IntentFactory.createIntent(this, "io.selvotra.android.learn.activity.LearnActivity"));
        stackBuilder.startActivities();

        finish();
    }

    /**
     * Navigation happens before the analytics call, which reads the variation uuid from the
     * captured data and not from this activity's state.
     */
    private void onContinueLearningClicked(String intercomAnalyticsCategory, VariationCompletedViewModel.VariationData data, View v) {
        log.debug("continueLearning()");
        navigateToLearn();

        Analytics.logEvent(intercomAnalyticsCategory, "continue", data.getVariationInfo().getVariation().getUuid());
    }

    /**
     * Same stack pattern as navigateToLearn, with the hub under BribeVoActivityV2, so back from
     * that screen returns to the hub.
     */
    private void onBribeVoClicked(String intercomAnalyticsCategory, VariationCompletedViewModel.VariationData data, View v) {
        log.debug("bribeVo()");

        var hubIntent = IntentFactory.createIntent(this, "io.selvotra.android.hub.activity.HubActivity");
        hubIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        var stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(hubIntent);
        stackBuilder.addNextIntent(IntentFactory.createIntent(this, "io.selvotra.android.bribevo.activity.BribeVoActivityV2"));
        stackBuilder.startActivities();

        // close this activity
        finish();

        Analytics.logEvent(intercomAnalyticsCategory, "course-wizard", data.getVariationInfo().getVariation().getUuid());
    }

    /**
     * The progress dialog opened here is closed in onExtendStatusChanged when the view model
     * reports the extension result.
     */
    private void onExtendClicked(VariationCompletedViewModel.VariationData data, CourseVariation variation, String intercomAnalyticsCategory, View v) {
        log.debug("extend()");
        showProgressDialogWithDelay(null);
        viewModel.extendVariation(data, variation);
        Analytics.logEvent(intercomAnalyticsCategory, "extend", variation.getVariation().getUuid());
    }

    /**
     * The bottom sheet gets an extend listener and a hub listener built for the same variation and
     * category, so either choice logs under the category of the button that opened it.
     */
    private void onExtendPopupClicked(CourseVariation variation, VariationCompletedViewModel.VariationData data, String intercomAnalyticsCategory, View v) {
        log.debug("extendPopup()");

        var bottomSheet = new VariationBottomSheet();
        bottomSheet.setVariation(variation.getVariation(), createExtendListener(data, variation, intercomAnalyticsCategory), createHubListener(data, intercomAnalyticsCategory));
        bottomSheet.show(getSupportFragmentManager(), "variationPopup");
    }

    /**
     * CLEAR_TOP brings an existing hub instance to the front and removes the activities above it
     * before this one finishes.
     */
    private void onHubClicked(String intercomAnalyticsCategory, VariationCompletedViewModel.VariationData data, View v) {
        log.debug("hub()");

        var i = IntentFactory.createIntent(this, "io.selvotra.android.hub.activity.HubActivity");
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();

        Analytics.logEvent(intercomAnalyticsCategory, "home", data.getVariationInfo().getVariation().getUuid());
    }

    /**
     * The result arrives through the activation event in onCompleteResult, which closes the
     * progress dialog; this event is logged with a null label.
     */
    private void onActivateGeneralClicked(VariationCompletedViewModel.VariationData data, CourseVariation variation, String intercomAnalyticsCategory, View v) {
        log.debug("activateGeneral()");
        showProgressDialogWithDelay(null);
        viewModel.activateVariation(data.getCourse(), variation);

        Analytics.logEvent(intercomAnalyticsCategory, "activate-general", null);
    }

    /**
     * Copies the current intent so the course and variation id extras carry over, and adds
     * EXTRA_NEXT; onCreate checks only that the extra is present, so the new instance takes the
     * showContinue branch. This instance is not finished, so back returns to the doorslam.
     */
    private void onNextClicked(String intercomAnalyticsCategory, VariationCompletedViewModel.VariationData data, View v) {
        log.debug("next()");
        var newIntent = new Intent(getIntent());
        newIntent.putExtra("io.selvotra.android.variations.activity.VariationCompletedActivity.EXTRA_NEXT", true);
        startActivity(newIntent);

        Analytics.logEvent(intercomAnalyticsCategory, "next", data.getVariationInfo().getVariation().getUuid());
    }

    private void onFinishRequested(Unit unused) {
        finish();
    }

    /**
     * A false status keeps the user here with a toast; only a true status moves on to the learn
     * screen.
     */
    private void onCompleteResult(VariationCompletedViewModel.ActivationResult result) {
        hideProgressDialog();

        if (!result.getStatus()) {
            Toast.makeText(this, getString(StringIds.activate_general_error), Toast.LENGTH_SHORT).show();
            return;
        }

        navigateToLearn();
    }

    /**
     * A null status means the extension worked and leads to the learn screen; a non-null status
     * opens an error dialog and returns without navigating.
     */
    private void onExtendStatusChanged(VariationCompletedViewModel.ExtensionResult extensionResult) {
        hideProgressDialog();

        if (extensionResult.getResult().getStatus() != null) {
            // show error dialog
            Bundle b = new Bundle();
            switch (extensionResult.getResult().getStatus()) {
                case IN_PROGRESS -> {
                    b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE", getString(StringIds.extend_error_in_progress_title));
                    b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT", getString(StringIds.extend_error_in_progress_text));
                    b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION", getString(StringIds.extend_error_in_progress_action));
                }
                case NO_WORDS -> {
                    b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE", getString(StringIds.extend_error_no_words_title));
                    b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT", getString(StringIds.extend_error_no_words_text));
                    b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION", getString(StringIds.extend_error_no_words_action));
                }
                case GENERAL -> {
                    b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE", getString(StringIds.extend_error_general_title));
                    b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT", getString(StringIds.extend_error_general_text));
                    b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION", getString(StringIds.extend_error_general_action));
                }
                // Any status other than the three listed clears the bundle, so no dialog is shown
                // and the method still returns without navigating.
                default -> b = null;
            }

            if (b != null) {
                var cd = new ConfirmationDialog();
                cd.setArguments(b);
                // Confirm and cancel both go to the hub, passing a null view, which onHubClicked
                // does not read; the hub event is logged under the technical-error category and
                // not the doorslam one.
                cd.setListener(new ConfirmationDialog.NoOpConfirmationListener() {
                    @Override
                    public void onConfirm() {
                        createHubListener(extensionResult.getData(), "cw-extend-variation-technical-error").onClick(null);
                    }

                    @Override
                    public void onCancel() {
                        createHubListener(extensionResult.getData(), "cw-extend-variation-technical-error").onClick(null);
                    }
                });
                cd.show(getSupportFragmentManager(), "ExtendErrorDialog");
                Analytics.logEvent("cw-extend-variation-technical-error", "show", extensionResult.getVariation().getVariation().getUuid());
            }

            return;
        }

        navigateToLearn();
    }

    private void onVariationStateChanged(boolean showContinue, DoorslamBinding binding, VariationCompletedViewModel.VariationData data) {
        showVariationEnd(data, showContinue, binding);
    }

    /**
     * The chooser reports the picked app through the IntentSender of a broadcast PendingIntent to
     * IntentChooserReceiver, with category and action extras naming the event.
     */
    private void onShareClicked(VariationCompletedViewModel.VariationData data, String intercomAnalyticsCategory, View v) {
        log.debug("share()");

        String shareUrl = data.getVariationInfo().getVariation().getShareUrl();

        var sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
        sharingIntent.setType("text/plain");

        log.debug("share: " + shareUrl);

        var intent = new Intent(this, IntentChooserReceiver.class);
        intent.putExtra("io.selvotra.android.base.service.IntentChooserReceiver.EXTRA_CATEGORY", "Variations");
        intent.putExtra("io.selvotra.android.base.service.IntentChooserReceiver.EXTRA_ACTION", "VariationPageShareAppChosen");
        // FLAG_MUTABLE lets the system add the chosen component to the broadcast intent;
        // FLAG_UPDATE_CURRENT replaces the extras of any existing PendingIntent with request code
        // 0.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        startActivity(Intent.createChooser(sharingIntent, getString(StringIds.share_chooser_title), pi.getIntentSender()));

        Analytics.logEvent(intercomAnalyticsCategory, "share", data.getVariationInfo().getVariation().getUuid());
    }

    /**
     * These factories capture the data, variation and analytics category at build time, so each
     * button logs under the category of the branch that added it, even though
     * intercomAnalyticsCategory is reassigned later.
     */
    private View.OnClickListener createNextListener(VariationCompletedViewModel.VariationData data, String intercomAnalyticsCategory) {
        return v -> onNextClicked(intercomAnalyticsCategory, data, v);
    }

    private View.OnClickListener createActivateGeneralListener(VariationCompletedViewModel.VariationData data, CourseVariation variation, String intercomAnalyticsCategory) {
        return v -> onActivateGeneralClicked(data, variation, intercomAnalyticsCategory, v);
    }

    private View.OnClickListener createHubListener(VariationCompletedViewModel.VariationData data, String intercomAnalyticsCategory) {
        return v -> onHubClicked(intercomAnalyticsCategory, data, v);
    }

    private View.OnClickListener createExtendPopupListener(VariationCompletedViewModel.VariationData data, CourseVariation v, String intercoomAnalyticsCategory) {
        return click -> onExtendPopupClicked(v, data, intercoomAnalyticsCategory, click);
    }

    private View.OnClickListener createExtendListener(VariationCompletedViewModel.VariationData data, CourseVariation variation, String intercomAnalyticsCategory) {
        return v -> onExtendClicked(data, variation, intercomAnalyticsCategory, v);
    }

    private View.OnClickListener createBribeVoListener(VariationCompletedViewModel.VariationData data, String intercomAnalyticsCategory) {
        return v -> onBribeVoClicked(intercomAnalyticsCategory, data, v);
    }

    private View.OnClickListener createContinueLearningListener(VariationCompletedViewModel.VariationData data, String intercomAnalyticsCategory) {
        return v -> onContinueLearningClicked(intercomAnalyticsCategory, data, v);
    }

    private View.OnClickListener createShareListener(VariationCompletedViewModel.VariationData data, String intercomAnalyticsCategory) {
        return v -> onShareClicked(data, intercomAnalyticsCategory, v);
    }

    /**
     * Fills the shared placeholder map once, then picks one layout of text and buttons. Without
     * EXTRA_NEXT it shows the doorslam; with it, the completed, premium and guessed flags choose
     * the branch.
     */
    private void showVariationEnd(VariationCompletedViewModel.VariationData variationData, boolean showContinue, DoorslamBinding binding) {
        var view = binding.doorslamView;
        var textData = new HashMap<String, String>();
        var totals = variationData.getTotals();

        String intercomAnalyticsCategory;

        textData.put("course_name", variationData.getCourse().name);
        // A null study time counts as zero; intValue() shortens the value before it is widened
        // back for the Duration constructor.
        var duration = new Duration(totals.getStudyTime() != null ? totals.getStudyTime().intValue() : 0L);
        // Missing unit totals at either level are shown as 0 words.
        textData.put("words", String.valueOf((totals.getAllUnits() != null && totals.getAllUnits().getTotal() != null) ? totals.getAllUnits().getTotal() : 0));
        textData.put("hours", String.valueOf(duration.getHours()));
        textData.put("minutes", String.valueOf(duration.getMinutes()));

        // The account token fills the user_name placeholder, and a null token becomes an empty
        // string so the placeholder is still set.
        var userName = AccountManager.getInstance().getAccountToken();
        textData.put("user_name", userName == null ? "" : userName);

        var variation = variationData.getVariationInfo().getVariation();
        textData.put("variation_name", variation.getName());
        textData.put("variation_units", String.valueOf(variation.getUnits()));

        // The first screen shows a share button only when the variation has a share URL, and
        // always a Next button that leads to the detailed screen.
        if (!showContinue) {
            intercomAnalyticsCategory = "variation-end.doorslam";
            view.setHintTextRes(StringIds.variation_end_title, textData);
            view.setPrimaryText(StringIds.variation_end_doorslam_text, textData);

            if (variationData.getVariationInfo().hasShareUrl()) {
                view.addPrimaryButton(StringIds.variation_end_share, DoorslamView.ButtonStyle.SECONDARY, null, createShareListener(variationData, intercomAnalyticsCategory));
            }

            view.addSecondaryButton(StringIds.variation_end_next, DoorslamView.ButtonStyle.PRIMARY, null, createNextListener(variationData, intercomAnalyticsCategory));
        } else {
            boolean completed = variationData.getCompleted();
            boolean isPremium = variationData.getPremium();
            boolean isGuessed = variationData.getGuessed();

            if (!completed) {
                intercomAnalyticsCategory = "variation-end.no-focuses";
                view.setHintTextRes(StringIds.variation_end_no_focuses_title, textData);
                view.setPrimaryText(StringIds.variation_end_no_focuses_text, textData);
                view.addSecondaryButton(StringIds.variation_end_home, DoorslamView.ButtonStyle.SECONDARY, null, createHubListener(variationData, intercomAnalyticsCategory));
            } else if (!isPremium) {
                intercomAnalyticsCategory = "variation-end.new-words";
                view.setHintTextRes(StringIds.variation_end_new_words_title, textData);
                if (isGuessed) {
                    view.setPrimaryText(StringIds.variation_end_new_words_text, textData);
                    view.addPrimaryButton(StringIds.variation_end_new_words_home, DoorslamView.ButtonStyle.SECONDARY, null, createHubListener(variationData, intercomAnalyticsCategory));
                    view.addSecondaryButton(StringIds.variation_end_new_words_continue, DoorslamView.ButtonStyle.PRIMARY, null, createContinueLearningListener(variationData, intercomAnalyticsCategory));
                } else {
                    intercomAnalyticsCategory = "variation-end.no-new-words";
                    view.setPrimaryText(StringIds.variation_end_no_new_words_text, textData);
                    view.addSecondaryButton(StringIds.variation_end_new_words_home, DoorslamView.ButtonStyle.PRIMARY, null, createHubListener(variationData, intercomAnalyticsCategory));
                }
            } else {
                // finisherText starts with the finisher string, and each added paragraph is joined
                // with a "<pg/>" marker before bindVariation shows it.
                intercomAnalyticsCategory = "variation-end.cw";
                view.setHintTextRes(StringIds.variation_end_title, textData);
                boolean showFinisherDialog = false;
                var finisherText = new StringBuilder(getString(StringIds.variation_end_finisher_text));

                if (isGuessed) {
                    view.addPrimaryButton(StringIds.variation_end_cw_home, DoorslamView.ButtonStyle.TEXT, null, createHubListener(variationData, intercomAnalyticsCategory));
                    view.addSecondaryButton(StringIds.variation_end_cw_continue, DoorslamView.ButtonStyle.PRIMARY, null, createContinueLearningListener(variationData, intercomAnalyticsCategory));

                    // A null canExtend counts as false, so the extend paragraph is added only for
                    // an explicit true.
                    if (variation.getCanExtend() != null && variation.getCanExtend()) {
                        finisherText.append("<pg/>").append(getString(StringIds.variation_end_can_extend_text));
                    }
                } else {
                    // A general variation gets only a Home button here; the secondary-variation
                    // options apply to non-general variations only.
                    if (variationData.getVariationInfo().isGeneral()) {
                        view.addSecondaryButton(StringIds.variation_end_home, DoorslamView.ButtonStyle.PRIMARY, null, createHubListener(variationData, intercomAnalyticsCategory));
                    } else {
                        var secondaryVariation = variationData.getSecondaryVariation();
                        if (secondaryVariation != null) {
                            view.addPrimaryButton(StringIds.variation_end_home, DoorslamView.ButtonStyle.TEXT, null, createHubListener(variationData, intercomAnalyticsCategory));
                            var data = new HashMap<String, String>();

                            data.put("variation_name", secondaryVariation.getVariation().getName());

                            var state = secondaryVariation.getVariation().getStatus();
                            // A complete or already active secondary variation leads to extending
                            // it when it allows this, and to the course wizard when it does not;
                            // any other state offers activating it, which goes through
                            // onCompleteResult.
                            if (state == Variation.VariationStatus.COMPLETE || secondaryVariation.isActive()) {
                                if (secondaryVariation.getVariation().getCanExtend() != null && secondaryVariation.getVariation().getCanExtend()) {
                                    view.addPrimaryButton(StringIds.variation_end_home, DoorslamView.ButtonStyle.TEXT, null, createHubListener(variationData, intercomAnalyticsCategory));
                                    view.addSecondaryButton(StringIds.variation_end_next_variation, DoorslamView.ButtonStyle.PRIMARY, data, createExtendPopupListener(variationData, secondaryVariation, intercomAnalyticsCategory));

                                    finisherText.append("<pg/>").append(getString(StringIds.variation_end_next_variation_text));
                                } else {
                                    view.addPrimaryButton(StringIds.variation_end_course_wizard, DoorslamView.ButtonStyle.SECONDARY, null, createBribeVoListener(variationData, intercomAnalyticsCategory));
                                    view.addSecondaryButton(StringIds.variation_end_home, DoorslamView.ButtonStyle.PRIMARY, null, createHubListener(variationData, intercomAnalyticsCategory));

                                    finisherText.append("<pg/>").append(getString(StringIds.variation_end_course_wizard_text));
                                }
                            } else {
                                // can activate the course
                                view.addPrimaryButton(StringIds.variation_end_home, DoorslamView.ButtonStyle.TEXT, null, createHubListener(variationData, intercomAnalyticsCategory));
                                view.addSecondaryButton(StringIds.variation_end_next_variation, DoorslamView.ButtonStyle.PRIMARY, data, createActivateGeneralListener(variationData, secondaryVariation, intercomAnalyticsCategory));

                                finisherText.append("<pg/>").append(getString(StringIds.variation_end_next_variation_text));
                            }
                        } else {
                            view.addSecondaryButton(StringIds.variation_end_home, DoorslamView.ButtonStyle.PRIMARY, null, createHubListener(variationData, intercomAnalyticsCategory));
                        }
                    }
                    // The finisher dialog is requested only in the not-guessed path of the premium
                    // branch.
                    showFinisherDialog = true;
                }

                // The extend listener passed here targets the variation that just ended, not the
                // secondary one, so an extension from the finisher goes through
                // onExtendStatusChanged for this variation.
                view.bindVariation(variationData.getVariationInfo().getVariation(), finisherText.toString(), showFinisherDialog, createExtendListener(variationData, variationData.getVariationInfo(), intercomAnalyticsCategory));
            }
        }

        // Logged on every path, with the variation uuid of the variation that ended.
        Analytics.logEvent("variation-end", "show", variation.getUuid());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String courseUuid = getIntent().getStringExtra("io.selvotra.android.ActivityHelper.EXTRA_COURSE_UUID");
        String variationUuid = getIntent().getStringExtra("io.selvotra.android.ActivityHelper.EXTRA_VARIATION_UUID");
        // Only the presence of the extra is checked, so any value, including false, selects the
        // detailed end screen.
        boolean showContinueButtons = getIntent().hasExtra("io.selvotra.android.variations.activity.VariationCompletedActivity.EXTRA_NEXT");

        // The ids go into the factory and are not checked here; ViewModelProvider keeps the same
        // instance across configuration changes.
        viewModel = new ViewModelProvider(this, new VariationCompletedViewModel.VariationCompletedViewModelFactory(courseUuid, variationUuid)).get(VariationCompletedViewModel.class);

        var binding = DoorslamBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The binding is captured in the lambda so each data update builds onto the layout
        // inflated above.
        viewModel.getVariationData().observe(this, variationData -> onVariationStateChanged(showContinueButtons, binding, variationData));
        viewModel.getCloseEvent().observe(this, this::onFinishRequested);
        viewModel.getActivationEvent().observe(this, this::onCompleteResult);
        // The extension and activation events are the ones that close the progress dialogs opened
        // by the extend and activate handlers.
        viewModel.getExtensionEvent().observe(this, this::onExtendStatusChanged);
    }
}
