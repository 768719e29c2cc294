package io.selvotra.android.learn.model

import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.data.ParameterStore
import io.selvotra.android.business.model.guess.Card as GuessCard
import io.selvotra.android.business.repository.EventsRepository
import io.selvotra.android.business.repository.LearningTotalsRepository
import io.selvotra.android.business.repository.MenuBadgeRepository
import io.selvotra.android.learn.model.Onboarding.ExerciseHint
import io.selvotra.android.learn.model.Onboarding.OnboardingPopup
import androidx.lifecycle.F_2
import app.audio.CardsRepository
import kotlinx.coroutines.delay
import navigation.Intents
import localization.Localizer
import org.joda.time.LocalDate
import app.model.HistoryDay
import api.LexicalUnitData
import core.ActivityIntents
import core.StringIds
import events.FeedbackEvent
import utils.Json

class LearnCardsModel(
    private val cardRepository: CardsRepository,
    private val eventsRepository: EventsRepository,
    private val menuBadgeRepository: MenuBadgeRepository,
    private val learningTotalsRepository: LearningTotalsRepository,
    val errorReporter: ErrorReporter,
) {

    val cardsStateLiveData = CardsStateLiveData()
    val menuLiveData = F_2<MenuState?>()

    suspend fun cardCompleteSave(cardCompleteKey: String) {
        ParameterStore.getInstance().putBoolean(cardCompleteKey, true)
    }

    /**
     * Returns false for a key that was never saved. Only cardCompleteSave writes these keys, and
     * it only ever stores true.
     */
    suspend fun cardCompleteCheck(cardCompleteKey: String): Boolean =
        ParameterStore.getInstance().getBoolean(cardCompleteKey, false)

    suspend fun cardVisibleUpdate(card: Card) {
        // Both checks are run before combining. The card is visible only when neither a doorslam
        // nor an onboarding hides it.
        val donationHidesCard = card.checkDoorslams()
        val onboardingHidesCard = card.checkOnboardings()
        cardsStateLiveData.updateVisible(enabled = !donationHidesCard && !onboardingHidesCard, card = card)
    }

    suspend fun onboardingAction(action: OnboardingPopup) {
        if (action.primaryHint == null) {
            delay(action.delayMs)
        } else {
            showTooltip(action.primaryHint!!)
            delay(action.delayMs)
            clearTooltip()
            // A 250 ms gap between clearing the primary tooltip and showing the secondary one.
            delay(250)
        }
        // secondaryHint must be non-null in both branches. It is shown after the primary hint has
        // cleared, or straight after the delay when there is no primary hint.
        showTooltip(action.secondaryHint!!)
    }

    suspend fun reportProblem(feedbackData: GuessCard, feedbackText: String, useCoachmark: String) {
        // Any failure while building or sending the feedback is passed to errorReporter and not
        // rethrown, so the caller never sees it.
        try {
            // The answer is null when there are no entries. A missing guessValue is sent as 0.
            val answer = feedbackData.answerResult.takeIf { it.allEntries.size > 0 }?.let {
                FeedbackEvent.Answer(
                    firstAnswer = it.firstAnswer,
                    allEntries = it.allEntries,
                    guessValue = it.guessValue ?: 0f,
                    events = it.events
                )
            }
            val questionText = Localizer(DataProvider.holder.settings.context).getListItem(StringIds.feedbackQuestion, feedbackText)
            val course = feedbackData.course.courseUuid
            val sourceLang = feedbackData.source.language.code
            val lexicalJson = feedbackData.lexicalUnit.body
            val lexicalBody: LexicalUnitData = Json.fromJson(lexicalJson.json, LexicalUnitData::class.java)
            val voiceUri = cardRepository.getVoiceUri(feedbackData)
            val event = FeedbackEvent(course, sourceLang, lexicalBody, voiceUri, answer, feedbackText, questionText, useCoachmark)

            eventsRepository.addEvent(
                type = "urn:selvotra:schemas:events:feedback:guess:1.2",
                course = feedbackData.course.courseUuid,
                event = event,
            )
        } catch (e: Exception) {
            errorReporter.reportError(e, true)
        }
    }

    suspend fun updateMenu(card: Card) {
        // A correct card clears the menu without fetching badges.
        if (card.isCorrect) {
            menuLiveData.n(null)
            return
        }
        val menuBadges = menuBadgeRepository.getMenuBadges()
        menuLiveData.n(MenuState(card, menuBadges))
    }

    suspend fun todayProgress(card: GuessCard): HistoryDay =
        learningTotalsRepository.getHistoryDay(course = card.course, forDate = LocalDate())

    suspend fun totalProgress(card: GuessCard): Int =
        learningTotalsRepository.getLearningTotals(course = card.course).dailyGoalProgress?.value ?: 0

    fun showTooltip(hint: ExerciseHint) = Unit

    fun clearTooltip() = Unit

    abstract class Card {

        abstract suspend fun checkDoorslams(): Boolean

        abstract suspend fun checkOnboardings(): Boolean

        abstract val isCorrect: Boolean
    }

    interface CardListener {

        fun perform(activity: BaseActivity)
    }

    class HubSettingsAction : CardListener {
        override fun perform(activity: BaseActivity) {
            activity.startActivity(ActivityIntents.create(activity, "io.selvotra.android.settings.activity.HubSettingsActivity"))
        }
    }

    class SettingsLaunchAction : CardListener {
        override fun perform(activity: BaseActivity) {
            // Opens the intent from Intents.adaptyPaywallIntent.
            activity.startActivity(Intents.adaptyPaywallIntent(activity))
        }
    }
}
