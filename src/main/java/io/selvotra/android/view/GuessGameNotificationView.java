/*
 * Shows one in-lesson notice at a time as an overlay on the guess-game screen: tutorial notices, a
 * fast-tracking notice, grammar tips in a web view, milestone notices and variation notices. Card
 * changes, answer submissions and explicit requests place ids into three pending slots by range,
 * and show2 sends an id to a builder that fills the shared title, text or web view, icons and
 * buttons through fillNotification. setVisible2 then fades the view in or out and tells the
 * Listener. "Shown" flags are kept in PreferenceStore under keys from getNotificationKey, and some
 * of them stop a notice from being offered again. The slot ids and the active id survive
 * instance-state saving, and the card is re-read from LessonManager.
 */
package io.selvotra.android.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import io.selvotra.android.R;
import io.selvotra.android.activity.HtmlViewerActivity;
import io.selvotra.android.activity.SelvotraActivity;
import io.selvotra.android.api.model.Variation;
import io.selvotra.android.logging.Logger;
import io.selvotra.android.data.Card;
import io.selvotra.android.data.DataManager;
import io.selvotra.android.data.EventSerializer;
import io.selvotra.android.data.DataStore;
import io.selvotra.android.data.Grammar;
import io.selvotra.android.data.PreferenceStore;
import io.selvotra.android.data.CourseProgress;
import io.selvotra.android.data.Word;
import io.selvotra.android.data.db.Course;
import io.selvotra.android.data.db.LexicalUnit;
import io.selvotra.android.utils.ConfigManager2;
import io.selvotra.android.utils.ThemeUtils;
import io.selvotra.android.utils.ViewUtils;
import io.selvotra.android.utils.CourseSwitcher;
import io.selvotra.android.utils.EventTracker;
import io.selvotra.android.utils.GrammarManager;
import io.selvotra.android.utils.LessonManager;
import io.selvotra.android.utils.MilestoneNotices;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.a.a.o;

/**
 * Every builder writes into the same cached child views, so each notice fully overwrites what the
 * previous one set, except for a hidden secondary button's listener.
 */
public class GuessGameNotificationView extends FrameLayout {
    private Logger log = new Logger(this.getClass().getSimpleName());

    private SelvotraTextView title;
    private SelvotraTextView text;
    private WebView webView;
    private SelvotraTextView primaryButton;
    private SelvotraTextView secondaryButton;
    private ImageView icon;
    private ImageView largeIcon;
    private View closeButton;

    /**
     * Pending onboarding id, in the range below 100; 0 means none is pending.
     */
    private int onBoardingNotification;
    /**
     * Pending fast-tracking id, only ever set to 100 here; 0 means none.
     */
    private int fastTrackingNotification;
    /**
     * Pending pre-grammar id, set to 200 by card changes; 0 means none.
     */
    private int preGrammarNotification;
    /**
     * Id currently on screen, or the one to rebuild when the keyboard closes or state is restored;
     * 0 means nothing should come back.
     */
    private int activeNotification;

    private View titleContainer;

    /**
     * Current lesson card, taken from LessonManager; it stays null until a card change or a
     * restore finds an item.
     */
    private Card card;

    private Listener listener;

    /**
     * onVisibilityChanged is called after every setVisible2, and isFinished returning true stops
     * show2 from making the view visible.
     */
    public interface Listener {
        void onVisibilityChanged();
        boolean isFinished();
    }

    public GuessGameNotificationView(Context context) {
        super(context);
        init2();
    }

    public GuessGameNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init2();
    }

    public GuessGameNotificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init2();
    }

    /**
     * Runs from every constructor and must run before anything else, since all builders and
     * fillNotification use these cached children without null checks.
     */
    private void init2() {
        log.debug("init()");
        inflate(getContext(), R.layout.guess_game_notification_view, this);

        title = (SelvotraTextView) ViewUtils.findView(this, R.id.notificationTitle);
        text = (SelvotraTextView) ViewUtils.findView(this, R.id.notificationText);
        webView = (WebView) ViewUtils.findView(this, R.id.webView);
        primaryButton = (SelvotraTextView) ViewUtils.findView(this, R.id.notificationPrimaryButton);
        secondaryButton = (SelvotraTextView) ViewUtils.findView(this, R.id.notificationSecondaryButton);
        titleContainer = (View) ViewUtils.findView(this, R.id.notificationTitleContainer);
        icon = (ImageView) ViewUtils.findView(this, R.id.icon);
        largeIcon = (ImageView) ViewUtils.findView(this, R.id.largeIcon);
        closeButton = (View) ViewUtils.findView(this, R.id.closeButton);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                log.debug("onClose()");

                // Clearing the active id before hiding keeps onKeyboardShown3(false) and a later
                // restore from bringing the closed notice back.
                activeNotification = 0;
                setVisible2(false, true);
            }
        });

        // prevent any touch event being passed through here
        setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The superclass state is nested under "superState" next to the four ids, and
        // onRestoreInstanceState reads back exactly these keys.
        Bundle data = new Bundle();
        data.putParcelable("superState", super.onSaveInstanceState());
        data.putInt("availableFastTrackingNotification", fastTrackingNotification);
        data.putInt("availableOnBoardingNotification", onBoardingNotification);
        data.putInt("availablePreGrammarNotification", preGrammarNotification);
        data.putInt("activeNotification", activeNotification);

        log.debug("onSaveInstanceState(): " + data);

        return data;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        log.debug("onRestoreInstanceState(): " + state);

        // Only a Bundle from onSaveInstanceState is unpacked; any other Parcelable goes to the
        // superclass unchanged. A missing key reads as 0, meaning no notice.
        if (state instanceof Bundle) {
            Bundle data;

            data = (Bundle) state;

            fastTrackingNotification = data.getInt("availableFastTrackingNotification");
            onBoardingNotification = data.getInt("availableOnBoardingNotification");
            preGrammarNotification = data.getInt("availablePreGrammarNotification");
            activeNotification = data.getInt("activeNotification");

            // The nested state replaces the Bundle so the superclass gets back the type it
            // produced.
            state = data.getParcelable("superState");

            // set card from the lesson manager
            int pos = LessonManager.getInstance().getCurrentPosition();
            // The card itself is not saved, so it is re-read from the current lesson position. A
            // negative position or a missing item leaves card as it was, which is null on a fresh
            // view.
            if (pos >= 0) {
                LessonManager.IdiomItem item = LessonManager.getInstance().getItem(pos);
                if (item != null) {
                    card = item.getCard();
                }
            }
        }

        super.onRestoreInstanceState(state);

        // Button listeners and text are not part of the saved state, so the active notice is
        // rebuilt from its id.
        if (activeNotification != 0) {
            show2(activeNotification);
        }
    }

    /**
     * Request showing of a specific notification
     *
     * @param notificationId id of the notification
     */
    public void requestNotification(int notificationId) {
        // The id's shown flag is reset first, so a requested notice counts as unseen. Builders
        // that write the flag set it back to true; for example requestNotification(20) stores
        // false, then makeIntro2Notification2 stores true.
        setNotificationShown(notificationId, false);

        ThemeUtils.setKeyboardVisible(getContext(), false, null, getWindowToken());

        // Ids 0-99 go to the onboarding slot, 100-199 to fast-tracking and 200-299 to pre-grammar.
        // Ids from 300 up (300, 401-403, 501, 502) fill no slot and are only kept as active; for
        // example 401 builds the cards-done milestone notice.
        if (notificationId < 100) {
            onBoardingNotification = notificationId;
        } else if (notificationId < 200) {
            fastTrackingNotification = notificationId;
        } else if (notificationId < 300) {
            if (card != null) {
                // A requested tip marks the card's hint status "shown", while automatic display in
                // onCardChanged2 and onAnswerSubmitted marks it "forced".
                card.setHintStatus("shown");
            }
            preGrammarNotification = notificationId;
        }

        show2(notificationId);
    }

    /**
     * The handler for card change events
     * @param revisit true - if card changed to a revisit card
     */
    public void onCardChanged2(boolean revisit) {
        log.debug("onCardChanged(), revisit: " + revisit);

        // Every non-zero slot left from the previous card is stored as shown and cleared, so a
        // notice that was pending or skipped by moving on is recorded as seen.
        activeNotification = 0;

        // mark the pending notifications as shown
        if (onBoardingNotification != 0) {
            PreferenceStore.getInstance().putBoolean(getNotificationKey(onBoardingNotification), true);
            onBoardingNotification = 0;
        }

        if (fastTrackingNotification != 0) {
            PreferenceStore.getInstance().putBoolean(getNotificationKey(fastTrackingNotification), true);
            fastTrackingNotification = 0;
        }

        if (preGrammarNotification != 0) {
            PreferenceStore.getInstance().putBoolean(getNotificationKey(preGrammarNotification), true);
            preGrammarNotification = 0;
        }

        // Hides at once, without a fade, so the old notice never overlaps the new card.
        setVisible2(false, false);

        // dont do anything more for the revisit cards
        if (revisit) {
            return;
        }

        // get the current card from the lesson manager
        int pos = LessonManager.getInstance().getCurrentPosition();
        // These early returns leave all three slots at 0. When no item is found, card keeps the
        // previous card; a card without an id is still stored in card.
        if (pos < 0) {
            return;
        }

        LessonManager.IdiomItem item = LessonManager.getInstance().getItem(pos);
        if (item == null) {
            return;
        }
        card = item.getCard();

        if (card == null || card.getId() == null) {
            return;
        }

        // set flags for all notifications
        if (card.isFastTracking()) {
            fastTrackingNotification = 100;
        } else {
            if (card.getGrammarTip() != null) {
                preGrammarNotification = 200;
            }

            if (card.getOnBoardingNotification() != 0) {
                onBoardingNotification = card.getOnBoardingNotification();
            }
        }

        // check onboarding
        if (onBoardingNotification != 0) {
            show2(onBoardingNotification);
        }
        // check ft
        else if (fastTrackingNotification != 0 && !PreferenceStore.getInstance().getBoolean(getNotificationKey(100), false)) {
            show2(fastTrackingNotification);
        }
        // show the pre grammar tips maybe
        else if (preGrammarNotification != 0 && card.getState().isNew() && card.isFirstAttempt()) {
            card.setHintStatus("forced");

            show2(preGrammarNotification);
        }
    }

    /**
     * Acts only while no onboarding id is pending for this card. Flag 50 is written only by the
     * mistakes button, so until it is pressed each submission shows that notice again. Once shown,
     * slot 50 is also stored as seen at the next card change.
     */
    public void onAnswerSubmitted(String action) {
        if (onBoardingNotification == 0) {
            // show the mistakes notification once
            if (!PreferenceStore.getInstance().getBoolean(getNotificationKey(50), false)) {
                onBoardingNotification = 50;
                show2(onBoardingNotification);
            }
            // show the pre grammar tips
            else if (!TextUtils.isEmpty(action) && preGrammarNotification != 0) {
                preGrammarNotification = 200;
                card.setHintStatus("forced");

                show2(preGrammarNotification);
            }
        }
    }

    /**
     * For example, id 50 gives "io.selvotra.android.data.PS.KEY_NOTIFICATION_SHOWN_50".
     */
    public static String getNotificationKey(int notificationId) {
        return "io.selvotra.android.data.PS.KEY_NOTIFICATION_SHOWN_" + notificationId;
    }

    /**
     * The keyboard hides the notice without clearing the active id, so closing the keyboard
     * rebuilds and shows the same notice through show2.
     */
    public void onKeyboardShown3(boolean isShown) {
        log.debug("onKeyboardShown(): " + isShown);

        if (isShown) {
            setVisible2(false, false);
        } else if (activeNotification != 0) {
            show2(activeNotification);
        }
    }

    /**
     * Unlike a keyboard hide, the active id is cleared, so the notice will not return after the
     * keyboard closes or a restore.
     */
    public void hideActive2() {
        log.debug("hideActive()");

        activeNotification = 0;
        setVisible2(false, false);
    }

    /**
     * The id is recorded as active before dispatch, so keyboard and restore handling re-show the
     * same id. An id that matches no branch builds nothing.
     */
    private void show2(int notificationId) {
        log.debug("show(): " + notificationId);

        activeNotification = notificationId;

        if (notificationId == 11) {
            makeIntro1ANotification2();
        } else if (notificationId == 12) {
            makeIntro1BNotification2();
        } else if (notificationId == 20) {
            makeIntro2Notification2();
        } else if (notificationId == 30) {
            makeIntro3Notification2();
        } else if (notificationId == 40) {
            makeRepeatNotification2();
        } else if (notificationId == 50) {
            makeMistakeNotification2();
        } else if (notificationId == 100) {
            makeFTNotification2();
        } else if (notificationId == 60) {
            makeSentenceNotification2();
        } else if (notificationId == 200) {
            makePreGrammarNotification2();
        } else if (notificationId == 300) {
            makeMilestonesDailyNotification2();
        } else if (notificationId == 401) {
            makeMilestonesAchievedNotification2(MilestoneNotices.MilestoneType.CARDS_DONE);
        } else if (notificationId == 402) {
            makeMilestonesAchievedNotification2(MilestoneNotices.MilestoneType.NEW_WORDS);
        } else if (notificationId == 403) {
            makeMilestonesAchievedNotification2(MilestoneNotices.MilestoneType.PRACTICED_CARDS);
        } else if (notificationId == 501) {
            makeVariationsNotification2(true);
        } else if (notificationId == 502) {
            makeVariationsNotification2(false);
        }

        // Without a listener the content is built but the view stays hidden.
        if (listener != null && !listener.isFinished()) {
            setVisible2(true, true);
        }
    }

    /**
     * The plain text view and the web view are exclusive; only the pre-grammar tip uses the web
     * view.
     */
    private void showText(boolean isText) {
        this.text.setVisibility(isText ? View.VISIBLE : View.GONE);
        this.webView.setVisibility(isText ? View.GONE : View.VISIBLE);
    }

    /**
     * Content is built only when an active course exists, but flag 11 is written either way.
     */
    private void makeIntro1ANotification2() {
        log.debug("makeIntro1ANotification()");

        Course course = DataManager.getInstance().getActiveCourse();
        if (course != null) {
            showText(true);
            this.text.setXml(R.string.text_notification_intro_1_a_content);

            fillNotification(R.drawable.ic_tutor_paper, 0, getContext().getString(R.string.title_notification_intro_1_a), false, getContext().getString(R.string.btn_notification_intro_1_a_primary_action), getContext().getString(R.string.btn_notification_intro_1_a_secondary_action), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    log.debug("onPrimaryClick()");

                    // The primary button chains to the second intro step. It sets both the active
                    // id and the onboarding slot to 12, so a card change later records 12 as
                    // shown.
                    activeNotification = 12;
                    onBoardingNotification = 12;
                    setVisible2(false, true);

                    // The 300 ms delay equals the duration passed to ThemeUtils.animate in
                    // setVisible2, so step 12 is built after the fade-out has run.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            show2(12);
                        }
                    }, 300);
                }
            }, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    log.debug("onSecondaryClick()");

                    activeNotification = 0;
                    setVisible2(false, true);
                }
            });
        }

        PreferenceStore.getInstance().putBoolean(getNotificationKey(11), true);
    }

    /**
     * Needs a current position and a card. It writes flag 11, not 12, so both intro steps share
     * one stored key.
     */
    private void makeIntro1BNotification2() {
        log.debug("makeIntro1BNotification()");

        int pos = LessonManager.getInstance().getCurrentPosition();
        if (pos < 0 || card == null) {
            return;
        }

        // The first translation's text and the card's word fill the resource placeholders keyed
        // "qw" and "ea".
        String meaning = ViewUtils.getTranslationText(getContext(), card.getTranslations().get(0)).toString();
        Map<String, String> data = new HashMap<>();
        data.put("qw", meaning);
        data.put("ea", card.getWord());

        showText(true);
        this.text.setXmlResource(R.string.text_notification_intro_1_b_content, data);

        fillNotification(R.drawable.ic_tutor_paper, 0, getContext().getString(R.string.title_notification_intro_1_b), false, getContext().getString(R.string.btn_notification_intro_1_b_primary_action), null, new OnClickListener() {
            @Override
            public void onClick(View v) {
                log.debug("onPrimaryClick()");

                activeNotification = 0;
                setVisible2(false, true);
            }
        }, null);

        PreferenceStore.getInstance().putBoolean(getNotificationKey(11), true);
    }

    /**
     * Like the repeat and sentence notices, this writes its flag as soon as it is built, not when
     * the button is pressed.
     */
    private void makeIntro2Notification2() {
        log.debug("makeIntro2Notification()");

        showText(true);
        this.text.setXml(R.string.text_notification_intro_2_content);

        fillNotification(R.drawable.ic_tutor_paper, 0, getContext().getString(R.string.title_notification_intro_2), false, getContext().getString(R.string.btn_notification_intro_2_primary_action), null, new OnClickListener() {
            @Override
            public void onClick(View v) {
                log.debug("onPrimaryClick()");

                activeNotification = 0;
                setVisible2(false, true);
            }
        }, null);

        PreferenceStore.getInstance().putBoolean(getNotificationKey(20), true);
    }

    private void makeIntro3Notification2() {
        log.debug("makeIntro3Notification()");

        showText(true);
        this.text.setXml(R.string.text_notification_intro_3_content);

        fillNotification(R.drawable.ic_tutor_paper, 0, getContext().getString(R.string.title_notification_intro_3), false, getContext().getString(R.string.btn_notification_intro_3_primary_action), null, new OnClickListener() {
            @Override
            public void onClick(View v) {
                log.debug("onPrimaryClick()");

                activeNotification = 0;
                setVisible2(false, true);
            }
        }, null);

        PreferenceStore.getInstance().putBoolean(getNotificationKey(30), true);
    }

    /**
     * One-button notice; flag 40 is written when it is built.
     */
    private void makeRepeatNotification2() {
        log.debug("makeRepeatNotification()");

        showText(true);
        this.text.setXml(R.string.text_notification_repeat_content);

        fillNotification(R.drawable.ic_tutor_paper, 0, getContext().getString(R.string.title_notification_repeat), false, getContext().getString(R.string.btn_notification_repeat_primary_action), null, new OnClickListener() {
            @Override
            public void onClick(View v) {
                log.debug("onPrimaryClick()");

                activeNotification = 0;
                setVisible2(false, true);
            }
        }, null);

        PreferenceStore.getInstance().putBoolean(getNotificationKey(40), true);
    }

    /**
     * Unlike most builders, this writes no flag when built. Flag 50 is stored only from the
     * button, and onAnswerSubmitted keeps showing the notice until then.
     */
    private void makeMistakeNotification2() {
        log.debug("makeMistakeNotification()");

        showText(true);
        this.text.setXml(R.string.text_notification_mistake_content);

        fillNotification(R.drawable.ic_tutor_paper, 0, getContext().getString(R.string.title_notification_mistake), false, getContext().getString(R.string.btn_notification_mistake_primary_action), null, new OnClickListener() {
            @Override
            public void onClick(View v) {
                log.debug("onPrimaryClick()");

                PreferenceStore.getInstance().putBoolean(getNotificationKey(50), true);

                activeNotification = 0;
                setVisible2(false, true);
            }
        }, null);
    }

    /**
     * The flag is written only from the button here. onCardChanged2 also stores key 100 when a
     * pending fast-tracking slot is dropped by moving on.
     */
    private void makeFTNotification2() {
        log.debug("makeFTNotification()");

        showText(true);
        this.text.setXml(R.string.text_notification_ft_content);

        fillNotification(R.drawable.ic_fast_tracking, 0, getContext().getString(R.string.title_notification_ft), false, getContext().getString(R.string.btn_notification_ft_primary_action), null, new OnClickListener() {
            @Override
            public void onClick(View v) {
                log.debug("onPrimaryClick()");

                // don't show it anymore
                PreferenceStore.getInstance().putBoolean(getNotificationKey(100), true);

                activeNotification = 0;
                setVisible2(false, true);
            }
        }, null);
    }

    /**
     * One-button notice; flag 60 is written when it is built.
     */
    private void makeSentenceNotification2() {
        log.debug("makeSentenceNotification()");

        showText(true);
        this.text.setXml(R.string.text_notification_sentence_translation);

        fillNotification(R.drawable.ic_tutor_paper, 0, getContext().getString(R.string.title_notification_sentence_translation), false, getContext().getString(R.string.btn_notification_sentence_translation_primary_action), null, new OnClickListener() {
            @Override
            public void onClick(View v) {
                log.debug("onPrimaryClick()");

                activeNotification = 0;
                setVisible2(false, true);
            }
        }, null);

        PreferenceStore.getInstance().putBoolean(getNotificationKey(60), true);
    }

    /**
     * Returns with nothing built when there is no card or the card has no tip. The tip's HTML goes
     * into the web view and its title becomes the notice title.
     */
    private void makePreGrammarNotification2() {
        log.debug("makePreGrammarNotification()");

        if (card == null) {
            return;
        }

        final Grammar.GrammarTip tip = card.getGrammarTip();
        if (tip == null) {
            return;
        }

        showText(false);

        ViewUtils.loadHtml(getContext(), webView, tip.getHtml(), true);

        String title = tip.getTitle();
        String primartTitle = getContext().getString(R.string.btn_notification_pre_grammar_primary_action);
        String secondaryTitle = null;
        Grammar.GrammarTip refTip = null;

        // look up the tip referenced by this one
        if (!TextUtils.isEmpty(tip.getReference())) {
            Course course = DataManager.getInstance().getActiveCourse();
            if (course != null) {
                Grammar grammar = GrammarManager.getInstance().getGrammar(course);
                if (grammar != null) {
                    // Scans the active course's grammar tips for the referenced id, ignoring case,
                    // and stops at the first match. With no match, no course or no grammar,
                    // secondaryTitle stays null and fillNotification hides the second button.
                    for (Grammar.GrammarTip grammarTip : grammar.getTips()) {
                        if (grammarTip.getId().equalsIgnoreCase(tip.getReference())) {
                            refTip = grammarTip;
                            secondaryTitle = getContext().getString(R.string.btn_notification_pre_grammar_secondary_action);
                            break;
                        }
                    }
                }
            }
        }

        // The anonymous listener can only capture a final local, so the found tip is copied here.
        final Grammar.GrammarTip finalRefTip = refTip;

        fillNotification(R.drawable.ic_grammar_tips_paper, 0, title, false, primartTitle, secondaryTitle, new OnClickListener() {
            @Override
            public void onClick(View v) {
                log.debug("onPrimaryClick()");

                activeNotification = 0;
                setVisible2(false, true);
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                log.debug("onSecondaryClick");

                if (finalRefTip != null) {
                    final Intent i = new Intent(getContext(), HtmlViewerActivity.class);
                    // Only the title travels in the intent; the HTML is handed over through
                    // EventTracker and just its key is passed.
                    i.putExtra("io.selvotra.android.activity.HtmlViewerActivity.EXTRA_TITLE", finalRefTip.getTitle());

                    // store the html under a key that the viewer reads it from
                    EventTracker.getInstance().put("preGrammarHintHtml", finalRefTip.getHtml());
                    i.putExtra("io.selvotra.android.activity.HtmlViewerActivity.EXTRA_DATA_KEY", "preGrammarHintHtml");

                    getContext().startActivity(i);

                    // Hint status goes from "forced" to "forced_and_expanded"; any other status,
                    // such as "shown" or null, becomes "expanded".
                    if ("forced".equals(card.getHintStatus())) {
                        card.setHintStatus("forced_and_expanded");
                    } else {
                        card.setHintStatus("expanded");
                    }
                }

                // The button dismisses the notice in every case, even when no referenced tip was
                // found.
                activeNotification = 0;
                setVisible2(false, true);
            }
        });
    }

    /**
     * Needs a card, course progress for the card's course, today's stats and level info; any
     * missing one returns with nothing built.
     */
    private void makeMilestonesDailyNotification2() {
        log.debug("makeMilestonesDailyNotification()");

        if (card == null) {
            return;
        }

        CourseProgress progress = ConfigManager2.getInstance().getCourseProgress(card.getCourseUuid());
        if (progress == null) {
            return;
        }

        CourseProgress.DayStats stats = progress.getDayStats(new o());
        CourseProgress.LevelInfo levelInfo = progress.getLevelInfo();
        if (stats == null || levelInfo == null) {
            return;
        }

        // The daily target is fixed at 100 cards. Remaining = 100 - min(done, 100), so it never
        // goes negative: 37 done gives 63, 120 done gives 0, and missing stats count as 0 done.
        int totalCards = 100;
        int doneCards = stats.getCardsDone() != null ? stats.getCardsDone().getCount() : 0;
        int remainingCards = totalCards - Math.min(doneCards, totalCards);

        Map<String, String> data = new HashMap<>();
        data.put("milestone_cards", String.valueOf(totalCards));
        data.put("cards", String.valueOf(remainingCards));

        String text = getContext().getString(R.string.milestones_notification_utility_text);

        List<CourseProgress.MilestoneWord> words = levelInfo.getMilestoneWords();

        // mention two of the new words when they are available
        if (words != null && words.size() > 1) {

            String word1 = getWordForLU2(words.get(0).getLexicalUnitUuid());
            String word2 = getWordForLU2(words.get(1).getLexicalUnitUuid());

            if (!TextUtils.isEmpty(word1) && !TextUtils.isEmpty(word2)) {
                data.put("word_1", word1);
                data.put("word_2", word2);

                // add the new words text
                text += getContext().getString(R.string.milestones_notification_utility_second_text);
            }
        }

        final Context context = getContext();

        showText(true);
        this.text.setXmlWithParams(text, data);

        // Uses only the large icon and shows the close button; the primary button opens the hub
        // instead of just dismissing.
        fillNotification(0, R.drawable.completed_100_cards_paper, context.getString(R.string.milestones_notification_utility_title), true, context.getString(R.string.milestones_notification_utility_btn), null, new OnClickListener() {
            @Override
            public void onClick(View v) {
                log.debug("onPrimaryClick()");

                final Intent i = new Intent(context, SelvotraActivity.class);
                // CLEAR_TOP removes activities above an existing SelvotraActivity instance, so the
                // hub opens on the "today" page without stacking a new copy on top.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("io.selvotra.android.activity.SelvotraHubActivity.EXTRA_VIEW", 1);
                i.putExtra("io.selvotra.android.fragment.HubLearnFragment.EXTRA_PAGE", "today");

                context.startActivity(i);

                activeNotification = 0;
                setVisible2(false, true);
            }
        }, null);
    }

    /**
     * Reads at most one lexical_units row for the uuid, maps it to LexicalUnit, then decodes its
     * data with ViewUtils.decode and parses JSON into a Word. Returns null when there is no
     * cursor, no row, no data, or parsing fails; an IOException is logged.
     */
    private String getWordForLU2(String uuid) {
        log.debug("getWordForLU(): " + uuid);

        Cursor c = DataStore.getInstance().query("lexical_units",
                null,
                "lexical_unit_uuid = ?",
                new String[]{uuid},
                null, null, null, "1");
        if (c != null) {
            try {
                if (c.moveToNext()) {
                    LexicalUnit lexicalUnit = EventSerializer.fromCursor(c, LexicalUnit.class);
                    if (lexicalUnit != null && lexicalUnit.data != null) {
                        Word word = null;
                        try {
                            word = EventSerializer.fromJson(ViewUtils.decode(lexicalUnit.data), Word.class);
                        } catch (IOException e) {
                            log.error(e, true);
                        }

                        if (word != null) {
                            return word.getText();
                        }
                    }
                }
            } finally {
                // The cursor is closed in finally, so it is released on the early return as well.
                c.close();
            }
        }

        return null;
    }

    /**
     * Fixed thresholds fill the placeholders for all three types: 100 cards, 20 new words and
     * "80%". The type only picks the text and the large icon.
     */
    private void makeMilestonesAchievedNotification2(MilestoneNotices.MilestoneType type) {
        log.debug("makeMilestonesAchievedNotification()");

        Map<String, String> data = new HashMap<>();
        data.put("milestone_cards", String.valueOf(100));
        data.put("milestone_new_words", String.valueOf(20));
        data.put("milestone_practice", "80%");

        String text = null;
        int iconId = 0;
        switch (type) {
            case NEW_WORDS:
                text = getContext().getString(R.string.milestones_notification_new_words_achieved_text);
                iconId = R.drawable.new_words_paper;
                break;
            case CARDS_DONE:
                text = getContext().getString(R.string.milestones_notification_cards_achieved_text);
                iconId = R.drawable.completed_100_cards_paper;
                break;
            case PRACTICED_CARDS:
                text = getContext().getString(R.string.milestones_notification_practice_words_achieved_text);
                iconId = R.drawable.practiced_cards_cleared_paper;
                break;
        }

        showText(true);
        this.text.setXmlWithParams(text, data);

        fillNotification(0, iconId, getContext().getString(R.string.milestones_notification_achieved_title), true, getContext().getString(R.string.milestones_notification_achieved_btn), null, new OnClickListener() {
            @Override
            public void onClick(View v) {
                log.debug("onPrimaryClick()");

                activeNotification = 0;
                setVisible2(false, true);
            }
        }, null);
    }

    /**
     * 501 calls this with true and 502 with false to choose the repeat or new strings. With no
     * current variation, the "variation_name" placeholder is not supplied.
     */
    private void makeVariationsNotification2(boolean isRepeat) {
        log.debug("makeVariationsNotification() isRepeat: " + isRepeat);

        Map<String, String> data = new HashMap<>();

        Variation variation = CourseSwitcher.getCurrentVariation();
        if (variation != null) {
            data.put("variation_name", variation.getName());
        }

        showText(true);
        this.text.setXmlResource(isRepeat ? R.string.variation_start_notification_repeat_text : R.string.variation_start_notification_new_text, data);

        fillNotification(R.drawable.ic_grammar_tips_paper, 0, getContext().getString(isRepeat ? R.string.variation_start_notification_repeat_title : R.string.variation_start_notification_new_title), true, getContext().getString(isRepeat ? R.string.variation_start_notification_repeat_button : R.string.variation_start_notification_new_button), null, new OnClickListener() {
            @Override
            public void onClick(View v) {
                log.debug("onPrimaryClick()");

                activeNotification = 0;
                setVisible2(false, true);
            }
        }, null);
    }

    /**
     * An icon id of 0 means no icon. The small icon becomes INVISIBLE and keeps its space, while
     * the large icon becomes GONE. An empty title hides the whole title container.
     */
    private void fillNotification(int smallIconId, int largeIconId, String titleText, boolean showClose, String primaryButtonText, String secondaryButtonText, OnClickListener primaryButtonListener, OnClickListener secondaryButtonListener) {
        if (TextUtils.isEmpty(titleText)) {
            titleContainer.setVisibility(View.GONE);
        } else {
            titleContainer.setVisibility(View.VISIBLE);
            title.setXml(titleText);
        }

        if (smallIconId != 0) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(smallIconId);
        } else {
            icon.setVisibility(View.INVISIBLE);
        }

        if (largeIconId != 0) {
            largeIcon.setVisibility(View.VISIBLE);
            largeIcon.setImageResource(largeIconId);
        } else {
            largeIcon.setVisibility(View.GONE);
        }

        closeButton.setVisibility(showClose ? View.VISIBLE: View.GONE);

        primaryButton.setXml(primaryButtonText);
        // The primary listener is replaced on every fill, so the button always acts for the notice
        // now shown.
        primaryButton.setOnClickListener(primaryButtonListener);

        // A hidden secondary button keeps the listener from an earlier notice; it can only be
        // clicked again after a later fill makes it visible with a new one.
        if (TextUtils.isEmpty(secondaryButtonText)) {
            secondaryButton.setVisibility(View.GONE);
        } else {
            secondaryButton.setVisibility(View.VISIBLE);
            secondaryButton.setXml(secondaryButtonText);
            secondaryButton.setOnClickListener(secondaryButtonListener);
        }
    }

    /**
     * Still true during an animated fade-out, since GONE is set only when that animation ends.
     */
    public boolean isVisibleNotification() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * An animated show sets VISIBLE at alpha 0 and fades to 1. An animated hide fades to 0, then
     * on end restores alpha 1 and sets GONE, so a later non-animated show is fully opaque.
     */
    private void setVisible2(boolean set, boolean animated) {
        log.debug("setVisible(): " + set);

        if (animated) {
            if (set) {
                setVisibility(View.VISIBLE);
                setAlpha(0);
                ViewPropertyAnimator a = ThemeUtils.animate(this, true, 300, new ThemeUtils.AnimationCallback() {
                    @Override
                    public void onEnd() {
                        setAlpha(1);
                    }
                });
                a.alpha(1);
            } else {
                ViewPropertyAnimator a = ThemeUtils.animate(this, true, 300, new ThemeUtils.AnimationCallback() {
                    @Override
                    public void onEnd() {
                        setAlpha(1);
                        setVisibility(View.GONE);
                    }
                });
                a.alpha(0);
            }
        } else {
            setVisibility(set ? View.VISIBLE : View.GONE);
        }

        // The listener is notified at once, before any animation finishes.
        if (listener != null) {
            listener.onVisibilityChanged();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Stores the flag under the same key the builders and onCardChanged2 use; requestNotification
     * passes false to reset it.
     */
    public static void setNotificationShown(int type, boolean isShown) {
        PreferenceStore.getInstance().putBoolean(getNotificationKey(type), isShown);
    }

    /**
     * These getters return the pending slot ids, where 0 means nothing is pending.
     */
    public int getAvailableFastTrackingNotification() {
        return fastTrackingNotification;
    }

    public int getAvailableOnBoardingNotification() {
        return onBoardingNotification;
    }

    public int getAvailablePreGrammarNotification() {
        return preGrammarNotification;
    }

    public int getActiveNotification() {
        return activeNotification;
    }
}
