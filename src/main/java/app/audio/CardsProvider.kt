/*
 * Keeps a queue of study cards for one course and publishes what the user should see as a state
 * flow. A refill job loads questions from the local store in a fixed order: revealed,
 * placement-test, repeat, then new. Each question is built into a Card with its lexical unit,
 * variation, audio and grammar before it is queued. updateActiveCard picks the shown state: a
 * TosAsk or FastTrackingAsk prompt first, then the queue's active card, then an out-of-cards,
 * loading or error state. updateJob blocks overlapping refills, so the reset methods cancel it
 * before starting a new one.
 */
package app.audio

import app.data.Course
import app.data.QuestionsTable
import app.logging2.ErrorReporter
import app.model.FastTracking
import datasource.local.CardsLocalDataSource
import datasource.remote.CardsRemoteDataSource
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.data.SyncManager
import io.selvotra.android.business.model.guess.Card
import io.selvotra.android.business.model.guess.CardState
import io.selvotra.android.business.model.guess.ConnectionError
import io.selvotra.android.business.model.guess.FastTrackingAsk
import io.selvotra.android.business.model.guess.GuessQuestion
import io.selvotra.android.business.model.guess.Loading
import io.selvotra.android.business.model.guess.OutOfCards
import io.selvotra.android.business.model.guess.TechnicalError
import io.selvotra.android.business.model.guess.TosAsk
import io.selvotra.android.business.repository.CoursesRepository
import io.selvotra.android.business.repository.LearningTotalsRepository
import io.selvotra.android.business.repository.VariationsRepository
import io.selvotra.android.business.utils.AppUtils
import io.selvotra.android.business.utils.SessionManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class CardsProvider(
    private var course: Course
) {

    private val logger = ErrorReporter(CardsProvider::class.java.simpleName)

    /**
     * Keyed by the course uuid at construction; setCourse later does not rebuild it.
     */
    private val cardsQueue: CardsQueue = CardsQueue(course.uuid)
    private val questionStore: CardsLocalDataSource = CardsLocalDataSource()
    private val cardsRemoteDataSource: CardsRemoteDataSource = CardsRemoteDataSource()
    private val courseRepository: CoursesRepository = CoursesRepository()
    private val variationRepository: VariationsRepository = VariationsRepository()
    private val lexicalUnitRepository: LexicalUnitRepository = LexicalUnitRepository()
    private val audioRepository: AudioRepository = AudioRepository()
    private val grammarRepository: GrammarRepository = GrammarRepository()
    private val learningTotalsRepository: LearningTotalsRepository = LearningTotalsRepository()

    /**
     * Stays Loading until the first updateActiveCard call writes a different state.
     */
    private val activeCardState = MutableStateFlow<CardState>(Loading())

    private var updateJob: Job? = null
    /**
     * Replaced on each voice change, and the previous pass is cancelled first.
     */
    private var voiceJob: Job? = null

    init {
        // With resetCurrentCard true, each card accepted by the first refill refreshes the shown
        // state.
        updateQueue(resetCurrentCard = true)
    }

    private fun updateQueue(resetCurrentCard: Boolean) {
        // A call made while a refill runs is dropped, not queued, so later callers cannot count on
        // their own refill.
        if (updateJob?.isActive == true) {
            return
        }

        logger.addExtra("updateQueue() $resetCurrentCard")
        updateJob = DataProvider.scope.launch {
            if (!cardsQueue.isFull()) {
                loadQuestions(resetCurrentCard)
            }

            // Passing true makes getExceptionCardState ignore this still-running job, so an empty
            // queue can report an error instead of Loading.
            if (cardsQueue.isEmpty()) {
                updateActiveCard(true)
            }
        }
    }

    /**
     * The TosAsk check outranks FastTrackingAsk; null lets updateActiveCard fall through to the
     * queue.
     */
    private suspend fun checkOtherCards(): CardState? {
        return when {
            SessionManager.getInstance().isActive -> TosAsk()
            isFtAskTime() -> FastTrackingAsk()
            else -> null
        }
    }

    /**
     * Returns true only when no choice is recorded, the parsed evaluation is INITIAL, and the unit
     * count is exactly 10 with a general variation. It also persists evaluationChoice = 1 as a
     * side effect: a count of 11 writes it, while a count of 9 writes nothing.
     */
    private suspend fun isFtAskTime(): Boolean {
        val parameters = course.fastTracking
        val evaluationChoice = course.evaluationChoice == 1L

        logger.addExtra("isEvaluationAskTime() choice made: $evaluationChoice")

        if (evaluationChoice) {
            return false
        }

        val evaluation = AppUtils.parseEvaluation(parameters)

        evaluation?.let {
            if (evaluation.state == FastTracking.State.INITIAL) {
                val learningTotals = learningTotalsRepository.getLearningTotals(course)
                learningTotals.allUnits?.let {
                    val totalCards = it.count

                    logger.addExtra("isEvaluationAskTime() $totalCards")

                    if (totalCards == 10) {
                        val generalVariation = variationRepository.getGeneralVariation(course)
                        val isGeneral = generalVariation?.isGeneral() ?: false
                        logger.addExtra("isEvaluationAskTime() $isGeneral")
                        return isGeneral
                    }

                    if (totalCards > 10) {
                        course.evaluationChoice = 1L
                        courseRepository.updateCourse(course)
                    }
                }
                // An INITIAL evaluation always stops here, so the write below is skipped even when
                // allUnits is null.
                return false
            }
        }

        // no initial evaluation pending: remember the choice as made
        course.evaluationChoice = 1L
        courseRepository.updateCourse(course)
        return false
    }

    /**
     * The available count and the queued lexical unit uuids are re-read before each query. This
     * way each category sees the cards the previous one added and does not fetch units already in
     * the queue.
     */
    private suspend fun loadQuestions(resetCurrentCard: Boolean) {
        val revealedQuestions = questionStore.loadRevealedQuestions(
            course.uuid,
            cardsQueue.getAvailableCount(),
            cardsQueue.getAllLexicalUnitUuids()
        )

        for (question in revealedQuestions) {
            val type = when {
                // Both prediction fields must be set for REPEAT; otherwise placementTest == 1
                // gives PLACEMENT_TEST, and everything else is NEW.
                question.predictedTimestamp != null && question.predictedInterval != null -> Card.CardType.REPEAT
                question.placementTest == 1L -> Card.CardType.PLACEMENT_TEST
                else -> Card.CardType.NEW
            }
            onQuestionLoaded(question, type, resetCurrentCard)
        }

        val placementTestQuestions = questionStore.loadFtQuestions(
            course.uuid,
            cardsQueue.getAvailableCount(),
            cardsQueue.getAllLexicalUnitUuids()
        )

        for (question in placementTestQuestions) {
            onQuestionLoaded(question, Card.CardType.PLACEMENT_TEST, resetCurrentCard)
        }

        val repeatQuestions = questionStore.loadRepeatQuestions(
            course.uuid,
            cardsQueue.getAvailableCount(),
            cardsQueue.getAllLexicalUnitUuids()
        )

        for (question in repeatQuestions) {
            onQuestionLoaded(question, Card.CardType.REPEAT, resetCurrentCard)
        }

        // new
        val newQuestions = questionStore.loadNewQuestions(
            course.uuid,
            cardsQueue.getAvailableCount(),
            cardsQueue.getAllLexicalUnitUuids()
        )

        for (question in newQuestions) {
            onQuestionLoaded(question, Card.CardType.NEW, resetCurrentCard)
        }
    }

    /**
     * Returns null when the lexical unit or variation is missing. A LexicalUnitException becomes
     * an InvalidQuestionException carrying the row, which onQuestionLoaded catches.
     */
    private suspend fun makeCardFromQuestion(question: QuestionsTable, type: Card.CardType): Card? {
        logger.addExtra("makeCardFromQuestion() $type")

        val guessQuestion = GuessQuestion(question)
        try {
            val lexicalUnit = lexicalUnitRepository.getLexicalUnit(guessQuestion.v1Uuid) ?: return null

            val variation = variationRepository.getVariation(course, question.variationUuid) ?: return null

            val card = Card(question.rowId.toLong(), guessQuestion, lexicalUnit, course, variation, type)

            // Audio and grammar load concurrently, and coroutineScope waits for both before the
            // card is returned. A failure in one cancels the other and propagates.
            coroutineScope {
                launch {
                    audioRepository.setAudiosToQuestion(card)
                }
                launch {
                    grammarRepository.setGrammarToQuestion(card)
                }
            }
            return card
        } catch (e: LexicalUnitRepository.LexicalUnitException) {
            throw CardsRepository.InvalidQuestionException(guessQuestion.dbQuestion)
        }
    }

    private suspend fun onQuestionLoaded(question: QuestionsTable, type: Card.CardType, resetCurrentCard: Boolean) {
        try {
            val card = makeCardFromQuestion(question, type)

            logger.addExtra("loaded: $card")

            // A card the queue rejects changes nothing and triggers no state update.
            if (card != null && cardsQueue.addQuestion(card)) {
                logger.addExtra("loaded queue size: ${cardsQueue.getSize()}")

                if (resetCurrentCard) {
                    updateActiveCard(false)
                }
            }
        } catch (e: CardsRepository.InvalidQuestionException) {
            // The failing row is reported, then deleted from the local store.
            logger.captureException(e)
            questionStore.deleteQuestion(e.dbQuestion)
        }
    }

    fun getActiveCard(): CardState {
        return activeCardState.value
    }

    fun loadNewQuestions() {
        logger.addExtra("loadNewQuestions()")
        // The active card is only reset when no Card is currently shown, so a visible card is not
        // swapped out.
        updateQueue(activeCardState.value !is Card)
    }

    suspend fun collectActiveCard(action: suspend (cardState: CardState) -> Unit) {
        // collectLatest cancels an action still running when a newer state arrives.
        activeCardState.collectLatest(action)
    }

    /**
     * Only the field changes; cardsQueue and queued cards keep the course they were built with.
     */
    fun setCourse(course: Course) {
        if (this.course == course) {
            return
        }

        this.course = course
    }

    fun onVoiceUuidChanged(voiceUuid: String) {
        voiceJob?.cancel()

        voiceJob =
            DataProvider.scope.launch {
                // Iterates a snapshot, so queue changes made during the loop do not affect it.
                val cards = cardsQueue.snapshot()
                for (card in cards) {
                    card.course.voiceUuid = voiceUuid
                    audioRepository.setAudiosToQuestion(card)
                }
            }
    }

    /**
     * The queue is updated before the store delete so the next card shows at once. The refill
     * afterwards is skipped if one is already running.
     */
    suspend fun removeQuestion(card: Card) {
        cardsQueue.removeCard(card)
        updateActiveCard(false)

        val deleted = questionStore.deleteQuestion(card.question.dbQuestion)

        updateQueue(true)

        logger.addExtra("deleted $deleted question $card")
    }

    /**
     * Returns before the sync and refill finish, leaving the state at Loading until cards arrive.
     */
    suspend fun resetAll(sync: Boolean) {
        logger.addExtra("resetAll, sync: $sync, evaluationChoiceMade: ${course.evaluationChoice}")
        activeCardState.value = Loading()

        // Cancelling lets the refill below start; the guard in updateQueue would otherwise skip
        // it while the old job runs.
        updateJob?.cancel()

        // clearAll = true here, unlike resetAllButCurrent, which passes false.
        cardsQueue.clear(clearAll = true)

        DataProvider.scope.launch {
            if (sync) {
                courseRepository.syncCourse(course, course.uuid)
            }
            updateQueue(true)
        }
    }

    suspend fun resetAllButCurrent() {
        logger.addExtra("resetAllButCurrent()")

        updateJob?.cancel()
        cardsQueue.clear(clearAll = false)
        // Resets the active card only when no Card is shown.
        updateQueue(activeCardState.value !is Card)
    }

    /**
     * Falls through checkOtherCards, the queue, then getExceptionCardState. It writes the state
     * and refreshes widgets only when the new value is unequal to the current one.
     */
    suspend fun updateActiveCard(resetActive: Boolean) {
        val newCardState = checkOtherCards()
            ?: cardsQueue.getActiveCard()
            ?: getExceptionCardState(resetActive)

        if (activeCardState.value != newCardState) {
            activeCardState.value = newCardState
            logger.addExtra("active card updated: $newCardState")
            AppUtils.updateWidgets(DataProvider.instance.context)
        }
    }

    /**
     * For example, outOfWords == 1 gives OutOfCards. If tosShown is not 1, the result is Loading
     * while sync is incomplete or a refill runs without a reset. Otherwise that branch gives
     * TechnicalError when the network is connected and ConnectionError when it is not. Every other
     * case is Loading.
     */
    private fun getExceptionCardState(resetCurrentCard: Boolean): CardState {
        return when {
            // check if out of cards
            course.outOfWords == 1L -> OutOfCards()
            // check settings
            course.tosShown != 1L -> {
                // wait for sync
                if ((!resetCurrentCard && updateJob?.isActive == true) || !SyncManager.getInstance().isSyncCompleted) {
                    Loading()
                } else if (AppUtils.isNetworkConnected(DataProvider.instance.context)) {
                    TechnicalError()
                } else {
                    ConnectionError()
                }
            }
            else -> Loading()
        }
    }

    suspend fun deleteCardData(card: Card) {
        // Writes the card's question row through updateQuestion; the queue and the shown state are
        // left as they are.
        questionStore.updateQuestion(card.question.dbQuestion)
    }
}
