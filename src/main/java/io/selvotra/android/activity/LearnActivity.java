/*
 * Runs the card-learning screen: it turns each card id from LessonManager into a fragment (typing,
 * listening, plain question, explanation, speech test or a doorslam screen), shows it through
 * GuessGameFragmentContainer, and keeps the toolbar, reveal and listen buttons, footer and
 * notification view in step with it. Fragments, the footer and the notification view call back
 * into the activity, and most paths end in changeIdiom2, showDoorslam or onIdiomChanged2, which
 * all read or replace the shared currentFragment field. In showNextIdiom2, pending doorslams
 * stored as JSON on the course come before the next card and are removed from that JSON once
 * chosen. The activity also drives voice input through SpeechRecognizer, including the
 * RECORD_AUDIO permission flow. It builds a share image with a logo strip, places a pulsing
 * onboarding hint over the control an active notification points to, and asks for an app rating
 * only under narrow progress conditions.
 */
package io.selvotra.android.activity;

import android.Manifest;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.selvotra.android.R;
import io.selvotra.android.api.model.FeatureEntry;
import io.selvotra.android.api.model.FeatureFlags;
import io.selvotra.android.api.model.LessonGroup;
import io.selvotra.android.api.model.Variation;
import io.selvotra.android.data.Card;
import io.selvotra.android.data.CourseProgress;
import io.selvotra.android.data.DataManager;
import io.selvotra.android.data.DoorslamEvent;
import io.selvotra.android.data.EventSerializer;
import io.selvotra.android.data.PreferenceStore;
import io.selvotra.android.data.db.Course;
import io.selvotra.android.dialog.ConfirmationDialog;
import io.selvotra.android.dialog.ProgressDialog;
import io.selvotra.android.fragment.BaseFragment2;
import io.selvotra.android.fragment.ExplanationFragment;
import io.selvotra.android.fragment.LearnDoorslamFragment;
import io.selvotra.android.fragment.ListeningFragment;
import io.selvotra.android.fragment.PlainQuestionFragment;
import io.selvotra.android.fragment.QuestionFragment;
import io.selvotra.android.fragment.SpeechFragment;
import io.selvotra.android.fragment.TypingFragment;
import io.selvotra.android.log.Logger;
import io.selvotra.android.service.AccountService;
import io.selvotra.android.utils.Analytics;
import io.selvotra.android.utils.BackgroundExecutor;
import io.selvotra.android.utils.ConfigManager2;
import io.selvotra.android.utils.EventTracker2;
import io.selvotra.android.utils.FontManager;
import io.selvotra.android.utils.LessonManager;
import io.selvotra.android.utils.RecognitionListener;
import io.selvotra.android.utils.ThemeUtils;
import io.selvotra.android.utils.ViewUtils;
import io.selvotra.android.view.ClickableTextBuilder;
import io.selvotra.android.view.GuessGameFooter;
import io.selvotra.android.view.GuessGameFragmentContainer;
import io.selvotra.android.view.GuessGameNotificationView;
import io.selvotra.android.view.GuessGameToolbar;
import io.selvotra.android.view.SelvotraTextView;

import java.util.ArrayList;
import java.util.List;

import org.a.a.g;
import org.a.a.o;

/**
 * Implements three listener interfaces so that card fragments, the footer and the notification
 * view all report to this one activity, which then updates the others.
 */
public class LearnActivity extends BaseActivity implements BaseFragment2.LearnFragmentListener, GuessGameFooter.FooterListener, GuessGameNotificationView.Listener {
    private TextView revealButton;
    private ImageView listenButton;
    private GuessGameToolbar guessToolbar;
    protected Toolbar toolbar;
    private GuessGameFooter footer;
    private EditText inputField;
    private GuessGameFragmentContainer guessGameFragmentContainer;
    private GuessGameNotificationView notificationView;
    /**
     * Full-screen view that setDimOverlayVisible fades between GONE and 35% alpha.
     */
    private View dimOverlay;
    /**
     * Holds the rating prompt; showTopSnackbar inflates into it and hideAppRating slides it away.
     */
    private FrameLayout topSnackbar;
    /**
     * Card area used as the source for share images; its height switches between wrap and match
     * parent in updateCardLayoutParams.
     */
    private View shareableContainer;
    /**
     * Pulsing hint; updatePulse2 positions this container by its top and left margins.
     */
    private View hintContainer;
    private View hintView;

    private final int defaultMode = 1;
    /**
     * The card fragment on screen. Only changeIdiom2 and showDoorslam assign it, and onCreate
     * restores it by tag after recreation. It is null until one of those runs, so every use checks
     * it first.
     */
    private BaseFragment2 currentFragment;
    /**
     * Minimum card height in pixels. It stays 0 until the keyboard is first reported with a
     * positive height, is worked out once per activity instance, and is then passed to every
     * fragment created later.
     */
    private int guessCardMinHeight = 0;
    /**
     * Recognizer of the running voice-input session. Non-null means listening (see isListening);
     * the finish callback or stopListening clears it.
     */
    private SpeechRecognizer speechRecognizer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any of the findView lookups below, or they would have
        // nothing to search.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_learn);

        revealButton = (TextView) ViewUtils.findView(this, R.id.revealButton);
        listenButton = (ImageView) ViewUtils.findView(this, R.id.listenButton);
        guessToolbar = ViewUtils.findView(this, R.id.guessGameToolbar);
        toolbar = (Toolbar) ViewUtils.findView(this, R.id.toolbar);

        footer = (GuessGameFooter) ViewUtils.findView(this, R.id.footer);
        inputField = (EditText) ViewUtils.findView(this, R.id.inputPlaceholder);
        guessGameFragmentContainer = ViewUtils.findView(this, R.id.guessGameFragmentContainer);
        notificationView = ViewUtils.findView(this, R.id.notificationContainer);
        dimOverlay = ViewUtils.findView(this, R.id.dimOverlay);
        topSnackbar = (FrameLayout) ViewUtils.findView(this, R.id.topSnackbar);
        shareableContainer = ViewUtils.findView(this, R.id.shareableContainer);
        hintContainer = ViewUtils.findView(this, R.id.notificationHintContainer);
        hintView = ViewUtils.findView(this, R.id.notificationHint);

        // Listeners are bound before a fragment is shown, so the first callbacks from the fragment
        // and footer already reach this activity.
        footer.setListener(this);
        guessGameFragmentContainer.bindActivity(this);

        guessToolbar.init3();

        // After a configuration change the fragment manager still holds the last card fragment
        // under this tag. Reusing it keeps the card's state instead of building a fresh card.
        currentFragment = (BaseFragment2) getSupportFragmentManager().findFragmentByTag("io.selvotra.android.activity.LearnActivity.TAG_FRAGMENT");
        if (currentFragment != null) {
            guessGameFragmentContainer.setPreviousFragment(currentFragment);
        } else {
            // A caller can open the screen straight onto a doorslam; the int extra is the doorslam
            // type, with 0 when the extra holds no int.
            if (getIntent().hasExtra("io.selvotra.android.fragment.LearnDoorslamFragment.EXTRA_DOORSLAM")) {
                showDoorslam(getIntent().getIntExtra("io.selvotra.android.fragment.LearnDoorslamFragment.EXTRA_DOORSLAM", 0));
            } else {
                // force is false here, but currentFragment is null on this path, so the doorslam
                // guard in showNextIdiom2 does not stop it.
                showNextIdiom2(LessonManager.getInstance().getCurrentIdiomId(), false);
            }
        }

        revealButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRevealButtonClicked2();
            }
        });

        // The listen button calls the same reveal path as the reveal button. The tracked label is
        // "sentence" once the card is answered and "word" otherwise.
        listenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRevealButtonClicked2();
                EventTracker2.getInstance().track("play", "card-audio", (currentFragment != null && currentFragment.isAnswered()) ? "sentence" : "word");
            }
        });

        notificationView.setListener(this);
        // Run once at start so the onboarding hint matches whatever notification is already
        // available.
        updatePulse2();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // While the screen is visible, hardware volume keys adjust the music stream that card
        // audio uses.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Integer.MIN_VALUE is AudioManager.USE_DEFAULT_STREAM_TYPE, so volume keys go back to the
        // system default once the screen stops.
        setVolumeControlStream(Integer.MIN_VALUE);
    }

    /**
     * Decides whether to show the rating prompt; it is called on every card change. The stored
     * denied flag makes the decision final: once it is set, every later call returns at the
     * preference check.
     */
    private void showAppRating2() {
        log.debug("showAppRating()");
        // A visible snackbar means a prompt is already up; without this check a second layout
        // would be inflated into the same container.
        if (topSnackbar == null || topSnackbar.getVisibility() == View.VISIBLE) {
            log.debug("showAppRating() no views");
            return;
        }

        PreferenceStore ps = PreferenceStore.getInstance();
        boolean isShown = ps.getBoolean("io.selvotra.android.data.PS.KEY_APP_RATING_DENIED", false);
        if (isShown) {
            log.debug("showAppRating() already seen");
            return;
        }

        if (!ViewUtils.isPlayStoreAvailable(context)) {
            log.debug("showAppRating() no play store");
            return;
        }

        int iterations = 0;
        Course course = DataManager.getInstance().getActiveCourse();

        org.a.a.b_2 firstInstall = null;
        List<CourseProgress.DayStats> dayStatsList = null;
        CourseProgress.DayStats todayStat = null;
        CourseProgress cp = null;

        // Every piece below depends on an active course with recorded progress; missing any of
        // them skips the prompt without setting the flag, so it can be tried again later.
        if (course != null) {
            firstInstall = new org.a.a.b_2(course.startTime);
            cp = ConfigManager2.getInstance().getProgress(course);
            if (cp != null) {
                todayStat = cp.getDayStats(new o());
                dayStatsList = cp.getDayStatsList();
            }
        }

        if (todayStat == null || dayStatsList == null || firstInstall == null) {
            return;
        }

        // more than 30 days have passed
        if (g.a(firstInstall, ViewUtils.normalizeDate(new org.a.a.b_2())).c() > 30) {
            // Past this cut-off the flag is stored, so the prompt is dropped for good instead of
            // being re-checked on every card.
            PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_APP_RATING_DENIED", true);
            return;
        }

        // Counts the days in the progress list whose stats value is above zero; days with no stats
        // object are skipped.
        for (CourseProgress.DayStats s : dayStatsList) {
            CourseProgress.StatsValue st = s.getStats();
            if (st == null) {
                continue;
            }

            if (st.getValue() > 0) {
                iterations++;
            }
        }

        // Only exactly two active days go on. For example, values [12, 0, 7] give 2 and continue,
        // [5, 3, 9] give 3 and set the flag, and a single active day just returns and waits.
        if (iterations != 2) {
            if (iterations > 2) {
                PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_APP_RATING_DENIED", true);
            }
            return;
        }

        CourseProgress.StatsValue st = todayStat.getStats();

        // With two active days, the prompt appears when todayStat's value is exactly 25 or it has
        // no stats. Above 25 the chance is taken as missed and the flag is set; below 25 nothing
        // happens yet.
        if (st == null || st.getValue() == 25) {
            Analytics.trackEvent("ReviewAsk", "EnjoySelvotraView", null);
            View view = showTopSnackbar(R.layout.snackbar_ask_rating);

            SelvotraTextView yesButton = (SelvotraTextView) ViewUtils.findChildView(view, R.id.yesButton);
            SelvotraTextView noButton = (SelvotraTextView) ViewUtils.findChildView(view, R.id.noButton);

            // Both answers set the denied flag, so the prompt is shown at most once after either
            // tap.
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAppRating();
                    PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_APP_RATING_DENIED", true);
                    Analytics.trackEvent("ReviewAsk", "EnjoySelvotraNo", null);
                }
            });

            // Yes leads to a second, explicit dialog; only confirming there opens the store page.
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    log.debug("onShowAppRating()");
                    hideAppRating();
                    PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_APP_RATING_DENIED", true);

                    ConfirmationDialog frag = new ConfirmationDialog();
                    Bundle args = new Bundle();
                    args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT", getString(R.string.rate_app_dialog_desc));
                    args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE", getString(R.string.rate_app_dialog_title));
                    args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION", getString(R.string.rate_app_dialog_btn_yes));
                    args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_NEGATIVE_ACTION", getString(R.string.rate_app_dialog_btn_no));
                    frag.setArguments(args);
                    frag.setListener(new ConfirmationDialog.ConfirmationListener3() {
                        @Override
                        public void onConfirmed() {
                            log.debug("onShowAppRating() confirmed");
                            // ACTION_VIEW with an http URI lets the system pick a handler for the
                            // store page.
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=YOUR_APP_ID"));
                            startActivity(i);
                            Analytics.trackEvent("ReviewAsk", "ReviewYes", null);
                            Analytics.trackGoal("ReviewAsk");
                        }

                        @Override
                        public void onCancelled() {
                            Analytics.trackEvent("ReviewAsk", "ReviewNo", null);
                        }
                    });
                    frag.show(getSupportFragmentManager(), "AppRatingConfirmation");

                    Analytics.trackEvent("ReviewAsk", "EnjoySelvotraYes", null);
                    Analytics.trackEvent("ReviewAsk", "ReviewView", null);
                }
            });
        } else if (st.getValue() > 25) {
            PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_APP_RATING_DENIED", true);
        }
    }

    /**
     * Reverses showTopSnackbar: slides the bar up by the action-bar height while fading it out,
     * then sets it to GONE when the animation ends.
     */
    private void hideAppRating() {
        // Uses the theme's action-bar height as the slide distance, so the bar moves fully above
        // its resting place.
        final float y = getResources().getDimension(ThemeUtils.resolveAttribute(this, android.R.attr.actionBarSize));

        ThemeUtils.animate(topSnackbar, true, new ThemeUtils.AnimationCallback() {
            @Override
            public void onAnimationEnd() {
                topSnackbar.setVisibility(View.GONE);
            }
        }).alpha(0f).translationY(-y).start();
    }

    private View showTopSnackbar(int layout) {
        final float y = getResources().getDimension(ThemeUtils.resolveAttribute(this, android.R.attr.actionBarSize));

        // The start state (visible, transparent, shifted up) must be set before the animation
        // starts, or the bar would flash at its final spot.
        topSnackbar.setVisibility(View.VISIBLE);
        topSnackbar.setAlpha(0);
        topSnackbar.setTranslationY(-y);

        ThemeUtils.animate(topSnackbar, true, new ThemeUtils.AnimationCallback() {
            @Override
            public void onAnimationEnd() {
                // The end callback sets the final values again, so the bar ends fully shown even
                // if the animation ends early.
                topSnackbar.setAlpha(1f);
                topSnackbar.setTranslationY(0f);
            }
        }).alpha(1f).translationY(0f).start();

        // consume touches on non-button areas to prevent them hitting elements below
        topSnackbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // View.inflate with a non-null root attaches the layout and returns the root itself.
        // Callers therefore search the whole container for buttons.
        return View.inflate(this, layout, topSnackbar);
    }

    /**
     * Reveal behaviour belongs to the fragment; with no fragment the tap does nothing.
     */
    private void onRevealButtonClicked2() {
        log.debug("onRevealButtonClicked()");
        if (currentFragment != null) {
            currentFragment.reveal();
        }
    }

    /**
     * Called with the keyboard state and a height. It computes the card minimum height once, then
     * passes keyboard state to the notification view, fragment and footer, and refreshes the hint.
     */
    @Override
    public void onKeyboardShown2(boolean shown, int height) {
        log.info((Object) ("onKeyboardShown() " + shown + " " + height));
        // Example at density 2 with a 56px toolbar height: height 1000 gives 1000 - 112 - 160 =
        // 728, capped at 440 (220dp). Height 600 gives 328, which is below the cap.
        if (guessCardMinHeight == 0 && shown && height > 0) {
            int toolbarMaxHeight = getResources().getDimensionPixelSize(R.dimen.guess_game_toolbar_height) * 2;
            guessCardMinHeight = Math.min(height - toolbarMaxHeight - ThemeUtils.dpToPx(context, 80.f), ThemeUtils.dpToPx(context, 220.f));
            log.debug("onKeyboardShown() new guessCardMinHeight: " + guessCardMinHeight);
        }

        if (notificationView != null) {
            notificationView.onKeyboardShown3(shown);
        }

        if (currentFragment != null) {
            // The fragment hears about keyboard changes only after a minimum height exists, so it
            // always has a height to lay out against.
            if (guessCardMinHeight != 0) {
                currentFragment.setMinCardHeight(guessCardMinHeight);
                currentFragment.onKeyboardVisibilityChanged(shown);
            }
            // Footer buttons depend on the card and whether it is answered, so they are redrawn
            // whenever the keyboard changes the layout.
            if (currentFragment.getCurrentIdiom() != null && footer != null && currentFragment.hasFooter()) {
                footer.updateButtons(currentFragment.getCurrentIdiom(), currentFragment.isAnswered());
            }
        }

        if (footer != null) {
            // The footer gradient is hidden while the keyboard is up.
            footer.setGradientHidden(shown);
        }

        updatePulse2();
    }

    /**
     * Syncs the chrome around the card with the current fragment's card, answered state and enter
     * mode. Fragments call it whenever these change, and the permission-denied path calls it to
     * redraw buttons.
     */
    @Override
    public void onIdiomChanged2() {
        log.debug("onIdiomChanged(): " + currentFragment);
        // Returns when the activity is not active, so fragment callbacks that arrive late do not
        // touch views.
        if (!isActive() || currentFragment == null) {
            return;
        }

        Card idiom = currentFragment.getCurrentIdiom();
        boolean isAnswered = currentFragment.isAnswered();

        int mode = currentFragment.getEnterMode();

        log.debug("onIdiomChanged(): isAnswered: " + isAnswered + ", enterMode: " + mode + ", idiom: " + idiom);

        if (guessToolbar != null) {
            guessToolbar.setIdiom(idiom);
        }

        if (footer != null) {
            // Fragments without a footer hide it; only footer fragments get button and milestone
            // updates.
            footer.setFooterShown(currentFragment.hasFooter());

            if (currentFragment.hasFooter()) {
                footer.updateButtons(idiom, isAnswered);
                if (idiom != null) {
                    footer.updateMilestones(ConfigManager2.getInstance().getProgress(idiom.getCourse()));
                }
            }
        }

        if (revealButton != null && listenButton != null) {
            // Modes 1 and 2 show the text reveal button, with mode 1 in source colours and mode 2
            // in target colours. Any other mode shows the listen icon instead.
            if (mode == 1 || mode == 2) {
                revealButton.setVisibility(View.VISIBLE);
                listenButton.setVisibility(View.GONE);

                switch (mode) {
                    case 1:
                        revealButton.setText(R.string.btn_reveal);
                        revealButton.setTextColor(ThemeUtils.getAttrColor(this, R.attr.source_primary));
                        break;
                    case 2:
                        revealButton.setText(R.string.btn_enter);
                        revealButton.setTextColor(ThemeUtils.getAttrColor(this, R.attr.target_primary));
                        break;
                }
            } else {
                revealButton.setVisibility(View.GONE);
                listenButton.setVisibility(View.VISIBLE);

                // Modes 3, 4 and 5 each pick an icon; any other value keeps the icon that was set
                // before.
                if (mode == 3) {
                    listenButton.setImageResource(R.drawable.listen_button);
                } else if (mode == 4) {
                    listenButton.setImageResource(R.drawable.ic_hear_paper_pressd);
                } else if (mode == 5) {
                    listenButton.setImageResource(R.drawable.ic_hear_off_paper);
                }
            }
        }

        updatePulse2();
    }

    /**
     * Pushes new course progress into the footer milestones, on top of the base class handling.
     */
    @Override
    public void onStatsUpdated(CourseProgress progress) {
        super.onStatsUpdated(progress);
        if (currentFragment != null && currentFragment.hasFooter()) {
            // While a typing fragment reports busy, the footer update is skipped.
            if (currentFragment instanceof TypingFragment && ((TypingFragment) currentFragment).isBusy()) {
                return;
            }

            log.debug("updating stats on footer");
            footer.updateMilestones(progress);
        }
    }

    /**
     * Builds the fragment for a card id and shows it sliding in the given direction (1 from
     * onPreviousIdiom, 2 for forward moves). Ids of 0 and up are real cards; -3, -6 and -7 choose
     * special fragments; any other negative id gets a plain QuestionFragment.
     */
    private void changeIdiom2(int idiomId, int direction) {
        log.debug("changeIdiom(): " + idiomId);
        // Clears any loading state before the card swap.
        setLoading(false);
        Bundle fragmentBundle = new Bundle();

        // Every fragment type gets the id through the same argument key.
        fragmentBundle.putInt("io.selvotra.android.fragment.QuestionBaseFragment.EXTRA_IDIOM_ID", idiomId);

        BaseFragment2 fragment = null;

        // A real card shows only if LessonManager knows it and it has a question; otherwise
        // fragment stays null and the method returns below without changing the screen.
        if (idiomId >= 0) {
            LessonManager.IdiomItem item = LessonManager.getInstance().getIdiomItem(idiomId);
            if (item != null) {
                Card idiom = item.getIdiom();
                if (idiom != null && idiom.getQuestion() != null) {
                    fragment = new TypingFragment();
                }
            }
        } else if (idiomId == -3) {
            // FT listening
            Course course = DataManager.getInstance().getActiveCourse();
            Variation variation = null;
            // lessonGroups is stored as a JSON list. The variation matching the course's
            // variationUuid decides between listening and plain question. With no course, no uuid
            // or no groups, variation stays null and the plain fragment is used.
            if (course != null && !TextUtils.isEmpty(course.variationUuid) && course.lessonGroups != null) {
                List<LessonGroup> lg = AccountService.getInstance().getGson().fromJson(course.lessonGroups, new TypeToken<List<LessonGroup>>() {
                }.getType());
                for (LessonGroup group : lg) {
                    if (group.getVariations() == null) {
                        continue;
                    }

                    for (Variation v : group.getVariations()) {
                        // break leaves only the inner loop; later groups are still scanned, so a
                        // later match would replace an earlier one.
                        if (v.getUuid().equals(course.variationUuid)) {
                            variation = v;
                            break;
                        }
                    }
                }
            }

            // A missing or disabled variation falls back to the plain question fragment.
            if (variation == null || variation.isDisabled()) {
                fragment = new PlainQuestionFragment();
            } else {
                fragment = new ListeningFragment();
            }
        } else if (idiomId == -6) {
            // explanation
            fragment = new ExplanationFragment();
        } else if (idiomId == -7) {
            // speech test
            fragment = new SpeechFragment();
        } else {
            fragment = new QuestionFragment();
        }

        // Asking for the card already on screen returns without any change. The fragment built
        // above is simply dropped.
        if (fragment == null || (currentFragment != null && currentFragment.getIdiomId() == idiomId)) {
            return;
        }

        currentFragment = fragment;
        currentFragment.setArguments(fragmentBundle);

        // A fragment created before the keyboard was first measured gets no minimum height here;
        // onKeyboardShown2 supplies it later.
        if (guessCardMinHeight > 0) {
            currentFragment.setMinCardHeight(guessCardMinHeight);
        }

        // Focus goes to the placeholder input before the swap, so the keyboard can stay attached
        // while fragments change.
        inputField.requestFocus();
        guessGameFragmentContainer.showFragment(currentFragment, "io.selvotra.android.activity.LearnActivity.TAG_FRAGMENT", direction);
        // Must run after currentFragment is replaced, because the layout choice reads the new
        // fragment's hasFooter.
        updateCardLayoutParams();

        if (notificationView != null) {
            // The flag is true when this id is lower than LessonManager's current id, such as when
            // stepping back to an earlier card.
            notificationView.onCardChanged2(idiomId < LessonManager.getInstance().getCurrentIdiomId());
        }

        // The rating check runs on each successful card change; its own flags keep it from
        // repeating.
        showAppRating2();

        if (footer != null) {
            footer.setFooterShown(currentFragment.hasFooter());
        }
    }

    /**
     * Footer cards wrap their content so the footer has room; other fragments fill the whole
     * container.
     */
    private void updateCardLayoutParams() {
        if (currentFragment == null || shareableContainer == null) {
            return;
        }

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) shareableContainer.getLayoutParams();
        lp.height = currentFragment.hasFooter() ? FrameLayout.LayoutParams.WRAP_CONTENT : FrameLayout.LayoutParams.MATCH_PARENT;
        shareableContainer.setLayoutParams(lp);
    }

    /**
     * New card ids from the base class go through showNextIdiom2 without force, so an open
     * doorslam stays on screen.
     */
    @Override
    public void onNewIdiom2(final int idiomId) {
        super.onNewIdiom2(idiomId);
        log.debug("onNewIdiom(): " + idiomId);

        showNextIdiom2(idiomId, false);
    }

    /**
     * Chooses between a doorslam and the card itself. Checks run in order: the one-time language
     * doorslams (3 for ru targets, 5 for ja sources when the UI is not English), then the course's
     * pending doorslam queue, and then the card. force is used after a doorslam is dismissed, so
     * the screen can move on past it.
     */
    private void showNextIdiom2(final int idiomId, boolean force) {
        int doorslamType = -1;

        // Without force, a doorslam on screen is not replaced by incoming card updates, so it
        // cannot be swept away by progress events.
        if (!force && currentFragment != null && currentFragment instanceof LearnDoorslamFragment) {
            log.debug("showNextIdiom(): doorslam shown, do not update");
            return;
        }

        final LessonManager.IdiomItem item = LessonManager.getInstance().getIdiomItem(idiomId);

        // An unknown id or a card-less item skips the language checks; changeIdiom2 then handles
        // the id.
        if (item == null || item.getIdiom() == null) {
            doorslamType = -1;
        } else if (item.getIdiom().getCourse().targetLanguage.startsWith("ru")) {
            // check if ru_doorslam shown
            if (!PreferenceStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_RU_DOORSLAM_SHOWN", false)) {
                // not shown, show it
                PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_RU_DOORSLAM_SHOWN", true);
                // The flag is written before the doorslam is shown, so it appears once even if the
                // screen closes right away.
                doorslamType = 3;
            }
        } else if (item.getIdiom().getCourse().sourceLanguage.startsWith("ja")) {
            if (!PreferenceStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_JA_DOORSLAM_SHOWN", false)) {
                // The ja doorslam is skipped while the UI language is English. Its flag stays
                // unset then, so it can still show later under another UI language.
                if (!ThemeUtils.isLanguage(this, "en")) {
                    // not shown, show it
                    PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_JA_DOORSLAM_SHOWN", true);
                    doorslamType = 5;
                }
            }
        }

        // The queue is read only when no language doorslam was chosen. It is a JSON list of
        // DoorslamEvent on the course.
        if (doorslamType < 0 && item != null && item.getIdiom() != null && item.getIdiom().getCourse().pendingDoorslams != null) {
            Gson gson = AccountService.getInstance().getGson();
            List<DoorslamEvent> doorslams = gson.fromJson(item.getIdiom().getCourse().pendingDoorslams, new TypeToken<List<DoorslamEvent>>() {
            }.getType());

            // check if there are doorslams pending
            if (doorslams.size() > 0) {
                // Takes the first entry that maps to a type and removes it. ft_start counts only
                // on a fast-tracking card and ft_end only on a non-fast-tracking one; entries that
                // do not match, and unknown types, stay queued for later calls.
                for (int i = 0; i < doorslams.size(); i++) {
                    DoorslamEvent ev = doorslams.get(i);

                    boolean ft = item.getIdiom().isFastTracking();

                    log.debug("Pending doorslam available: " + ev.getType());
                    switch (ev.getType()) {
                        case "progress_bar_attention":
                            doorslamType = 9;
                            break;
                        case "daily_goal":
                            doorslamType = 8;
                            break;
                        case "ft_start":
                            if (ft) {
                                doorslamType = 1;
                            }
                            break;
                        case "ft_end":
                            if (!ft) {
                                doorslamType = 2;
                            }
                            break;
                        case "speech_input":
                            doorslamType = 10;
                            break;
                        default:
                            // unknown doorslam
                    }

                    if (doorslamType >= 0) {
                        // got the doorslam type
                        // remove it
                        doorslams.remove(i);
                        break;
                    }
                }
            }

            // The reduced queue is written back, or null when empty, so a later call skips the
            // queue entirely.
            if (doorslams.size() > 0) {
                item.getIdiom().getCourse().pendingDoorslams = gson.toJson(doorslams);
            } else {
                item.getIdiom().getCourse().pendingDoorslams = null;
            }

            // update course in db
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The course row is saved off the main thread after every pass through the
                    // queue, even when no entry was removed.
                    DataManager.saveCourse(item.getIdiom().getCourse());
                }
            });
        }

        // A doorslam takes the card's place; the card appears only after onDoorslamDismissed2.
        if (doorslamType >= 0) {
            showDoorslam(doorslamType);
        } else {
            changeIdiom2(idiomId, 2);
        }
    }

    @Override
    public void onPreviousIdiom(int idiomId) {
        log.debug("onPreviousIdiom()");
        if (getInputField() != null) {
            // Going back hides the typing keyboard first; only typing fragments have an input to
            // hide.
            ThemeUtils.setKeyboardVisible(this, false, getInputField(), null);
        }
        changeIdiom2(idiomId, 1);
    }

    @Override
    public void onNextIdiom(int idiomId) {
        log.debug("onNextIdiom()");
        changeIdiom2(idiomId, 2);
    }

    @Override
    public void setToolbarVisible(boolean visible) {
        if (toolbar != null) {
            // Visibility is set only when it actually differs, which avoids needless layout
            // passes.
            if ((toolbar.getVisibility() == View.VISIBLE) != visible) {
                toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void setFooterEnabled(boolean enabled) {
        // A card without a question forces the footer hidden, whatever the caller asked for.
        boolean shown = enabled;

        if (footer != null) {
            if (currentFragment != null && currentFragment.getCurrentIdiom() != null) {
                if (currentFragment.getCurrentIdiom().getQuestion() == null) {
                    shown = false;
                }
            }

            footer.setFooterShown(shown);
        }
    }

    @Override
    public EditText getInputField() {
        // Only typing fragments expose an answer field; for all others this returns null, and
        // every caller in this class checks for that.
        if (currentFragment != null && currentFragment instanceof TypingFragment) {
            return ((TypingFragment) currentFragment).getAnswerInput();
        }

        return null;
    }

    @Override
    public boolean isSpeechReady() {
        if (notificationView != null) {
            // Speech readiness is decided by the notification view; without it, speech is reported
            // as not ready.
            return notificationView.isSpeechAllowed();
        }

        return false;
    }

    @Override
    public boolean hasTutor() {
        if (currentFragment != null && currentFragment instanceof TypingFragment) {
            return ((TypingFragment) currentFragment).isTutorAvailable();
        }

        return false;
    }

    /**
     * The step getters return whatever notification the view says is available, and 0 when the
     * view is missing. updatePulse2 treats 0 as no onboarding hint.
     */
    @Override
    public int getOnBoardingStep() {
        if (notificationView != null) {
            return notificationView.getAvailableOnBoardingNotification();
        }

        return 0;
    }

    @Override
    public int getFastTrackingStep() {
        if (notificationView != null) {
            return notificationView.getAvailableFastTrackingNotification();
        }

        return 0;
    }

    @Override
    public int getPreGrammarStep() {
        if (notificationView != null) {
            return notificationView.getAvailablePreGrammarNotification();
        }

        return 0;
    }

    @Override
    public boolean hasActiveNotification() {
        // A notification counts as active when its id is non-zero.
        return notificationView != null ? notificationView.getActiveNotification() != 0 : false;
    }

    @Override
    public void openCard(int fastTrackingId) {
        if (notificationView != null) {
            // Card opening is passed to the notification view as a request for the given id.
            notificationView.requestNotification(fastTrackingId);
        }
    }

    @Override
    public void hideNotification() {
        if (notificationView != null) {
            notificationView.hideActive2();
        }
    }

    @Override
    public void showTutor() {
        // The three true flags are passed straight to the typing fragment's openTutor; other
        // fragment types ignore the request.
        if (currentFragment != null && currentFragment instanceof TypingFragment) {
            ((TypingFragment) currentFragment).openTutor(true, true, true);
        }
    }

    /**
     * Starts one speech recognition session in the card course's target language. It first checks
     * the course feature flags, then the RECORD_AUDIO permission; either can stop it before
     * listening begins.
     */
    @Override
    public void startVoiceInput(Card card) {

        // check if feature blocked
        if (card.getCourse().features != null) {
            // The course features JSON is parsed only when present. Voice input is blocked only
            // when its entry has enabled explicitly set to false; a missing entry or a null value
            // lets it through.
            FeatureFlags ff = EventSerializer.fromJson(card.getCourse().features, FeatureFlags.class);
            FeatureEntry e = ViewUtils.findVoiceInputFeature(ff.getFeatures());

            if (e != null) {
                Boolean enabled = e.getSettings().getEnabled();
                if (enabled != null && !enabled) {
                    // feature blocked
                    Intent i = new Intent(this, FeatureBlockedDialogActivity.class);
                    i.putExtra("io.selvotra.android.activity.FeatureBlockedDialogActivity.EXTRA_FEATURE", "voice-input");
                    startActivity(i);

                    // Any session already running is stopped so the footer and screen-on flag are
                    // reset while the blocked dialog shows.
                    stopListening();

                    return;
                }
            }
        }


        // The result is compared with PERMISSION_GRANTED; anything else starts the intro dialog
        // instead of listening.
        if (android.support.v4.content.b_2.b(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            log.info("onMic(), no permission");
            ConfirmationDialog frag = new ConfirmationDialog();
            Bundle args = new Bundle();
            args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT", getString(R.string.speech_input_permission_intro_text));
            args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE", getString(R.string.speech_input_permission_intro_title));
            args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION", getString(R.string.speech_input_permission_intro_btn2));
            args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_NEGATIVE_ACTION", getString(R.string.speech_input_permission_intro_btn1));
            frag.setArguments(args);
            frag.setListener(new ConfirmationDialog.ConfirmationListener3() {
                @Override
                public void onConfirmed() {
                    // Request code 1 must match the case handled in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(LearnActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                    Analytics.trackEvent("SpeakingAlternativeInput", "SpeakingFeatureOn", null);
                }
            });
            frag.show(getSupportFragmentManager(), "SpeechInputIntroDialog");

            return;
        }


        log.debug("onMic()");

        ProgressDialog pg = null;
        // The listening dialog is built only when the footer's mic is not already active.
        if (!isMicActive()) {
            pg = new ProgressDialog();
        }

        if (pg != null) {
            Bundle args = new Bundle();
            args.putString("io.selvotra.android.dialog.ProgressDialog.EXTRA_TEXT", getString(R.string.speech_input_listening_dialog));
            pg.setArguments(args);
        }

        // A fresh recognizer is made for each call and the field points at the newest one. The
        // listener holds its own final copy, so it destroys the recognizer it belongs to.
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        final SpeechRecognizer recognizer = speechRecognizer;

        final ProgressDialog d = pg;

        RecognitionListener listener = new RecognitionListener() {
            @Override
            protected void onRecognitionFinished(Bundle values) {
                recognizer.destroy();
                // The field is cleared only if no newer session has replaced it, so finishing an
                // old session does not mark a newer one as stopped.
                if (speechRecognizer == recognizer) {
                    speechRecognizer = null;
                }

                if (d != null) {
                    d.dismissAllowingStateLoss();
                }

                // With a null bundle the fragment still gets called, with an empty list and empty
                // confidences.
                ArrayList<String> recognitions = new ArrayList<>();
                float confidence[] = new float[0];

                if (values != null) {
                    recognitions = values.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                    confidence = values.getFloatArray(SpeechRecognizer.CONFIDENCE_SCORES);
                }

                if (currentFragment != null) {
                    currentFragment.onSpeechResults(recognitions, confidence);
                }

                if (footer != null) {
                    footer.activateVoiceInput(false);
                }

                // Undoes the keep-screen-on flag set when listening started.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        };

        speechRecognizer.setRecognitionListener(listener);

        try {
            if (pg != null) {
                // Cancelling the dialog runs stopListening, which cancels and destroys the
                // recognizer.
                pg.setCancelListener(new ProgressDialog.ProgressCancelListener() {
                    @Override
                    public void onCancel() {
                        log.debug("speech input cancelled");
                        stopListening();
                    }
                });
                pg.show(getSupportFragmentManager(), "listeningDialog");
            }

            // Free-form recognition in the course's target language with up to 5 results, limited
            // to that language preference.
            Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

            i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            i.putExtra(RecognizerIntent.EXTRA_LANGUAGE, card.getCourse().targetLanguage);
            i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, card.getCourse().targetLanguage);
            i.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, true);
            i.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
            i.putExtra("android.speech.extra.EXTRA_ADDITIONAL_LANGUAGES", new String[]{});

            speechRecognizer.startListening(i);

            if (footer != null) {
                footer.activateVoiceInput(true);
            }

            // Keeps the display on while listening; both the finish callback and stopListening
            // clear it.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            // Any failure while showing the dialog or starting recognition is only logged.
            log.error(e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A session is not left running once the screen is paused.
        if (isListening()) {
            stopListening();
        }
    }

    @Override
    public boolean isListening() {
        // Listening is tracked by the field alone; the finish callback and stopListening both null
        // it.
        return speechRecognizer != null;
    }

    @Override
    public void stopListening() {
        if (speechRecognizer != null) {
            // cancel before destroy ends recognition before the recognizer is released; nulling
            // the field makes isListening false.
            speechRecognizer.cancel();
            speechRecognizer.destroy();
            speechRecognizer = null;
        }

        if (footer != null) {
            footer.activateVoiceInput(false);
            // The footer mic is reset on every call, even when no recognizer was running.
            footer.resetVoiceInput();
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void openMilestones() {
        if (notificationView != null) {
            // Milestones are shown as notification 300 of the notification view.
            notificationView.requestNotification(300);
        }
    }

    @Override
    public boolean isMicActive() {
        if (footer != null) {
            // The mic state lives in the footer; without a footer the mic counts as inactive.
            return footer.isVoiceInputActive();
        }

        return false;
    }

    /**
     * Replaces the current card with a doorslam of the given type, slid in forward (direction 2).
     * Unlike changeIdiom2, there is no same-id check, so calling it twice shows the screen twice.
     */
    @Override
    public void showDoorslam(int type) {
        log.debug("onShowDoorslam(): " + type);
        Bundle fragmentBundle = new Bundle();
        fragmentBundle.putInt("io.selvotra.android.fragment.LearnDoorslamFragment.EXTRA_DOORSLAM", type);

        BaseFragment2 fragment = new LearnDoorslamFragment();

        currentFragment = fragment;
        currentFragment.setArguments(fragmentBundle);

        guessGameFragmentContainer.showFragment(currentFragment, "io.selvotra.android.activity.LearnActivity.TAG_FRAGMENT", 2);
        updateCardLayoutParams();
    }

    @Override
    public void onDoorslamDismissed2() {
        log.debug("onDoorslamDismissed()");

        // force is needed here because currentFragment is still the doorslam, which would
        // otherwise block showNextIdiom2. A further pending doorslam can follow straight away.
        showNextIdiom2(LessonManager.getInstance().getCurrentIdiomId(), true);
    }

    /**
     * Shares the current typing card as a PNG with a text message. The work is posted 200ms later,
     * and the fragment is checked again when it runs, because it may have changed meanwhile.
     */
    @Override
    public void onShare2() {
        log.debug("onShare()");

        BackgroundExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only typing cards are shareable; any other fragment ends the share silently.
                if (currentFragment == null || !(currentFragment instanceof TypingFragment) || shareableContainer == null) {
                    return;
                }

                // create image from shareable
                String fileName = "Lexora-" + org.a.a.e.a_2.a("YYYYMMdd-HHmm").a(new org.a.a.b_2()) + ".png";

                // The strip is drawn first and then passed, with the card container and file name,
                // to saveShareImage. A null Uri stops the share.
                Bitmap b = createShareBitmap();
                Uri imageUri = saveShareImage(shareableContainer, fileName, b);
                if (imageUri == null) {
                    return;
                }

                ClickableTextBuilder cb = new ClickableTextBuilder(LearnActivity.this);

                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("image/png");
                i.putExtra(Intent.EXTRA_TEXT, cb.build(getString(R.string.share_learn_default_text)).toString());
                i.putExtra(Intent.EXTRA_STREAM, imageUri);

                // From API 22 the chooser can report the picked app through an IntentSender;
                // IntentChooserReceiver below gets that broadcast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    Intent r = new Intent(LearnActivity.this, IntentChooserReceiver.class);
                    PendingIntent pi = PendingIntent.getBroadcast(LearnActivity.this, 0, r, PendingIntent.FLAG_UPDATE_CURRENT);

                    startActivity(Intent.createChooser(i, getString(R.string.share_learn_app_chooser_title), pi.getIntentSender()));
                } else {
                    startActivity(Intent.createChooser(i, getString(R.string.share_learn_app_chooser_title)));
                }

                Analytics.trackEvent("GrowthLoops", "CardGameSocialShareClicked", null);
            }
        }, 200);
    }

    @Override
    public void onTrySpeechInput2() {
        log.debug("onTrySpeechInput()");

        // The doorslam that offered speech input is replaced by the current card first, with force
        // because it is still on screen.
        showNextIdiom2(LessonManager.getInstance().getCurrentIdiomId(), true);

        BackgroundExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // One second later, voice input starts only if the new fragment is added, has a
                // card and the activity is still active; otherwise the attempt is dropped.
                if (currentFragment != null && currentFragment.isAdded() && currentFragment.getCurrentIdiom() != null) {
                    if (isActive()) {
                        startVoiceInput(currentFragment.getCurrentIdiom());
                    }
                }
            }
        }, 1000);
    }

    /**
     * Draws a white strip as wide as the share container and 52dp tall, with the logo on the left
     * and the web host on the right, both 16dp from the edges.
     */
    private Bitmap createShareBitmap() {
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.logo_social_share);
        int height = ThemeUtils.dpToPx(this, 52.f);
        int margin = ThemeUtils.dpToPx(this, 16.f);

        Bitmap b = Bitmap.createBitmap(shareableContainer.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);

        Paint bg = new Paint();
        bg.setColor(Color.WHITE);
        Paint colorPaint = new Paint();
        colorPaint.setColor(getResources().getColor(R.color.source_primary_paper));
        colorPaint.setTypeface(FontManager.getInstance().getTypeface(2, false));
        int textSize = ThemeUtils.dpToPx(this, 14.f);
        colorPaint.setTextSize(textSize);
        colorPaint.setTextAlign(Paint.Align.RIGHT);
        colorPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        canvas.drawRect(0, 0, shareableContainer.getWidth(), height, bg);
        // The logo is centred vertically: (height - logoHeight) / 2.
        canvas.drawBitmap(logo, margin, (height - logo.getHeight()) / 2, null);

        String host = Uri.parse(getString(R.string.webpage_url)).getHost();

        if (host.startsWith("www.")) {
            host = host.substring(4);
        }

        // Text is right-aligned at width - margin. The baseline is (height - textSize) / 2 +
        // textSize; at density 2 that is (104 - 28) / 2 + 28 = 66px.
        canvas.drawText(host, shareableContainer.getWidth() - margin, (height - textSize) / 2 + textSize, colorPaint);

        return b;
    }

    /**
     * Handles the RECORD_AUDIO request made from startVoiceInput's intro dialog (code 1); other
     * codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // An empty results array, which happens when the request is interrupted, counts as
                // a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(this, R.string.speech_input_permission_granted, Toast.LENGTH_SHORT).show();

                    if (footer != null && footer.getMicButton() != null) {
                        // run after all dialogs
                        footer.post(new Runnable() {
                            @Override
                            public void run() {
                                // The mic tap is replayed through the footer's own button, so
                                // voice input starts through its usual click path.
                                footer.getMicButton().callOnClick();
                            }
                        });
                    }
                    Analytics.trackEvent("SpeakingAlternativeInput", "PermissionAskYes", null);
                    EventTracker2.getInstance().track("PermissionAskYes", "SpeakingAlternativeInput", null);
                } else {
                    // permission denied
                    PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_ENABLED", false);
                    // Voice input is switched off in preferences and the card chrome redrawn
                    // through onIdiomChanged2, so the buttons reflect the change.
                    Toast.makeText(this, R.string.speech_input_permission_denied, Toast.LENGTH_LONG).show();
                    onIdiomChanged2();
                    Analytics.trackEvent("SpeakingAlternativeInput", "PermissionAskNo", null);
                    EventTracker2.getInstance().track("PermissionAskNo", "SpeakingAlternativeInput", null);
                }
            }
        }
    }

    @Override
    public void showNotificationMessage(String message) {
        if (notificationView != null) {
            // Messages are shown by the notification view as an answer-submitted notice.
            notificationView.onAnswerSubmitted(message);
        }
    }

    @Override
    public void setDimOverlayVisible(boolean visible) {
        if (dimOverlay == null) {
            return;
        }

        // Acts only on a real change: a hidden overlay fades in to 35% over 250ms, and a visible
        // one fades out. Repeated calls with the same value do nothing.
        if (visible && dimOverlay.getVisibility() == View.GONE) {
            dimOverlay.setVisibility(visible ? View.VISIBLE : View.GONE);

            dimOverlay.setAlpha(0);
            ThemeUtils.animateWithDuration(dimOverlay, true, 250, new ThemeUtils.AnimationCallback() {
                @Override
                public void onAnimationEnd() {
                    dimOverlay.setAlpha(0.35f);
                }
            }).alpha(0.35f).start();
        } else if (!visible && dimOverlay.getVisibility() == View.VISIBLE) {
            // Fading out animates alpha to 0; the end callback then hides the view and puts alpha
            // back to 0.35, ready for the next fade-in.
            ThemeUtils.animateWithDuration(dimOverlay, false, 250, new ThemeUtils.AnimationCallback() {
                @Override
                public void onAnimationEnd() {
                    // set it back to 35% alpha, because this will be 0%
                    dimOverlay.setAlpha(0.35f);
                    dimOverlay.setVisibility(View.GONE);
                }
            }).alpha(0).start();
        }
    }

    /**
     * Called by the notification view when a notification shows or hides. It syncs the footer,
     * keyboard state and hint with the card again.
     */
    @Override
    public void onVisibilityChanged() {
        log.debug("onNotificationStatusChanged()");

        if (currentFragment != null) {
            // The footer is shown only for cards with a question, matching setFooterEnabled.
            if (currentFragment.getCurrentIdiom() != null && footer != null) {
                if (currentFragment.getCurrentIdiom().getQuestion() != null) {
                    footer.setFooterShown(true);
                    footer.updateButtons(currentFragment.getCurrentIdiom(), currentFragment.isAnswered());
                } else {
                    footer.setFooterShown(false);
                }
            }

            currentFragment.onKeyboardVisibilityChanged(isKeyboardShown());

            // With no notification covering the card, the keyboard comes back on the typing input.
            if (!hasActiveNotification()) {
                if (getInputField() != null) {
                    ThemeUtils.setKeyboardVisible(context, true, getInputField(), null);
                }
            }
        }

        updatePulse2();
    }

    /**
     * Places the pulsing hint over the control the active onboarding notification points to. With
     * no available onboarding notification it hides the hint at once.
     */
    public void updatePulse2() {
        if (!isActive()) {
            return;
        }

        if (notificationView == null || notificationView.getAvailableOnBoardingNotification() == 0) {
            log.debug("updatePulse() hide");
            hintContainer.setVisibility(View.GONE);
            hintView.clearAnimation();
            return;
        }

        // The measuring is posted so it runs after the pending layout pass, when global rects
        // reflect current positions. isActive is checked again because the screen may have closed
        // by then.
        notificationView.post(new Runnable() {
            @Override
            public void run() {
                if (!isActive()) {
                    return;
                }

                Rect button;
                int x = 0;
                int y = 0;

                int notification = notificationView.getActiveNotification();

                // Notifications 60, 20 and 11 anchor to the pin-translation button, the reveal
                // button (only while the keyboard is up) and the answer input. Any other id leaves
                // x and y at 0 and hides the hint.
                if (notification == 60) {
                    if (guessToolbar != null && guessToolbar.getPinTranslationButton() != null && guessToolbar.getPinTranslationButton().getVisibility() == View.VISIBLE) {
                        button = new Rect();
                        guessToolbar.getPinTranslationButton().getGlobalVisibleRect(button);

                        x = button.left - ThemeUtils.dpToPx(LearnActivity.this, 15.f);
                        y = button.top - ThemeUtils.dpToPx(LearnActivity.this, 30.f);
                    }
                } else if (notification == 20) {
                    if (revealButton != null && revealButton.getVisibility() == View.VISIBLE && isKeyboardShown()) {
                        button = new Rect();
                        revealButton.getGlobalVisibleRect(button);

                        // The hint sits 15dp left of and 30dp above the control (40dp for the
                        // input). At density 2, a button at left 200, top 80 gives x = 170, y =
                        // 20.
                        x = button.left - ThemeUtils.dpToPx(LearnActivity.this, 15.f);
                        y = button.top - ThemeUtils.dpToPx(LearnActivity.this, 30.f);
                    }
                } else if (notification == 11) {
                    if (getInputField() != null) {
                        button = new Rect();

                        getInputField().getGlobalVisibleRect(button);

                        x = button.left - ThemeUtils.dpToPx(LearnActivity.this, 15.f);
                        y = button.top - ThemeUtils.dpToPx(LearnActivity.this, 40.f);
                    }
                }

                // Both coordinates must be positive. A control near the top or left edge makes an
                // offset zero or negative, which hides the hint: for example, top 50 at density 2
                // gives y = -10.
                if (x > 0 && y > 0) {
                    log.debug("updatePulse() left: " + x + ", top: " + y);

                    hintContainer.setVisibility(View.VISIBLE);
                    Animation hintAnimation = AnimationUtils.loadAnimation(LearnActivity.this, R.anim.pulse);
                    hintView.startAnimation(hintAnimation);

                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) hintContainer.getLayoutParams();
                    // Margins position the container inside its FrameLayout parent, measured from
                    // the parent's top-left.
                    lp.setMargins(x, y, 0, 0);
                    hintContainer.setLayoutParams(lp);


                    // Tapping the hint only hides the typing keyboard.
                    hintContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getInputField() != null) {
                                ThemeUtils.setKeyboardVisible(LearnActivity.this, false, getInputField(), null);
                            }
                        }
                    });
                } else {
                    log.debug("updatePulse() hide");
                    hintContainer.setVisibility(View.GONE);
                    hintView.clearAnimation();
                }
            }
        });
    }

    @Override
    protected void trackScreenView() {
        super.trackScreenView();

        // Screen views are tracked only for logged-in users.
        if (DataManager.isLoggedIn()) {
            EventTracker2.getInstance().track("open", "guess", null);
            Analytics.trackScreen("guess");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up in the toolbar closes the screen instead of going to a parent activity.
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean isHomeAsUpEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // use for "close on back" inside of fragments
        if (currentFragment != null && currentFragment.isAdded() && currentFragment.handleBackPressed()) {
            // trigger fragment defined action
            return;
        }

        // Default back handling runs only when no added fragment has consumed the press.
        super.onBackPressed();
    }

    /**
     * Receives the broadcast from the share chooser's IntentSender (API 22 and up) and records
     * which app was chosen.
     */
    public static class IntentChooserReceiver extends BroadcastReceiver {

        private Logger logger = new Logger(getClass().getSimpleName());

        @Override
        public void onReceive(Context context, Intent intent) {
            // EXTRA_CHOSEN_COMPONENT exists only from API 22, so older versions do nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                Parcelable parcelable = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
                if (parcelable != null && parcelable instanceof ComponentName) {
                    ComponentName cn = (ComponentName) parcelable;
                    logger.debug("onReceive(), user opened: " + cn.getPackageName());

                    // Only the chosen package name is tracked, as the event label.
                    Analytics.trackEvent("GrowthLoops", "CardGameSocialShareAppChosen", cn.getPackageName());
                }
            }
        }
    }
}
