/*
 * Runs the card-by-card learning screen. It picks a question fragment for each queued card, puts
 * doorslam screens and insight activities in front of cards, and keeps the footer, on-boarding
 * overlay, tooltips, progress indicators, voice input and sharing in step with whichever fragment
 * is current. Control enters through onCreate, onNewIdiom and the footer, fragment and overlay
 * listener callbacks, then flows through showNextIdiom2 into changeIdiom2 or onShowDoorslam, which
 * swap the fragment in the container. Most methods read currentFragment; speechRecognizer is
 * non-null while a recognition session exists, and guessCardMinHeight comes from the first
 * keyboard appearance.
 */
package io.selvotra.android.learn.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.gson.reflect.TypeToken;

import io.selvotra.android.api.model.CourseStats;
import io.selvotra.android.api.model.Variation;

import io.selvotra.android.base.ActivityHelper;
import io.selvotra.android.base.R;
import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.data.CourseManager;
import io.selvotra.android.base.data.DataManager;
import io.selvotra.android.base.data.DataUtils;
import io.selvotra.android.base.data.Idiom;
import io.selvotra.android.base.data.LexicalDecision;
import io.selvotra.android.base.data.PendingDoorslam;
import io.selvotra.android.base.utils.Preferences;
import io.selvotra.android.base.dialog.ConfirmationDialog;
import io.selvotra.android.base.dialog.TrialDialog;
import io.selvotra.android.base.http.HttpHelper;
import io.selvotra.android.base.service.IntentChooserReceiver;
import io.selvotra.android.base.utils.AnalyticsHelper;
import io.selvotra.android.base.utils.DisplayUtils;
import io.selvotra.android.base.utils.InsightsHelper;
import io.selvotra.android.base.utils.LearningManager;
import io.selvotra.android.base.utils.TaskRunner;
import io.selvotra.android.base.utils.VariationHelper;
import io.selvotra.android.base.utils.ViewUtils;
import io.selvotra.android.base.utils.VoiceInputHelper;
import io.selvotra.android.base.view.DotProgressBar;
import io.selvotra.android.base.view.TextFormatter;
import io.selvotra.android.learn.LearnHelper;
import io.selvotra.android.learn.SpeechRecognitionListener;
import io.selvotra.android.learn.dialog.LearningInfoDialog;
import io.selvotra.android.learn.fragment.IdiomFragment;
import io.selvotra.android.learn.fragment.LearnDoorslamFragment;
import io.selvotra.android.learn.fragment.LexicalDecisionFragment;
import io.selvotra.android.learn.fragment.NoCardFragment;
import io.selvotra.android.learn.fragment.NoticeFragment;
import io.selvotra.android.learn.fragment.QuestionBaseFragment;
import io.selvotra.android.learn.fragment.StatusFragment;
import io.selvotra.android.learn.input.CharacterFilter;
import io.selvotra.android.learn.onboarding.OnBoardingAction;
import io.selvotra.android.learn.onboarding.OnBoardingData;
import io.selvotra.android.learn.onboarding.OnBoardingHint;
import io.selvotra.android.learn.view.DiacriticsView;
import io.selvotra.android.learn.view.GuessGameFooterV2;
import io.selvotra.android.learn.view.GuessGameFragmentContainer;
import io.selvotra.android.learn.view.OnBoardingContainer;
import io.selvotra.android.learn.view.TooltipView;
import io.selvotra.android.learn.view.WordTranslationTooltipView;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import java.util.ArrayList;
import java.util.List;

public class LearnActivityV2 extends BaseActivity implements GuessGameFooterV2.FooterListener, QuestionBaseFragment.Listener, OnBoardingContainer.Listener {
    /**
     * Container that animates fragment swaps; showFragment receives a transition value, which is 1
     * from onPreviousIdiom and 2 from every other caller in this class.
     */
    private GuessGameFragmentContainer fragmentContainer;
    /**
     * Fragment for the card on screen. Only changeIdiom2 and onShowDoorslam replace it, or
     * onCreate restores it by tag, and it is null until one of these runs.
     */
    private QuestionBaseFragment currentFragment;
    /**
     * Minimum card height in pixels; 0 means no keyboard report with a positive height has arrived
     * yet, and onKeyboardShown sets it only once.
     */
    private int guessCardMinHeight = 0;
    private GuessGameFooterV2 footerView;
    private View cardView;
    private View guessCardContainer;
    /**
     * Non-null from the moment onMic creates a recognizer until results arrive or stopVoiceInput
     * runs; isVoiceInputActive reports exactly this.
     */
    private SpeechRecognizer speechRecognizer;
    private OnBoardingContainer onBoardingContainer;
    private DotProgressBar dotProgressBar;
    private View learningInfoView;
    private View progressInfoView;
    private View progressContainer;
    private TooltipView tooltipView;
    private WordTranslationTooltipView wordTranslationTooltipView;
    private DiacriticsView diacriticsView;
    private ProgressBar lexicalProgressBar;

    /**
     * LearnHelper is initialised before the layout is inflated, and the footer and container
     * listeners are registered before any card is shown, so the first fragment's callbacks already
     * reach this activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LearnHelper.init(activity);

        setContentView(io.selvotra.android.learn.R.layout.activity_learn);

        onBoardingContainer = (OnBoardingContainer) ViewUtils.findView(this, io.selvotra.android.learn.R.id.on_boarding_container);
        footerView = (GuessGameFooterV2) ViewUtils.findView(this, io.selvotra.android.learn.R.id.guess_game_footer);
        fragmentContainer = (GuessGameFragmentContainer) ViewUtils.findView(this, io.selvotra.android.learn.R.id.fragment_container);
        cardView = (View) ViewUtils.findView(this, io.selvotra.android.learn.R.id.card_view);
        guessCardContainer = (View) ViewUtils.findView(this, io.selvotra.android.learn.R.id.guess_card_container);
        lexicalProgressBar = (ProgressBar)ViewUtils.findView(this, io.selvotra.android.learn.R.id.lexical_progress);
        dotProgressBar = (DotProgressBar) ViewUtils.findView(this, io.selvotra.android.learn.R.id.dot_progress);
        learningInfoView = (View) ViewUtils.findView(this, io.selvotra.android.learn.R.id.learning_info);
        progressInfoView = (View) ViewUtils.findView(this, io.selvotra.android.learn.R.id.progress_info);
        progressContainer = (View) ViewUtils.findView(this, io.selvotra.android.learn.R.id.progress_container);

        tooltipView = (TooltipView) ViewUtils.findView(this, io.selvotra.android.learn.R.id.tooltip);
        wordTranslationTooltipView = (WordTranslationTooltipView) ViewUtils.findView(this, io.selvotra.android.learn.R.id.word_translation_tooltip);
        diacriticsView = (DiacriticsView) ViewUtils.findView(this, io.selvotra.android.learn.R.id.diacritics);

        learningInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LearningInfoDialog().show(getSupportFragmentManager(), "LearningInfoDialog");
                AnalyticsHelper.logEvent("guess-progress-modal", "open", null);
            }
        });

        footerView.setListener(this);
        fragmentContainer.setListener(this);

        // The fragment manager restores fragments when the activity is recreated, so a fragment
        // already tagged with the shared tag is adopted instead of building a new card;
        // changeIdiom2 and onShowDoorslam use the same tag.
        currentFragment = (QuestionBaseFragment) getSupportFragmentManager().findFragmentByTag("io.selvotra.android.activity.LearnActivity.TAG_FRAGMENT");
        if (currentFragment != null) {
            fragmentContainer.setPreviousFragment(currentFragment);

        } else {

            // An intent with a doorslam extra opens straight on that doorslam with null data.
            // Otherwise the queue's next card is shown with showProgress false, which has no
            // effect here because there is no fragment yet for the doorslam guard to keep.
            if (getIntent().hasExtra("io.selvotra.android.fragment.LearnDoorslamFragment.EXTRA_DOORSLAM")) {
                onShowDoorslam(getIntent().getIntExtra("io.selvotra.android.fragment.LearnDoorslamFragment.EXTRA_DOORSLAM", 0), null);

            } else {
                showNextIdiom2(LearningManager.getInstance().getNextCardId(), false);
            }
        }
    }

    /**
     * The open event is logged only once the data layer reports it is initialised.
     */
    @Override
    protected void onTrackOpen() {
        super.onTrackOpen();

        if (DataManager.isInitialized()) {
            AnalyticsHelper.logEvent("guess", "open", null);
        }

    }

    /**
     * Fades a view in or out over 300 ms and does nothing when the view is already in the
     * requested state. A fade-out ends with alpha put back to 1 and visibility GONE. A later
     * direct setVisibility(VISIBLE), as onCardUpdated uses for the progress container, then shows
     * the view fully opaque instead of at alpha 0.
     */
    private void setViewVisibleAnimated(final View v, boolean visible) {

        if (visible) {

            // A view that is INVISIBLE or GONE is set to alpha 0 before it becomes visible, so the
            // fade starts from transparent instead of flashing at full opacity.
            if (v.getVisibility() != View.VISIBLE) {

                v.setAlpha(0f);
                v.setVisibility(View.VISIBLE);

                v.animate().setDuration(300)
                    .setListener(new DisplayUtils.AnimationEndListener() {
                        @Override
                        public void onFinished() {
                            v.setAlpha(1f);
                        }
                    })
                    .alpha(1f)
                    .start();
            }

        } else {

            if (v.getVisibility() == View.VISIBLE) {

                v.animate().setDuration(300)
                    .setListener(new DisplayUtils.AnimationEndListener() {
                        @Override
                        public void onFinished() {
                            v.setAlpha(1f);
                            v.setVisibility(View.GONE);
                        }
                    })
                    .alpha(0f)
                    .start();
            }
        }
    }

    @Override
    public boolean hasToolbar() {
        return super.hasToolbar();
    }

    /**
     * Change idiom on previous/next action or when a new one is received.
     *
     * @param idiomId    idiom id, negative values select a special card
     * @param transition transition direction
     */
    private void changeIdiom2(int idiomId, int transition) {
        // Popups are dismissed first, even when the method later returns without swapping
        // fragments.
        log.info("changeIdiom(): " + idiomId);

        dismissPopups();

        QuestionBaseFragment nextFragment = null;

        Bundle arguments = new Bundle();
        arguments.putInt("io.selvotra.android.fragment.QuestionBaseFragment.EXTRA_CARD_ID", idiomId);

        // Ids of 0 and above resolve through the learning queue. An unknown id, or a card type
        // other than idiom or lexical decision, leaves nextFragment null, so nothing changes.
        // Among negative ids, -3 and -6 have their own fragments and every other negative id gets
        // the no-card fragment.
        if (idiomId >= 0) {
            LearningManager.QueueItem card = LearningManager.getInstance().getItem(idiomId);

            if (card != null) {
                LearningManager.Card cardType = card.getCard();

                if (cardType.getType() == LearningManager.Card.Type.IDIOM) {
                    nextFragment = new IdiomFragment();

                } else if (cardType.getType() == LearningManager.Card.Type.LEXICAL_DECISION) {
                    nextFragment = new LexicalDecisionFragment();
                }
            }

        } else if (idiomId == -3) {
            nextFragment = new StatusFragment();

        } else if (idiomId == -6) {
            nextFragment = new NoticeFragment();

        } else {

            nextFragment = new NoCardFragment();
        }

        // The new fragment is built first and only then compared by card id with the current one,
        // so asking again for the card already on screen changes nothing; for example, a repeated
        // onNewIdiom with the same id.
        if (nextFragment != null) {
            // don't change fragment for the same idiom
            if (currentFragment != null && currentFragment.getCardId() == idiomId) {
                return;
            }

            currentFragment = nextFragment;

            currentFragment.setArguments(arguments);

            // The keyboard-based minimum height is handed to each new fragment before it is shown;
            // while it is still 0, no minimum is passed.
            if (guessCardMinHeight > 0) {
                currentFragment.setMinHeight(guessCardMinHeight);
            }

            // After the swap, the card height, the footer action visibility and the toolbar menu
            // are all updated from the new fragment's hasFooter and card.
            fragmentContainer.showFragment(currentFragment, "io.selvotra.android.activity.LearnActivity.TAG_FRAGMENT", transition);

            updateCardHeight();

            if (footerView != null) {
                footerView.setActionsVisible(currentFragment.hasFooter());
            }

            updateMenuVisibility();
        }
    }

    /**
     * Advances to the id that the current fragment reports as its next card. Negative ids, which
     * would select special cards, are ignored here. currentFragment must be non-null.
     */
    @Override
    public void onShowNextCard() {
        int previousCardId = currentFragment.getNextCardId();

        if (previousCardId >= 0) {
            onNextIdiom(previousCardId);
        }
    }

    /**
     * Changes the toolbar only when its visibility differs from the request, and does nothing when
     * the activity has no toolbar.
     */
    @Override
    public void setToolbarVisible(boolean show) {
        if (toolbar != null) {

            if ((toolbar.getVisibility() == View.VISIBLE) != show) {
                toolbar.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Shows the next queued card with showProgress true, which lets it replace a doorslam on
     * screen, and 1000 ms later starts recognition for that card. The checks are repeated inside
     * the delayed task because the activity may have paused or the fragment may have been replaced
     * within that second. Only an idiom card leads to onMic.
     */
    @Override
    public void onTrySpeechInput() {
        log.info("onTrySpeechInput()");
        showNextIdiom2(LearningManager.getInstance().getNextCardId(), true);
        TaskRunner.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentFragment != null &&currentFragment.y0() && isActivityResumed()) {

                    LearningManager.Card cardType = currentFragment.getCard();

                    if (cardType != null && cardType.getType() == LearningManager.Card.Type.IDIOM) {
                        onMic(cardType.getIdiom());
                    }
                }
            }
        }, 1000);
    }

    @Override
    public void onShowFastTracking() {
        log.info("onShowFastTracking()");
        onShowOnBoarding(LearningManager.OnBoardingType.ft_intro, null);
    }

    /**
     * Passes the current idiom and the fragment's footer mode and data to the footer. The first
     * flag is true only for an answered idiom fragment, and the listening flag comes from the
     * idiom fragment itself. Nothing happens while shouldShowFooter is false.
     */
    private void updateFooter() {

        if (footerView != null && shouldShowFooter()) {

            boolean isListeningAvailable = (currentFragment instanceof IdiomFragment && currentFragment.isAnswered());
            boolean isListening = (currentFragment instanceof IdiomFragment && ((IdiomFragment) currentFragment)
                .isListening());

            footerView.update(currentFragment.getCard().getIdiom(), currentFragment.getFooterMode(), currentFragment.getFooterData(),
                isListeningAvailable, isListening);
        }
    }

    /**
     * The footer applies only to an idiom card whose fragment has a footer, and only while the
     * on-boarding container is GONE. An INVISIBLE container still counts as showing and hides the
     * footer actions.
     */
    private boolean shouldShowFooter() {
        if (currentFragment == null || currentFragment.getCard() == null || currentFragment
            .getCard().getType() != LearningManager.Card.Type.IDIOM) {

            return false;
        }

        if (currentFragment != null && !currentFragment.hasFooter()) {
            return false;
        }

        if (onBoardingContainer != null && onBoardingContainer.getVisibility() != View.GONE) {
            return false;
        }

        return true;
    }

    /**
     * Shows the requested overlay with its optional data and hides the soft keyboard through the
     * container's window token; without a container the call does nothing.
     */
    @Override
    public void onShowOnBoarding(final LearningManager.OnBoardingType type, final Object data) {
        log.info("onShowOnBoarding(): " + type);

        if (onBoardingContainer != null) {
            onBoardingContainer.show(type, data);
            DisplayUtils.setKeyboardVisible(this, false, null, onBoardingContainer.getWindowToken());
        }
    }

    /**
     * Returns true only when a tooltip was anchored. A hint is refused while an on-boarding
     * overlay is visible, and a null hint, a target outside 1 to 4 or a missing anchor view all
     * give false.
     */
    @Override
    public boolean onShowHint(OnBoardingHint hint) {

        if (isOnBoardingVisible()) {
            return false;
        }

        if (hint != null) {
            // find view:
            View v = null;

            // Target 2 anchors to the idiom fragment's input field, 1 to the footer's reveal
            // button, 3 to the milestones text and 4 to the mic button; targets 1, 3 and 4 need a
            // footer view.
            switch (hint.getTarget()) {
                case 2:
                    v = getInputEditText();
                    break;

                case 1:
                    if (footerView != null) {
                        v = footerView.getRevealButtonView();
                    }
                    break;

                case 3:
                    if (footerView != null) {
                        v = footerView.getMilestonesText();
                    }
                    break;

                case 4:
                    if (footerView != null) {
                        v = footerView.getMicButtonView();
                    }
                    break;
            }

            if (v != null) {

                    tooltipView.show2(hint.getText(), v);
                    return true;
            }
        }

        return false;
    }

    @Override
    public void onHideOnBoarding() {
        if (onBoardingContainer != null) {
            onBoardingContainer.hide(null);
        }
    }

    /**
     * Asks an idiom fragment for the rectangle of an on-boarding target and converts it from
     * window coordinates to the on-boarding container's own coordinates; every other fragment
     * gives null.
     */
    @Override
    public RectF getOnBoardingRect(int type) {

        if (currentFragment instanceof IdiomFragment) {
            RectF r = ((IdiomFragment) currentFragment).getOnBoardingRect(type);

            if (r != null && onBoardingContainer != null) {
                int[] coord = new int[2];
                onBoardingContainer.getLocationInWindow(coord);

                // map coordinates from window to the on-boarding container:
                int x = coord[0];
                int y = coord[1];

                // The fragment's rectangle is shifted in place. For example, a target at left 100,
                // top 400 in the window with the container at (0, 200) becomes left 100, top 200,
                // and right and bottom move by the same amounts.
                r.left -= x;
                r.right -= x;

                r.top -= y;
                r.bottom -= y;
            }

            return r;
        }

        return null;
    }

    /**
     * Starts a speech recognition session in the course's target language, subject to three gates:
     * voice input must be enabled, the card must not yet be answered, and RECORD_AUDIO must be
     * granted. If the feature is disabled, the paywall opens and any running session stops. If the
     * permission is missing, an explanation dialog opens.
     */
    @Override
    public void onMic(Idiom idiom) {
        if (!VoiceInputHelper.isEnabled()) {
            ViewUtils.showPaywall(this, "voice-input");

            // stop any transcribing in progress
            stopVoiceInput();

            return;
        }

        // An answered idiom fragment takes no further speech input, so the call ends here.
        boolean isListeningAvailable = (currentFragment instanceof IdiomFragment && currentFragment.isAnswered());

        if (isListeningAvailable) {
            return;
        }

        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) == PackageManager
            .PERMISSION_GRANTED) {
            log.info("onMic()");

            // Any earlier recognizer is destroyed before a new one is created, so the field holds
            // at most one session at a time.
            if (speechRecognizer != null) {
                speechRecognizer.destroy();
            }
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);

            SpeechRecognitionListener listener = new SpeechRecognitionListener() {

                @Override
                protected void onRecognitionResults(Bundle results) {
                    if (speechRecognizer != null) {
                        speechRecognizer.destroy();
                    }
                    speechRecognizer = null;

                    // When the results bundle is null, the fragment receives an empty list and an
                    // empty confidence array instead of nulls.
                    ArrayList<String> residArray = new ArrayList<String>();
                    float[] confidences = new float[0];

                    if (results != null) {
                        residArray = results
                            .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

                        confidences = results.getFloatArray(SpeechRecognizer.CONFIDENCE_SCORES);
                    }

                    if (currentFragment != null) {
                        currentFragment.onSpeechResults(residArray, confidences);
                    }

                    if (footerView != null) {
                        footerView.setRecording(false);
                    }

                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            };
            speechRecognizer.setRecognitionListener(listener);

            Intent intent = null;

            // The request asks for free-form recognition limited to the target language, at most
            // five alternatives, and an empty list of additional languages. If building or
            // starting the request throws, the error is only logged and the footer and the
            // keep-screen-on flag are left unchanged.
            try {
                intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, idiom.getCourse().targetLanguage);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, idiom.getCourse().targetLanguage);
                intent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, true);
                intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
                intent.putExtra("android.speech.extra.EXTRA_ADDITIONAL_LANGUAGES", new String[0]);

                speechRecognizer.startListening(intent);

                if (footerView != null) {
                    footerView.setVoiceInputActive(true);
                }

                // The screen stays on during the session; the flag is cleared when results arrive
                // and in stopVoiceInput.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            } catch (Exception e) {
                log.error(e);
            }

        } else {
            log.warn("onMic(), no permission");

            // Only the confirm callback is set. Confirming requests RECORD_AUDIO with request code
            // 1, and onRequestPermissionsResult handles the answer.
            ConfirmationDialog dlg = new ConfirmationDialog();
            Bundle args = new Bundle();
            args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT", getString(R.string.speech_input_dialog_text));
            args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE", getString(R.string.speech_input_dialog_title));
            args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION", getString(R.string.speech_input_dialog_positive));
            args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_NEGATIVE_ACTION", getString(R.string.speech_input_dialog_negative));
            dlg.setArguments(args);

            dlg.setListener(new ConfirmationDialog.Listener() {
                @Override
                public void onConfirm() {
                    ActivityCompat.requestPermissions(LearnActivityV2.this, new String[]{android.Manifest
                        .permission.RECORD_AUDIO}, 1);
                }
            });

            dlg.show(getSupportFragmentManager(), "SpeechInputIntroDialog");
        }
    }

    /**
     * Returns the idiom fragment's input field, or null for any other fragment, so hint target 2
     * and showKeyboard do nothing on non-idiom cards.
     */
    private EditText getInputEditText() {
        if (currentFragment instanceof IdiomFragment) {
            return ((IdiomFragment) currentFragment).getInputView();
        }

        return null;
    }

    /**
     * Updates the progress indicators above the card from the card's state. A fast-tracked idiom
     * shows the progress info view instead of the learning info view. Any other idiom shows
     * learning info with a dot progress level, and a lexical decision card drives a plain progress
     * bar.
     */
    @Override
    public void onCardUpdated(final LearningManager.Card cardType, boolean revealed) {

        if (cardType.getType() == LearningManager.Card.Type.IDIOM) {

            Idiom idiom = cardType.getIdiom();

            if (idiom.isFastTracked()) {

                if (progressInfoView != null) {
                    setViewVisibleAnimated(progressInfoView, true);
                }

                if (learningInfoView != null) {
                    setViewVisibleAnimated(learningInfoView, false);
                }

            } else {

                // The dots animate only when the learning info view was already visible before
                // this call; when it first appears, the dot level and colour are set directly.
                boolean revealAnimation = false;

                if (learningInfoView != null) {

                    if (learningInfoView.getVisibility() != View.VISIBLE) {
                        setViewVisibleAnimated(learningInfoView, true);

                    } else {
                        revealAnimation = true;
                    }

                    // A new idiom shows level 1 before reveal and level 5 after reveal, and once
                    // it is revealed the progress container is hidden.
                    if (idiom.isNew()) {

                        if (!revealed) {

                            if (revealAnimation) {
                                setViewVisibleAnimated(progressContainer, true);
                                dotProgressBar.animateProgress(1, getResources().getColor(R.color.dot_progress_1));

                            } else {
                                progressContainer.setVisibility(View.VISIBLE);
                                dotProgressBar.setProgress(1);
                                dotProgressBar.setActiveColor(getResources().getColor(R.color
                                    .dot_progress_1));
                            }

                        } else {

                            if (revealAnimation) {
                                setViewVisibleAnimated(progressContainer, false);
                                dotProgressBar.animateProgress(5, getResources().getColor(R.color
                                    .dot_progress_5));

                            } else {
                                dotProgressBar.setProgress(5);
                                dotProgressBar.setActiveColor(getResources().getColor(R.color
                                    .dot_progress_5));

                                progressContainer.setVisibility(View.GONE);
                            }
                        }

                    } else {

                        // For a known idiom the container is hidden and the level comes from the
                        // repeat interval; a null interval leaves the dots as they were.
                        if (progressContainer.getVisibility() == View.VISIBLE) {
                            setViewVisibleAnimated(progressContainer, false);
                        }

                        Float timer = idiom.getLearningProgress().repeatInterval;

                        if (timer != null) {

                            // The interval falls in one of three bands: below 3600, below 604800
                            // (60*60*24*7), or larger. These give levels 2, 3 and 4 before reveal,
                            // and one level higher after reveal. For example, an interval of 7200
                            // falls in the middle band and shows 3 before reveal and 4 after.
                            if (timer < 60 * 60) {

                                if (!revealed) {

                                    if (revealAnimation) {
                                        dotProgressBar.animateProgress(2, getResources().getColor(R.color.dot_progress_2));

                                    } else {
                                        dotProgressBar.setProgress(2);
                                        dotProgressBar.setActiveColor(getResources().getColor(R.color.dot_progress_2));
                                    }

                                } else {

                                    if (revealAnimation) {
                                        dotProgressBar.animateProgress(3, getResources().getColor(R.color.dot_progress_3));

                                    } else {
                                        dotProgressBar.setProgress(3);
                                        dotProgressBar.setActiveColor(getResources()
                                            .getColor(R.color.dot_progress_3));
                                    }
                                }

                            } else if (timer < 60 * 60 * 24 * 7) {

                                if (!revealed) {

                                    if (revealAnimation) {
                                        dotProgressBar.animateProgress(3, getResources().getColor(R.color.dot_progress_3));

                                    } else {
                                        dotProgressBar.setProgress(3);
                                        dotProgressBar.setActiveColor(getResources().getColor
                                            (R.color.dot_progress_3));
                                    }

                                } else {

                                    if (revealAnimation) {
                                        dotProgressBar.animateProgress(4, getResources().getColor(R.color.dot_progress_4));

                                    } else {
                                        dotProgressBar.setProgress(4);
                                        dotProgressBar.setActiveColor(getResources()
                                            .getColor
                                                (R.color.dot_progress_4));
                                    }
                                }

                            } else {

                                if (!revealed) {

                                    if (revealAnimation) {
                                        dotProgressBar.animateProgress(4, getResources().getColor(R.color.dot_progress_4));

                                    } else {
                                        dotProgressBar.setProgress(4);
                                        dotProgressBar.setActiveColor(getResources()
                                            .getColor
                                                (R.color.dot_progress_4));
                                    }

                                } else {

                                    if (revealAnimation) {
                                        dotProgressBar.animateProgress(5, getResources().getColor(R.color.dot_progress_5));

                                    } else {
                                        dotProgressBar.setProgress(5);
                                        dotProgressBar.setActiveColor(getResources()
                                            .getColor
                                                (R.color.dot_progress_5));
                                    }
                                }
                            }
                        }
                    }
                }

                // A non-fast-tracked idiom always ends with the progress info view faded out,
                // whichever branch set the dots.
                if (progressInfoView != null) {
                    setViewVisibleAnimated(progressInfoView, false);
                }
            }

        } else if (cardType.getType() == LearningManager.Card.Type.LEXICAL_DECISION) {

            // The bar's maximum is the lexical decision's total and its progress is the completed
            // count, for example 3 of 10; the bar fades in the first time and is then updated in
            // place.
            LexicalDecision cardLexicalDecision = cardType.getLexicalDecision();

            if (lexicalProgressBar != null) {

                if (lexicalProgressBar.getVisibility() != View.VISIBLE) {
                    setViewVisibleAnimated(lexicalProgressBar, true);
                }

                lexicalProgressBar.setMax(cardLexicalDecision.getTotal());
                lexicalProgressBar.setProgress(cardLexicalDecision.getCompleted());
            }
        }
    }

    @Override
    public void onRevealButtonClicked() {
        onRevealButtonClicked2();
    }

    /**
     * Reports false when there is no footer view.
     */
    @Override
    public boolean isFooterExpanded() {
        return footerView != null ? footerView.isExpanded() : false;
    }

    @Override
    public void onRefreshInput() {

        if (currentFragment instanceof IdiomFragment) {
            ((IdiomFragment) currentFragment).refreshInput(true, true, true);
        }
    }

    @Override
    public boolean isInputActive() {

        if (currentFragment instanceof IdiomFragment) {
            return ((IdiomFragment) currentFragment).isInputActive();
        }

        return false;
    }

    /**
     * Cancels and destroys any recognizer and clears the field, then resets the footer and the
     * keep-screen-on flag in every case, so a call without a running session still resets both.
     */
    @Override
    public void stopVoiceInput() {
        if (speechRecognizer != null) {
            speechRecognizer.cancel();
            speechRecognizer.destroy();
            speechRecognizer = null;
        }

        if (footerView != null) {
            footerView.setVoiceInputActive(false);
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onOnBoardingClosed(LearningManager.OnBoardingType type) {
        // update next option in guess game footer
        if (footerView != null) {
            // Closing an overlay can make shouldShowFooter true again, so the footer actions are
            // recomputed.
            footerView.setActionsVisible(shouldShowFooter());
        }
    }

    @Override
    public View getGuessCardContainer() {
        return guessCardContainer;
    }

    @Override
    public void onIdiomShown(int idiomId) {
        // if activity onboarding is visible, make sure we hide keyboard
        if (onBoardingContainer != null && onBoardingContainer.getVisibility() == View.VISIBLE) {

            // Keyboard hiding is skipped unless the activity is resumed.
            if (isActivityResumed()) {
                DisplayUtils.setKeyboardVisible(this, false, null, onBoardingContainer.getWindowToken());
            }
        }
    }

    @Override
    public LearningManager.OnBoardingType getLastVisibleOnBoarding() {

        // Returns null when the layout has no on-boarding container.
        if (onBoardingContainer != null) {
            return onBoardingContainer.getLastVisibleOnBoarding();
        }

        return null;
    }

    /**
     * Inflate doorslam view.
     */
    @Override
    public void onShowDoorslam(int doorslamType, String data) {
        log.info("onShowDoorslam(): " + doorslamType);

        // Unlike changeIdiom2, there is no same-card check: a new doorslam fragment always
        // replaces the current one, using transition 2. The data may be null, as it is when coming
        // from onCreate.
        Bundle arguments = new Bundle();
        arguments.putInt("io.selvotra.android.fragment.LearnDoorslamFragment.EXTRA_DOORSLAM", doorslamType);
        arguments.putString("io.selvotra.android.fragment.LearnDoorslamFragment.EXTRA_DATA", data);

        currentFragment = new LearnDoorslamFragment();
        currentFragment.setArguments(arguments);

        fragmentContainer.showFragment(currentFragment, "io.selvotra.android.activity.LearnActivity.TAG_FRAGMENT", 2);

        updateCardHeight();

        updateMenuVisibility();
    }

    /**
     * Passes showProgress true so that showNextIdiom2's guard, which keeps a doorslam on screen,
     * does not block replacing the doorslam being dismissed.
     */
    @Override
    public void onDoorslamDismissed() {
        log.info("onDoorslamDismissed()");
        showNextIdiom2(LearningManager.getInstance().getNextCardId(), true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The menu is inflated only here, so any updateMenuVisibility call made from onCreate ran
        // before the menu existed; visibility is applied again once the items are present.
        super.onPostCreate(savedInstanceState);

        toolbar.inflateMenu(io.selvotra.android.learn.R.menu.menu_learn);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Share and feedback are handled here; any other item returns false and is left to
                // default handling.
                if (item.getItemId() == io.selvotra.android.learn.R.id.menu_share) {
                    onShare2();
                    return true;

                } else if (item.getItemId() == io.selvotra.android.learn.R.id.menu_feedback) {
                    onFeedback2();
                    return true;
                }

                return false;
            }
        });

        updateMenuVisibility();
    }

    @Override
    public void onFilterChanged(CharacterFilter.Mode filter) {

        // Only idiom fragments accept a character filter; other fragments ignore the change.
        if (currentFragment instanceof IdiomFragment) {
            ((IdiomFragment) currentFragment).setFilter(filter);
        }
    }

    /**
     * Focuses the idiom input and shows the keyboard for it; nothing happens when the current
     * fragment has no input.
     */
    @Override
    public void showKeyboard() {
        EditText edit = getInputEditText();

        if (edit != null) {

            edit.requestFocus();

            DisplayUtils.setKeyboardVisible(this, true, edit, null);
        }
    }

    @Override
    public void onKeyboardShown(boolean show, int height) {
        log.debug("onKeyboardShown() " + show + " " + height);

        // The minimum card height is fixed on the first report with a positive height: the
        // reported height minus twice the card margin minus 52 dp, capped at 250 dp. For example,
        // with 900 px reported, a 24 px margin and 3x density (52 dp = 156 px, 250 dp = 750 px),
        // 900 - 48 - 156 = 696, which is below the 750 cap, so the height is 696 px.
        if (guessCardMinHeight == 0 && show && height > 0) {
            guessCardMinHeight = Math.min(height
                - getResources().getDimensionPixelSize(R.dimen.card_margin) * 2 - DisplayUtils
                .dpToPx(activity, 52), DisplayUtils.dpToPx(activity, 250));
            log.info("onKeyboardShown() new guessCardMinHeight: " + guessCardMinHeight);
        }

        if (currentFragment != null) {
            // Until a minimum height is known, the fragment is not told about keyboard changes at
            // all; the footer is refreshed either way.
            if (guessCardMinHeight != 0) {
                currentFragment.setMinHeight(guessCardMinHeight);
                currentFragment.setKeyboardShown(show);
            }
        }

        updateFooter();
    }

    @Override
    public boolean onShowWordTranslation(View v, int answerWordId, int wordTapIndex) {
        // Returns false only when the layout has no word translation tooltip view.
        if (wordTranslationTooltipView != null) {

            wordTranslationTooltipView.show(v, answerWordId, wordTapIndex);
            return true;
        }

        return false;
    }

    @Override
    public void onStatsUpdated(CourseManager.Course course, CourseStats stats) {
        // After the base class handles the stats, the footer stats are refreshed for an unanswered
        // idiom fragment with a footer; once the card is answered, the footer is left as it is.
        super.onStatsUpdated(course, stats);

        if (currentFragment != null && currentFragment.hasFooter() && currentFragment instanceof IdiomFragment) {

            if (((IdiomFragment) currentFragment).isAnswered()) {
                return;
            }

            log.info("updating stats on footer");
            Idiom idiom = currentFragment.getCard() != null ? currentFragment
                .getCard().getIdiom() : null;
            footerView.updateStats(idiom);
        }
    }

    @Override
    protected boolean shouldTrackKeyboard() {
        return true;
    }

    @Override
    public boolean isOnBoardingVisible() {
        // INVISIBLE counts as visible and only GONE means no overlay, the same test that
        // shouldShowFooter uses.
        return onBoardingContainer != null && onBoardingContainer.getVisibility() != View.GONE;
    }

    @Override
    protected void onCloseOverlays() {
        // Besides what the base class closes, this hides an open tooltip and dismisses any
        // on-boarding overlay that is not GONE.
        super.onCloseOverlays();

        // dismiss open tooltip:
        if (tooltipView != null && tooltipView.isShowing()) {
            tooltipView.hide();
        }

        if (onBoardingContainer != null && onBoardingContainer.getVisibility() != View.GONE) {
            onBoardingContainer.dismiss();
        }
    }

    private void onFeedback2() {
        log.info("onFeedback()");

        // Feedback opens the on-boarding overlay of the guess_card_feedback type.
        onShowOnBoarding(LearningManager.OnBoardingType.guess_card_feedback, null);
    }

    /**
     * Proxy method that is called on input widget actions.
     */
    @Override
    public void onInputChanged(boolean isInputEmpty) {

        if (footerView != null) {

            // The actions follow whether the input is empty, for example shown while the field is
            // empty. An idiom card whose answer is null hides them regardless.
            boolean show = isInputEmpty;

            if (currentFragment != null) {
                LearningManager.Card cardType = currentFragment.getCard();

                if (cardType != null && cardType.getType() == LearningManager.Card.Type.IDIOM && cardType.getIdiom().getAnswer() == null) {
                    show = false;
                }
            }

            footerView.setActionsVisible(show);
        }
    }

    private void onRevealButtonClicked2() {
        log.info("onRevealButtonClicked()");

        // The reveal is left to the current fragment; without one, the click does nothing.
        if (currentFragment != null) {
            currentFragment.reveal();
        }
    }

    public void onShare2() {
        log.info("onShare()");

        // Runs 200 ms later on the task runner and only for an idiom fragment with a card view.
        // The card view and the footer bitmap are saved under a time-based file name, and only a
        // non-null URI leads to a share.
        TaskRunner.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (currentFragment instanceof IdiomFragment && cardView != null) {

                    // The name embeds the current time with the Joda pattern YYYYMMdd-HHmm, so
                    // shares within the same minute get the same file name.
                    String fileName = "Selvotra-" + DateTimeFormat.forPattern("YYYYMMdd-HHmm").print(new DateTime()) + ".png";

                    Bitmap unitedBitmap = createShareBitmap();

                    Uri imageUri = saveShareBitmap(cardView, fileName, unitedBitmap);

                    if (imageUri != null) {

                        TextFormatter shareText = new TextFormatter(LearnActivityV2.this);

                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("image/png");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText.format(LearnActivityV2.this.getString(R.string.share_text)).toString());
                        sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, imageUri);

                        // On API 22 and later, the chooser receives an IntentSender from a
                        // broadcast PendingIntent to IntentChooserReceiver, which the system fires
                        // with the chosen target along with the category and action extras.
                        // Earlier versions show a plain chooser without that callback. Request
                        // code 0 with FLAG_UPDATE_CURRENT means every share reuses one
                        // PendingIntent and updates its extras.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {

                            Intent intentSharer = new Intent(LearnActivityV2.this, IntentChooserReceiver.class);
                            intentSharer.putExtra("io.selvotra.android.base.service.IntentChooserReceiver.EXTRA_CATEGORY", "GrowthLoops");
                            intentSharer.putExtra("io.selvotra.android.base.service.IntentChooserReceiver.EXTRA_ACTION", "CardGameSocialShareAppChosen");

                            PendingIntent pendingIntent = PendingIntent.getBroadcast(LearnActivityV2.this, 0, intentSharer, PendingIntent.FLAG_UPDATE_CURRENT);

                            startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_chooser_title), pendingIntent.getIntentSender()));
                        } else {
                            startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_chooser_title)));
                        }
                    }
                }
            }
        }, 200);
    }

    /**
     * Draws the attribution strip for the shared image: a white bitmap as wide as the card view
     * and 52 dp tall, with the share logo 16 dp from the left and the share URL's host
     * right-aligned 16 dp from the right edge. The card view must already be laid out, because its
     * width sizes the bitmap.
     */
    private Bitmap createShareBitmap() {

        Bitmap logoBitmap = DisplayUtils.getBitmap(this, io.selvotra.android.learn.R.drawable.share_logo);
        int footerHeight = DisplayUtils.dpToPx(this, 52f);
        int footerPadding = DisplayUtils.dpToPx(this, 16f);

        Bitmap footerBitmap = Bitmap.createBitmap(cardView.getWidth(), footerHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(footerBitmap);

        Paint paintRect = new Paint();
        paintRect.setColor(Color.WHITE);

        Paint paintText = new Paint();
        paintText.setColor(getResources().getColor(R.color.share_footer_text));
        paintText.setTypeface(ResourcesCompat.getFont(this, io.selvotra.android.learn.R.font.share_font));
        int textSize = DisplayUtils.dpToPx(this, 14f);
        paintText.setTextSize(textSize);
        paintText.setTextAlign(Paint.Align.RIGHT);
        paintText.setFlags(Paint.ANTI_ALIAS_FLAG);

        canvas.drawRect(0f, 0f, (float) cardView.getWidth(), (float) footerHeight, paintRect);

        // The logo's top is (footerHeight - logoHeight) / 2 in integer arithmetic; at 3x density
        // footerHeight is 156 px, so a 60 px logo starts at 48.
        canvas.drawBitmap(logoBitmap, (float) footerPadding, (float) ((footerHeight - logoBitmap.getHeight()) / 2), null);

        String attributeUrl = Uri.parse(getString(R.string.share_url)).getHost();
        if (attributeUrl.startsWith("www.")) {
            attributeUrl = attributeUrl.substring(4);
        }

        // The text baseline sits at (footerHeight - textSize) / 2 + textSize; at 3x density that
        // is (156 - 42) / 2 + 42 = 99, which centres a band of text-size height in the strip.
        // Right alignment makes the x position the text's right end.
        canvas.drawText(attributeUrl, (float) (cardView.getWidth() - footerPadding), (float) ((footerHeight - textSize) / 2 + textSize), paintText);

        return footerBitmap;
    }

    private void showNextIdiom2(final int idiomId, boolean showProgress) {

        // Decides what comes before the card: a one-time language doorslam, a pending server
        // doorslam or a pending insight activity, and otherwise shows the card. With showProgress
        // false, a doorslam on screen is kept and the call returns at once; callers that pass
        // true, such as onDoorslamDismissed, skip that guard.
        String doorslamData = null;

        // don't replace a doorslam that is already shown
        if (!showProgress && currentFragment != null && currentFragment instanceof LearnDoorslamFragment) {
            log.info("showNextIdiom(): doorslam shown, do not update");
            return;
        }

        // check for doorslam:
        int doorslamType = -1;
        List<InsightsHelper.Insight> insightsCompleted = null;
        boolean showInsights = false;
        boolean insightShown = false;

        // Doorslams and insights are considered only when the id resolves to an idiom card; for
        // any other card or an unknown id, showInsights stays false and the id goes straight to
        // changeIdiom2.
        LearningManager.QueueItem card = LearningManager.getInstance().getItem(idiomId);
        if (card != null) {

            LearningManager.Card cardType = card.getCard();

            if (cardType.getType() == LearningManager.Card.Type.IDIOM) {

                Idiom idiom = cardType.getIdiom();

                // check for Russian initial:
                if (idiom.getCourse().targetLanguage.startsWith("ru")) {
                    // A target language code starting with ru selects doorslam 3 only once,
                    // because its preference flag is set as soon as the doorslam is chosen, before
                    // it is displayed.
                    if (!Preferences.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_RU_DOORSLAM_SHOWN", false)) {
                        doorslamType = 3;
                        Preferences.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_RU_DOORSLAM_SHOWN", true);
                    }

                } else if (idiom.getCourse().sourceLanguage.startsWith("ja") && !Preferences.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_JA_DOORSLAM_SHOWN", false) && !DisplayUtils.isAppLanguage(this, "en")) {
                    // A source language starting with ja selects doorslam 5 once, and only when
                    // the app language is not en; its flag is also set when it is chosen.
                    doorslamType = 5;
                    Preferences.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_JA_DOORSLAM_SHOWN", true);
                }

                // check for server doorslams:
                if (doorslamType < 0 && idiom.getCourse().pendingDoorslams != null) {

                    // Server doorslams are checked only when no language doorslam was chosen; the
                    // course's pendingDoorslams JSON string is parsed with Gson into a list.
                    List<PendingDoorslam> items = HttpHelper.getInstance().getGson().fromJson(idiom.getCourse().pendingDoorslams, new TypeToken<List<PendingDoorslam>>() {}
                        .getType());

                    if (items.size() > 0) {

                        // Items are tried in order. ft_start counts only for a fast-tracked idiom
                        // and ft_end only for one that is not. sets_introduction launches its own
                        // activity and is marked shown but sets no doorslam type, so the loop goes
                        // on past it. speech_input selects type 10, and unknown types are skipped.
                        for (int i = 0; i < items.size(); i++) {
                            PendingDoorslam item = items.get(i);

                            boolean wasConsumed = false;
                            boolean isFastTracked = idiom.isFastTracked();

                            log.info("Pending doorslam available: " + item.getType());

                            switch (item.getType()) {
                                case "ft_start":
                                    if (isFastTracked) {
                                        doorslamType = 1;
                                        wasConsumed = true;
                                    }
                                    break;

                                case "ft_end":
                                    if (!isFastTracked) {
                                        doorslamType = 2;
                                        wasConsumed = true;
                                    }
                                    break;

                                case "sets_introduction":
                                    Intent sets = ActivityHelper.createIntent(this, "io.selvotra.android" + ".learn" + ".activity.SetsDoorslamActivity");

                                    sets.putExtra("io.selvotra.android.ActivityHelper.EXTRA_VIEW", 5);
                                    startActivity(sets);
                                    wasConsumed = true;
                                    break;

                                case "speech_input":
                                    doorslamType = 10;
                                    wasConsumed = true;
                                    break;
                            }

                            // Only consumed items are marked shown on the course; an ft_start or
                            // ft_end that did not match the fast-track state stays pending for a
                            // later card.
                            if (wasConsumed) {
                                PendingDoorslam.markShown(idiom.getCourse(), item.getType());
                            }

                            // doorslam found
                            if (doorslamType >= 0) {

                                // The first item that sets a doorslam ends the loop, and its data,
                                // if any, is serialised to JSON for the doorslam fragment; later
                                // items stay pending.
                                if (item.getData() != null) {
                                    doorslamData = DataUtils.toJson(item.getData());
                                }

                                // break cycle even if not all server driven doorslams were marked as consumed
                                break;
                            }
                        }

                        // Every idiom-card path ends with showInsights true, but insights are
                        // consulted only when no doorslam was chosen.
                        showInsights = true;

                    } else {
                        showInsights = true;
                    }
                } else {
                    showInsights = true;
                }
            }
        }

        if (doorslamType >= 0) {
            onShowDoorslam(doorslamType, doorslamData);

        } else {

            if (showInsights) {
                // show appropriate insights
                insightsCompleted = InsightsHelper.getPendingInsights();
                // Only the first pending insight is considered. A set-completed insight starts its
                // activity, and the entry is then removed from the returned list whatever its
                // type.
                if (insightsCompleted.size() > 0) {
                    InsightsHelper.Insight c = insightsCompleted.get(0);

                    switch (c.getType()) {
                        case SET_COMPLETED:
                            startActivity(ActivityHelper.createIntent(this,
                                "io.selvotra.android" + ".insights" +
                                    ".activity" +
                                    ".SetCompletedActivity"));
                            insightShown = true;
                            break;

                        default:
                            break;
                    }

                    insightsCompleted.remove(0);
                }
            }

            // When an insight activity was started, the card swap waits 1000 ms; otherwise it
            // happens at once, with transition 2 in both cases.
            if (!insightShown) {
                changeIdiom2(idiomId, 2);

            } else {
                TaskRunner.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changeIdiom2(idiomId, 2);
                    }
                }, 1000);
            }
        }
    }

    /**
     * Shows the idiom menu group for an idiom fragment whose card has an idiom and hides it for
     * every other fragment; an idiom fragment without an idiom leaves the group as it was. Does
     * nothing until the toolbar and its menu exist.
     */
    private void updateMenuVisibility() {
        if (toolbar == null) {
            return;
        }

        Menu menu = toolbar.getMenu();
        if (menu == null) {
            return;
        }

        if (currentFragment instanceof IdiomFragment) {
            Idiom idiom = null;

            if (currentFragment.getCard() != null) {
                idiom = currentFragment.getCard().getIdiom();
            }

            if (idiom != null) {
                menu.setGroupVisible(io.selvotra.android.learn.R.id.idiom_menu_group, true);
            }

        } else {
            menu.setGroupVisible(io.selvotra.android.learn.R.id.idiom_menu_group, false);
        }
    }

    @Override
    public void onFocusInput() {
        // The keyboard is shown first, then the footer actions are recomputed from
        // shouldShowFooter.
        showKeyboard();

        if (footerView != null) {
            footerView.setActionsVisible(shouldShowFooter());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Handles the RECORD_AUDIO request made from onMic's dialog with request code 1. A grant
        // retries the mic through the footer. A denial, including an empty result array from a
        // cancelled request, stores the voice input setting as false and refreshes the screen
        // through onIdiomChanged.
        switch (requestCode) {
            case 1: {

                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(this, R.string.speech_input_permission_granted, Toast.LENGTH_SHORT).show();

                    if (footerView != null) {
                        // Posting defers the retry to a later pass of the footer's message queue,
                        // after this callback has returned.
                        footerView.post(new Runnable() {
                            @Override
                            public void run() {
                                footerView.onMicClicked(null);
                            }
                        });
                    }

                    AnalyticsHelper.logEvent("SpeakingAlternativeInput", "PermissionAskYes", null);

                } else {
                    // disable voice-input permanently:
                    Preferences.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_ENABLED", false);

                    Toast.makeText(this, R.string.speech_input_permission_denied, Toast.LENGTH_LONG).show();

                    onIdiomChanged();

                    AnalyticsHelper.logEvent("SpeakingAlternativeInput", "PermissionAskNo", null);
                }

                break;
            }
        }
    }

    @Override
    public boolean isVoiceInputActive() {
        return speechRecognizer != null;
    }

    @Override
    public void onPreviousIdiom(int idiomId) {
        log.info("onPreviousIdiom()");

        // The keyboard is hidden before moving back, and the swap uses transition 1, while forward
        // moves use 2.
        DisplayUtils.setKeyboardVisible(this, false, null, fragmentContainer.getWindowToken());

        changeIdiom2(idiomId, 1);
    }

    @Override
    public void onNextIdiom(int idiomId) {
        log.info("onNextIdiom()");

        changeIdiom2(idiomId, 2);
    }

    /**
     * Handles action received from tooltip and overlay views.
     *
     * @param onBoardingAction action to handle
     */
    @Override
    public void onAction(OnBoardingAction onBoardingAction) {
        log.info("onAction()");

        // A supplied runnable takes priority, and the type is then ignored. Among the predefined
        // types, 1 shows the action's hint, 6 finishes the activity, 2 behaves like a dismissed
        // doorslam, 3 opens hub settings, 5 the trial dialog and 4 the pay activity; any other
        // type does nothing.
        if (onBoardingAction.getRunnable() != null) {
            // any custom action received
            onBoardingAction.getRunnable().run();

        } else {
            // predefined actions
            switch (onBoardingAction.getType()) {

                case 1:
                    onShowHint(onBoardingAction.getHint());
                    break;

                case 6:
                    finish();
                    break;

                case 2:
                    onDoorslamDismissed();
                    break;

                case 3:
                    startActivity(ActivityHelper.createIntent(this, "io.selvotra.android.settings" +
                        ".activity.HubSettingsActivity"));
                    break;

                case 5:
                    new TrialDialog().show(getSupportFragmentManager(), "trialPopup");
                    break;

                case 4:
                    startActivity(ActivityHelper.createIntent(this, "io.selvotra.android.pay" +
                        ".activity.PayActivity"));
                    break;
            }
        }
    }

    @Override
    public void onIdiomChanged() {
        // Refreshes everything that depends on the current card, but only while the activity is
        // resumed and a fragment exists: the overlay's idiom, the footer contents, actions and
        // stats, the progress views and the menu.
        log.info("onIdiomChanged(): " + currentFragment);

        if (isActivityResumed()) {

            if (currentFragment != null) {
                Idiom idiom = null;

                if (currentFragment.getCard() != null) {
                    idiom = currentFragment.getCard().getIdiom();
                }

                if (onBoardingContainer != null && idiom != null) {
                    onBoardingContainer.updateIdiom(idiom, this);
                }

                updateFooter();

                if (footerView != null) {
                    footerView.setActionsVisible(shouldShowFooter());

                    if (currentFragment.hasFooter() && idiom != null) {
                        footerView.updateStats(idiom);
                    }
                }

                // The learning and progress info views belong to idiom cards and the lexical bar
                // to lexical decision cards, so each is hidden directly, without animation, when a
                // different fragment is current.
                if (!(currentFragment instanceof IdiomFragment)) {
                    progressInfoView.setVisibility(View.GONE);
                    learningInfoView.setVisibility(View.GONE);
                }

                if (!(currentFragment instanceof LexicalDecisionFragment)) {
                    lexicalProgressBar.setVisibility(View.GONE);
                }

                updateMenuVisibility();
            }
        }
    }

    @Override
    public void onNewIdiom(int idiomId) {
        // Handles a newly received card id after the base class. It is ignored while a modal
        // on-boarding overlay is showing, judged from the container's last data, and while the
        // current fragment reports itself locked.
        super.onNewIdiom(idiomId);

        Object wasBoardingData = onBoardingContainer.getLastData();

        if (! isOnBoardingVisible() ||
            wasBoardingData == null ||
            ! (wasBoardingData instanceof OnBoardingData) ||
            ! ((OnBoardingData) wasBoardingData).isModal()) {

            if (!(currentFragment != null && currentFragment.isLocked())) {

                log.info("onNewIdiom(): " + idiomId);

                // A completed variation for this id opens its activity with the variation's UUID.
                // The card is still passed to showNextIdiom2, with false, so a doorslam on screen
                // is not replaced.
                Variation variation = VariationHelper.getCompletedVariation(idiomId);

                if (variation != null) {
                    // there's variation completion
                    Intent variationActivity = ActivityHelper.createIntent(this, "io.selvotra." + "android.variations.activity.VariationCompletedActivity");

                    variationActivity.putExtra("io.selvotra.android.ActivityHelper.EXTRA_VARIATION_UUID", variation.getUuid());

                    startActivity(variationActivity);
                }

                showNextIdiom2(idiomId, false);
            }
        }
    }

    /**
     * Update card view height for the current fragment.
     */
    private void updateCardHeight() {

        if (currentFragment != null && cardView != null) {
            // update height of card view:
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardView.getLayoutParams();

            // Cards with a footer wrap their content and all others fill the parent; the cast
            // requires the card view's parent to be a FrameLayout.
            params.height = currentFragment.hasFooter() ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup
                .LayoutParams.MATCH_PARENT;
            cardView.setLayoutParams(params);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes, in order, the on-boarding overlay, then the diacritics picker, then gives
        // the fragment a chance to handle it. The default back behaviour runs when there is no
        // fragment, when its y0() check is false, or when handleBackPressed returns false.
        if (onBoardingContainer != null && onBoardingContainer.isShowing()) {
            onHideOnBoarding();

        } else if (diacriticsView != null && diacriticsView.isShowing()) {
            diacriticsView.hide();

        } else {

            if (currentFragment == null || !currentFragment.y0() || !currentFragment.handleBackPressed()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Volume keys control the music stream while the screen is started, and go back to the
        // default stream in onStop.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onStop() {
        super.onStop();

        setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
    }

    @Override
    public void onShowDiacritics(String[] characters, View anchor) {
        // Diacritics are not offered once an idiom card is answered. A chosen character goes to
        // the idiom fragment that is current when it is picked; if a different type of fragment is
        // current by then, the choice is dropped.
        if (currentFragment instanceof IdiomFragment && currentFragment.isAnswered()) {
            return;

        } else {

            diacriticsView.show(characters, new DiacriticsView.OnCharacterSelectedListener() {

                @Override
                public void onCharacterSelected(String c) {
                    if (currentFragment instanceof IdiomFragment) {
                        ((IdiomFragment) currentFragment).insertCharacter(c);
                    }
                }
            });

            AnalyticsHelper.logEvent("diacritics", "show", null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A running recognition session is stopped when the activity pauses, which also clears the
        // keep-screen-on flag and resets the footer.
        if (isVoiceInputActive()) {
            stopVoiceInput();
        }
    }
}
