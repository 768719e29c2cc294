/*
 * Builds the rows for a variations screen and publishes them through content. Calling refresh()
 * fetches the course's variations, then passes a temporary LiveData to
 * lessonsRepository.getLessons; each lesson list it receives marks variations completed from
 * cached badge uuids and runs updateContent. Badge uuids are loaded once into cachedBadges and can
 * only shrink, through removeBadge. Separately, onVariationsVisible keeps one delayed job per
 * visible variation uuid in observers and reports the uuid as seen once the delay passes.
 */
package app.variations.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.event.SingleLiveEvent
import app.model.LessonPublishingStatus
import app.model.Variation
import app.speech.SpeechViewModel
import app.ui.list.VariationsAdapter
import billing.SubscriptionRepository
import io.selvotra.android.business.data.AccountManager
import io.selvotra.android.business.model.CourseLesson
import io.selvotra.android.business.model.CourseVariation
import io.selvotra.android.business.repository.ContentPopupRepository
import io.selvotra.android.business.repository.LessonsV2Repository
import io.selvotra.android.business.repository.VariationsBadgeRepository
import io.selvotra.android.business.repository.VariationsRepository
import io.selvotra.android.business.utils.AppUtils
import io.selvotra.android.business.utils.FeatureUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VariationsViewModel : SpeechViewModel() {

    private val course = AccountManager.getInstance().course

    /**
     * Both flags are false when the account has no course, and hasCustom decides whether the
     * custom section is built at all.
     */
    private val hasVariations = course != null && FeatureUtils.hasFeature(course, "variations")
    private val hasCustom = course != null && AppUtils.isBribeVoEnabled(course)

    val decksEvent = SingleLiveEvent<ContentPopupRepository.PopupType>()
    val refreshEvent = SingleLiveEvent<Unit>()

    private val deckRepository = ContentPopupRepository()
    private val variationsRepository = VariationsRepository()
    private val badgeRepository = VariationsBadgeRepository()
    private val lessonsRepository = LessonsV2Repository()
    private val subscriptionRepository = SubscriptionRepository()

    /**
     * Stays null until the first getBadges call, so removeBadge has no effect before content has
     * been built once.
     */
    private var cachedBadges: MutableList<String>? = null

    private val delayMillis = 2000L

    private val contentLiveData: MutableLiveData<ContentState> = MutableLiveData()
    val content: MutableLiveData<ContentState>
        get() = contentLiveData

    private val observers = HashMap<String, Job>()

    init {
        // With neither feature, the decks popup check is skipped and the screen's refresh event is
        // cleared.
        if (!hasVariations && !hasCustom) {
            refreshEvent.clearValue()
        } else {
            viewModelScope.launch {
                val type = ContentPopupRepository.PopupType.DECKS
                if (deckRepository.isShowPopup(type)) {
                    decksEvent.setValue(type)
                    deckRepository.onPopupOpened(type)
                }
            }
        }
    }

    /**
     * Asks the repository once and then returns the cached list, with removeBadge edits applied,
     * on every later call.
     */
    private suspend fun getBadges(): List<String> {
        if (cachedBadges == null) {
            cachedBadges = badgeRepository.getBadges(course).toMutableList()
        }

        return cachedBadges ?: emptyList()
    }

    private suspend fun updateContent(variations: List<CourseVariation>, lessons: List<CourseLesson>): ContentState {
        logger.info("updatedContent " + variations.size + " variations and " + lessons.size + " lessons")

        val lessonsList = ArrayList<CourseLesson>(lessons)

        val regularItems = ArrayList<VariationsAdapter.VariationItem>()
        val initialCustom = ArrayList<VariationsAdapter.VariationItem>()
        val startedCustom = ArrayList<VariationsAdapter.VariationItem>()
        val inProgressCustom = ArrayList<VariationsAdapter.VariationItem>()

        var count = 0

        // Each variation takes the first published lesson linked to its uuid, and that lesson is
        // removed from lessonsList. This means one lesson cannot pair with two variations, and it
        // is not added again as a standalone custom row below.
        variations.forEach { variation ->
            var courseLesson = lessonsList.find { it.lesson.publishingStatus.status == LessonPublishingStatus.PublishingStatus.PUBLISHED &&
                    it.lesson.publishingStatus?.variationUuid == variation.variation.uuid }

            if (courseLesson != null) {
                lessonsList.remove(courseLesson)
            }

            // Lesson-type variations are sorted into the custom groups, but those groups are only
            // shown when hasCustom is true.
            if (variation.type == VariationsRepository.VariationType.LESSON) {
                if (variation.variation.status == Variation.VariationStatus.INITIAL) {
                    initialCustom.add(VariationsAdapter.VariationItem(course, variation, courseLesson))
                } else {
                    startedCustom.add(VariationsAdapter.VariationItem(course, variation, courseLesson))
                }
            } else {
                regularItems.add(VariationsAdapter.VariationItem(course, variation, courseLesson))
            }

            // Includes variations flagged from badges in observeCourse before this call.
            if (variation.isCompleted) {
                count++
            }
        }

        val variationsItems = ArrayList<VariationsAdapter.VariationItem>()

        if (hasCustom) {
            // Lessons left unmatched become custom rows: in-progress ones first, published ones
            // joining the initial group, and any other status is dropped.
            lessonsList.forEach { lesson ->
                when (lesson.lesson.publishingStatus.status) {
                    LessonPublishingStatus.PublishingStatus.IN_PROGRESS -> inProgressCustom.add(VariationsAdapter.VariationItem(course, null, lesson))
                    LessonPublishingStatus.PublishingStatus.PUBLISHED -> initialCustom.add(VariationsAdapter.VariationItem(course, null, lesson))
                    else -> { }
                }
            }

            // lessons still in progress first, then started, then initial ones
            variationsItems.addAll(inProgressCustom)
            variationsItems.addAll(startedCustom)
            variationsItems.addAll(initialCustom)
        }

        val items = ArrayList<VariationsAdapter.ItemType>()

        // The regular title is always added, even when there are no regular rows.
        items.add(VariationsAdapter.TitleItem(VariationsAdapter.TitleItem.TitleKind.SELVOTRA_VARIATIONS))
        items.addAll(regularItems)

        if (hasCustom) {
            items.add(VariationsAdapter.TitleItem(VariationsAdapter.TitleItem.TitleKind.CUSTOM_VARIATIONS))

            // For example, hasCustom true with no variations and no lessons gives a title, the
            // custom title and a spacer.
            if (variationsItems.isNotEmpty()) {
                items.addAll(variationsItems)
            } else {
                items.add(VariationsAdapter.SpacerItem())
            }
        }

        val hasPremium = subscriptionRepository.isSubscriptionActive()
        // The value passed as isComplete comes from isGuessEnabled.
        val isComplete = subscriptionRepository.isGuessEnabled(course)

        return ContentState(items, count, hasPremium, isComplete, hasCustom)
    }

    private fun observeCourse() {
        viewModelScope.launch {
            // Variations are fetched once per refresh, and every lesson emission below reuses
            // these same objects.
            val variations = variationsRepository.getVariations(course)

            // A new LiveData is made on each refresh. Its observer is removed as soon as
            // getLessons returns, so values that arrive after that are not observed.
            val inlineLessonsLiveData = MutableLiveData<List<CourseLesson>>()

            // if lessons change, update content
            val inlineLessonsObserver = Observer<List<CourseLesson>> {
                // Each emission starts its own coroutine. The loop only ever sets isCompleted and
                // never clears it.
                viewModelScope.launch {
                    val cachedBadges = getBadges()

                    variations.forEach {
                        if (cachedBadges.contains(it.variation.uuid)) {
                            it.isCompleted = true
                        }
                    }

                    val state = updateContent(variations, it)

                    content.setValue(state)
                }
            }
            inlineLessonsLiveData.observeForever(inlineLessonsObserver)

            lessonsRepository.getLessons(course, inlineLessonsLiveData)

            inlineLessonsLiveData.removeObserver(inlineLessonsObserver)
        }
    }

    /**
     * Each call starts a new load, and earlier loads still running are not cancelled.
     */
    fun refresh() {
        observeCourse()
    }

    fun removeBadge(uuid: String) {
        // Later content builds will not mark this uuid completed from the cache.
        cachedBadges?.remove(uuid)
    }

    /**
     * Rows with no variation uuid are ignored.
     */
    fun onVariationsVisible(items: List<VariationsAdapter.ItemType>) {
        val visibleUuids = ArrayList<String>()

        items.forEach {
            var uuid: String? = null

            if (it is VariationsAdapter.VariationItem) {
                uuid = it.courseModel?.variation?.uuid
            }

            if (uuid != null) {
                visibleUuids.add(uuid)
            }
        }

        // The keys are copied because entries are removed from the map during this loop.
        ArrayList(observers.keys).forEach {
            if (!visibleUuids.contains(it)) {
                val job = observers[it]!!

                // A hidden uuid's pending report is cancelled and its entry dropped, so it is only
                // reported after it comes back and stays visible for the whole delay.
                if (job.isActive) {
                    job.cancel()
                }
                observers.remove(it)
            }
        }

        // An entry, even for a finished job, stops a second report while the uuid stays visible.
        // For example, if a uuid is shown at 0 s and hidden at 1 s, nothing is reported. If it is
        // shown again at 3 s and stays on screen, it is reported at 5 s.
        visibleUuids.forEach { uuid ->
            if (!observers.containsKey(uuid)) {
                observers[uuid] = viewModelScope.launch {
                    delay(delayMillis)

                    // Without a course, the timer still runs but nothing is reported.
                    if (course != null) {
                        badgeRepository.onVariationSeen(course, uuid)
                    }
                }
            }
        }
    }

    /**
     * Holds the rows to display, the number of completed variations, and flags for premium,
     * isGuessEnabled and the custom section.
     */
    class ContentState(
        val items: List<VariationsAdapter.ItemType>,
        val count: Int,
        val hasPremium: Boolean,
        val isComplete: Boolean,
        val hasCustom: Boolean
    )

}
