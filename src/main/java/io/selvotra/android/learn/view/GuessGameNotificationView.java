/*
 * Shows one tip or milestone card over the guess game. The integer notification id picks the
 * card's content, and the view fades itself in or out. Ids below 100 are held in an on-boarding
 * slot and ids from 100 to 199 in a fast-tracking slot, while activeNotification remembers the id
 * on screen; all three survive state saves in a Bundle. Callers drive the view through
 * activateNotification, onCardChanged2, onAnswerSubmitted, onKeyboardShown2 and hideActive2. These
 * either reach showNotification, which fills the shared child views through one builder and
 * showCard, or hide through setVisibleAnimated. Per-id flags are written to Settings, and
 * onCardChanged2 and onAnswerSubmitted read them before offering ids 100 and 50.
 */
package io.selvotra.android.learn.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import io.selvotra.android.api.model.Variation;
import io.selvotra.android.base.activity.SelvotraActivity;
import io.selvotra.android.base.activity.SelvotraUriTargetActivity;
import io.selvotra.android.base.activity.WordListActivity;
import io.selvotra.android.base.data.Card;
import io.selvotra.android.base.data.DataMapper;
import io.selvotra.android.base.data.Database;
import io.selvotra.android.base.data.LexicalUnitData;
import io.selvotra.android.base.data.Milestones;
import io.selvotra.android.base.data.Session;
import io.selvotra.android.base.data.Settings;
import io.selvotra.android.base.data.db.LexicalUnitRow;
import io.selvotra.android.base.logging.Logger;
import io.selvotra.android.base.utils.CardManager;
import io.selvotra.android.base.utils.MilestoneIcons;
import io.selvotra.android.base.utils.MilestoneManager;
import io.selvotra.android.base.utils.ResourceUtils;
import io.selvotra.android.base.utils.VariationUtils;
import io.selvotra.android.base.utils.ViewUtils;
import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.learn.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.a.a.o;

/**
 * A listener must be set through setListener before anything can appear. Without one,
 * showNotification still fills in the content but never makes the view visible.
 */
public class GuessGameNotificationView extends FrameLayout {

    private Logger log = new Logger(this.getClass().getSimpleName());
    private SelvotraTextView titleView;
    private SelvotraTextView textView;
    private SelvotraTextView primaryButton;
    private SelvotraTextView secondaryButton;
    private View titleContainer;
    private ImageView iconView;
    private ImageView largeIconView;
    private View closeButton;

    /**
     * On-boarding id pending for the current card, from 1 to 99, where 0 means none. On card
     * change it is flagged as seen in Settings and cleared.
     */
    private int onBoardingNotification;
    /**
     * Fast-tracking id from 100 to 199, where 0 means none. onCardChanged2 only ever sets it to
     * 100, while activateNotification can store any id in this range.
     */
    private int fastTrackingNotification;
    /**
     * Id currently shown, or to be shown again when the keyboard closes or state is restored.
     * Dismiss handlers reset it to 0 so it is not brought back.
     */
    private int activeNotification;
    private GuessGameNotificationListener listener;
    /**
     * Card at CardManager's current position, captured on card change or restore. makeIntro1B and
     * makeMilestonesDaily read it.
     */
    private Card currentCard;

    /**
     * isCardVisible returning true stops showNotification from making the view visible.
     * onVisibilityChanged is called after every setVisibleAnimated call, hides included. For
     * animated changes it fires before the fade has finished.
     */
    public interface GuessGameNotificationListener {
        public boolean isCardVisible();

        public void onVisibilityChanged();
    }

    public GuessGameNotificationView(Context context) {
        super(context);

        initViews();
    }

    public GuessGameNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public GuessGameNotificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    /**
     * Every constructor runs this, so the cached child views are set before any builder or
     * showCard touches them.
     */
    private void initViews() {
        log.debug("init()");

        inflate(getContext(), R.layout.guess_game_notification_view, this);

        titleView = (SelvotraTextView) ViewUtils.findView(this, R.id.notificationTitle);
        textView = (SelvotraTextView) ViewUtils.findView(this, R.id.notificationText);
        primaryButton = (SelvotraTextView) ViewUtils.findView(this, R.id.notificationPrimaryButton);
        secondaryButton = (SelvotraTextView) ViewUtils.findView(this, R.id.notificationSecondaryButton);
        titleContainer = ViewUtils.findView(this, R.id.notificationTitleContainer);
        iconView = (ImageView) ViewUtils.findView(this, R.id.icon);
        largeIconView = (ImageView) ViewUtils.findView(this, R.id.largeIcon);
        closeButton = ViewUtils.findView(this, R.id.closeButton);

        // Closing clears only activeNotification, so the notification is not re-shown after the
        // keyboard closes or after a restore. The slots and Settings flags are left alone, so a
        // later card change still marks the slot id as seen.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                log.debug("onClose()");

                activeNotification = 0;
                setVisibleAnimated(false, true);
            }
        });

        // Touches that no child button handles reach this listener and are consumed, so they do
        // not pass through to views behind the notification.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // boilerplate code so parent classes can save state
        Bundle bundle = new Bundle();
        // The parent's state is nested under "superState". The key names here must match the ones
        // read in onRestoreInstanceState.
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putInt("availableFastTrackingNotification", fastTrackingNotification);
        bundle.putInt("availableOnBoardingNotification", onBoardingNotification);
        bundle.putInt("activeNotification", activeNotification);

        log.debug("onSaveInstanceState(): " + bundle);

        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable p) {
        log.debug("onRestoreInstanceState(): " + p);

        // A Parcelable that is not a Bundle goes to super unchanged, and the fields keep their
        // current values.
        if (p instanceof Bundle) {
            Bundle bundle = (Bundle) p;
            fastTrackingNotification = bundle.getInt("availableFastTrackingNotification");
            onBoardingNotification = bundle.getInt("availableOnBoardingNotification");
            activeNotification = bundle.getInt("activeNotification");

            // The parent's own state is unwrapped before the super call, because FrameLayout
            // expects the state it produced, not this Bundle.
            p = bundle.getParcelable("superState");

            // try to set currently visible card
            int p2 = CardManager.getInstance().getCurrentPosition();
            if (p2 >= 0) {
                CardManager.CardHolder ca = CardManager.getInstance().getCardAt(p2);
                if (ca != null) {
                    currentCard = ca.getCard();
                }
            }

        }

        super.onRestoreInstanceState(p);

        // Child view contents are not saved, so the active notification is rebuilt from scratch by
        // calling showNotification again.
        if (activeNotification != 0) {
            showNotification(activeNotification);
        }
    }

    /**
     * Clears the pending flag, hides the keyboard, files the id into a slot by its range, then
     * shows it. For example, 12 goes to the on-boarding slot and 100 to the fast-tracking slot.
     * Ids such as 300, 401, 501 or 601 fill neither slot and are tracked only as active.
     */
    public void activateNotification(int id) {
        CardManager.Notifications.setPending(id, false);

        // hide the keyboard
        ResourceUtils.setKeyboardVisible(getContext(), false, null, getWindowToken());

        if (id < 100) {
            onBoardingNotification = id;
        } else if (id < 200) {
            fastTrackingNotification = id;
        }

        showNotification(id);
    }

    /**
     * The order of steps matters here. The ids left in both slots are flagged as seen before they
     * are cleared, and the view is hidden without animation. A revisit stops there with empty
     * slots. Otherwise the card at the current position is inspected to decide what to offer next.
     */
    public void onCardChanged2(boolean isRevisit) {
        log.debug("onCardChanged(), revisit: " + isRevisit);

        activeNotification = 0;

        if (onBoardingNotification != 0) {
            // Marks the id as seen; for example, slot value 20 sets the Settings key for 20 to
            // true.
            Settings.getInstance().putBoolean(getNotificationKey(onBoardingNotification), true);
            onBoardingNotification = 0;
        }
        if (fastTrackingNotification != 0) {
            Settings.getInstance().putBoolean(getNotificationKey(fastTrackingNotification), true);
            fastTrackingNotification = 0;
        }

        // show nothing on card change
        setVisibleAnimated(false, false);

        if (isRevisit) {
            return;
        }

        // check if any of them should show
        int prevCardPosition = CardManager.getInstance().getCurrentPosition();
        if (prevCardPosition >= 0) {
            CardManager.CardHolder ca = CardManager.getInstance().getCardAt(prevCardPosition);
            if (ca != null) {
                currentCard = ca.getCard();

                // A card with no content offers nothing, though currentCard has already been
                // updated to it.
                if (currentCard == null || currentCard.getContent() == null) {
                    return;
                }

                // check what is available
                if (currentCard.isFastTracking()) {
                    fastTrackingNotification = 100;
                } else if (currentCard.getOnBoardingNotification() != 0) {
                    onBoardingNotification = currentCard.getOnBoardingNotification();
                }

                // The on-boarding id is shown without a Settings check here, while fast-tracking
                // is shown only until the key for 100 has been set.
                if (onBoardingNotification != 0) {
                    showNotification(onBoardingNotification);
                } else if (fastTrackingNotification != 0
                        && !Settings.getInstance().getBoolean(getNotificationKey(100), false)) {
                    showNotification(fastTrackingNotification);
                }
            }
        }

    }

    /**
     * The answer text is not used. Mistake tip 50 appears only while the on-boarding slot is empty
     * and key 50 is unset. Putting 50 in the slot stops further answers on the same card from
     * re-showing it. The next card change then writes key 50.
     */
    public void onAnswerSubmitted(String answer) {
        if (onBoardingNotification == 0
                && !Settings.getInstance().getBoolean(getNotificationKey(50), false)) {
            onBoardingNotification = 50;

            showNotification(50);
        }

    }

    /**
     * Key construction is delegated to CardManager.Notifications, so the flags written here and
     * the pending state share one naming scheme.
     */
    public static String getNotificationKey(int notification) {
        return CardManager.Notifications.getKey(notification);
    }

    /**
     * Opening the keyboard hides the view but keeps activeNotification. Closing it re-runs
     * showNotification, which rebuilds the content.
     */
    public void onKeyboardShown2(boolean shown) {
        log.debug("onKeyboardShown(): " + shown);

        if (shown) {
            setVisibleAnimated(false, false);
        } else {
            if (activeNotification != 0) {
                showNotification(activeNotification);
            }
        }
    }

    /**
     * Hides at once and forgets the active id. The slots stay filled, so the next card change
     * still flags them as seen.
     */
    public void hideActive2() {
        log.debug("hideActive()");

        activeNotification = 0;

        setVisibleAnimated(false, false);
    }

    /**
     * activeNotification is set before the builder runs, so handlers inside a builder can
     * overwrite it. Ids with no matching branch build nothing, and the views keep their previous
     * content.
     */
    private void showNotification(int key) {
        log.debug("show(): " + key);

        // remember the active notification
        activeNotification = key;

        if (key == 11) {
            makeIntro1A();
        } else if (key == 12) {
            makeIntro1B();
        } else if (key == 20) {
            makeIntro2();
        } else if (key == 30) {
            makeIntro3();
        } else if (key == 40) {
            makeRepeat();
        } else if (key == 50) {
            makeMistake();
        } else if (key == 100) {
            makeFastTracking();
        } else if (key == 60) {
            makeSentence();
        } else if (key == 300) {
            makeMilestonesDaily();
        } else if (key == 401) {
            makeMilestoneAchieved(MilestoneIcons.Type.CARDS_DONE);
        } else if (key == 402) {
            makeMilestoneAchieved(MilestoneIcons.Type.NEW_WORDS);
        } else if (key == 403) {
            makeMilestoneAchieved(MilestoneIcons.Type.PRACTICED_CARDS);
        } else if (key == 501) {
            makeVariationsNotification2(true);
        } else if (key == 502) {
            makeVariationsNotification2(false);
        } else if (key == 601) {
            makeTaggingNotification2(true);
        } else if (key == 602) {
            makeTaggingNotification2(false);
        }

        // show it unless the listener reports the card as visible
        if (listener != null && !listener.isCardVisible()) {
            setVisibleAnimated(true, true);
        }
    }

    /**
     * Content is filled only when a course is selected. The seen flag for 11 is written either
     * way.
     */
    private void makeIntro1A() {
        log.debug("makeIntro1ANotification()");

        if (Session.getInstance().getCourse() != null) {
            textView.setXml(io.selvotra.android.base.R.string.text_notification_intro_1_a_content);

            String title = getContext().getString(io.selvotra.android.base.R.string.title_notification_intro_1_a);
            String primary = getContext().getString(io.selvotra.android.base.R.string.btn_notification_intro_1_a_primary_action);
            String secondary = getContext().getString(io.selvotra.android.base.R.string.btn_notification_intro_1_a_secondary_action);

            showCard(ResourceUtils.getTintedDrawable(getContext(), R.drawable.ic_tutor, getContext().getResources().getColor(R.color.source_primary_paper)),
                    null, title, false, primary, secondary, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            log.debug("onPrimaryClick()");

                            // Moves on to step 12 and puts it in the on-boarding slot, so a card
                            // change flags 12. The 300 ms delay matches the fade-out length, so
                            // the second card starts fading in after the first has gone.
                            activeNotification = 12;
                            onBoardingNotification = activeNotification;
                            setVisibleAnimated(false, true);

                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showNotification(12);
                                }
                            }, 300);
                        }
                    }, new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            log.debug("onSecondaryClick()");

                            // Dismisses the intro without showing step 12. The slot still holds
                            // 11, so a card change marks 11 as seen.
                            activeNotification = 0;
                            setVisibleAnimated(false, true);
                        }
                    });
        }

        Settings.getInstance().putBoolean(getNotificationKey(11), true);
    }

    /**
     * Content is built only when CardManager has a current position and currentCard is set;
     * otherwise the views keep their previous content. Placeholder "qw" gets the text of the
     * card's first meaning and "ea" gets the expected answer.
     */
    private void makeIntro1B() {
        log.debug("makeIntro1BNotification()");

        String term = "";
        int p = CardManager.getInstance().getCurrentPosition();
        if (p >= 0 && currentCard != null) {
            LexicalUnitData.Meaning c = (LexicalUnitData.Meaning) currentCard.getMeanings().get(0);
            term = ViewUtils.getMeaningText(getContext(), c).toString();

            Map<String, String> params = new HashMap<>();
            params.put("qw", term);
            params.put("ea", currentCard.getExpectedAnswer());

            textView.setFormattedXml(io.selvotra.android.base.R.string.text_notification_intro_1_b_content, params);

            String title = getContext().getString(io.selvotra.android.base.R.string.title_notification_intro_1_b);
            String primary = getContext().getString(io.selvotra.android.base.R.string.btn_notification_intro_1_b_primary_action);

            showCard(ResourceUtils.getTintedDrawable(getContext(), R.drawable.ic_tutor, getContext().getResources().getColor(R.color.source_primary_paper)),
                    null, title, false, primary, null, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            log.debug("onPrimaryClick()");

                            activeNotification = 0;
                            setVisibleAnimated(false, true);
                        }
                    }, null);

            Settings.getInstance().putBoolean(getNotificationKey(11), true);
        }
    }

    /**
     * Seen flag 20 is written when the card is built, not when a button is pressed.
     */
    private void makeIntro2() {
        log.debug("makeIntro2Notification()");

        textView.setXml(io.selvotra.android.base.R.string.text_notification_intro_2_content);

        String title = getContext().getString(io.selvotra.android.base.R.string.title_notification_intro_2);
        String primary = getContext().getString(io.selvotra.android.base.R.string.btn_notification_intro_2_primary_action);

        showCard(ResourceUtils.getTintedDrawable(getContext(), R.drawable.ic_tutor, getContext().getResources().getColor(R.color.source_primary_paper)),
                null, title, false, primary, null, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        log.debug("onPrimaryClick()");

                        activeNotification = 0;
                        setVisibleAnimated(false, true);
                    }
                }, null);

        Settings.getInstance().putBoolean(getNotificationKey(20), true);
    }

    /**
     * Seen flag 30 is written when the card is built.
     */
    private void makeIntro3() {
        log.debug("makeIntro3Notification()");

        textView.setXml(io.selvotra.android.base.R.string.text_notification_intro_3_content);

        String title = getContext().getString(io.selvotra.android.base.R.string.title_notification_intro_3);
        String primary = getContext().getString(io.selvotra.android.base.R.string.btn_notification_intro_3_primary_action);

        showCard(ResourceUtils.getTintedDrawable(getContext(), R.drawable.ic_tutor, getContext().getResources().getColor(R.color.source_primary_paper)),
                null, title, false, primary, null, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        log.debug("onPrimaryClick()");

                        activeNotification = 0;
                        setVisibleAnimated(false, true);
                    }
                }, null);

        Settings.getInstance().putBoolean(getNotificationKey(30), true);
    }

    /**
     * Seen flag 40 is written when the card is built.
     */
    private void makeRepeat() {
        log.debug("makeRepeatNotification()");

        textView.setXml(io.selvotra.android.base.R.string.text_notification_repeat_content);

        String title = getContext().getString(io.selvotra.android.base.R.string.title_notification_repeat);
        String primary = getContext().getString(io.selvotra.android.base.R.string.btn_notification_repeat_primary_action);

        showCard(ResourceUtils.getTintedDrawable(getContext(), R.drawable.ic_tutor, getContext().getResources().getColor(R.color.source_primary_paper)),
                null, title, false, primary, null, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        log.debug("onPrimaryClick()");

                        activeNotification = 0;
                        setVisibleAnimated(false, true);
                    }
                }, null);

        Settings.getInstance().putBoolean(getNotificationKey(40), true);
    }

    /**
     * Unlike the intro builders, flag 50 is written only when the button is pressed. A card change
     * can also write it through the on-boarding slot.
     */
    private void makeMistake() {
        log.debug("makeMistakeNotification()");

        textView.setXml(io.selvotra.android.base.R.string.text_notification_mistake_content);

        String title = getContext().getString(io.selvotra.android.base.R.string.title_notification_mistake);
        String primary = getContext().getString(io.selvotra.android.base.R.string.btn_notification_mistake_primary_action);

        showCard(ResourceUtils.getTintedDrawable(getContext(), R.drawable.ic_tutor, getContext().getResources().getColor(R.color.source_primary_paper)),
                null, title, false, primary, null, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        log.debug("onPrimaryClick()");

                        Settings.getInstance().putBoolean(getNotificationKey(50), true);
                        activeNotification = 0;
                        setVisibleAnimated(false, true);
                    }
                }, null);
    }

    /**
     * Flag 100 is set only from the button. onCardChanged2 checks it, so the tip keeps returning
     * on fast-tracking cards until it is acknowledged.
     */
    private void makeFastTracking() {
        log.debug("makeFTNotification()");

        textView.setXml(io.selvotra.android.base.R.string.text_notification_ft_content);

        String title = getContext().getString(io.selvotra.android.base.R.string.title_notification_ft);
        String primary = getContext().getString(io.selvotra.android.base.R.string.btn_notification_ft_primary_action);

        // The fast-tracking icon is used as loaded, while the other tip icons are tinted.
        showCard(getResources().getDrawable(R.drawable.ic_fast_tracking),
                null, title, false, primary, null, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        log.debug("onPrimaryClick()");

                        Settings.getInstance().putBoolean(getNotificationKey(100), true);
                        activeNotification = 0;
                        setVisibleAnimated(false, true);
                    }
                }, null);

    }


    /**
     * Seen flag 60 is written when the card is built.
     */
    private void makeSentence() {
        log.debug("makeSentenceNotification()");

        textView.setXml(io.selvotra.android.base.R.string.text_notification_sentence_translation);

        String title = getContext().getString(io.selvotra.android.base.R.string.title_notification_sentence_translation);
        String primary = getContext().getString(io.selvotra.android.base.R.string.btn_notification_sentence_translation_primary_action);

        showCard(ResourceUtils.getTintedDrawable(getContext(), R.drawable.ic_tutor, getContext().getResources().getColor(R.color.source_primary_paper)),
                null, title, false, primary, null, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        log.debug("onPrimaryClick()");

                        activeNotification = 0;
                        setVisibleAnimated(false, true);
                    }
                }, null);

        Settings.getInstance().putBoolean(getNotificationKey(60), true);
    }

    /**
     * Returns without filling content when there is no current card, no milestones for its course,
     * or no day or info. showNotification still goes on to the visibility step afterwards.
     */
    private void makeMilestonesDaily() {
        log.debug("makeMilestonesDailyNotification()");

        if (currentCard != null) {
            Milestones milestone = MilestoneManager.getInstance().getMilestones(currentCard.getCourseUuid());
            if (milestone == null) {
                return;
            }

            Milestones.Day progress = milestone.getDay(new o());
            Milestones.Info milestoneInfo = milestone.getInfo();
            if (progress == null || milestoneInfo == null) {
                return;
            }

            // The completed count stays 0 when the day has no card statistics.
            int cardsCompleted = 0;
            if (progress.getCards() != null) {
                cardsCompleted = progress.getCards().getCount();
            }

            Map<String, String> params = new HashMap<>();
            // The goal is fixed at 100 and the remaining count is clamped at zero. For example, 37
            // completed gives "63", and 130 completed gives min(130, 100) = 100, so "0".
            params.put("milestone_cards", String.valueOf(100));
            params.put("cards", String.valueOf(100 - Math.min(cardsCompleted, 100)));

            // set the text
            String text = getContext().getString(io.selvotra.android.base.R.string.milestones_notification_utility_text);

            // add a word to the texts
            List<Milestones.Word> links = milestoneInfo.getWords();
            // At least two words are needed and only the first two are used. The second sentence
            // is appended only when both look-ups return non-empty words, so the word placeholders
            // always come with the text that uses them.
            if (links != null && links.size() > 1) {
                String word1 = getWordForUnit(links.get(0).getLexicalUnitUuid());
                String word2 = getWordForUnit(links.get(1).getLexicalUnitUuid());
                if (!TextUtils.isEmpty(word1) && !TextUtils.isEmpty(word2)) {
                    params.put("word_1", word1);
                    params.put("word_2", word2);

                    text += getContext().getString(io.selvotra.android.base.R.string.milestones_notification_utility_second_text);
                }
            }

            textView.setFormattedXmlText(text, params);

            String title = getContext().getString(io.selvotra.android.base.R.string.milestones_notification_utility_title);
            String primary = getContext().getString(io.selvotra.android.base.R.string.milestones_notification_utility_btn);

            Drawable icon = MilestoneIcons.getIcon(getContext(), MilestoneIcons.Type.CARDS_DONE, true, true);

            // The null small icon makes iconView INVISIBLE, which keeps its space, while the
            // milestone drawable goes in the large icon.
            showCard(null,
                    icon, title, true, primary, null, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            log.debug("onPrimaryClick()");

                            Intent intent = new Intent(getContext(), SelvotraActivity.class);
                            // CLEAR_TOP returns to an existing SelvotraActivity in the task,
                            // closing activities above it. The extras select view 1 and the
                            // "today" page.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("io.selvotra.android.activity.SelvotraHubActivity.EXTRA_VIEW", 1);
                            intent.putExtra("io.selvotra.android.fragment.HubLearnFragment.EXTRA_PAGE", "today");
                            getContext().startActivity(intent);

                            activeNotification = 0;
                            setVisibleAnimated(false, true);
                        }
                    }, null);
        }

    }

    /**
     * Reads at most one row of lexical_units for the uuid, maps it to a LexicalUnitRow, runs its
     * data through ViewUtils.decode and parses the result as LexicalUnitData JSON. Returns null
     * when there is no row, no data, or an IOException, which is logged. The finally block closes
     * the cursor even if mapping throws.
     */
    private String getWordForUnit(String luUuid) {
        log.debug("getWordForLU(): " + luUuid);

        String word = null;

        String[] selectArgs = {
                luUuid
        };
        Cursor luCursor = Database.getInstance().query("lexical_units", null,
                "lexical_unit_uuid = ?", selectArgs, null, null, null, "1");
        if (luCursor != null) {
            try {
                if (luCursor.moveToNext()) {
                    LexicalUnitRow lu = DataMapper.fromCursor(luCursor, LexicalUnitRow.class);

                    if (lu != null && lu.data != null) {
                        try {
                            LexicalUnitData wt = DataMapper.fromJson(ViewUtils.decode(lu.data), LexicalUnitData.class);
                            if (wt != null) {
                                word = wt.getWord();
                            }
                        } catch (IOException e) {
                            log.error(e, true);
                        }
                    }
                }
            } finally {
                luCursor.close();
            }
        }

        return word;
    }

    /**
     * All three goal values go into params whatever the type, and the chosen text uses whichever
     * it needs. The switch picks the text for ids 401, 402 and 403.
     */
    private void makeMilestoneAchieved(final MilestoneIcons.Type item) {
        log.debug("makeMilestonesAchievedNotification()");

        Map<String, String> params = new HashMap<>();
        params.put("milestone_cards", String.valueOf(100));
        params.put("milestone_new_words", String.valueOf(20));
        params.put("milestone_practice", "80%");

        Drawable icon = MilestoneIcons.getIcon(getContext(), item, true, true);
        String text = null;
        switch (item) {
            case NEW_WORDS:
                text = getContext().getString(io.selvotra.android.base.R.string.milestones_notification_new_words_achieved_text);
                break;

            case PRACTICED_CARDS:
                text = getContext().getString(io.selvotra.android.base.R.string.milestones_notification_practice_words_achieved_text);
                break;

            case CARDS_DONE:
                text = getContext().getString(io.selvotra.android.base.R.string.milestones_notification_cards_achieved_text);
                break;
        }
        textView.setFormattedXmlText(text, params);

        String title = getContext().getString(io.selvotra.android.base.R.string.milestones_notification_achieved_title);
        String primary = getContext().getString(io.selvotra.android.base.R.string.milestones_notification_achieved_btn);

        showCard(null, icon, title, true, primary, null, new OnClickListener() {
            @Override
            public void onClick(View v) {
                log.debug("onPrimaryClick()");

                activeNotification = 0;
                setVisibleAnimated(false, true);
            }
        }, null);
    }


    /**
     * Id 501 passes true for the repeat texts and 502 passes false for the new texts. The
     * variation name is added only when a current variation exists.
     */
    private void makeVariationsNotification2(boolean isRepeat) {
        log.debug("makeVariationsNotification() isRepeat: " + isRepeat);

        String title;
        String primary;

        Map<String, String> params = new HashMap<>();
        Variation vi = VariationUtils.getCurrentVariation();
        if (vi != null) {
            params.put("variation_name", vi.getName());
        }

        textView.setFormattedXml(isRepeat ? io.selvotra.android.base.R.string.variation_start_notification_repeat_text
                : io.selvotra.android.base.R.string.variation_start_notification_new_text, params);

        title = getContext().getString(isRepeat ? io.selvotra.android.base.R.string.variation_start_notification_repeat_title
                : io.selvotra.android.base.R.string.variation_start_notification_new_title);
        primary = getContext().getString(isRepeat ? io.selvotra.android.base.R.string.variation_start_notification_repeat_button
                : io.selvotra.android.base.R.string.variation_start_notification_new_button);

        showCard(ResourceUtils.getTintedDrawable(getContext(), R.drawable.ic_grammar_tips,
                getContext().getResources().getColor(R.color.source_primary_paper)
        ), null, title, true, primary, null, new OnClickListener() {
            @Override
            public void onClick(View v) {
                log.debug("onPrimaryClick()");

                activeNotification = 0;
                setVisibleAnimated(false, true);

            }
        }, null);

    }

    /**
     * Id 601 passes isFree true, giving the "go unlimited" action, and 602 passes false, giving
     * the word-list action. Inside this method, primaryButton and secondaryButton are local
     * strings that hide the view fields of the same names.
     */
    private void makeTaggingNotification2(final boolean isFree) {
        log.debug("makeTaggingNotification() isFree: " + isFree);

        // The two instruction strings are joined with two <br/> tags, which setXml renders as a
        // paragraph gap.
        String text = getContext().getString(io.selvotra.android.base.R.string.guess_favourite_words_tip_instruction_1) +
                "<br/><br/>" +
                (isFree ?
                        getContext().getString(io.selvotra.android.base.R.string.guess_favourite_words_tip_instruction_2_free)
                        : getContext().getString(io.selvotra.android.base.R.string.guess_favourite_words_tip_instruction_2_paid));

        textView.setXml(text);

        String title = getContext().getString(io.selvotra.android.base.R.string.guess_favourite_words_tip_title);
        String primaryButton = (isFree ?
                getContext().getString(io.selvotra.android.base.R.string.guess_favourite_words_tip_go_unlimited)
                : getContext().getString(io.selvotra.android.base.R.string.guess_favourite_words_tip_view_wordlist));
        String secondaryButton = getContext().getString(io.selvotra.android.base.R.string.guess_favourite_words_tip_maybe_later);

        showCard(ResourceUtils.getTintedDrawable(getContext(), R.drawable.ic_star_selected,
                getContext().getResources().getColor(R.color.target_primary_paper)
        ), null, title, true, primaryButton, secondaryButton, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // primary
                log.debug("onPrimaryClick()");

                // we have presented the notification, so no more showing it
                activeNotification = 0;
                setVisibleAnimated(false, true);

                // The unlimited screen opens only when ViewUtils supplies a URI; otherwise the
                // button just hides the notification.
                if (isFree) {
                    Uri uri = ViewUtils.getUnlimitedUri();
                    if (uri != null) {
                        Intent intent = new Intent(getContext(), SelvotraUriTargetActivity.class);
                        intent.setData(uri);
                        getContext().startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(getContext(), WordListActivity.class);
                    getContext().startActivity(intent);
                }
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // secondary
                log.debug("onSecondaryClick()");

                // we have presented the notification, so no more showing it
                activeNotification = 0;
                setVisibleAnimated(false, true);
            }
        });

    }


    /**
     * An empty title hides the whole title container. A null icon makes iconView INVISIBLE,
     * keeping its space, while a null large icon is GONE. The primary listener is replaced on
     * every call. The secondary listener is attached only when secondary text is given, so a
     * hidden secondary button keeps whatever listener it had.
     */
    private void showCard(Drawable icon, Drawable largeIcon, String title, boolean showClose, String primary, String secondary,
                          OnClickListener primaryListener, OnClickListener secondaryListener) {

        if (TextUtils.isEmpty(title)) {
            titleContainer.setVisibility(GONE);
        } else {
            titleContainer.setVisibility(VISIBLE);
            titleView.setXml(title);
        }

        if (icon != null) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageDrawable(icon);
        } else {
            iconView.setVisibility(INVISIBLE);
        }

        if (largeIcon != null) {
            largeIconView.setVisibility(VISIBLE);
            largeIconView.setImageDrawable(largeIcon);
        } else {
            largeIconView.setVisibility(GONE);
        }

        closeButton.setVisibility(showClose ? VISIBLE : GONE);

        primaryButton.setXml(primary);
        primaryButton.setOnClickListener(primaryListener);

        if (TextUtils.isEmpty(secondary)) {
            secondaryButton.setVisibility(GONE);
        } else {
            secondaryButton.setVisibility(VISIBLE);
            secondaryButton.setXml(secondary);
            secondaryButton.setOnClickListener(secondaryListener);
        }
    }

    /**
     * Reads only the visibility flag. The view stays VISIBLE through a fade-out until the
     * animation ends, and counts as visible at alpha 0 at the start of a fade-in.
     */
    public boolean isVisible() {
        return (getVisibility() == VISIBLE);
    }

    /**
     * A fade-in sets VISIBLE at alpha 0 and animates to 1 over 300 ms. A fade-out animates to 0,
     * then restores alpha 1 and sets GONE, so a later non-animated show is opaque. A non-animated
     * change touches only visibility.
     */
    private void setVisibleAnimated(boolean visible, boolean animated) {
        log.debug("setVisible(): " + visible);

        if (animated) {
            if (visible) {
                setVisibility(VISIBLE);
                setAlpha(0);

                ResourceUtils.animateView(this, true, 300, new ResourceUtils.AnimationListener() {
                    @Override
                    public void onAnimationEnd() {
                        setAlpha(1);
                    }
                }).alpha(1);
            } else {
                ResourceUtils.animateView(this, true, 300, new ResourceUtils.AnimationListener() {
                    @Override
                    public void onAnimationEnd() {
                        setAlpha(1);
                        setVisibility(GONE);
                    }
                }).alpha(0);
            }
        } else {
            setVisibility(visible ? VISIBLE : GONE);
        }

        // The listener is told right away, before any fade has finished.
        if (listener != null) {
            listener.onVisibilityChanged();
        }
    }

    /**
     * Until this is called, showNotification fills content but never shows the view.
     */
    public void setListener(GuessGameNotificationListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the fast-tracking slot, where 0 means empty.
     */
    public int getAvailableFastTrackingNotification() {
        return fastTrackingNotification;
    }

    /**
     * Returns the on-boarding slot, where 0 means empty.
     */
    public int getAvailableOnBoardingNotification() {
        return onBoardingNotification;
    }

    /**
     * Returns the id shown or waiting to be re-shown, where 0 means none.
     */
    public int getActiveNotification() {
        return activeNotification;
    }
}
