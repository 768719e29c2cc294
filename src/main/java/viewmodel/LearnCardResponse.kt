package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.audio.CardsRepository
import app.event.SingleLiveEvent
import app.util.AudioPlayer
import app.util.TextNormalizer
import io.selvotra.android.R
import io.selvotra.android.business.data.AccountManager
import io.selvotra.android.business.data.ParameterStore
import io.selvotra.android.business.model.guess.Card as GuessCard
import io.selvotra.android.business.model.guess.Loading
import io.selvotra.android.business.repository.LearnStoriesRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The guided first card (LearnOnboardingActivity): the course's current card, with a tutorial laid
 * over it step by step as the game's first-card hints go (FirstCardHintsV2): know it or not, type
 * the word or reveal it, then the card's end. The answer is checked as a guess is, but not sent, so
 * Learn still starts from this card. A null viewState means the guide is over or has no card.
 */
class LearnCardResponse : ViewModel() {
    private val cardsRepository = CardsRepository()
    private var loading: Job? = null

    val viewState = MutableLiveData<State?>()

    /** Script tips (kana, hangeul, Cyrillic) that the course has not shown yet; they open over the card. */
    val categories = SingleLiveEvent<List<String>>()

    var isCompleted = false
        private set

    init {
        val course = AccountManager.getInstance().course
        if (course == null) {
            viewState.value = null
        } else {
            loading = viewModelScope.launch {
                val tips = LearnStoriesRepository().getOnboardingCategories(course, false)
                if (tips.isNotEmpty()) {
                    categories.value = tips
                }
                // The first state other than Loading decides: a card to guide, or none.
                cardsRepository.updateGuessCard(course) { card ->
                    if (card !is Loading) {
                        viewState.value = (card as? GuessCard)?.let { State(it) }
                        loading?.cancel()
                    }
                }
            }
        }
    }

    private fun complete() {
        isCompleted = true
        viewState.value = null
    }

    inner class State(question: GuessCard) {
        val card: LiveData<Card> = MutableLiveData(Card(question))
        val actions = MutableLiveData<Actions?>(Actions(ActionMode.NONE))

        /** The tutorial's step; the screen lays it over the card once the card is laid out. */
        val tutorial = MutableLiveData<Step?>()

        init {
            val first = card.value!!
            tutorial.value = Step(
                first.layout,
                message = Step.Message(
                    R.string.onboarding_first_card_title, R.string.firstCardText, R.string.hintYes, R.string.hintNo,
                    onPrimaryClick = { first.ask(R.string.entryBoxDelayTooltip, HintType.INPUT) },
                    onSecondaryClick = { first.ask(R.string.revealTooltip, HintType.REVEAL) },
                ),
                blocksTouch = true,
            )
        }

        inner class Card(val question: GuessCard) {
            val status = MutableLiveData(Status.NEW)
            val answers = MutableLiveData<AnswerState>()
            val isNew = question.type == GuessCard.CardType.NEW

            /** Changes as the card's word input changes size, so that hints and key holes follow it. */
            val layout = MutableLiveData<Unit>()
            private var input = ""

            fun savedInput() = input

            /** The word typed and entered is the guess, as in the game. */
            fun saveInput(text: String) {
                input = text
                guess(text)
            }

            /** A hint at the word input; a REVEAL action puts the tutorial's own reveal button there. */
            fun ask(text: Int, type: HintType) {
                actions.value = Actions(ActionMode.REVEAL)
                tutorial.value = Step(layout, Step.Hint(text, TargetType.INPUT), Step.Action(type) { reveal() })
            }

            fun guess(text: String) {
                if (status.value!!.isDone) {
                    return
                }
                if (text.isEmpty()) {
                    reveal()
                    return
                }
                val strict = ParameterStore.getInstance().getBoolean(ParameterStore.STRICT_DIACRITICS_KEY, false)
                val word = TextNormalizer.normalize(question.label, question.course.languageTo, strict)
                val guess = TextNormalizer.normalize(text, question.course.languageTo, strict)
                answer(AnswerState(text, question.label, word == guess, CardsRepository.similarity(word, guess)))
            }

            fun reveal() {
                if (!status.value!!.isDone) {
                    answer(AnswerState(null, question.label, false, 0f))
                }
            }

            private fun answer(state: AnswerState) {
                input = ""
                status.value = if (state.isCorrect) Status.CORRECT else if (state.input == null) Status.REVEALED else Status.WRONG
                answers.value = state
                layout.value = Unit
                if (!status.value!!.isDone) {
                    ask(R.string.mistakeGuessTooltip, HintType.INPUT)
                    return
                }
                actions.value = Actions(if (question.audioUri != null) ActionMode.AUDIO_AVAILABLE else ActionMode.AUDIO_NOT_AVAILABLE)
                tutorial.value = Step(
                    layout,
                    popup = Step.Popup(
                        PopupKind.MESSAGE, if (state.isCorrect) R.string.onboarding_correct_title else R.string.onboarding_revealed_title,
                        R.string.onboarding_done_text, R.string.exit_onboarding,
                    ) { complete() },
                )
            }

            fun playAudio() {
                AudioPlayer.getInstance().play(question.audioUri ?: return, false, object : AudioPlayer.PlaybackListener() {
                    override fun onStateChanged(playbackState: AudioPlayer.PlaybackListener.PlaybackState) {
                        actions.value = Actions(if (playbackState == AudioPlayer.PlaybackListener.PlaybackState.PLAYING) ActionMode.AUDIO_PLAYING else ActionMode.AUDIO_AVAILABLE)
                    }

                    override fun onFinished() {
                    }
                })
            }
        }

        /** The card's buttons: enter the saved input, reveal the word, play the sentence. */
        inner class Actions(val mode: ActionMode) {
            fun onFirstAction() = card.value!!.guess(card.value!!.savedInput())

            fun onSecondAction() = card.value!!.reveal()

            fun onThirdAction() = card.value!!.playAudio()
        }
    }

    class AnswerState(val input: String?, val correctAnswer: String, val isCorrect: Boolean, val similarity: Float)

    enum class Status(val text: Int, val isDone: Boolean) {
        NEW(R.string.onboarding_status_new, false),
        WRONG(R.string.onboarding_status_wrong, false),
        CORRECT(R.string.onboarding_status_correct, true),
        REVEALED(R.string.onboarding_status_revealed, true),
    }

    enum class ActionMode {
        NONE, REVEAL, ENTER, AUDIO_PLAYING, AUDIO_AVAILABLE, AUDIO_NOT_AVAILABLE
    }

    /** What a step's key holes go round: the overlay's own buttons, or the card's word input. */
    enum class HintType {
        REVEAL, MENU_OPEN, MENU_CLOSE, INPUT
    }

    enum class PopupKind {
        MENU, MESSAGE
    }

    /** What a step's hint text goes under. */
    enum class TargetType {
        MENU_OPEN, INPUT
    }

    /**
     * One step of the tutorial over the card (LearnOnboardingOverlayView): a hint under a target,
     * key holes round the action's views, a popup and a message. Texts are string resources.
     */
    class Step(
        val liveData: LiveData<*>,
        val hint: Hint? = null,
        val action: Action? = null,
        val popup: Popup? = null,
        val message: Message? = null,
        val blocksTouch: Boolean = false,
        val hintAfterMessage: Boolean = false,
        val animated: Boolean = true,
    ) {
        class Hint(val text: Int, val target: TargetType)

        class Action(val type: HintType, val onClick: () -> Unit)

        class Popup(val kind: PopupKind, val title: Int?, val body: Int?, val buttonText: Int?, val onButtonClick: () -> Unit)

        class Message(
            val title: Int,
            val body: Int,
            val primaryButtonText: Int,
            val secondaryButtonText: Int,
            val onPrimaryClick: () -> Unit,
            val onSecondaryClick: () -> Unit,
        )
    }
}
