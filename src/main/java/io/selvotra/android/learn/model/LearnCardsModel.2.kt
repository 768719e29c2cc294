package io.selvotra.android.learn.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.audio.AudioRepository
import app.audio.CardsRepository
import app.util.AudioPlayer
import helpers.IntentFactory
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.business.model.guess.CardState
import io.selvotra.android.business.model.guess.Card as GuessCard
import io.selvotra.android.business.repository.LearningTotalsRepository
import io.selvotra.android.business.repository.MenuBadgeRepository
import io.selvotra.android.business.data.PreferenceStore
import io.selvotra.android.business.data.ParameterStore
import app.data.Course
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.LocalDate
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class LearnCardsModel(
    private val cardsRepository: CardsRepository,
    private val audioRepository: AudioRepository,
    private val menuBadgeRepository: MenuBadgeRepository,
    private val learningTotalsRepository: LearningTotalsRepository
) : ViewModel() {

    val cardsState: MutableLiveData<CardsState> = MutableLiveData()
    val visibleCardsState: MutableLiveData<Any?> = MutableLiveData()
    val navigationEvent: MutableLiveData<NavigationEvent> = MutableLiveData()

    private suspend fun onAddCard(state: CardState?) {}

    private fun updateMenu(card: Card) {}

    inner class Card(val card: GuessCard) {

        var playbackState: AudioPlayer.PlaybackListener.PlaybackState? = null

        fun refreshState() {}

        fun playWordAudio(audioUrl: String?, wordUUID: String) {
            viewModelScope.launch {
                val uri = audioRepository.getAudioUri(audioUrl, wordUUID)
                // A null URI means no audio could be resolved, and nothing plays.
                if (uri != null) {
                    AudioPlayer.getInstance().play(uri, true, null)
                }
            }
        }

        fun reveal() {
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    // Written on the IO dispatcher to keep the preference write off the main
                    // thread.
                    PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_SHOW_REVEAL_DELAY_TOOLTIP", false)
                }
            }
        }

        fun mute() {
            viewModelScope.launch {
                // A non-null state is passed to onAddCard first. Both branches then clear the
                // visible card and emit NEXT.
                val state = cardsRepository.mute(card)
                if (state != null) {
                    onAddCard(state)
                    visibleCardsState.value = null
                    navigationEvent.value = NavigationEvent.NEXT
                } else {
                    visibleCardsState.value = null
                    navigationEvent.value = NavigationEvent.NEXT
                    // The pause lets observers act on NEXT before the list is rewritten underneath
                    // the card being left.
                    delay(500L)
                    // Once moved on, drop a muted card still at the head of the list
                    val cards = cardsState.value!!.cards
                    // Requiring more than one card keeps the list non-empty, and only a muted card
                    // at the head is dropped.
                    if (cards.size > 1 && cards[0].card.isMuted()) {
                        // The shared list is changed in place. Posting a new CardsState is what
                        // notifies observers, with no focused card and index 0.
                        cards.removeAt(0)
                        cardsState.value = CardsState(cards, null, 0)
                    }
                }
            }
        }
    }

    inner class Menu(var card: Card) {

        private val badges: MutableList<MenuBadgeRepository.MenuBadge> = mutableListOf()

        fun onMenuOpened() {
            viewModelScope.launch {
                menuBadgeRepository.markMenuOpened(badges)
                updateMenu(card)
            }
        }

        fun onMenuItemOpened(badge: MenuBadgeRepository.MenuBadge) {
            viewModelScope.launch {
                menuBadgeRepository.markItemOpened(badge)
                updateMenu(card)
            }
        }
    }

    data class CardsState(val cards: ArrayList<Card>, val focusedCard: Card?, val visibleCardIndex: Int?)

    private suspend fun todayCards(course: Course): Int = withContext(Dispatchers.IO) {
        /**
         * LocalDate() uses the device's default time zone for "today".
         */
        learningTotalsRepository.getHistoryDay(course, LocalDate()).stats.cards
    }

    suspend fun isTranslationsExpanded(): Boolean = withContext(Dispatchers.IO) {
        // Translations are treated as expanded when no value has been stored.
        ParameterStore.getInstance().getBoolean(ParameterStore.KEY_TRANSLATIONS_EXPANDED, true)
    }

    enum class NavigationEvent {
        NEXT
    }

    interface NavigationAction {
        fun launch(activity: BaseActivity)
    }

    class ActivityStarterAction(private val isDailyGoal: Boolean) : NavigationAction {

        override fun launch(activity: BaseActivity) {
            activity.startActivity(IntentFactory.create(activity, "io.selvotra.android.insights.activity.SetCompletedSimplifiedActivity")
                            .putExtra("io.selvotra.android.base.ActivityHelper.EXTRA_IS_DAILY_GOAL", isDailyGoal))
        }
    }

    /**
     * Each playback state change is stored on the card and redrawn, so the card's UI follows the
     * player.
     */
    class CardPlaybackCallback(private val suspendableContinuation: Continuation<Unit>, val card: LearnCardsModel.Card) : AudioPlayer.PlaybackListener() {
        override fun onStateChanged(state: AudioPlayer.PlaybackListener.PlaybackState) {
            card.playbackState = state
            card.refreshState()
        }

        override fun onFinished() {
            // A continuation may be resumed only once, so onFinished must fire at most once per
            // callback.
            suspendableContinuation.resume(Unit)
        }
    }
}
