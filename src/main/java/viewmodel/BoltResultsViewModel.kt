package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.event.SingleLiveEvent
import io.selvotra.android.business.data.AccountManager
import kotlinx.coroutines.launch
import network.Api
import retrofit2.awaitResponse

/**
 * The partner onboarding's results screen: the server's language test result of the active
 * course. From a result, retry goes on to learning after a pass or a discount, and to another
 * course after a fail; an error (no course, no result, no connection) only closes the screen.
 */
class BoltResultsViewModel : ViewModel() {
    enum class Outcome { PASSED, FAILED_USER_PAYS, FAILED_PARTNER_PAYS, DISCOUNT }

    sealed class BoltResultState

    inner class Result(val outcome: Outcome, val text: String?) : BoltResultState() {
        fun retry() {
            events.value = NavigationEvent.Next(
                if (outcome == Outcome.PASSED || outcome == Outcome.DISCOUNT) NavigationEvent.Next.Destination.LEARN
                else NavigationEvent.Next.Destination.CHANGE_COURSE
            )
        }
    }

    inner class Error : BoltResultState() {
        fun secondaryAction() {
            events.value = NavigationEvent.Close
        }
    }

    sealed class NavigationEvent {
        class Next(val destination: Destination?) : NavigationEvent() {
            enum class Destination { LEARN, CHANGE_COURSE }
        }

        object Close : NavigationEvent()
    }

    val state = MutableLiveData<BoltResultState>()
    val events = SingleLiveEvent<NavigationEvent>()

    init {
        viewModelScope.launch {
            state.value = load() ?: Error()
        }
    }

    private suspend fun load(): Result? {
        val course = AccountManager.getInstance().course ?: return null
        return try {
            val response = Api.getCourses().getPartnerTestResult(course.courseUuid, "0").awaitResponse()
            val body = response.body()
            if (response.isSuccessful && body != null) Result(Outcome.valueOf(body.outcome.uppercase()), body.text) else null
        } catch (e: Exception) {
            null
        }
    }
}
