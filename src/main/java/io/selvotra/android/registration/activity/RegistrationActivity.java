/*
 * Drives the sign-up flow: choosing a course, an optional initial assessment, demographic
 * questions, then the sign-up methods screen and registration through the inherited OAuth and
 * email helpers. RegistrationViewModel holds the selected course, the question sequence and the
 * answers. It emits the first screen through its state LiveData and asks for terms consent through
 * navigation events. Each fragment change triggers updateToolbar, which lets the view model set
 * the caption, label and navigation button from the current fragment's flags. When started for a
 * result, the activity only returns the picked course.
 */
package io.selvotra.android.registration.activity;

import auth.AuthActivity;

import app.analytics2.Analytics;
import app.analytics2.MixpanelAnalytics;
import app.data.CoursesTable;
import app.databinding2.TextToolbarBinding;
import app.dialog.ConfirmationDialog;
import app.dialog.ShortCoursePopupDialog;
import app.home.MapUtils;
import app.login.BaseRegistrationFragment;
import app.login.DemographicQuestionFragment;
import login.InitialAssessmentFragment;
import app.login.LanguageSelectionFragment;
import app.login.LogoFadeFragment;
import app.login.LoginFragment;
import login.OauthEmailInputFragment;
import app.login.QuestionFragment;
import app.login.SignUpByEmailFragment;
import app.login.SignUpMethodsFragment;
import app.resources.Attr;
import app.util.UiUtilsK;
import registration.model.RegistrationViewModel;

import io.selvotra.android.base.fragment.BaseFragment;
import io.selvotra.android.business.data.PreferenceStore;
import io.selvotra.android.business.utils.FeatureUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import androidx.lifecycle.ViewModelProvider;

import strings.StringIds;

import java.util.HashMap;

import kotlin.Unit;

import org.jetbrains.annotations.Nullable;

public class RegistrationActivity extends AuthActivity {

    /**
     * Created in onCreate with a factory carrying the course UUID extra; fragments get the same
     * instance through createRegistrationViewModel.
     */
    private RegistrationViewModel viewModel;
    private TextToolbarBinding binding;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        binding = TextToolbarBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The factory receives the course UUID from the intent, which may be null.
        viewModel = new ViewModelProvider(this, new RegistrationViewModel.ViewModelFactory(getIntent().getStringExtra("io.selvotra.android.ActivityHelper.EXTRA_COURSE_UUID"))).get(RegistrationViewModel.class);

        // The caption forwards clicks to the current question or assessment fragment; the label
        // opens the login screen.
        binding.caption.setOnClickListener(this::onNavigationClick);
        binding.label.setOnClickListener(this::onLoginClick);
        // Keeps the toolbar in step with every push and pop of fragments.
        getSupportFragmentManager().addOnBackStackChangedListener(this::updateToolbar);

        // Marks the shared login fragment so its results are handled as a registration.
        loginFragment.setRegistration(true);

        // The initial screen comes from the view model's state only on a fresh start. On
        // recreation the fragment manager has already restored the screen, so only the toolbar is
        // refreshed.
        if (b == null) {
            viewModel.getStateLiveData().observe(this, this::onStateChanged);
        } else {
            updateToolbar();
        }

        // Observed on every create, so a terms request can still be shown after recreation.
        viewModel.getNavigationEvents().observe(this, this::onTosRequested);
    }

    @Override
    protected void onPostCreate(Bundle b) {
        super.onPostCreate(b);

        // Runs after state restore, when restored fragments are visible to findCurrentFragment.
        updateToolbar();
    }

    @Override
    public void showResult(LoginFragment.LoginResult result) {
        log.debug("onLoginResult()");

        // A result flagged emailExists leads to the email input step for that provider instead of
        // completing.
        if (result.isEmailExists()) {
            OauthEmailInputFragment f = new OauthEmailInputFragment();

            Bundle b = new Bundle();
            b.putString("io.selvotra.android.registration.fragment.OauthEmailInputFragment.EXTRA_PROVIDER", result.getProvider());

            f.setArguments(b);

            replaceFragment(f, true);
        } else {
            BaseRegistrationFragment f = findCurrentFragment();

            // The logo fade screen is the loading state set by setLoading. On success it is left
            // with an exit transition; on error completeOrDefer is called and the current fragment
            // is looked up again.
            if (f instanceof LogoFadeFragment) {
                if (TextUtils.isEmpty(result.getErrorMessage())) {
                    overridePendingTransition(0, Attr.exit);
                } else {
                    completeOrDefer();
                    f = findCurrentFragment();
                }
            }

            // A duplicate email on the email input step is reported to that fragment, and
            // processing goes no further.
            if (result.isDuplicateEmail()) {
                if (f instanceof OauthEmailInputFragment) {
                    ((OauthEmailInputFragment) f).onDuplicateEmail();
                    return;
                }
            }

            handleSignInResult2(result);
        }
    }

    /**
     * Returns the activity-scoped instance already created in onCreate, so fragments share the
     * same state.
     */
    public RegistrationViewModel createRegistrationViewModel() {
        return new ViewModelProvider(this).get(RegistrationViewModel.class);
    }

    /**
     * A null answer skips the remaining questions. When no next question remains, all answers are
     * sent as a user property and the sign-up methods screen opens with a fade.
     */
    public void onQuestionAnswered(QuestionFragment.Question question, @Nullable QuestionFragment.Answer answer) {
        log.debug("onAnswer() " + (answer != null ? answer.getId() : null));

        if (answer != null) {
            QuestionFragment.Question q = viewModel.nextQuestion(question, answer);
            if (q != null) {
                openQuestion(q, true);
                return;
            }
        }
        MixpanelAnalytics.setUserProperties(MapUtils.mapOf("Demographic Questions", viewModel.getAnswers()));
        openLanguageSelection(true, true);
    }

    public void proceedAfterCourseSelection(boolean animateRightToLeft) {
        // Passing nulls asks the view model for the first pending question.
        QuestionFragment.Question q = viewModel.nextQuestion(null, null);
        if (q != null) {
            openQuestion(q, animateRightToLeft);
        } else {
            openLanguageSelection(true, animateRightToLeft);
        }
    }

    /**
     * Same as proceedAfterCourseSelection, but always animated right to left.
     */
    public void proceedToNextStep() {
        QuestionFragment.Question q = viewModel.nextQuestion(null, null);
        if (q != null) {
            openQuestion(q, true);
        } else {
            openLanguageSelection(true, true);
        }
    }

    public void openLogin() {
        log.debug("openLogin()");
        // Forwards this intent's extras, so a course UUID reaches LoginActivity.
        startActivity(new Intent(this, LoginActivity.class).putExtras(getIntent()));
        Analytics.trackEvent("signup", "click", "login", true);

        BaseFragment frg = findCurrentFragment();
        if (frg != null) {
            String screenName = frg.getScreenName();
            // The screen event is sent only when the current fragment has a non-empty screen name.
            if (!TextUtils.isEmpty(screenName)) {
                MixpanelAnalytics.trackScreen("Login Clicked", screenName, MapUtils.mapOf("Target Screen Name", "Login Methods"));
            }
        }
    }

    @Override
    protected boolean showsNavigationIcon() {
        return true;
    }

    public void handleSignUpLoginOption(int option) {
        log.debug("onLogin()");

        CoursesTable c = viewModel.getCurrentUser();

        // Nothing happens until a course is selected. The marketing opt-in defaults to false when
        // the preference is unset.
        if (c != null) {
            // Marketing optin
            loginFragment.setMarketingOptIn(PreferenceStore
                    .getInstance()
                    .getBoolean2("io.selvotra.android.data.PS.KEY_MARKETING_OPT_IN_SELECTED", false));

            loginFragment.setCourseUuid(c.courseUuid);

            // Same codes as LoginActivity.handleLoginOption, except that 1 opens the email sign-up
            // form here; other values are ignored.
            switch (option) {
                case 3:
                    oauthFragment.signInFacebook();
                    break;
                case 4:
                    oauthFragment.signInGoogle();
                    break;
                case 1:
                    replaceFragment(new SignUpByEmailFragment(), true);
                    break;
                case 7:
                    oauthFragment.signInFeide(getString(StringIds.signup_feide));
                    break;
                case 8:
                    oauthFragment.signInWeibo(getString(StringIds.signup_wechat));
                    break;
                case 6:
                    oauthFragment.signInApple(getString(StringIds.signup_apple));
                    break;
                default:
                    break;
            }
        }
    }

    public void saveCredentials(String e, String p) {
        loginFragment.registerWithEmail(e, p);
    }

    public void selectCourse(CoursesTable course, boolean fromList) {
        // For a list pick where markShortCourseOnce returns true, a popup is shown instead. Its
        // listener calls selectCourse again with fromList true, so the flow continues only when
        // that second call returns false.
        if (fromList && UiUtilsK.markShortCourseOnce(course.courseUuid, course.features)) {
            ShortCoursePopupDialog popupDialog = new ShortCoursePopupDialog();
            Bundle bundle = new Bundle();
            bundle.putString(ShortCoursePopupDialog.EXTRA_LANGUAGE, course.languageTo);
            // words may be null; 0 is sent then.
            bundle.putLong(ShortCoursePopupDialog.EXTRA_COURSE_WORDS, course.words != null ? course.words : 0);

            popupDialog.setArguments(bundle);
            popupDialog.setListener(() -> onCourseSelected(course));
            popupDialog.show(getSupportFragmentManager(), "shortCoursePopup");
            return;
        }

        // A non-null calling activity means the activity was started for a result. The course UUID
        // is returned with the original extras, and no registration step runs.
        if (getCallingActivity() != null) {
            // it was called just for course selection
            Intent result = new Intent();
            result.putExtras(getIntent());
            result.putExtra("io.selvotra.android.ActivityHelper.EXTRA_COURSE_UUID", course.courseUuid);
            setResult(RESULT_OK, result);

            finish();
        } else {
            viewModel.setCurrentUser(course);

            // Courses whose features include "initial_level_assessment" go to the assessment
            // before the questions.
            if (FeatureUtils.listContains(course.features, "initial_level_assessment")) {
                openInitialAssessment(course.courseUuid);
            } else {
                proceedAfterCourseSelection(true);
            }

            HashMap<String, String> map = new HashMap<>();

            map.put("Source Language Code", course.languageFrom);
            map.put("Target Language Code", course.languageTo);
            // Combines both codes, e.g. "en" and "es" give "en_es".
            map.put("Course Selected", course.languageFrom + "_" + course.languageTo);

            MixpanelAnalytics.trackScreen("Language Selected", "Language Selection", map);
        }
    }

    private void onLoginClick(View v) {
        openLogin();
    }

    private void onStateChanged(RegistrationViewModel.Outcome outcome) {
        // Success skips course selection and goes straight to the sign-up methods without a fade;
        // otherwise the course list opens.
        if (outcome.getSuccess()) {
            openLanguageSelection(false, true);
        } else {
            openCourseSelection(false);
        }
        updateToolbar();
    }

    private void openQuestion(QuestionFragment.Question question, boolean animate) {
        QuestionFragment<RegistrationActivity> f = new DemographicQuestionFragment();
        f.setQuestion(question);
        // Questions always fade; animate controls only the right-to-left slide.
        replaceFragmentWithAnimation(f, true, animate);
    }

    private void openLanguageSelection(boolean animateFadeInOut, boolean animateRightToLeft) {
        replaceFragmentWithAnimation(new SignUpMethodsFragment(), animateFadeInOut, animateRightToLeft);
    }

    private void onNavigationClick(View v) {
        BaseRegistrationFragment bf = findCurrentFragment();
        // Only question and assessment fragments react to the caption; on other screens the click
        // does nothing.
        if (bf instanceof DemographicQuestionFragment) {
            ((DemographicQuestionFragment) bf).submitPendingQuestion();
        } else if (bf instanceof InitialAssessmentFragment) {
            ((InitialAssessmentFragment) bf).onNavigationClicked();
        }
    }

    /**
     * Finds the toolbar's own navigation button: the ImageButton whose drawable is the same object
     * as the navigation icon. Returns null when there is no toolbar or no match.
     */
    private View findNavigationButton() {
        if (toolbar != null) {
            for (int i = 0, N = toolbar.getChildCount(); i < N; ++i) {
                View vi = toolbar.getChildAt(i);
                if (vi instanceof ImageButton
                        && ((ImageButton) vi).getDrawable() == toolbar.getNavigationIcon()) {
                    return vi;
                }
            }
        }
        return null;
    }

    private void openCourseSelection(boolean animate) {
        replaceFragment(new LanguageSelectionFragment(), animate);
        Analytics.trackEvent("signup-select-course", "open", "single-page", true);
    }

    private void updateToolbar() {
        BaseRegistrationFragment bf = findCurrentFragment();
        // Nothing to configure before a registration fragment is attached.
        if (bf == null) return;
        viewModel.updateButtons(this,
                bf.keepsState(),
                bf.blocksBackNavigation(),
                bf.showsNavigation(),
                binding.caption,
                binding.label,
                findNavigationButton());
    }

    private void onTosRequested(Unit unit) {
        showTosDialog();
    }

    private void showTosDialog() {
        ConfirmationDialog dialog = new ConfirmationDialog();
        // Confirm tells the view model the terms were accepted. Decline and cancel both call
        // finishAffinity, which finishes this activity and those below it in the task with the
        // same affinity, and both are tracked alike as "Not Now".
        dialog.setListener(new ConfirmationDialog.NoOpConfirmationListener() {
            @Override
            public void onConfirm() {
                viewModel.onTosConfirmed();
                Analytics.trackEvent("tos-confirmation", "click", "accept", true);
                MixpanelAnalytics.trackOptionSelected("Option TOS-PP Accept or Not Selected", "Language Selection", "Accept", null);

            }

            @Override
            public void onDecline() {
                finishAffinity();
                Analytics.trackEvent("tos-confirmation", "click", "decline", true);
                MixpanelAnalytics.trackOptionSelected("Option TOS-PP Accept or Not Selected", "Language Selection", "Not Now", null);
            }

            @Override
            public void onCancel() {
                finishAffinity();
                Analytics.trackEvent("tos-confirmation", "click", "decline", true);
                MixpanelAnalytics.trackOptionSelected("Option TOS-PP Accept or Not Selected", "Language Selection", "Not Now", null);
            }
        });

        Bundle b = new Bundle();
        b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE", getString(StringIds.tos_dialog_title));
        b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT", getString(StringIds.tos_dialog_text));
        b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION", getString(StringIds.tos_dialog_accept));
        b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_NEGATIVE_ACTION", getString(StringIds.tos_dialog_decline));

        dialog.setArguments(b);

        dialog.show(getSupportFragmentManager(), "confirm-dialog");
        Analytics.trackEvent("tos-confirmation", "open", null, true);
    }

    @Override
    public void setLoading(boolean animate) {
        // With a course selected, loading shows the logo fade screen, and only when animate is
        // true; otherwise the inherited loading handling runs.
        if (viewModel.getCurrentUser() != null) {
            if (animate) {
                replaceFragment(new LogoFadeFragment(), true);
            }
        } else {
            super.setLoading(animate);
        }
    }

    private void onCourseSelected(CoursesTable c) {
        selectCourse(c, true);
    }

    private void openInitialAssessment(String courseUuid) {
        InitialAssessmentFragment f = new InitialAssessmentFragment();

        Bundle b = new Bundle();
        // The assessment fragment reads the course from its arguments.
        b.putString("io.selvotra.android.registration.fragment.InitialAssessmentFragment.Extras.COURSE_UUID", courseUuid);
        f.setArguments(b);

        replaceFragment(f, true);
    }



}
