/*
 * Drives the guess-the-word card screen for the current course: it builds the card list, checks
 * typed or spoken answers, records answer events, plays audio and tells the screen what to show
 * through LiveData and one-shot events. Init loads the current card, and possibly the one before
 * it, in a coroutine and publishes them in cardsState. After each answer the cards repository
 * supplies the next item, which onAddCard appends while trimming the visible list. Card holds
 * per-card state (input, buttons, playback, spellings), recomputes its buttons in updateState and
 * publishes them through cardState. Before a shown card is enabled, doorslam and limit checks run,
 * and onboarding popups send the user's choices back through onAction.
 */
package io.selvotra.android.learn.model

import app.analytics2.MixpanelAnalytics
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import answers.AnswerEvent
import io.selvotra.android.business.model.DictionaryEntry
import app.audio.AudioRepository
import app.audio.CardsRepository
import app.data.Course
import app.event.SingleLiveEvent
import app.logging2.ErrorReporter
import app.model.HistoryDay
import app.util.AudioPlayer
import app.util.AudioPlayer.PlaybackListener.PlaybackState
import app.util.JsonUtils
import app.util.TextNormalizer
import app.util.UiUtils
import billing.SubscriptionRepository
import io.selvotra.android.business.repository.LearnStoriesRepository
import com.google.gson.reflect.TypeToken
import core.StringIds
import design.R as DesignR
import events.FeedbackEvent
import guess.HintsRepository
import common.IntentFactory
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.business.data.AccountManager
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.data.ParameterStore
import io.selvotra.android.business.data.NamedValue
import io.selvotra.android.business.data.PreferenceStore
import io.selvotra.android.business.model.CourseVariation as VariationInfo
import io.selvotra.android.business.model.guess.Card as GuessCard
import io.selvotra.android.business.model.guess.CardState
import io.selvotra.android.business.repository.DoorslamsRepository
import io.selvotra.android.business.repository.EventsRepository
import io.selvotra.android.business.repository.LearningTotalsRepository
import io.selvotra.android.business.repository.MenuBadgeRepository
import io.selvotra.android.business.repository.ProgressRepository
import io.selvotra.android.business.repository.VariationsRepository
import io.selvotra.android.learn.model.QuestionOnboarding.ExerciseHint
import io.selvotra.android.learn.model.QuestionOnboarding.OnboardingPopup
import io.selvotra.android.learn.view.OnBoardingContainer
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.guessinput.MarkupParser
import org.joda.time.LocalDate
import billing.PaywallState
import billing.AdaptyBillingRepository
import texts.R
import utils.Utils
import app.speech.SpeechViewModel

/**
 * Each repository passed to the constructor has a default, so the model can be built with no
 * arguments; the remaining repositories are created below.
 */
class LearnCardsModel internal constructor(
    private val cardsRepository: CardsRepository = CardsRepository(),
    private val eventsRepository: EventsRepository = EventsRepository(),
    private val audioRepository: AudioRepository = AudioRepository(),
    private val menuBadgeRepository: MenuBadgeRepository = MenuBadgeRepository(),
    private val learningTotalsRepository: LearningTotalsRepository = LearningTotalsRepository(),
    val errorReporter: ErrorReporter = ErrorReporter(LearnCardsModel::class.java.simpleName),
) : SpeechViewModel() {

    /**
     * Holds the coroutine for a delayed tooltip sequence, so cancelWaitingTooltips can stop it
     * before the second tooltip appears.
     */
    private var tooltipJob: Job? = null

    private val hintRepository = HintsRepository()
    private val progressRepository = ProgressRepository()
    private val variationRepository = VariationsRepository()
    private val profileRepository = SubscriptionRepository()
    private val onboardingRepository = AdaptyBillingRepository()
    private val speechRepository = DoorslamsRepository()

    /**
     * Read once when the model is built. The model's lookups, analytics labels and audio reports
     * use this course, while card checks use the question's own course.
     */
    private val course: Course = AccountManager.getInstance().course

    /**
     * These fields keep their latest value as screen state; the SingleLiveEvent fields below carry
     * one-shot requests such as navigation, screens to open and tooltips.
     */
    val cardState = MutableLiveData<HistoryState>()
    val wrongForm = MutableLiveData<WrongForm>()
    val inputReset = MutableLiveData<EmptyState>()
    val cardsState: MutableLiveData<CardsState> = MutableLiveData()
    val progress = MutableLiveData<ProgressViews>()
    val cardMenu = MutableLiveData<CardMenu?>()
    val navigationEvent = SingleLiveEvent<CardNavigation>()
    val variationSuggestion = SingleLiveEvent<CourseVariation>()
    val otherExercise = SingleLiveEvent<CardState>()
    val doorslam = SingleLiveEvent<TooltipListener>()
    val variationActivated = SingleLiveEvent<Boolean>()
    val loading = SingleLiveEvent<Boolean>()
    val activityStarter = SingleLiveEvent<CardListener>()
    val hubRequest = SingleLiveEvent<Unit>()
    val keyboardVisible = SingleLiveEvent<Boolean>()
    val inputText = SingleLiveEvent<String>()
    val hintMessage = SingleLiveEvent<HintMessage>()
    val exerciseHint = SingleLiveEvent<ExerciseHint>()
    val onboardingRequest = SingleLiveEvent<OnBoardingRequest>()
    val cardResult = SingleLiveEvent<CardResult>()
    val correctAnswer = SingleLiveEvent<Void>()
    val cardCompleted = SingleLiveEvent<Card>()
    val menuRequest = SingleLiveEvent<Unit>()
    // The shown card shares a screenshot of itself (menu's share item).
    val doneEvent = SingleLiveEvent<Unit>()

    /**
     * Built with this model, and the setter is private, so the recognizer stays the same object
     * for the model's life.
     */
    var speechRecognizer: LearnSpeechRecognizer = LearnSpeechRecognizer(this)
        private set
    /**
     * Every card ever added, in order. Unlike the list inside cardsState it is never trimmed, so
     * findCard and onCardVisible can still reach cards that have left the screen.
     */
    private val allCards: ArrayList<Card>

    init {
        // allCards is assigned this same list object below, so cards the coroutine adds also end
        // up in allCards, while cardsState receives a copy.
        val cards = ArrayList<Card>()
        if (course != null) {
            // The load runs asynchronously: allCards is still empty when init returns, and
            // cardsState has no value until this coroutine publishes it.
            viewModelScope.launch {
                val audioEnabled = isAudioEnabled()
                val hasAccess = profileRepository.isGuessEnabled(course)
                val item = cardsRepository.getGuessCard(course)
                if (item is GuessCard) {
                    val previous = item.previousCard
                    // The count of all learned units for the course, or 0 when the totals have
                    // none; the new card's sequence number is this plus one.
                    val totalCards = (learningTotalsRepository.getLearningTotals(course).allUnits?.count ?: 0)
                    val todayCards = todayCards(course)
                    // The previous card is shown, already completed, only when it is not a demo
                    // card and the user has access; otherwise the session starts with the current
                    // card alone.
                    if (previous != null && previous is GuessCard) {
                        if (!previous.isDemo && hasAccess) {
                            cards.add(Card(previous, true, false, audioEnabled, totalCards!!, todayCards!!))
                        }
                    }
                    // The card is locked when the user lacks access. Example: with 41 units
                    // learned in total and 3 today, the new card gets sequenceNr 42 and todayNr 4.
                    val card = Card(item, false, !hasAccess, audioEnabled, totalCards + 1, todayCards + 1)
                    card.onboarding = QuestionOnboarding.make(card)
                    cards.add(card)
                }
                // Published with neither an added nor a removed index, which marks a full list
                // rather than a single change.
                cardsState.setValue(CardsState(ArrayList(cards), null, null))
                for (card in cards) {
                    logger.debug("added card: " + card.question)
                }
            }
        }
        allCards = cards
    }

    /**
     * Read on the IO dispatcher; audio counts as enabled when the setting was never stored.
     */
    private suspend fun isAudioEnabled(): Boolean = withContext(Dispatchers.IO) {
        ParameterStore.getInstance().getBoolean(ParameterStore.KEY_AUDIO_ENABLED, true)
    }

    /**
     * Decides whether finishing this card opens another screen first, and returns true if so;
     * guess() then waits 500 ms before adding the next card. The daily goal screen is checked
     * before the variation suggestion.
     */
    private suspend fun onCardComplete(card: Card): Boolean {
        val todayStats = learningTotalsRepository.getHistoryDay(course, LocalDate())
        // sequenceNr is the learned total plus one, so a card created with 9 units learned
        // triggers the screen even when no daily goal is reached. goalReached is passed on to
        // openDailyGoal.
        val isTenthCard = card.sequenceNr == 10
        val goalReached = progressRepository.isDailyGoalReached(course, todayStats)
        if (isTenthCard || goalReached) {
            activityStarter.setValue(object : CardListener {
                override fun perform(activity: BaseActivity) {
                    activity.openDailyGoal(goalReached)
                }
            })
            return true
        }
        // Only new cards can finish a variation; repeat, placement test and debug cards stop here.
        if (card.question.type != GuessCard.CardType.NEW) {
            return false
        }
        val variation = card.question.variation.variation
        // A variation that belongs to a different course is never suggested.
        if (card.question.variation.course.courseUuid != card.question.course.courseUuid) {
            return false
        }
        // The deck ends with its last word.
        if (card.question.lexicalUnit.uuid != variation.lastLexicalUnitUuid) {
            return false
        }
        // remembers per variation whether it has already been suggested
        val key = ParameterStore.VARIATION_COMPLETE_SCREEN_SHOWN_PREFIX + variation.uuid.replace("-", "")
        val suggested = withContext(Dispatchers.IO) {
            ParameterStore.getInstance().getBoolean(key, false)
        }
        // The flag is written only after the suggestion is emitted, so each variation is suggested
        // at most once for as long as the stored flag lasts.
        if (!suggested) {
            variationSuggestion.setValue(CourseVariation(course.courseUuid, variation.uuid))
            withContext(Dispatchers.IO) {
                ParameterStore.getInstance().putBoolean(key, true)
            }
            return true
        }
        return false
    }

    /**
     * A correctly answered card gets no menu (null); any other card gets a menu rebuilt with the
     * current badges.
     */
    private fun updateMenu(card: Card) {
        viewModelScope.launch {
            if (card.isCorrect) {
                cardMenu.setValue(null)
                return@launch
            }
            val menuBadges = menuBadgeRepository.getMenuBadges()
            cardMenu.setValue(CardMenu(card, menuBadges))
        }
    }

    /**
     * Publishes two values against the same daily goal: progressBar uses today's learned count,
     * and text uses the card's sequence number. Example: 4 learned today, goal 10 and card 42 give
     * 4/10 and 42/10. Missing totals count as 0.
     */
    private fun updateProgress(card: Card) {
        viewModelScope.launch {
            val stats = learningTotalsRepository.getHistoryDay(course, LocalDate())
            progress.setValue(ProgressViews(Progress(stats.allUnits?.count ?: 0, stats.allUnits?.goal ?: 0), Progress(card.sequenceNr, stats.allUnits?.goal ?: 0)))
        }
    }

    /**
     * Shows loading around the repository call, then reports its result through
     * variationActivated. The variation uuid must be set, or the !! throws.
     */
    private fun activateVariation(info: VariationInfo) {
        logger.debug("activateVariation " + info.variation.name)
        viewModelScope.launch {
            loading.setValue(true)
            val activated = variationRepository.activateVariation(info.course, info.variation.uuid!!, true, true, false)
            loading.setValue(false)
            variationActivated.setValue(activated)
        }
    }

    /**
     * exerciseHint carries null to mean no tooltip.
     */
    fun clearTooltip() {
        exerciseHint.setValue(null)
    }

    fun setInputText(s: String) {
        inputText.setValue(s)
    }

    /**
     * Appends the repository's next item as a new card. Any item that is not a guess card goes to
     * otherExercise instead, and the card list is left alone.
     */
    suspend fun onAddCard(item: CardState) {
        if (item !is GuessCard) {
            otherExercise.setValue(item)
            return
        }
        logger.debug("onAddCard: $item")
        // The list taken here is the copy published by init, not allCards. It must already be set,
        // so this relies on the init coroutine having published cardsState. allCards keeps every
        // card ever added, while this list is trimmed.
        val cards = cardsState.value!!.cards
        val last = cards.lastOrNull()
        // An item equal to the last card's question is ignored, so the same question is never
        // appended twice in a row.
        if (last?.question == item) {
            return
        }
        val hasAccess = profileRepository.isGuessEnabled(course)
        val totalCards = (learningTotalsRepository.getLearningTotals(course).allUnits?.count ?: 0)
        val todayCards = todayCards(course)
        // Built like the card in init, with counts fetched again so the sequence number reflects
        // answers saved since then.
        val card = Card(item, false, !hasAccess, isAudioEnabled(), totalCards + 1, todayCards + 1)
        card.onboarding = QuestionOnboarding.make(card)
        cards.add(card)
        allCards.add(card)
        // Each change is published separately with the shared list, so observers see an add at the
        // last index and then any removal at index 0. Example: [A, B] plus C publishes [A, B, C]
        // with addedIndex 2, then [B, C] with removedIndex 0.
        cardsState.setValue(CardsState(cards, cards.size - 1, null))
        // keep at most the previous and the current card visible
        if (cards.size > 2) {
            cards.removeAt(0)
            cardsState.setValue(CardsState(cards, null, 0))
        }
        // && binds tighter than ||, so the head card is removed whenever the user lacks access,
        // whatever the list size; with access, only a demo card that has a card after it is
        // dropped.
        if (cards.size > 1 && cards[0].question.isDemo || !hasAccess) {
            cards.removeAt(0)
            cardsState.setValue(CardsState(cards, null, 0))
        }
        for (visible in cards) {
            logger.debug("onAddCard visible: $visible")
        }
    }

    /**
     * Called when a card comes on screen. It refreshes progress and the menu, recomputes the
     * card's buttons and completes every other answered card in allCards. Then it notifies the
     * hint repository, runs the doorslam and limit checks, and records the shown question in
     * DataProvider.scope rather than viewModelScope.
     */
    fun onCardVisible(card: Card) {
        logger.debug("onCardVisible() " + card.question.label)
        updateProgress(card)
        updateMenu(card)
        card.updateState()
        // Answered means a correct guess, so cards that were only revealed are not completed here.
        for (other in allCards) {
            if (other != card && other.question.answered) {
                other.complete()
            }
        }
        viewModelScope.launch {
            hintRepository.onCardVisible(card.question)
            cardVisibleUpdate(card)
        }
        DataProvider.scope.launch {
            cardsRepository.onQuestionShown(card.question)
        }
    }

    /**
     * Runs the action for the popup type, then calls onDismiss and trackClick for every type, NONE
     * included. TOOLTIP needs primaryHint and ACTIVATE_VARIATION needs target, or the !! throws.
     */
    fun onAction(action: OnboardingPopup) {
        when (action.type) {
            OnboardingPopup.PopupType.NONE -> {}
            OnboardingPopup.PopupType.TOOLTIP -> showTooltip(action.primaryHint!!)
            OnboardingPopup.PopupType.NEXT_CARD -> navigationEvent.setValue(CardNavigation.NEXT)
            OnboardingPopup.PopupType.SETTINGS -> activityStarter.setValue(object : CardListener {
                override fun perform(activity: BaseActivity) {
                    activity.openSettings()
                }
            })
            OnboardingPopup.PopupType.PAY -> activityStarter.setValue(object : CardListener {
                override fun perform(activity: BaseActivity) {
                    activity.openPayment()
                }
            })
            OnboardingPopup.PopupType.HUB -> hubRequest.clearValue()
            // Only this type keeps its job in tooltipJob, so cancelWaitingTooltips stops just this
            // delayed sequence. A second such action replaces the reference without cancelling the
            // first.
            OnboardingPopup.PopupType.TOOLTIP_DELAY_TOOLTIP -> tooltipJob = viewModelScope.launch {
                onboardingAction(action)
            }
            OnboardingPopup.PopupType.POPUP -> showOnboarding(OnBoardingContainer.OnBoardingType.onboarding, action.step)
            OnboardingPopup.PopupType.ACTIVATE_VARIATION -> activateVariation(action.target!!)
        }
        action.onDismiss?.invoke()
        action.trackClick()
    }

    fun showHintMessage(s: HintMessage) {
        hintMessage.setValue(s)
    }

    /**
     * Reports against the card held by the current menu. When no menu is set, as for a correctly
     * answered card, nothing is sent. The code and message are passed positionally to the suspend
     * overload as its feedbackText and useCoachmark.
     */
    fun reportProblem(code: String, userMessage: String) {
        logger.debug("reportProblem() $code, $userMessage")
        cardMenu.value?.card?.let { card ->
            val question = card.question
            DataProvider.scope.launch(Dispatchers.IO) {
                reportProblem(question, code, userMessage)
            }
        }
    }

    fun openMenu() {
        menuRequest.clearValue()
    }

    fun share() {
        doneEvent.clearValue()
    }

    fun setKeyboardVisible(visible: Boolean) {
        keyboardVisible.setValue(visible)
    }

    fun showOnboarding(onboarding: OnBoardingContainer.OnBoardingType, data: Any?) {
        onboardingRequest.setValue(OnBoardingRequest(onboarding, data))
    }

    fun showTooltip(tooltip: ExerciseHint) {
        exerciseHint.setValue(tooltip)
    }

    /**
     * Cancelling during a delay in onboardingAction stops the sequence before the secondary hint
     * shows; a tooltip that is already shown stays until it is cleared.
     */
    fun cancelWaitingTooltips() {
        logger.debug("cancelWaitingTooltips()")
        tooltipJob?.cancel()
    }

    /**
     * Searches allCards, so cards trimmed from the visible list are found too; the first card with
     * a matching id wins.
     */
    fun findCard(id: Long): Card? {
        return allCards.firstOrNull { it.question.id == id }
    }


    val cardsStateLiveData = CardsStateLiveData()
    val visibleCardsState: MutableLiveData<Any?> = MutableLiveData()

    /**
     * Stores a completion flag under the given key; cardCompleteCheck reads it back and defaults
     * to false.
     */
    suspend fun cardCompleteSave(cardCompleteKey: String) {
        ParameterStore.getInstance().putBoolean(cardCompleteKey, true)
    }

    suspend fun cardCompleteCheck(cardCompleteKey: String): Boolean =
        ParameterStore.getInstance().getBoolean(cardCompleteKey, false)

    /**
     * Both checks always run, doorslams first, so both may request a screen; the card is enabled
     * only when neither did. checkOnboardings returns true for every locked card.
     */
    suspend fun cardVisibleUpdate(card: Card) {
        val donationHidesCard = card.checkDoorslams()
        val onboardingHidesCard = card.checkOnboardings()
        cardsStateLiveData.updateVisible(enabled = !donationHidesCard && !onboardingHidesCard, card = card)
    }

    /**
     * With a primary hint, the sequence is: show it, wait delayMs, hide it, wait 250 ms, then show
     * the secondary hint. Without one, it waits delayMs and shows the secondary hint.
     * secondaryHint must be set.
     */
    suspend fun onboardingAction(action: OnboardingPopup) {
        if (action.primaryHint == null) {
            delay(action.delayMs)
        } else {
            showTooltip(action.primaryHint!!)
            delay(action.delayMs)
            clearTooltip()
            delay(250)
        }
        showTooltip(action.secondaryHint!!)
    }

    /**
     * Builds a feedback event for the card and adds it through the events repository. Any
     * exception inside is passed to errorReporter instead of being thrown.
     */
    suspend fun reportProblem(feedbackData: GuessCard, feedbackText: String, useCoachmark: String) {
        try {
            // The answer part is included only when at least one attempt was recorded; a missing
            // guess score is sent as 0.
            val answer = feedbackData.result.takeIf { it.allEntries.size > 0 }?.let {
                FeedbackEvent.Answer(
                    firstAnswer = it.firstAnswer,
                    allEntries = it.allEntries,
                    guessValue = it.guessValue ?: 0f,
                    events = it.events
                )
            }
            val questionText = MarkupParser(DataProvider.context).getListItem(StringIds.feedbackQuestion, feedbackText)
            val course = feedbackData.course.courseUuid
            val sourceLang = feedbackData.course.sourceLanguage
            val lexicalBody: DictionaryEntry = feedbackData.lexicalUnit
            val voiceUri = cardsRepository.getVoiceUri(feedbackData)
            val event = FeedbackEvent(course, sourceLang, lexicalBody, voiceUri, answer, feedbackText, questionText, useCoachmark)

            eventsRepository.addEvent(
                schema = "urn:selvotra:schemas:events:feedback:guess:1.2",
                courseUuid = feedbackData.course.courseUuid,
                data = event,
            )
        } catch (e: Exception) {
            errorReporter.reportError(e, true)
        }
    }

    /**
     * Uses the card's own course, which may differ from the model's course.
     */
    suspend fun todayProgress(card: GuessCard): HistoryDay =
        learningTotalsRepository.getHistoryDay(course = card.course, day = LocalDate())

    /**
     * Missing totals count as 0.
     */
    suspend fun totalProgress(card: GuessCard): Int =
        learningTotalsRepository.getLearningTotals(course = card.course).allUnits?.count ?: 0

    /**
     * Units learned today for the course, or 0 when none are recorded; read on the IO dispatcher.
     */
    private suspend fun todayCards(course: Course): Int = withContext(Dispatchers.IO) {
        learningTotalsRepository.getHistoryDay(course, LocalDate()).allUnits?.count ?: 0
    }

    /**
     * Defaults to true when the setting was never stored.
     */
    suspend fun isTranslationsExpanded(): Boolean = withContext(Dispatchers.IO) {
        ParameterStore.getInstance().getBoolean(ParameterStore.KEY_TRANSLATIONS_EXPANDED, true)
    }

    /**
     * Lets the model request work that needs an activity; perform receives the activity to act on.
     */
    interface CardListener {

        fun perform(activity: BaseActivity)
    }

    /**
     * Opens the hub settings screen by class name through IntentFactory.
     */
    class HubSettingsAction : CardListener {
        override fun perform(activity: BaseActivity) {
            activity.startActivity(IntentFactory.create(activity, "io.selvotra.android.settings.activity.HubSettingsActivity"))
        }
    }

    class SettingsLaunchAction : CardListener {
        override fun perform(activity: BaseActivity) {
            // Opens the intent from UiUtils.adaptyPaywallIntent.
            activity.startActivity(UiUtils.adaptyPaywallIntent(activity))
        }
    }

    /**
     * isDailyGoal is passed to the opened screen as an intent extra.
     */
    class ActivityStarterAction(private val isDailyGoal: Boolean) : CardListener {

        override fun perform(activity: BaseActivity) {
            activity.startActivity(IntentFactory.create(activity, "io.selvotra.android.insights.activity.SetCompletedSimplifiedActivity")
                            .putExtra("io.selvotra.android.base.ActivityHelper.EXTRA_IS_DAILY_GOAL", isDailyGoal))
        }
    }

    /**
     * Bridges the player's callbacks to a suspended playAudio call. Each state change is copied to
     * the card and its buttons are recomputed, and the end of playback resumes the caller. A
     * continuation can be resumed only once, so a second onFinished for the same play would throw.
     */
    class CardPlaybackCallback(private val suspendableContinuation: Continuation<Unit>, val card: LearnCardsModel.Card) : AudioPlayer.PlaybackListener() {
        override fun onStateChanged(state: PlaybackState) {
            card.playbackState = state
            card.updateState()
        }

        override fun onFinished() {
            suspendableContinuation.resume(Unit)
        }
    }


    /**
     * One question on screen, with its input, buttons, playback state and spellings. It is an
     * inner class, so it uses the model's events and repositories directly. isCompleted starts
     * true only for the previous card restored in init.
     */
    inner class Card(
        val question: GuessCard,
        isCompleted: Boolean,
        val isLocked: Boolean,
        var isAudioEnabled: Boolean,
        val sequenceNr: Int,
        private val todayNr: Int
    ) {
        /**
         * Set by the caller right after construction; null means the card has no onboarding hints.
         */
        var onboarding: QuestionOnboarding? = null
        var isCompleted: Boolean = isCompleted
            private set
        var actionButton = ActionButton.NONE
            private set
        var audioButton = AudioButtonState.NONE
            private set
        var playbackState = PlaybackState.STOPPED
        /**
         * Built with the card, so its init coroutine starts loading the stored spelling state as
         * soon as the card exists.
         */
        val formSpelling = FormSpelling()
        /**
         * Kept in sync by onTextChanged and onEnter; guess() reads it as the answer.
         */
        var input = ""
            private set

        // Whether the sentence translations are expanded; each card starts from the stored choice.
        var isRevealed = ParameterStore.getInstance().getBoolean(ParameterStore.GUESS_SHOW_SENTENCE_TRANSLATIONS_KEY, true)
            private set

        /**
         * Sets isRevealed only; it changes neither question.answered nor the completed state.
         */
        fun setPassed(revealed: Boolean) {
            isRevealed = revealed
        }

        // Only a correct guess marks the question answered; a reveal leaves it unanswered.
        val isCorrect: Boolean
            get() = question.answered

        /**
         * Auto-advance defaults to on, and demo cards never count as disabled.
         */
        private suspend fun isAutoAdvanceDisabled(): Boolean = withContext(Dispatchers.IO) {
            !ParameterStore.getInstance().getBoolean(ParameterStore.GUESS_AUTO_ADVANCE_KEY, true) && !question.isDemo
        }

        /**
         * Shows the tooltip that matches the outcome and, on a correct answer, may also show a
         * popup. The hint repository hears of a correct answer only when no popup was shown.
         * isFirstTime is true when the answer was not already visible.
         */
        private suspend fun onCheckAnswerOnboardings(correct: Boolean, reveal: Boolean, answer: String) {
            val hints = onboarding?.popup
            logger.debug("hints: $hints")
            var popupShown = false
            if (hints != null) {
                val tooltip = hints.getHintFor(correct, reveal)
                if (tooltip != null) {
                    showTooltip(tooltip)
                }
                if (correct) {
                    val popup = hints.getHint()
                    if (popup != null) {
                        showOnboarding(OnBoardingContainer.OnBoardingType.onboarding, popup)
                        popupShown = true
                    }
                }
            }
            if (!correct || popupShown) {
                return
            }
            onCorrectAnswer(correct && !question.isAnswerVisible, answer)
        }

        private suspend fun playAudio(uri: Uri?, autoPlay: Boolean) {
            // Suspends until the player reports the end, so callers continue after playback ends
            // or, when audio is silent, once the player reports the skipped playback as finished.
            // Each reported state also refreshes the buttons.
            suspendCoroutine<Unit> { continuation ->
                AudioPlayer.getInstance().play(uri, autoPlay, CardPlaybackCallback(continuation, this))
            }
        }

        /**
         * Sends one analytics event per answer. Card Number in Set is the text progress value plus
         * one, or 1 when no progress was published. Answer Rank is the number of recorded
         * attempts, this one included.
         */
        private fun trackAnswer(answer: String?, isReveal: Boolean, isAudio: Boolean, passed: Boolean, score: Float) {
            val cardNumberInSet = progress.value?.text?.current ?: 0
            val cardType = when (question.type) {
                GuessCard.CardType.DEBUG -> "Debug"
                GuessCard.CardType.PLACEMENT_TEST -> "Placement Test"
                GuessCard.CardType.REPEAT -> "Repeat"
                GuessCard.CardType.NEW -> "New"
            }
            // Each translation falls back to an empty string when the card has none.
            val wordTranslation = question.translations.firstOrNull()?.let {
                Utils.formatTranslation(null, it).toString()
            } ?: ""
            val contextTranslation = question.context.translations?.firstOrNull()?.let {
                Utils.formatTranslation(null, it).toString()
            } ?: ""
            MixpanelAnalytics.trackScreen(
                "Guess Game Answered", "Guess Game", mapOf(
                    "Course Selected" to course.languageFrom + "_" + course.languageTo,
                    "Card Number in Set" to cardNumberInSet + 1,
                    "Card Number in Total" to sequenceNr,
                    "Card Type" to cardType,
                    "Displayed Word" to question.label,
                    "Displayed Context" to question.context.context,
                    "Displayed Grammar Tag" to Utils.formatGrammarTags(question.homograph.parsedGrammar?.fragments, true),
                    "Displayed Word Translation" to wordTranslation,
                    "Displayed Context Translation" to contextTranslation,
                    "Answer Type" to if (isReveal) "Reveal" else if (isAudio) "Audio" else "Type",
                    "Answer Rank" to question.result.allEntries.size,
                    "Answer Score" to score,
                    "Answer Passed" to passed,
                    "Answer Submitted" to (answer ?: "")
                )
            )
        }

        /**
         * Gives up on the card: it records a reveal with no guess and score 0, stores that reveal
         * was used, publishes the word as the result and shows the spellings. The repository hears
         * of a failed answer only after the audio finishes, and question.answered stays false.
         */
        private fun reveal() {
            logger.debug("reveal()")
            viewModelScope.launch {
                // When this is the first entry, the result's first answer becomes null and
                // isCorrect false.
                addEvent(GuessAttempt(null, 0.0f, false), AnswerEvent.Reveal())
                withContext(Dispatchers.IO) {
                    ParameterStore.getInstance().putBoolean(ParameterStore.KEY_REVEAL_USED, true)
                    PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_SHOW_REVEAL_DELAY_TOOLTIP", false)
                }
                cardResult.setValue(CardResult(null, question.label, false, 0.0f))
                onCheckAnswerOnboardings(false, true, "")
                cancelWaitingTooltips()
                formSpelling.show()
                playAudio(question.voiceUri, true)
                cardsRepository.onAnswer(question, false)
                trackAnswer(null, true, false, false, 0.0f)
            }
        }

        /**
         * Plays without a listener, so the card's playbackState and buttons do not change. Nothing
         * plays when no uri is found.
         */
        fun playWordAudio(audioUrl: String?, wordUUID: String) {
            viewModelScope.launch {
                val uri = audioRepository.getAudioUri(audioUrl, wordUUID)
                if (uri != null) {
                    AudioPlayer.getInstance().play(uri, true, null)
                }
            }
        }

        /**
         * Mutes the question and moves on. If the repository returns a next item, it is added
         * before navigating. Otherwise the screen navigates first, and 500 ms later a muted card
         * still at the head is dropped, provided another card follows it.
         */
        fun mute() {
            viewModelScope.launch {
                val state = cardsRepository.muteQuestion(question)
                if (state != null) {
                    onAddCard(state)
                    visibleCardsState.value = null
                    navigationEvent.value = CardNavigation.NEXT
                } else {
                    visibleCardsState.value = null
                    navigationEvent.value = CardNavigation.NEXT
                    delay(500L)
                    // Once moved on, drop a muted card still at the head of the list
                    val cards = cardsState.value!!.cards
                    if (cards.size > 1 && cards[0].question.muted) {
                        cards.removeAt(0)
                        cardsState.value = CardsState(cards, null, 0)
                    }
                }
            }
        }

        /**
         * Records an event and, when given, an attempt. Only the first attempt sets isCorrect,
         * firstAnswer and guessValue; later attempts are only appended. Example: a wrong "cot" and
         * then a right "cat" leave firstAnswer "cot", isCorrect false and allEntries [cot, cat].
         */
        private fun addEvent(attempt: GuessAttempt?, event: Any) {
            val answers = question.result
            if (attempt != null) {
                if (answers.allEntries.size == 0) {
                    answers.isCorrect = attempt.isCorrect
                    answers.firstAnswer = attempt.guess
                    answers.guessValue = attempt.score
                }
                answers.allEntries.add(attempt.guess)
            }
            answers.events.add(event)
        }

        /**
         * Runs on the IO dispatcher.
         */
        private suspend fun onCorrectAnswer(isFirstTime: Boolean, answer: String) {
            withContext(Dispatchers.IO) {
                hintRepository.onCorrectAnswer(question, answer, isFirstTime)
            }
        }

        /**
         * Runs from the primary button's onDismiss on the limit popup; trackUnlockDismissed does
         * the same for the secondary button.
         */
        private fun trackUnlockSelected(popup: CardOnboarding.Popup) {
            MixpanelAnalytics.trackOptionSelected(
                "Option Unlock or Not Selected", "Guess Game", "Let's go",
                mapOf("Message Text" to DataProvider.context.getString(popup.messageRes))
            )
            MixpanelAnalytics.trackScreen(
                "Unlocking Features Initiated", "Guess Game",
                mapOf("Target Screen Name" to "Guess Game", "Is Locked" to true)
            )
        }

        private fun trackUnlockDismissed(popup: CardOnboarding.Popup) {
            MixpanelAnalytics.trackOptionSelected(
                "Option Unlock or Not Selected", "Guess Game", "No Thanks",
                mapOf("Message Text" to DataProvider.context.getString(popup.messageRes))
            )
            MixpanelAnalytics.trackScreen(
                "Unlocking Features Dismissed", "Guess Game",
                mapOf("Target Screen Name" to "Guess Game", "Is Locked" to true)
            )
        }

        /**
         * Alternative forms that count as the wrong form rather than a wrong answer; the list is
         * empty when the context has none.
         */
        private fun getForms(): List<String> {
            val list = ArrayList<String>()
            val forms = question.context.similarAnswers
            if (forms != null) {
                list.addAll(forms.map { it.answer })
            }
            return list
        }

        /**
         * Checks the input against the word, then the equivalents, then the similar forms. It
         * records the attempt, plays audio, waits for the next item and moves on. Empty input is
         * treated as a reveal.
         */
        private fun guess(isAudio: Boolean) {
            logger.debug("guess()")
            viewModelScope.launch {
                val guess = input
                if (guess.length == 0) {
                    reveal()
                    return@launch
                }
                val word = question.label
                // Strict keeps accented letters; by default they are folded, as for spoken answers.
                val strict = ParameterStore.getInstance().getBoolean(ParameterStore.STRICT_DIACRITICS_KEY, false)
                val normalizedGuess = TextNormalizer.normalize(guess, question.course.languageTo, strict)
                val actual = TextNormalizer.normalize(word, question.course.languageTo, strict)
                logger.debug("guess() guess: $guess, normalizedGuess: $normalizedGuess, actual: $actual")
                // Both sides are normalized with the same language and strict flag. The
                // similarity score is computed even for a correct answer.
                var correct = TextUtils.equals(normalizedGuess, actual)
                var score = CardsRepository.similarity(actual, normalizedGuess)
                var matchedEquivalent: String? = null
                // Every equivalent is checked with no early exit, so when several match, the last
                // one sets score and matchedEquivalent.
                if (!correct) {
                    val equivalents = question.context.equivalentAnswers
                    if (equivalents != null) {
                        for (equivalent in equivalents) {
                            val normalized = TextNormalizer.normalize(equivalent!!, question.course.languageTo, strict)
                            if (TextUtils.equals(normalizedGuess, normalized)) {
                                correct = true
                                score = CardsRepository.similarity(normalized, normalizedGuess)
                                matchedEquivalent = equivalent
                            }
                        }
                    }
                }
                // A match with a similar form shows the wrong-form hint and records only an event,
                // not an attempt, so the first answer stays open and the user can try again.
                // Placement tests skip this check and score such an answer as wrong.
                if (!correct && !question.isPlacementTest()) {
                    for (form in getForms()) {
                        if (TextUtils.equals(TextNormalizer.normalize(form, question.course.languageTo, strict), normalizedGuess)) {
                            wrongForm.setValue(WrongForm(word, form))
                            addEvent(null, AnswerEvent.WrongForm(form))
                            return@launch
                        }
                    }
                }
                // Clears any earlier wrong-form hint before the attempt is scored.
                wrongForm.setValue(null)
                val resultType = if (correct) {
                    if (!matchedEquivalent.isNullOrEmpty()) "equivalent" else "correct"
                } else {
                    "incorrect"
                }
                addEvent(GuessAttempt(guess, score, correct), AnswerEvent.Guess(guess, resultType, score))
                onCheckAnswerOnboardings(correct, false, guess)
                // The shown answer is the matched equivalent when there is one, otherwise the
                // word.
                cardResult.setValue(CardResult(guess, matchedEquivalent ?: word, correct, score))
                if (correct) {
                    // Set before updateState so the buttons switch to their answered state;
                    // answered also blocks any further guesses and reveals.
                    question.answered = true
                    correctAnswer.clearValue()
                    if (Utils.isAccessibilityEnabled(DataProvider.context)) {
                        setKeyboardVisible(false)
                    }
                }
                formSpelling.show()
                updateState()
                // A correct answer plays audioUri and a wrong one voiceUri, the same choice
                // onSpeaker makes.
                val uri = if (correct) question.audioUri else question.voiceUri
                trackAnswer(guess, false, isAudio, correct, score)
                // Audio and the repository update run at the same time, and the answer is saved in
                // DataProvider.scope. The next card is added only after both playback and saving
                // finish; a null next item ends the flow on this card.
                val audio = async { playAudio(uri, true) }
                val nextItemJob = DataProvider.scope.async {
                    cardsRepository.onAnswer(question, correct)
                }
                audio.await()
                val nextItem = nextItemJob.await() ?: return@launch
                if (onCardComplete(this@Card)) {
                    delay(500L)
                }
                onAddCard(nextItem)
                // With auto-advance on, the input is reset and the screen moves on. Otherwise the
                // screen only prepares the next card, and the Next button completes the move.
                if (!isAutoAdvanceDisabled()) {
                    inputReset.setValue(null)
                    navigationEvent.setValue(CardNavigation.NEXT)
                } else {
                    navigationEvent.setValue(CardNavigation.PREPARE_FOR_NEXT)
                }
            }
        }

        /**
         * The limit popup is tried only when no doorslam was requested.
         */
        fun showPendingScreens() {
            viewModelScope.launch {
                if (!checkDoorslams()) {
                    checkOnboardings()
                }
            }
        }

        /**
         * Stores the text first, then acts on the button computed by the last updateState; NONE is
         * logged as an unexpected state.
         */
        fun onEnter(s: String) {
            input = s
            when (actionButton) {
                ActionButton.ENTER -> onGuess(false)
                ActionButton.NEXT -> onNext()
                ActionButton.REVEAL -> onReveal()
                else -> logger.captureMessage("error: $actionButton")
            }
            updateState()
        }

        /**
         * Guesses are ignored on locked or already answered cards.
         */
        fun onGuess(isAudio: Boolean) {
            if (!isLocked && !question.answered) {
                guess(isAudio)
            }
        }

        /**
         * Delete and input events are recorded only until the question is answered.
         */
        fun onDelete(lastTextBeforeDelete: String) {
            if (!question.answered) {
                addEvent(null, AnswerEvent.Delete(lastTextBeforeDelete))
            }
        }

        /**
         * Each text change also clears any tooltip.
         */
        fun onTextChanged(s: String) {
            input = s
            updateState()
            clearTooltip()
        }

        fun onInput(s: String) {
            if (!question.answered) {
                addEvent(null, AnswerEvent.Input(s))
            }
        }

        /**
         * Only answered cards can move on this way.
         */
        fun onNext() {
            if (question.answered) {
                inputReset.setValue(null)
                navigationEvent.setValue(CardNavigation.NEXT)
            }
        }

        fun onReveal() {
            if (!isLocked && !question.answered) {
                reveal()
            }
        }

        /**
         * Ignored while audio plays. Before a correct answer it replays voiceUri and afterwards
         * audioUri, with autoPlay false.
         */
        fun onSpeaker() {
            if (playbackState == PlaybackState.PLAYING) {
                return
            }
            viewModelScope.launch {
                val uri = if (!question.answered) question.voiceUri else question.audioUri
                playAudio(uri, false)
            }
        }

        fun onAudioPlayed(voiceUuid: String, audioHash: String) {
            viewModelScope.launch {
                eventsRepository.reportAudio(course, voiceUuid, audioHash)
            }
        }

        /**
         * Takes effect once per card; later calls do nothing.
         */
        fun complete() {
            if (!isCompleted) {
                isCompleted = true
                cardCompleted.setValue(this)
                formSpelling.show()
            }
        }

        /**
         * Derives both buttons from completion, playback, the auto-advance setting, the answered
         * flag and the input, then publishes the card through cardState. Example: an open card
         * with empty input, stopped audio and a hidden answer gets REVEAL and no audio button;
         * typing one letter turns REVEAL into ENTER.
         */
        fun updateState() {
            if (isCompleted) {
                actionButton = ActionButton.NONE
                audioButton = when (playbackState) {
                    PlaybackState.PLAYING -> AudioButtonState.PLAYING
                    PlaybackState.SILENT -> AudioButtonState.AUDIO_OFF
                    PlaybackState.STOPPED -> AudioButtonState.LISTEN
                }
            } else {
                // Next appears only when auto-advance is off and the question was answered.
                val showNextButton = !ParameterStore.getInstance().getBoolean(ParameterStore.GUESS_AUTO_ADVANCE_KEY, true) && question.answered
                if (playbackState == PlaybackState.PLAYING) {
                    audioButton = AudioButtonState.PLAYING
                    actionButton = if (showNextButton) ActionButton.NEXT else ActionButton.NONE
                } else if (playbackState == PlaybackState.SILENT) {
                    audioButton = AudioButtonState.AUDIO_OFF
                    actionButton = if (showNextButton) ActionButton.NEXT else ActionButton.NONE
                } else if (showNextButton) {
                    actionButton = ActionButton.NEXT
                    audioButton = AudioButtonState.LISTEN
                } else {
                    val isEmpty = input.length == 0
                    if (question.answered) {
                        actionButton = ActionButton.NONE
                        audioButton = AudioButtonState.LISTEN
                    } else {
                        actionButton = if (!isEmpty) ActionButton.ENTER else if (question.isAnswerVisible) ActionButton.NONE else ActionButton.REVEAL
                        audioButton = if (isEmpty && question.isAnswerVisible) AudioButtonState.LISTEN else AudioButtonState.NONE
                    }
                }
            }
            cardState.setValue(HistoryState(this))
        }

        /**
         * Returns true after requesting at most one screen. Repository doorslams go first, as one
         * screen. Otherwise the course's pending named values are scanned in order, and the first
         * known name is handled and removed. ft_end is skipped during placement tests, and unknown
         * names are ignored.
         */
        suspend fun checkDoorslams(): Boolean {
            val doorslams = speechRepository.getDoorslams(question.course, false)
            if (!doorslams.isEmpty()) {
                doorslam.setValue(object : TooltipListener {
                    override fun show(activity: BaseActivity, launcher: ActivityResultLauncher<Intent>) {
                        activity.openDoorslams(doorslams, launcher)
                    }
                })
                return true
            }
            if (question.course.namedValues != null) {
                // Parses course.namedValues as a JSON list; the !! assumes the text holds a list.
                val pending = JsonUtils.gson().fromJson<List<NamedValue>>(
                    question.course.namedValues,
                    object : TypeToken<List<NamedValue>>() {}.type
                )!!
                if (!pending.isEmpty()) {
                    for (item in pending) {
                        val isTest = question.isPlacementTest()
                        logger.debug("Pending doorslam available: " + item.name)
                        when (item.name) {
                            "ft_end" -> {
                                if (isTest) {
                                    continue
                                }
                                doorslam.setValue(object : TooltipListener {
                                    override fun show(activity: BaseActivity, launcher: ActivityResultLauncher<Intent>) {
                                        activity.openTrialEnd(launcher)
                                    }
                                })
                            }
                            "speech_input" -> doorslam.setValue(object : TooltipListener {
                                override fun show(activity: BaseActivity, launcher: ActivityResultLauncher<Intent>) {
                                    activity.requestSpeechInput(launcher)
                                }
                            })
                            "notifications_permission" -> doorslam.setValue(object : TooltipListener {
                                override fun show(activity: BaseActivity, launcher: ActivityResultLauncher<Intent>) {
                                    activity.requestNotificationsPermission(launcher)
                                }
                            })
                            else -> continue
                        }
                        // The value is removed as soon as its screen is requested, so later cards
                        // do not offer it again.
                        NamedValue.removeValue(question.course, item.name)
                        return true
                    }
                }
            }
            return false
        }

        /**
         * Builds the limit popup for a locked card, always shows it and returns true; unlocked
         * cards return false. A trial or intro-price offer chooses the texts. Without a matching
         * offer, trial history and then paid-subscription history choose the title.
         */
        suspend fun checkOnboardings(): Boolean {
            if (!isLocked) {
                return false
            }
            val popup = CardOnboarding.Popup(0)
            val offerId = onboardingRepository.getLocalizedLabel()
            val offer = onboardingRepository.getCatalogOrNull(offerId)
            if (offer?.type == PaywallState.PaywallType.TRIAL) {
                popup.title = R.string.limit_trial_title
                popup.text = R.string.limit_trial_text
                popup.primaryButton = popup.Button(R.string.limit_trial_button_pay, OnboardingPopup(OnboardingPopup.PopupType.PAY))
                // Only the trial variant has a second button, which leads to the hub.
                val hubButton = popup.Button(R.string.limit_trial_button_hub, OnboardingPopup(OnboardingPopup.PopupType.HUB))
                hubButton.isSecondary = true
                popup.secondaryButton = hubButton
            } else if (offer?.type == PaywallState.PaywallType.INTRO_PRICE) {
                popup.title = R.string.limit_intro_price_title
                popup.primaryButton = popup.Button(R.string.limit_intro_price_button, OnboardingPopup(OnboardingPopup.PopupType.PAY))
            } else if (profileRepository.isHasHadTrial()) {
                popup.title = R.string.limit_reached_title
                popup.primaryButton = popup.Button(R.string.limit_reached_button_expired, OnboardingPopup(OnboardingPopup.PopupType.PAY))
            } else if (profileRepository.isHasHadAnyPaidSubscription()) {
                popup.title = R.string.limit_expired_title
                popup.primaryButton = popup.Button(R.string.limit_reached_button, OnboardingPopup(OnboardingPopup.PopupType.PAY))
            } else {
                popup.title = R.string.limit_reached_title
                popup.primaryButton = popup.Button(R.string.limit_reached_button, OnboardingPopup(OnboardingPopup.PopupType.PAY))
            }
            popup.isCancelable = false
            popup.icon = DesignR.drawable.limit_illustration
            popup.background = DesignR.color.limit_background
            // Each button action reports the user's choice to analytics through onDismiss, which
            // onAction calls after running the action.
            popup.primaryButton?.let { button ->
                button.action.onDismiss = { trackUnlockSelected(popup) }
            }
            popup.secondaryButton?.let { button ->
                button.action.onDismiss = { trackUnlockDismissed(popup) }
            }
            showOnboarding(OnBoardingContainer.OnBoardingType.limits, popup)
            return true
        }

        /**
         * Uses the model's course rather than the question's course.
         */
        suspend fun getDoorslams(force: Boolean): ArrayList<String> {
            return speechRepository.getDoorslams(course, force)
        }

        // The language-tip categories that the menu's language tips screen opens.
        suspend fun loadLanguageTips(force: Boolean): ArrayList<String> {
            // A new repository is created on each call.
            return LearnStoriesRepository().getOnboardingCategories(question.course, force)
        }

        override fun toString(): String {
            return "$question, sequenceNr: $sequenceNr"
        }

        /**
         * Inflected spellings of the word, shown once the answer is visible or the card is done.
         * Its state loads asynchronously: count and isExpanded keep their defaults until the init
         * coroutine finishes, and nothing loads for words without spellings.
         */
        inner class FormSpelling {
            var isExpanded = false
            var count = 0
            private var expandedOnce = false
            private var autoAdvanceDisabled = false
            val visibility = SingleLiveEvent<Boolean>()
            val firstExpand = SingleLiveEvent<Unit>()
            val spellings: List<String> = createSpellings()

            val word: String
                get() = question.label

            init {
                viewModelScope.launch {
                    if (!hasSpellings()) {
                        return@launch
                    }
                    autoAdvanceDisabled = isAutoAdvanceDisabled()
                    count = withContext(Dispatchers.IO) {
                        PreferenceStore.getInstance().getLong("io.selvotra.android.data.PS.KEY_FORM_SPELLING_COUNT", 0L).toInt()
                    }
                    isExpanded = withContext(Dispatchers.IO) {
                        PreferenceStore.getInstance().getBoolean(PreferenceStore.KEY_FORM_SPELLING_EXPANDED, false)
                    }
                    if (isVisible()) {
                        visibility.setValue(false)
                    }
                }
            }

            private fun createSpellings(): List<String> {
                val items = question.homograph.formSpellings
                if (items != null) {
                    return items.map { it.spelling }
                }
                return emptyList()
            }

            private fun hasSpellings(): Boolean {
                return !spellings.isEmpty()
            }

            /**
             * The hint can show until the spellings have been expanded three times, counted across
             * cards in the stored count.
             */
            fun canShowHint(): Boolean {
                return count < 3
            }

            /**
             * Visible only for words with spellings, and only once the answer is visible, the card
             * is completed, or the question was answered with auto-advance off.
             */
            fun isVisible(): Boolean {
                return hasSpellings() && (question.isAnswerVisible || isCompleted || question.answered && autoAdvanceDisabled)
            }

            /**
             * Counts once per card: the stored count rises by one on the first expansion, while
             * the in-memory count keeps its loaded value. firstExpand fires only when the loaded
             * count was zero.
             */
            fun onExpanded() {
                if (!expandedOnce) {
                    if (count == 0) {
                        firstExpand.clearValue()
                    }
                    expandedOnce = true
                    viewModelScope.launch(Dispatchers.IO) {
                        PreferenceStore.getInstance().putLong("io.selvotra.android.data.PS.KEY_FORM_SPELLING_COUNT", count + 1L)
                    }
                }
            }

            fun show() {
                if (isVisible()) {
                    visibility.setValue(true)
                }
            }

            /**
             * The new state is saved as the default for later cards.
             */
            fun toggleExpand() {
                viewModelScope.launch {
                    isExpanded = !isExpanded
                    visibility.setValue(true)
                    withContext(Dispatchers.IO) {
                        PreferenceStore.getInstance().putBoolean(PreferenceStore.KEY_FORM_SPELLING_EXPANDED, isExpanded)
                    }
                }
            }
        }
    }

    /**
     * score is the similarity between the normalized guess and the matched answer; guess is null
     * for a reveal.
     */
    class CardResult(val guess: String?, val answer: String, val isCorrect: Boolean, val score: Float)

    /**
     * addedIndex is set when a card was appended and removedIndex when one was dropped; both are
     * null for a full list. cards is the model's own list and changes in place.
     */
    class CardsState(val cards: ArrayList<Card>, val addedIndex: Int?, val removedIndex: Int?)

    interface TooltipListener {
        fun show(activity: BaseActivity, launcher: ActivityResultLauncher<Intent>)
    }

    enum class ActionButton {
        NONE,
        REVEAL,
        ENTER,
        NEXT
    }

    /**
     * One recorded attempt; guess is null for a reveal.
     */
    class GuessAttempt(val guess: String?, val score: Float, val isCorrect: Boolean)

    /**
     * Wraps the active card for the view. Its onEnter always guesses, unlike Card.onEnter, which
     * follows the action button.
     */
    inner class HistoryState(val activeCard: Card) {

        fun onEnter() {
            activeCard.onGuess(false)
        }

        fun onNext() {
            activeCard.onNext()
        }

        fun onReveal() {
            activeCard.onReveal()
        }

        fun onSpeaker() {
            activeCard.onSpeaker()
        }
    }

    /**
     * isBadgeVisible expects a badge for every item, since first throws when none matches. Both
     * open handlers rebuild the menu afterwards so the badge state refreshes.
     */
    inner class CardMenu(val card: Card, private val menuBadges: List<MenuBadgeRepository.MenuBadge>) {

        private fun getUnseenBadges(): List<MenuBadgeRepository.MenuBadge> {
            return menuBadges.filter { !it.menuOpened }
        }

        fun hasNewBadges(): Boolean {
            return !getUnseenBadges().isEmpty()
        }

        fun isBadgeVisible(item: MenuBadgeRepository.MenuItem2): Boolean {
            return !menuBadges.first { it.menuItem == item }.itemOpened
        }

        fun onMenuItemOpened(item: MenuBadgeRepository.MenuItem2) {
            viewModelScope.launch {
                menuBadgeRepository.onMenuItemOpened(item)
                updateMenu(card)
            }
        }

        fun onMenuOpened() {
            viewModelScope.launch {
                menuBadgeRepository.onMenuOpened(getUnseenBadges())
                updateMenu(card)
            }
        }
    }

    /**
     * PREPARE_FOR_NEXT is sent when auto-advance is off, so the next card is readied without
     * moving to it.
     */
    enum class CardNavigation {
        NEXT,
        PREVIOUS,
        PREPARE_FOR_NEXT
    }

    class OnBoardingRequest(val onboarding: OnBoardingContainer.OnBoardingType, val data: Any?)

    /**
     * progressBar holds today's count against the goal, and text holds the card's sequence number
     * against the same goal.
     */
    inner class ProgressViews(val progressBar: Progress, val text: Progress)

    class Progress(val current: Int, val total: Int)

    enum class AudioButtonState {
        NONE,
        LISTEN,
        PLAYING,
        AUDIO_OFF
    }

    /**
     * word is the expected answer, and s is the similar form the user typed.
     */
    inner class WrongForm(val word: String, val s: String)

    class HintMessage(val hint: String, val isWarning: Boolean)

    inner class EmptyState

    class CourseVariation(val courseUuid: String, val variationUuid: String)
}
