/*
 * Loads the current course, its hub contents, badge data and subscription state, publishing each
 * through LiveData for the hub screen. onResume starts two independent coroutines: one reads the
 * course and then uses it to fetch contents and badges; the other reads paid status and reads it
 * again on each subscription change the billing repository reports. Lookups run on
 * Dispatchers.Default and each LiveData write switches back to Dispatchers.Main.
 */
package hub.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.data.Course
import app.speech.SpeechViewModel
import billing.SubscriptionRepository
import io.selvotra.android.business.data.AccountManager
import io.selvotra.android.business.repository.ContentBadgeRepository
import io.selvotra.android.business.repository.ContentRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Hub view model.
class HubContentViewModel() : SpeechViewModel() {

    // repositories
    private val contentRepository = ContentBadgeRepository()
    private val hubRepository = ContentRepository()
    private val billingRepository = SubscriptionRepository()

    // data
    private val courseLiveData = MutableLiveData<Course>()
    val contentLiveData = MutableLiveData<ContentRepository.CourseContents>()
    val badgesLiveData = MutableLiveData<List<ContentBadgeRepository.ContentCount>>()
    val statsLiveData = MutableLiveData<List<ContentBadgeRepository.ContentBadge>>()
    val paidLiveData = MutableLiveData<Boolean>()

    /**
     * Tells the badge repository that a content page was opened.
     */
    fun onContentPageOpened(content: ContentRepository.ContentType) {
        viewModelScope.launch {
            contentRepository.onContentOpened(content)
        }
    }
 
    // Fetch the latest data to be displayed.
    fun onResume() {
        logger.log("onResume()")

        // update course data, content data, and badge data
        viewModelScope.launch {
            updateCourse()
            // When no course has ever been stored, contents and badges are skipped; after an
            // earlier successful resume, the previous course is reused instead.
            courseLiveData.value?.let { course ->
                updateContent(course)
                updateBadges(course)
            } ?: return@launch
        }

        // update paid state
        viewModelScope.launch {
            updatePaidStatus()
            billingRepository.observeUserSubscriptions {
                updatePaidStatus()
            }
        }
    }

    private suspend fun updateBadges(course: Course) {
        // Assigning value directly works here because viewModelScope coroutines start on the main
        // dispatcher, unlike the other helpers, which hop back explicitly.
        statsLiveData.value = contentRepository.getDotBadges(course)
        contentRepository.getCountBadges(course, badgesLiveData)
    }

    private suspend fun updateContent(course: Course) {
        withContext(Dispatchers.Default) {
            val content = hubRepository.getCourseContents(course)
            withContext(Dispatchers.Main) {
                contentLiveData.value = content
            }
        }
    }

    private suspend fun updateCourse() {
        withContext(Dispatchers.Default) {
            // A null course ends this block without touching courseLiveData, so any earlier value
            // survives.
            val account = AccountManager.getInstance().getCourse() ?: return@withContext
            withContext(Dispatchers.Main) {
                courseLiveData.value = account
            }
        }
    }

    private suspend fun updatePaidStatus() {
        withContext(Dispatchers.Default) {
            // The subscription check runs off the main thread; only the resulting flag is posted
            // on Main.
            val isActive = billingRepository.isSubscriptionActive()
            withContext(Dispatchers.Main) {
                paidLiveData.value = isActive
            }
        }
    }

}
