/*
 * A footer bar for the guessing game that wires its buttons to a FooterListener supplied by the
 * host and switches which hint, tutor, mic and progress views are visible. setListener has to run
 * first: it looks up every child view and attaches the fast-tracking, pre-grammar and
 * stop-listening handlers that the later update methods rely on. updateButtons uses the listener's
 * lesson ids and the completion flag to pick the buttons, decides whether voice input is enabled,
 * and may show a one-time mic tooltip whose shown flag lives in PreferenceStore. Voice input
 * counts as active only once updateButtons has enabled it and a mic click has set the request
 * flag, and activateVoiceInput then swaps the mic and answer views for a spinner and a stop
 * button.
 */
package io.selvotra.android.view;

import android.app.Activity;
import android.content.Context;
import android.speech.SpeechRecognizer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import io.selvotra.android.R;
import io.selvotra.android.c.Logger;
import io.selvotra.android.data.Card;
import io.selvotra.android.data.CourseProgress;
import io.selvotra.android.data.PreferenceStore;
import io.selvotra.android.h.SpeechTooltip;
import io.selvotra.android.i.ConfigManager2;
import io.selvotra.android.i.SettingsStore;
import io.selvotra.android.i.ThemeUtils;
import io.selvotra.android.i.ViewUtils;

import java.util.List;

import org.a.a.b_2;
import org.a.a.g;
import org.a.a.o;

public class GuessGameFooter extends LinearLayout {
    private SelvotraTextView milestonesText;
    private ImageView fastTrackingButton;

    private ImageView micButton;
    private View micProgressBar;
    private View micButtonContainer;

    private ImageView preGrammarButton;
    private ImageView buoyButton;

    private View footerGradient;
    private ProgressBar footerProgress;

    /**
     * Recomputed on every updateButtons call; it needs a non-null card, an incomplete card, an
     * available recognizer and the voice input preference, which defaults to true.
     */
    private boolean voiceInputEnabled;
    /**
     * Set by each mic click and cleared only by resetVoiceInput, so it survives later
     * updateButtons calls.
     */
    private boolean voiceInputRequested;

    private View stopListeningButton;
    private View answerButtonContainer;

    private Logger log;

    private FooterListener listener;

    /**
     * Lesson id getters return 0 for "no such lesson", and updateButtons hides the matching button
     * in that case.
     */
    public interface FooterListener {
        int getFastTrackingLessonId();
        int getOnBoardingLessonId();
        int getPreGrammarLessonId();
        boolean isTutorViewAvailable();
        void onMilestonesClicked();
        void showLesson(int lessonId);
        EditText getAnswerInput();
        void onTutorViewClicked();
        boolean isFooterProgressForced();
        boolean canHideFooterProgress();
        void onMicClicked(Card card);
        void onStopListeningClicked();
    }

    public GuessGameFooter(Context context) {
        super(context);

        this.log = new Logger(getClass().getSimpleName());
    }

    public GuessGameFooter(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.log = new Logger(getClass().getSimpleName());
    }

    public GuessGameFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.log = new Logger(getClass().getSimpleName());
    }

    /**
     * updateMilestones and updateButtons check milestonesText and buoyButton first, so they return
     * early until this has bound the views.
     */
    public void setListener(final FooterListener listener) {
        this.listener = listener;

        this.milestonesText = (SelvotraTextView) ViewUtils.findView(this, R.id.milestonesText);
        this.fastTrackingButton = (ImageView) ViewUtils.findView(this, R.id.hintButtonFastTracking);
        this.preGrammarButton = (ImageView) ViewUtils.findView(this, R.id.hintButtonPreGrammar);
        this.buoyButton = (ImageView) ViewUtils.findView(this, R.id.hintButtonBuoy);
        this.micButtonContainer = ViewUtils.findView(this, R.id.micButtonContainer);
        this.micButton = (ImageView) ViewUtils.findView(this, R.id.micButton);
        this.micProgressBar = ViewUtils.findView(this, R.id.micProgressBar);
        this.footerProgress = (ProgressBar) ViewUtils.findView(this, R.id.footerProgress);
        this.footerGradient = ViewUtils.findView(this, R.id.footerGradient);
        this.stopListeningButton = ViewUtils.findView(this, R.id.stopListeningButton);
        this.answerButtonContainer = ViewUtils.findView(this, R.id.answerButtonContainer);

        this.fastTrackingButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                log.debug("onFastTrackingButtonClicked()");

                if (listener != null) {
                    // setKeyboard reads the answer input from the listener, so it is only reached
                    // inside the null check.
                    setKeyboard(false);

                    listener.showLesson(listener.getFastTrackingLessonId());
                }
            }
        });

        this.preGrammarButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                log.debug("onPreGrammarButtonClicked()");

                if (listener != null) {
                    setKeyboard(false);

                    listener.showLesson(listener.getPreGrammarLessonId());
                }
            }
        });

        this.stopListeningButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                log.debug("onStopListeningButtonClicked()");

                if (listener != null) {
                    listener.onStopListeningClicked();
                }
            }
        });
    }

    /**
     * Passes forceHide and the listener's answer input to ThemeUtils.setKeyboardVisible, and does
     * nothing when there is no input; it dereferences listener, so callers guard it.
     */
    private void setKeyboard(boolean forceHide) {
        EditText editor = listener.getAnswerInput();
        if (editor != null) {
            ThemeUtils.setKeyboardVisible(getContext(), forceHide, editor, null);
        }
    }

    /**
     * Reads the milestones of the day stats that progress returns for a new o, e.g. 130 gives "130
     * / 100", a full bar and the normal icon, while 40 gives "40 / 100", a bar at 40 and the
     * disabled icon; null progress or stats hide the text.
     */
    public void updateMilestones(CourseProgress progress) {
        if (this.milestonesText == null) {
            return;
        }

        CourseProgress.DayStats todayStats = null;
        if (progress != null) {
            todayStats = progress.getDayStats(new o());
        }

        if (todayStats != null) {
            // A missing milestones value still shows the text, as "0 / 100".
            int milestones = 0;
            CourseProgress.StatsValue statsValue = todayStats.getMilestones();
            if (statsValue != null) {
                milestones = statsValue.getValue();
            }

            this.milestonesText.setVisibility(View.VISIBLE);
            this.milestonesText.setText(milestones + " / 100");
            this.footerProgress.setProgress(Math.min(milestones, 100));
            this.footerProgress.setMax(100);

            // The handler is attached again on every call and calls the listener without a null
            // check, so a listener must be set before the text can be clicked.
            this.milestonesText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    log.debug("onMilestonesClick()");
                    listener.onMilestonesClicked();
                }
            });

            // The attribute is resolved against the current theme, and the normal icon appears
            // only at 100 or more.
            int milestonesResId = milestones < 100 ? R.attr.footer_milestones_disabled : R.attr.footer_milestones;
            int iconId = ThemeUtils.getResourceId(getContext(), milestonesResId);
            this.milestonesText.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        } else {
            this.milestonesText.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until setListener has found the gradient view.
     */
    public void setGradientHidden(boolean hidden) {
        if (this.footerGradient == null) {
            return;
        }

        this.footerGradient.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public ImageView getMicButton() {
        return this.micButton;
    }

    public void updateButtons(final Card card, boolean isComplete) {
        if (this.buoyButton == null) {
            return;
        }

        // Completing the card hides all three hint buttons, whatever the lesson ids are.
        boolean fastTracking = !isComplete && listener.getFastTrackingLessonId() != 0;
        boolean onBoarding = !isComplete && listener.getOnBoardingLessonId() != 0;
        boolean preGrammar = !isComplete && listener.getPreGrammarLessonId() != 0;

        boolean showTutorView = false;

        // The tutor button and the onboarding button share buoyButton. Tutor wins unless fast
        // tracking is active, e.g. with a fast-tracking id of 5 and an onboarding id of 7 the buoy
        // button opens onboarding even when the tutor view is available.
        if (fastTracking || !listener.isTutorViewAvailable()) {
            showTutorView = false;
        } else {
            showTutorView = true;
        }

        if (showTutorView) {
            buoyButton.setVisibility(VISIBLE);

            buoyButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    log.debug("onTutorViewButtonClicked()");

                    listener.onTutorViewClicked();
                }
            });
        } else if (onBoarding) {
            buoyButton.setVisibility(VISIBLE);

            buoyButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    log.debug("onOnBoardingButtonClicked()");

                    if (listener != null) {
                        setKeyboard(false);

                        listener.showLesson(listener.getOnBoardingLessonId());
                    }
                }
            });
        } else {
            buoyButton.setVisibility(GONE);
        }

        fastTrackingButton.setVisibility(fastTracking ? VISIBLE : GONE);
        preGrammarButton.setVisibility(preGrammar ? VISIBLE : GONE);

        // All four conditions must hold for micButtonContainer to show; otherwise it is GONE and
        // no mic handler or tooltip is set up.
        voiceInputEnabled = card != null && !isComplete
                            && SpeechRecognizer.isRecognitionAvailable(getContext())
                            && PreferenceStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_ENABLED", true);

        micButtonContainer.setVisibility(voiceInputEnabled ? VISIBLE : GONE);

        if (voiceInputEnabled) {
            // Captured once per updateButtons call, so the click handler sees the value from when
            // it was bound, not later writes.
            final boolean tooltipShown = PreferenceStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_TOOLTIP_SHOWN", false);

            micButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    log.debug("onMic()");

                    // Only a course variant of "B", in any case, sets the request flag. For other
                    // variants isVoiceInputActive stays false and activateVoiceInput does nothing.
                    voiceInputRequested = card != null && "B".equalsIgnoreCase(SettingsStore.getInstance().getVariant(card.getCourse()));

                    listener.onMicClicked(card);

                    if (!tooltipShown) {
                        PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_TOOLTIP_SHOWN", true);
                    }

                    // Written on every mic click, unlike the tooltip flag, which is written only
                    // when not yet set.
                    PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_DOORSLAM_SHOWN", true);
                }
            });

            // A width above 0 means the button has been laid out. Since the flag is saved right
            // after showing, the tooltip appears at most once, and canShowVoiceTooltip may also
            // set the flag without showing it.
            if (micButton.getWidth() > 0 && !tooltipShown && canShowVoiceTooltip(card)) {
                log.debug("show mic tooltip");

                // Casts the context, so the footer must live in an Activity context or this throws
                // ClassCastException.
                SpeechTooltip tooltip = new SpeechTooltip((Activity) getContext(), getContext().getString(R.string.speech_input_tooltip));
                tooltip.show(micButton);

                PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_TOOLTIP_SHOWN", true);
            }
        }

        if (this.footerProgress != null) {
            // The bar stays visible when there is no listener, when progress is forced, or when
            // the listener says it cannot be hidden.
            if (listener == null || listener.isFooterProgressForced() || !listener.canHideFooterProgress()) {
                this.footerProgress.setVisibility(VISIBLE);
            } else {
                this.footerProgress.setVisibility(GONE);
            }
        }
    }

    /**
     * Returns true only when there is progress with today's stats, c() of the period is at most
     * 30, exactly two day stats have positive milestones, and today's milestones are exactly 10 or
     * missing. Cases that can never pass again (period over 30, more than two days, today above
     * 10) set the shown flag; e.g. today at 7 returns false without setting it, so a later call at
     * 10 can still succeed.
     */
    private boolean canShowVoiceTooltip(Card card) {
        // card is dereferenced here without a check; updateButtons only calls this after
        // voiceInputEnabled has required a non-null card.
        b_2 date = new b_2(card.getCourse().startDate);
        CourseProgress progress = ConfigManager2.getInstance().getProgress(card.getCourse());
        CourseProgress.DayStats todayStats = null;
        List<CourseProgress.DayStats> list = null;

        if (progress != null) {
            todayStats = progress.getDayStats(new o());
            list = progress.getAllDayStats();
        }

        if (todayStats == null || list == null) {
            return false;
        }

        g period = g.a(date, ViewUtils.normalizeDate(new b_2()));
        if (period.c() > 30) {
            PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_TOOLTIP_SHOWN", true);
            return false;
        }

        int learnedDays = 0;

        // Counts every stored day with at least one milestone, today included.
        for (CourseProgress.DayStats stat : list) {
            CourseProgress.StatsValue value = stat.getMilestones();
            if (value != null && value.getValue() > 0) {
                learnedDays++;
            }
        }

        if (learnedDays != 2) {
            if (learnedDays > 2) {
                PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_TOOLTIP_SHOWN", true);
            }

            return false;
        }

        CourseProgress.StatsValue todayValue = todayStats.getMilestones();
        // A null value for today passes this check and lets the method return true.
        if (todayValue != null && todayValue.getValue() != 10) {
            if (todayValue.getValue() > 10) {
                PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_TOOLTIP_SHOWN", true);
            }

            return false;
        }

        return true;
    }

    /**
     * Acts only when the visible state differs, so an INVISIBLE footer stays INVISIBLE when hidden
     * and becomes VISIBLE when shown.
     */
    public void setFooterShown(boolean shown) {
        log.debug("onShowFooter(): " + shown);
        if ((getVisibility() == View.VISIBLE) != shown) {
            setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isVoiceInputActive() {
        return voiceInputEnabled && voiceInputRequested;
    }

    /**
     * Leaves voiceInputEnabled as it is, so the next mic click can set the request again.
     */
    public void resetVoiceInput() {
        voiceInputRequested = false;
    }

    /**
     * Ignored unless voice input is active. While listening, the mic and answer buttons give way
     * to the spinner and the stop button, and passing false restores them.
     */
    public void activateVoiceInput(boolean active) {
        log.debug("onActivateVoiceInput(): " + active);

        if (isVoiceInputActive()) {
            micButton.setVisibility(active ? View.GONE : View.VISIBLE);
            micProgressBar.setVisibility(active ? View.VISIBLE : View.GONE);
            answerButtonContainer.setVisibility(active ? View.GONE : View.VISIBLE);
            stopListeningButton.setVisibility(active ? View.VISIBLE : View.GONE);
        }
    }
}
