/*
 * Backs a list of review exercises for the account's current course. It publishes the list, a
 * loading flag and one-shot events through LiveData. When a course exists, init starts the first
 * forced load and routes clicks on exerciseClicked to startExercise, restarting from the
 * beginning. loadExercises reads the stored notification flag, then maps each repository Result
 * into exercises and errors. After the first load it may emit the deck review popup. onCleared
 * removes the click observer that init registered.
 */
package app.review

import app.analytics2.Analytics
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.Course
import app.event.Result
import app.event.SingleLiveEvent
import io.selvotra.android.business.data.AccountManager
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.data.ParameterStore
import io.selvotra.android.business.model.ReviewItem
import io.selvotra.android.business.repository.ContentPopupRepository
import io.selvotra.android.business.repository.ExerciseRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.logging2.ErrorReporter

class ReviewExercisesViewModel : ViewModel() {
    private val logger = ErrorReporter(ReviewExercisesViewModel::class.java.simpleName)

    private val exerciseRepository = ExerciseRepository()
    private val deckRepository = ContentPopupRepository()

    val session = AccountManager.getInstance().course

    val exercises = MutableLiveData<List<ReviewItem>>()
    val hideNotification = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean?>()

    val exerciseClicked = SingleLiveEvent<ReviewItem>()
    val exerciseSelected: SingleLiveEvent<ReviewItem> = SingleLiveEvent()
    val exerciseOpened: SingleLiveEvent<ReviewItem> = SingleLiveEvent()
    val errors: SingleLiveEvent<Exception?> = SingleLiveEvent()
    val deckTypeEvents: SingleLiveEvent<ContentPopupRepository.PopupType> = SingleLiveEvent()

    // Kept as a field so the same observer can be removed in onCleared()
    private val clickObserver: (ReviewItem) -> Unit = {
        Analytics.logEvent("variations-review-list", "click", "start-from-beginning")
        startExercise(it, true)
    }

    private val createdTime = System.currentTimeMillis()

    init {
        // Without a course nothing is loaded, clicks are not observed and loading stays null.
        session?.let {
            viewModelScope.launch {
                // Set before the first load so that the observer's loading check is true for it;
                // reloads from onActivityResumed leave loading as it is.
                loading.value = true
                loadExercises(it, true)
            }

            exerciseClicked.observeForever(clickObserver)
        }
    }

    override fun onCleared() {
        super.onCleared()
        logger.addExtra("onCleared()")
        exerciseClicked.removeObserver(clickObserver)
    }

    private suspend fun loadExercises(session: Course, force: Boolean) {

        // The flag is read on the IO dispatcher and assigned back on the main dispatcher, which
        // viewModelScope uses.
        hideNotification.value = withContext(Dispatchers.IO) {
            ParameterStore.getInstance().getBoolean3(ParameterStore.VARIATIONS_REVIEW_MESSAGE_CLOSED_KEY, false)
        }

        val liveData = MutableLiveData<Result<List<ReviewItem>>>()

        val observer: (Result<List<ReviewItem>>) -> Unit = {
            when (it) {
                is Result.Success -> {
                    exercises.value = it.data
                }
                is Result.Error -> {
                    // On error the list is emptied before the exception is emitted, so the screen
                    // never keeps stale items.
                    exercises.value = ArrayList()
                    errors.value = it.exception
                }
                else -> {
                    // Any result that is neither success nor error also empties the list, without
                    // emitting an error.
                    exercises.value = ArrayList()
                }
            }

            // Only after the first load finishes: show the deck review popup once
            if (loading.value == true) {
                loading.value = false

                viewModelScope.launch(Dispatchers.IO) {
                    if (deckRepository.isShowPopup(ContentPopupRepository.PopupType.DECK_REVIEW)) {
                        withContext(Dispatchers.Main) {
                            deckTypeEvents.value = ContentPopupRepository.PopupType.DECK_REVIEW
                        }
                        // The popup is marked as opened only after the event has been set on the
                        // main dispatcher.
                        deckRepository.onPopupOpened(ContentPopupRepository.PopupType.DECK_REVIEW)
                    }
                }
            }
        }

        // The observer is attached only while the repository call runs and is removed as soon as
        // it returns, so values the temporary LiveData receives after that are not handled here.
        liveData.observeForever(observer)
        exerciseRepository.loadReviewExercises(session, force, liveData)
        liveData.removeObserver(observer)
    }

    fun onActivityResumed() {
        // Skip the reload right after the view model was created
        if ((System.currentTimeMillis() - createdTime) / 1000 > 3) {
            logger.addExtra("onActivityResumed()")
            viewModelScope.launch {
                session?.let {
                    // Reloads pass force as false, unlike the forced load in init.
                    loadExercises(session, false)
                }
            }
        }
    }

    fun setHideNotification() {
        hideNotification.value = true
        // The UI updates at once, and the flag is written in DataProvider.instance's scope rather
        // than in viewModelScope.
        DataProvider.instance.launch(Dispatchers.IO) {
            ParameterStore.getInstance().putBoolean(ParameterStore.VARIATIONS_REVIEW_MESSAGE_CLOSED_KEY, true)
        }
    }

    fun startExercise(e: ReviewItem, startFromBeginning: Boolean) {
        viewModelScope.launch {
            // An item with a non-empty reviewUuid opens directly, without a repository call,
            // unless startFromBeginning is set; clicks always set it.
            if (!e.review.reviewUuid.isNullOrEmpty() && !startFromBeginning) {
                exerciseOpened.value = e
                exerciseSelected.value = e
            } else {
                loading.value = true

                val result = exerciseRepository.startExercise(e)

                if (result is Result.Success) {
                    // Opens the first element of the returned pair, not the clicked item.
                    exerciseOpened.value = result.data.first
                } else if (result is Result.Error) {
                    errors.value = result.exception
                } else {
                    errors.value = null
                }

                // Runs whatever the result, so loading is cleared and the original item is
                // reported as selected even after an error.
                loading.value = false
                exerciseSelected.value = e
            }
        }
    }
}
