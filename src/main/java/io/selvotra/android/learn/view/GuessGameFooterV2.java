/*
 * Builds the footer of a guessing screen: a horizontal button row driven by FooterButtonsAdapter,
 * a milestone counter with a progress bar, a doorslam button and a voice-input panel that takes
 * the row's place. bind() must run first, because it looks up the child views and stores the
 * FooterListener that button taps are forwarded to. updateButtons() then picks the visible button
 * types for each card and records whether voice input is available. setVoiceInputActive() records
 * the other half of isVoiceInputReady(). updateMilestones() fills the counter from the course's
 * learning stats.
 */
package io.selvotra.android.learn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.modules.core.api.model.LearningStats;
import app.modules.core.learn.AudioHelper;
import app.modules.core.learn.Ids;
import app.modules.core.learn.adapter.FooterButtonsAdapter;

import io.selvotra.android.base.data.Card;
import io.selvotra.android.base.data.Preferences;
import io.selvotra.android.base.log.Logger;
import io.selvotra.android.base.utils.MilestoneUtils;
import io.selvotra.android.base.utils.StatsProvider;
import io.selvotra.android.base.utils.ViewUtils;
import io.selvotra.android.base.utils.VoiceInputHelper;
import io.selvotra.android.base.view.SelvotraTextView;

import org.joda.time.l;

public class GuessGameFooterV2 extends FrameLayout implements FooterButtonsAdapter.Listener {
    private Logger logger = new Logger(getClass().getSimpleName());

    /**
     * Set by updateButtons() from the card, the waiting state, device support, the voice-input
     * preference and the knowledge value; read together with voiceInputActive by
     * isVoiceInputReady().
     */
    private boolean voiceInputAvailable;
    /**
     * Changed only through setVoiceInputActive(), which also swaps the voice panel and the button
     * row.
     */
    private boolean voiceInputActive;
    private FooterButtonsAdapter adapter;
    private FooterListener listener;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private SelvotraTextView milestonesText;
    private View voiceInputView;

    public GuessGameFooterV2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called by the adapter for each button tap and maps the item type to one listener call. Types
     * with no case are ignored. Assumes bind() has stored a listener.
     */
    @Override
    public void onClicked(FooterButtonsAdapter.Item item, Card card, View sourceView) {
        logger.debug("onClicked(): " + item.getType());

        switch (item.getType()) {
            case 1: // speak
                // The speak button needs a card and audio for its course code; when getAudio
                // returns null the tap is dropped.
                if (card != null) {
                    String[] audio = AudioHelper.getInstance().getAudio(card.getCourse().code);
                    if (audio != null) {
                        listener.onSpeak(audio, sourceView);
                    }
                }
                break;

            case 2: // voice input
                // The tapped card may be null; handleVoiceInput() then falls back to the adapter's
                // card.
                handleVoiceInput(card);
                break;

            case 3: // keyboard
                listener.onKeyboardClicked();
                break;

            case 4: // don't know
                listener.onDontKnowClicked();
                break;

            case 5: // reveal
                listener.onRevealClicked();
                break;

            case 6: // show translation
                listener.onShowTranslationClicked();
                break;

            case 8: // report word
                listener.onReportClicked();
                break;
        }
    }

    /**
     * Implemented by the screen hosting the footer. updateButtons() queries hasListening() and
     * isKeyboardEnabled() to choose buttons, and the other methods receive taps.
     */
    public interface FooterListener {
        boolean hasListening();

        void onDoorslamClicked();

        void onKeyboardClicked();

        void onRevealClicked();

        void onShowTranslationClicked();

        boolean isKeyboardEnabled();

        void onDontKnowClicked();

        void onVoiceInput(Card card);

        void onSpeak(String[] audio, View sourceView);

        void onReportClicked();
    }

    /**
     * Must run before any method that touches the child views, because the views and the adapter
     * are only looked up or created here.
     */
    public void bind(final FooterListener listener) {
        this.listener = listener;

        milestonesText = ViewUtils.find(this, Ids.milestones_text);
        recyclerView = ViewUtils.find(this, Ids.footer_buttons);
        voiceInputView = ViewUtils.find(this, Ids.voice_input_container);
        progressBar = ViewUtils.find(this, Ids.milestones_progress);
        View nextButton = ViewUtils.find(this, Ids.next_button);

        adapter = new FooterButtonsAdapter(getContext(), this);
        // Orientation 0 is horizontal and reverseLayout is true, so the adapter's first item is
        // placed at the end side of the row.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), 0, true) {
            @Override
            public boolean m() {
                return false;
            }
        };
        layoutManager.A1(true);
        recyclerView.setLayoutManager(layoutManager);
        // Keeps the row out of nested scrolling and focus traversal.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        recyclerView.setAdapter(adapter);

        View doorslamButton = ViewUtils.find(this, Ids.doorslam_button);
        doorslamButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the tap, since bind() stores whatever listener it is given, null
                // included.
                if (listener != null) {
                    listener.onDoorslamClicked();
                }
            }
        });
    }

    /**
     * True only when updateButtons() found voice input available for the current card and
     * setVoiceInputActive(true) was the last call.
     */
    public boolean isVoiceInputReady() {
        return voiceInputAvailable && voiceInputActive;
    }

    public void handleVoiceInput(Card card) {
        // A null card, as sent by the voice-input button, falls back to the card last passed to
        // updateButtons(); if that is null too, nothing happens.
        if (card == null) {
            card = adapter.getCard();
        }
        if (card != null) {
            listener.onVoiceInput(card);
            // Both flags are written only after a voice input was actually handed to the listener,
            // marking the tooltip and doorslam as seen.
            Preferences.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_TOOLTIP_SHOWN", true);
            Preferences.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_DOORSLAM_SHOWN", true);
        }
    }

    public void setFooterVisible(boolean show) {
        logger.debug("onShowFooter(): " + show);

        // Visibility is changed only when it differs from the request, and hiding uses GONE. A
        // footer that is INVISIBLE counts as not visible, so show=false leaves it INVISIBLE.
        if ((getVisibility() == VISIBLE) != show) {
            setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void setVoiceInputVisible(boolean show) {
        logger.debug("onShowVoiceInput(): " + show);

        // Exactly one of the voice panel and the button row stays visible.
        voiceInputView.setVisibility(show ? VISIBLE : GONE);
        recyclerView.setVisibility(show ? GONE : VISIBLE);
    }

    public void updateMilestones(Card card) {
        // Returns early before bind() or without a card, since the stats lookup needs the card's
        // course.
        if (milestonesText == null || card == null) {
            return;
        }

        LearningStats domainci = StatsProvider.getInstance().getStats(card.getCourse(), new l());

        // Without stats for today, the text is cleared and both the counter and the bar are
        // hidden.
        if (domainci == null || domainci.getToday() == null) {
            milestonesText.setText("");
            milestonesText.setVisibility(GONE);
            progressBar.setVisibility(GONE);

        } else {
            int todayCount = domainci.getToday().getCount();
            int awardTotalCards = MilestoneUtils.getAwardTotalCards(domainci);
            // Counts cards learned today beyond those already counted toward awards, floored at 0.
            // Example: todayCount 27 and awardTotalCards 20 give 7, shown as "7 / 10" for an award
            // size of 10. A todayCount of 15 gives 0.
            int currentSetCards = Math.max(todayCount - awardTotalCards, 0);

            String milestonesContent;
            milestonesText.setVisibility(VISIBLE);
            int awardSize = MilestoneUtils.getAwardSize();
            milestonesContent = currentSetCards + " / " + awardSize;
            milestonesText.setText(milestonesContent);

            // Only the progress is capped, not the text: with 12 cards and size 10 the text reads
            // "12 / 10" and the progress is set to 10.
            progressBar.setProgress(Math.min(currentSetCards, awardSize));
            progressBar.setMax(awardSize);

            logger.debug("onUpdateFooter() todayCount: " + todayCount + ", currentSetCards: " + currentSetCards
                    + ", awardTotalCards: " + awardTotalCards);

            milestonesText.setVisibility(VISIBLE);
            progressBar.setVisibility(VISIBLE);
        }
    }

    /**
     * Looks up the adapter position of the voice-input item, type 2, and asks the layout manager's
     * D for that position. Returns null before bind() or when getPosition reports a negative
     * index.
     */
    public View getMicButtonView() {
        if (adapter != null) {
            int index = adapter.getPosition(2);
            if (index >= 0) {
                return recyclerView.getLayoutManager().D(index);
            }
        }

        return null;
    }

    public SelvotraTextView getMilestonesText() {
        return milestonesText;
    }

    /**
     * Same lookup as getMicButtonView(), for the reveal item, type 5.
     */
    public View getRevealButtonView() {
        if (adapter != null) {
            int index = adapter.getPosition(5);
            if (index >= 0) {
                return recyclerView.getLayoutManager().D(index);
            }
        }

        return null;
    }

    /**
     * Re-evaluates button visibility for a card. Speak and voice input are hidden while waiting or
     * at knowledge 8. Don't-know shows only when not waiting, and show-translation only while
     * waiting. Needs bind() to have stored a listener.
     */
    public void updateButtons(final Card card, boolean isWaiting, int knowledge, boolean show, boolean reportToggle) {
        if (adapter != null) {
            adapter.setCard(card);

            boolean hasListening = listener.hasListening();
            // Holds whether AudioHelper has audio for the card's course code; it is false without
            // a card.
            boolean hasTranslation =
                card != null ?
                    AudioHelper.getInstance().getAudio(card.getCourse().code) != null
                    : false;

            adapter.setItemVisible(1, !isWaiting && hasListening && hasTranslation && knowledge != 8);
            adapter.setItemVisible(3, listener.isKeyboardEnabled());
            // Speak and don't-know depend on listening in opposite ways: speak needs
            // hasListening() true, don't-know needs it false.
            adapter.setItemVisible(4, !hasListening && !isWaiting);
            adapter.setItemVisible(6, isWaiting);

            adapter.setReportToggle(reportToggle);

            // Item 7 needs the show flag, a card, and no waiting.
            adapter.setItemVisible(7, show && !isWaiting && card != null);

            adapter.setItemVisible(8, card != null && card.isReportable());

            // The voice-input preference defaults to true when never set. The result drives item 2
            // and is also kept for isVoiceInputReady().
            voiceInputAvailable = card != null && !isWaiting && VoiceInputHelper.getInstance().isAvailable()
                    && Preferences.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_ENABLED", true)
                    && knowledge != 8;
            adapter.setItemVisible(2, voiceInputAvailable);

            adapter.setKnowledge(knowledge);
        }
    }

    /**
     * The voice panel replaces the button row while voice input is active, and the row returns
     * when it is not.
     */
    public void setVoiceInputActive(boolean active) {
        logger.debug("setVoiceInputActive(): " + active);

        voiceInputActive = active;

        setVoiceInputVisible(active);
    }
}
