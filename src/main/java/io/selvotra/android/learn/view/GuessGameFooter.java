/*
 * Footer of the guessing game. It shows a daily count out of 50, a hint button, an ft button and a
 * microphone button, and routes their taps to a host Listener. setListener must run first, because
 * it looks up every child view; until then updateFooter and updateMic return early. The click
 * handlers and the delayed tooltip are separate package classes that read listener, logger,
 * listening and milestonesText directly. Voice input counts as active only when updateMic enabled
 * it and a mic tap set listening.
 */
package io.selvotra.android.learn.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import io.selvotra.android.base.DrawableIds;
import io.selvotra.android.base.DrawableResIds;
import io.selvotra.android.base.StringIds;
import io.selvotra.android.base.data.Card;
import io.selvotra.android.base.data.SettingsStore;
import io.selvotra.android.base.data.WordStats;
import io.selvotra.android.base.data.WordStats.DayCounts;
import io.selvotra.android.base.data.WordStats.DayEntry;
import io.selvotra.android.base.log.Logger;
import io.selvotra.android.base.utils.ResourceUtils;
import io.selvotra.android.base.utils.SetStats;
import io.selvotra.android.base.utils.StatsManager;
import io.selvotra.android.base.utils.ViewHelper;
import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.learn.LearnDrawables;
import io.selvotra.android.learn.LearnViewIds;
import io.selvotra.android.learn.tooltip.TooltipPopup;

import j.a.a.b_2;
import j.a.a.g_2;
import j.a.a.o;

import java.util.List;

public class GuessGameFooter extends LinearLayout {

    /**
     * Package-visible so the click handlers can reach the host; it is null until setListener.
     */
    Listener listener;

    /**
     * Package-visible because SetsTooltipRunnable anchors its tooltip to this view.
     */
    SelvotraTextView milestonesText;
    private ImageView hintButton;
    private View ftButton;
    private View micButtonContainer;
    private View micButton;
    private ImageView micTopIcon;
    private View micProgressBar;
    private ProgressBar progressBar;
    private View footerGradient;
    private View stopListeningButton;
    private View answerButtonContainer;
    /**
     * Written by updateMic and paired with listening in isVoiceInputActive.
     */
    private boolean voiceInputEnabled;

    Logger logger;
    /**
     * Set by MicClickListener to true when the card is non-null, and cleared only by
     * resetListening.
     */
    boolean listening;

    public GuessGameFooter(Context context) {
        super(context);
        logger = new Logger(GuessGameFooter.class.getSimpleName());
    }

    public GuessGameFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        logger = new Logger(GuessGameFooter.class.getSimpleName());
    }

    public GuessGameFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        logger = new Logger(GuessGameFooter.class.getSimpleName());
    }

    /**
     * The children must already be inflated when this runs. The stop and ft handlers capture this
     * listener, while the other handlers read footer.listener at tap time.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
        milestonesText = ViewHelper.findView(this, LearnViewIds.milestonesText);
        hintButton = ViewHelper.findView(this, LearnViewIds.hintButtonBuoy);
        ftButton = ViewHelper.findView(this, LearnViewIds.ftButton);
        micButtonContainer = ViewHelper.findView(this, LearnViewIds.micButtonContainer);
        micButton = ViewHelper.findView(this, LearnViewIds.micButton);
        micTopIcon = ViewHelper.findView(this, LearnViewIds.micTopIcon);
        micProgressBar = ViewHelper.findView(this, LearnViewIds.micProgressBar);
        progressBar = ViewHelper.findView(this, LearnViewIds.footerProgress);
        footerGradient = ViewHelper.findView(this, LearnViewIds.footerGradient);
        stopListeningButton = ViewHelper.findView(this, LearnViewIds.stopListeningButton);
        answerButtonContainer = ViewHelper.findView(this, LearnViewIds.answerButtonContainer);

        stopListeningButton.setOnClickListener(new StopListeningClickListener(this, listener));

        ftButton.setOnClickListener(new FtButtonClickListener(this, listener));
    }

    public View getMicButton() {
        return micButton;
    }

    public void setGradientVisible(boolean visible) {
        if (footerGradient != null) {
            footerGradient.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void showFooter(boolean show) {
        logger.log("onShowFooter(): " + show);

        // Treats any state other than VISIBLE as hidden, so a false argument leaves an INVISIBLE
        // footer INVISIBLE.
        if ((getVisibility() == VISIBLE) != show) {
            setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void updateFooter(WordStats st) {
        if (milestonesText == null) {
            return;
        }

        final DayEntry lastDay = st == null ? null : st.getDay(new o());
        if (lastDay != null && lastDay.getCounts() != null) {
            final int todayCount = lastDay.getCounts().getCount();
            final int awardTotalToday = SetStats.getAwardTotalCards(lastDay);
            // For example, 73 cards today with an award total of 50 shows "23 / 50". An award
            // total above the count clamps the result to 0.
            final int currentSetCards = Math.max(todayCount - awardTotalToday, 0);
            milestonesText.setVisibility(VISIBLE);
            milestonesText.setText(currentSetCards + " / 50");
            // Caps the bar at 50 even when the text reads higher, such as "60 / 50".
            progressBar.setProgress(Math.min(currentSetCards, 50));
            progressBar.setMax(50);

            milestonesText.setOnClickListener(new MilestonesClickListener(this));

            boolean setsIntro = SettingsStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_SHOW_SETS_TOOLTIP", false);
            boolean showSetsTooltipExistingUser = SettingsStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_SHOW_SETS_TOOLTIP_EXISTING_USER", false);
            // A width above 0 means the counter has been laid out. The tooltip appears 500 ms
            // later, and the introduction text wins when both flags are set.
            if (milestonesText.getWidth() > 0 && (setsIntro || showSetsTooltipExistingUser)) {
                milestonesText.postDelayed(new SetsTooltipRunnable(this, setsIntro), 500);
            }

            logger.log("onUpdateFooter()"
                    + " todayCount: " + todayCount
                    + ", currentSetCards: " + currentSetCards
                    + ", awardTotalCards: " + awardTotalToday);
        } else {
            // Hides only the text; the progress bar keeps its last value.
            milestonesText.setVisibility(GONE);
        }
    }

    public void updateMic(final Card card, boolean doorSlamOpened) {
        if (hintButton == null) {
            return;
        }

        if (listener.isVoiceInputAvailable()) {
            hintButton.setVisibility(VISIBLE);
            hintButton.setOnClickListener(new TutorViewClickListener(this));
        } else {
            hintButton.setVisibility(GONE);
        }

        ftButton.setVisibility(card != null && card.isFtAvailable() ? VISIBLE : GONE);

        // Needs all four conditions. The voice setting counts as on if it was never stored.
        voiceInputEnabled = card != null
                && !doorSlamOpened
                && ViewHelper.isVoiceInputSupported(getContext())
                && SettingsStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_ENABLED", true);

        micButtonContainer.setVisibility(voiceInputEnabled ? VISIBLE : GONE);

        if (voiceInputEnabled) {
            boolean tooltipOnboarding = SettingsStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_TOOLTIP_SHOWN", false);

            // The onboarding flag is captured now, so the click handler knows whether it still has
            // to store it.
            micButton.setOnClickListener(new MicClickListener(this, card, tooltipOnboarding));

            // Shows the tooltip only once the mic is laid out, and stores the flag right away so
            // it appears a single time.
            if (micButton.getWidth() > 0 && !tooltipOnboarding && shouldShowVoiceTooltip(card)) {
                logger.log("show mic tooltip");

                TooltipPopup tooltip = new TooltipPopup(
                        (Activity) getContext(),
                        getContext().getString(StringIds.speech_input_tooltip),
                        false);
                tooltip.show(micButton);

                SettingsStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_TOOLTIP_SHOWN", true);
            }

            // The locked check runs first, so it wins over the unlimited check.
            if (ViewHelper.isLockedAccess()) {
                Drawable icon = getContext().getDrawable(DrawableIds.ic_tab_locked);
                ResourceUtils.tintDrawable(getContext(), icon, DrawableResIds.source_tertiary);
                micTopIcon.setVisibility(VISIBLE);
                micTopIcon.setImageDrawable(icon);
            } else if (ViewHelper.isUnlimitedAccess()) {
                micTopIcon.setVisibility(VISIBLE);
                micTopIcon.setImageResource(LearnDrawables.ic_tab_unlimited);
            } else {
                micTopIcon.setVisibility(GONE);
            }
        }
    }

    /**
     * Returns true only inside a narrow window: stats exist, the value derived from firstActivated
     * is at most 30, exactly two days have a count above 0, and today's count is exactly 10. Cases
     * already past the window store the shown flag, so the check is never made again. Cases not
     * yet reached leave the flag unset and try again later.
     */
    private boolean shouldShowVoiceTooltip(Card card) {
        b_2 firstActivatedDate = new b_2(card.getCourse().firstActivated);

        DayEntry lastDay = null;
        List<DayEntry> history = null;

        WordStats st = StatsManager.getInstance().getStats(card.getCourse());
        if (st != null) {
            lastDay = st.getDay(new o());
            history = st.getDays();
        }
        if (lastDay == null || history == null) {
            return false;
        }

        // user is learning for longer than for a month
        if (g_2.a(firstActivatedDate, ViewHelper.normalizeDateTime(new b_2())).k() > 30) {
            // do not show tooltip ever again
            SettingsStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_TOOLTIP_SHOWN", true);
            return false;
        }

        // user has practiced for two days
        int activeDaysNumber = 0;
        for (DayEntry day : history) {
            DayCounts counts = day.getCounts();
            if (counts != null && counts.getCount() > 0) {
                activeDaysNumber++;
            }
        }
        // For example, 1 active day returns false and retries later, while 3 active days returns
        // false and sets the flag for good.
        if (activeDaysNumber != 2) {
            if (activeDaysNumber > 2) {
                SettingsStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_TOOLTIP_SHOWN", true);
            }
            return false;
        }

        // today's count must be exactly 10
        DayCounts dc = lastDay.getCounts();
        // A null DayCounts for today skips this check, so the method returns true.
        if (dc != null && dc.getCount() != 10) {
            if (dc.getCount() > 10) {
                SettingsStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_TOOLTIP_SHOWN", true);
            }
            return false;
        }

        return true;
    }

    public interface Listener {

        void onFtButtonClicked();

        void onTutorViewClicked();

        void onMilestonesClicked();

        void startVoiceInput(Card card);

        boolean isVoiceInputAvailable();

        void onStopListening();

        EditText getInputText();
    }

    private void setKeyboard(boolean show) {
        // Does nothing when the host has no input field.
        EditText editText = listener.getInputText();
        if (editText != null) {
            ResourceUtils.toggleKeyboard(getContext(), show, editText, null);
        }
    }

    /**
     * Clears only the listening half; voiceInputEnabled stays until the next updateMic.
     */
    public void resetListening() {
        listening = false;
    }

    public boolean isVoiceInputActive() {
        return voiceInputEnabled && listening;
    }

    /**
     * Works only while isVoiceInputActive, so calling this with false must come before
     * resetListening, or the stop button and spinner stay shown. true swaps the mic for the
     * spinner and the answer buttons for the stop button, and false swaps them back.
     */
    public void activateVoiceInput(boolean active) {
        logger.log("onActivateVoiceInput(): " + active);

        if (isVoiceInputActive()) {
            micButton.setVisibility(active ? GONE : VISIBLE);
            micProgressBar.setVisibility(active ? VISIBLE : GONE);
            answerButtonContainer.setVisibility(active ? GONE : VISIBLE);
            stopListeningButton.setVisibility(active ? VISIBLE : GONE);
        }
    }
}
