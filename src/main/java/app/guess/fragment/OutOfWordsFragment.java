package app.guess.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.TaskStackBuilder;
import androidx.lifecycle.ViewModelProvider;

import app.analytics2.Analytics;
import app.data.Course;
import app.databinding.OutOfWordsBinding;
import app.dialog.ConfirmationDialog;
import app.dialog.VariationBottomSheet;
import app.model.Variation;
import app.util.UiUtils;

import common.IntentFactory;
import common.StringIds;

import io.selvotra.android.base.fragment.BaseFragment;
import io.selvotra.android.base.view.DoorslamView;
import io.selvotra.android.business.model.CourseVariation;
import io.selvotra.android.learn.model.OutOfWordsViewModel;

import java.util.HashMap;

public class OutOfWordsFragment extends BaseFragment {
    private OutOfWordsViewModel viewModel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the ViewModel survives configuration changes.
        viewModel = new ViewModelProvider(this).get(OutOfWordsViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final OutOfWordsBinding binding = OutOfWordsBinding.inflate(inflater, container, false);

        binding.getRoot().postDelayed(() -> hideKeyboard(binding), 300);

        // The observers are bound to the view lifecycle. They are removed when the view is
        // destroyed and registered again with the new binding, so no callback reaches a stale
        // binding.
        viewModel.getState().observe(getViewLifecycleOwner(), state -> onStateChanged(binding, state));
        viewModel.getActivateResultEvents().observe(getViewLifecycleOwner(), activateResult -> onActivateResult(activateResult));
        viewModel.getExtendResultEvents().observe(getViewLifecycleOwner(), extendResult -> showErrorDialog(extendResult));

        return binding.getRoot();
    }

    private void hideKeyboard(OutOfWordsBinding binding) {
        UiUtils.toggleKeyboard(getActivity(), false, null, binding.getRoot().getWindowToken());
    }

    private void onStateChanged(OutOfWordsBinding binding, OutOfWordsViewModel.VariationState state) {
        // A null state finishes the activity instead of drawing the doorslam.
        if (state == null) {
            activity.finish();
            return;
        }

        updateDoorslam(state, binding);
    }

    /**
     * Every activation result dismisses loading. Only a failure shows a short toast.
     */
    private void onActivateResult(OutOfWordsViewModel.ActivationState activateResult) {
        finishActivity();

        if (!activateResult.getActivated()) {
            Toast.makeText(getActivity(), getString(StringIds.ab), Toast.LENGTH_SHORT).show();
        }
    }

    private void showErrorDialog(OutOfWordsViewModel.ExtendResult extendResult) {
        finishActivity();

        // A null error type means the extension succeeded: only loading is dismissed.
        if (extendResult.getResult().getStatus() == null) {
            return;
        }

        Bundle args = null;

        // Only NO_WORDS, IN_PROGRESS and GENERAL build a dialog. Any other value leaves args null,
        // so no dialog is shown and no event is tracked.
        switch (extendResult.getResult().getStatus()) {
            case NO_WORDS:
                args = new Bundle();
                args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE", getString(StringIds.a5));
                args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT", getString(StringIds.Z4));
                args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION", getString(StringIds.Y4));
                break;

            case IN_PROGRESS:
                args = new Bundle();
                args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE", getString(StringIds.d5));
                args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT", getString(StringIds.c5));
                args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION", getString(StringIds.b5));
                break;

            case GENERAL:
                args = new Bundle();
                args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE", getString(StringIds.X4));
                args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT", getString(StringIds.W4));
                args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION", getString(StringIds.V4));
                break;
        }

        if (args != null) {
            final ConfirmationDialog d = new ConfirmationDialog();
            d.setArguments(args);
            // Confirm and cancel both go home with the same trigger, so closing the error always
            // leaves this screen. goHome does not read the null view.
            d.setListener(new ConfirmationDialog.NoOpConfirmationListener() {
                @Override
                public void onConfirm() {
                    buildHomeListener("cw-extend-variation-technical-error").onClick(null);
                }

                @Override
                public void onCancel() {
                    buildHomeListener("cw-extend-variation-technical-error").onClick(null);
                }
            });
            d.show(getParentFragmentManager(), "ExtendErrorDialog");

            // Tracked once per shown dialog with the variation UUID.
            Analytics.trackEvent("cw-extend-variation-technical-error", "show", extendResult.getVariation().getVariation().getUuid());

        }
    }

    private void updateDoorslam(OutOfWordsViewModel.VariationState state, OutOfWordsBinding binding) {
        final DoorslamView dv = (DoorslamView) binding.doorslam;
        final Course c = state.getCourse();

        // For a finished variation, the buttons depend on the general variation. If it is neither
        // complete nor active, the user can activate it. If it is extendable, the user can open
        // the extend popup. Otherwise only the course wizard and home are offered.
        if (state.getFinished()) {
            final CourseVariation cv = state.getGeneralVariation();
            final HashMap<String, String> hm = new HashMap<>();

            // The variation name fills the primary text and the activate or extend button label.
            hm.put("variation_name", cv.getVariation().getName());

            dv.setHintTextRes(StringIds.S4, null);
            dv.setPrimaryText(StringIds.O4, hm);

            // A null getExtendable() in the next branch counts as not extendable.
            if (cv.getVariation().getStatus() != Variation.VariationStatus.COMPLETE && !cv.isActive()) {
                dv.addTertiaryButton(StringIds.x4, DoorslamView.ButtonStyle.TEXT, null, buildHomeListener("out-of-words.cw"));
                dv.addPrimaryButton(StringIds.H4, DoorslamView.ButtonStyle.SECONDARY, null, buildBribeVoListener("out-of-words.cw", state.getPending()));
                dv.addSecondaryButton(StringIds.G4, DoorslamView.ButtonStyle.PRIMARY, hm, buildActivateListener(c, cv, "out-of-words.cw"));

            } else if (cv.getVariation().getCanExtend() != null && cv.getVariation().getCanExtend()) {
                dv.addTertiaryButton(StringIds.x4, DoorslamView.ButtonStyle.TEXT, null, buildHomeListener("out-of-words.cw"));
                dv.addPrimaryButton(StringIds.H4, DoorslamView.ButtonStyle.SECONDARY, null, buildBribeVoListener("out-of-words.cw", state.getPending()));
                dv.addSecondaryButton(StringIds.G4, DoorslamView.ButtonStyle.PRIMARY, hm, buildExtendPopupListener(c, cv, "out-of-words.cw"));

            } else {
                dv.addPrimaryButton(StringIds.H4, DoorslamView.ButtonStyle.SECONDARY, null, buildBribeVoListener("out-of-words.cw", state.getPending()));
                dv.addSecondaryButton(StringIds.x4, DoorslamView.ButtonStyle.PRIMARY, null, buildHomeListener("out-of-words.cw"));
            }

        } else {

            // A run that is not finished gets one home button. Its text and trigger depend on
            // whether getEnabled() is true.
            if (state.getEnabled()) {
                dv.setHintTextRes(StringIds.C8, null);
                dv.setPrimaryText(StringIds.B8, null);

                dv.addSecondaryButton(StringIds.A8, DoorslamView.ButtonStyle.PRIMARY, null, buildHomeListener("out-of-words.no-new-words"));
            } else {
                dv.setHintTextRes(StringIds.A4, null);
                dv.setPrimaryText(StringIds.z4, null);

                dv.addSecondaryButton(StringIds.y4, DoorslamView.ButtonStyle.PRIMARY, null, buildHomeListener("out-of-words.no-focuses"));
            }
        }

    }


    private View.OnClickListener buildBribeVoListener(final String componentTrigger, final boolean isPremium) {
        return v -> openBribeVo(isPremium, componentTrigger, v);
    }

    private View.OnClickListener buildHomeListener(final String componentTrigger) {
        return v -> goHome(componentTrigger, v);
    }

    private View.OnClickListener buildActivateListener(final Course course, final CourseVariation cv, final String componentTrigger) {
        return v -> activateGeneral(course, cv, componentTrigger, v);
    }

    private View.OnClickListener buildExtendPopupListener(final Course course, final CourseVariation cv, final String componentTrigger) {
        return v -> showExtendPopup(cv, course, componentTrigger, v);
    }

    private void activateGeneral(Course course, CourseVariation cv, String componentTrigger, View v) {
        logger.log("activateGeneral()");

        hideModal(null);
        // The result arrives through getActivateResultEvents and is handled in onActivateResult.
        viewModel.activateVariation(course, cv);
        Analytics.trackEvent(componentTrigger, "activate-general", null);
    }

    private void openBribeVo(boolean isPremium, String componentTrigger, View v) {
        logger.log("bribeVo()");

        // Premium users leave this screen: the hub intent carries FLAG_ACTIVITY_CLEAR_TOP, and
        // this activity finishes. Other users see the paywall and stay. The event is tracked in
        // both cases.
        if (isPremium) {
            Intent hubIntent = IntentFactory.create(activity, "io.selvotra.android.hub.activity.HubActivity");
            hubIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            TaskStackBuilder b = TaskStackBuilder.create(activity);
            b.addNextIntent(hubIntent);
            b.addNextIntent(IntentFactory.create(activity, "io.selvotra.android.bribevo.activity.BribeVoActivityV2"));
            b.startActivities();

            activity.finish();

        } else {
            UiUtils.showPaywallPopup(activity, "Guess Game", "Create a Deck");
        }

        Analytics.trackEvent(componentTrigger, "course-wizard", null);
    }


    private void extend(Course course, CourseVariation cv, String componentTrigger, View v) {
        logger.log("extend()");

        hideModal(null);
        // The result arrives through getExtendResultEvents and is handled in showErrorDialog.
        viewModel.extendVariation(course, cv);
        Analytics.trackEvent(componentTrigger, "extend", cv.getVariation().getUuid());
    }



    /**
     * Extension starts only from the sheet's extend action, which calls extend; the sheet's other
     * action goes home. The sheet is shown with the child fragment manager, so it belongs to this
     * fragment.
     */
    private void showExtendPopup(CourseVariation cv, Course course, String componentTrigger, View v) {
        logger.log("extendPopup()");

        final VariationBottomSheet f = new VariationBottomSheet();
        f.setVariation(cv.getVariation(), buildExtendListener(course, cv, componentTrigger), buildHomeListener(componentTrigger));
        f.show(getChildFragmentManager(), "variationPopup");
    }



    private View.OnClickListener buildExtendListener(final Course course, final CourseVariation cv, final String componentTrigger) {
        return v -> extend(course, cv, componentTrigger, v);
    }


    /**
     * Starts the hub with FLAG_ACTIVITY_CLEAR_TOP, then finishes this activity, then records the
     * trigger.
     */
    private void goHome(String componentTrigger, View v) {
        logger.log("home()");

        Intent hubIntent = IntentFactory.create(getActivity(), "io.selvotra.android.hub.activity.HubActivity");
        hubIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(hubIntent);
        activity.finish();
        Analytics.trackEvent(componentTrigger, "home", null);
    }


    @Override
    protected void onFragmentStart() {
        super.onFragmentStart();

        // Sent on every fragment start, so returning to this screen counts again.
        Analytics.trackEvent("out-of-words", "show", null);
    }
}
