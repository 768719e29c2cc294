/*
 * Backs a daily-goal dialog. On creation it loads today's history day for the current account's
 * course, publishes the units left against the goal and the current daily goal, and sets the
 * quick-setup flag from subscription state. It then records the recommended-tooltip shown date at
 * most once per calendar day. Store reads and writes run on Dispatchers.Default, while LiveData
 * values are set back on viewModelScope.
 */
package hub.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.event.SingleLiveEvent
import billing.SubscriptionRepository
import io.selvotra.android.business.data.AccountManager
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.data.ParameterStore
import io.selvotra.android.business.repository.LearningTotalsRepository
import io.selvotra.android.business.repository.ProgressRepository
import io.selvotra.android.business.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.joda.time.LocalDate

class DailyGoalChangeDialogViewModel : ViewModel() {

    private val progressRepository = ProgressRepository()
    private val dailyGoalRepository = LearningTotalsRepository()
    private val preferences = SubscriptionRepository()

    val progressLiveData = MutableLiveData<Int>()
    val remainingTodayLiveData = MutableLiveData<Int>()
    val dismissEvent = SingleLiveEvent<Unit>()
    var isQuickSetupShown: Boolean = false

    init {

        viewModelScope.launch {

            val course = AccountManager.getInstance().course

            // course!! throws when AccountManager has no course, so no LiveData gets a value.
            val historyDay = dailyGoalRepository
                .getHistoryDay(course!!, LocalDate())
            val dailyGoalValue = historyDay
                .allUnits?.goal?.toInt()

            // When the day has no goal, remainingTodayLiveData is left unset.
            dailyGoalValue?.let {
                val remainingUnits = progressRepository.countDoneUnits(historyDay)
                // Goal minus counted units: a goal of 20 with 8 counted gives 12, and maxOf turns
                // a negative result such as 20 − 25 into 0.
                val completedUnits = it - remainingUnits
                remainingTodayLiveData.value = maxOf(completedUnits, 0)
            }

            // The flag is true only while no subscription is active.
            isQuickSetupShown = preferences.isSubscriptionActive().not()


            var progress = 0

            withContext(Dispatchers.Default) {
                progress = ProgressRepository.getCurrentDailyGoal()
            }

            progressLiveData.value = progress

            // A goal of exactly 50 returns early, so the event is not cleared and no date is
            // saved.
            if (progress == 50) {
                return@launch
            }

            if (isShowRecommendedTooltip()) {
                dismissEvent.clearValue()
                saveRecommendedTooltipShownDate()
            }
        }
    }

    private suspend fun isShowRecommendedTooltip(): Boolean {

        return withContext(Dispatchers.Default) {

            val lastShownDate =
                ParameterStore.getInstance()
                    .getDatetime2(ParameterStore.DYNAMIC_GOALS_RECOMMENDED_TOOLTIP_SHOWN_TS_KEY)

            val currentDate = AppUtils.applyServerOffset(DateTime())

            // A null timestamp means none was stored; dates are compared after applying the server
            // offset.
            return@withContext if (lastShownDate == null || lastShownDate.toLocalDate() != currentDate.toLocalDate()) {
                true // tooltip has not been shown today
            } else {
                false // tooltip has been shown today already
            }
        }
    }

    private fun saveRecommendedTooltipShownDate() {

        // Runs on DataProvider.scope, so the write is not awaited and is not cancelled with this
        // ViewModel.
        DataProvider.scope.launch(Dispatchers.Default) {
            ParameterStore.getInstance().putDatetime(ParameterStore.DYNAMIC_GOALS_RECOMMENDED_TOOLTIP_SHOWN_TS_KEY, AppUtils.applyServerOffset(
                DateTime()
            ))
        }
    }

    fun onRecommendedCardSet(cardsSetCount: Int) {

        // Uses the value setter, so this must be called on the main thread.
        progressLiveData.value = cardsSetCount

        DataProvider.scope.launch(Dispatchers.Default) {
            ParameterStore.getInstance().putInt(ParameterStore.DYNAMIC_GOALS_DAILY_CARDS_GOAL_KEY, cardsSetCount)
        }
    }
}
