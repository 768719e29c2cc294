/*
 * Backs a screen for one deck of a course. On creation it loads the course and builds a
 * VariationItem of status flags. For decks that are not initial it also fills stats and
 * deckReview. It publishes all of these through LiveData. Commands (removeVariation,
 * extendVariation, and the item's learn and toggle) run in viewModelScope. Each sets loading true
 * and false around its repository calls and reports through single-shot events. learn and toggle
 * then re-run update so the flags match the new state. The course field is written only by init
 * and is read again by learn.
 */
package app.variations.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.data.Course
import app.event.Result
import app.event.SingleLiveEvent
import app.model.Variation
import app.model.VariationReviewItem
import app.model.VariationStats2
import app.speech.SpeechViewModel
import app.util.UiUtils
import billing.SubscriptionRepository
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.business.model.CourseVariation
import io.selvotra.android.business.model.ReviewItem
import io.selvotra.android.business.repository.CoursesRepository
import io.selvotra.android.business.repository.ExerciseRepository
import io.selvotra.android.business.repository.LessonsV2Repository
import io.selvotra.android.business.repository.VariationsBadgeRepository
import io.selvotra.android.business.repository.VariationsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The factory below finds this constructor by reflection as three String parameters, so the
 * parameter order and types must stay in step with it.
 */
class VariationViewModel(private val courseUuid: String, private val variationUuid: String, private val lessonUuid: String?) : SpeechViewModel() {
    private val coursesRepository = CoursesRepository()
    private val variationRepository = VariationsRepository()
    private val lessonRepository = LessonsV2Repository()
    private val badgeRepository = VariationsBadgeRepository()
    private val userRepository = SubscriptionRepository()
    private val exerciseRepository = ExerciseRepository()
    /**
     * This is a second, separate LessonsV2Repository instance, used only by extendVariation.
     */
    private val courseExtensionRepository = LessonsV2Repository()

    private var course: Course? = null

    val variation = MutableLiveData<VariationItem?>()
    val stats = MutableLiveData<VariationStats?>()
    val deckReview = MutableLiveData<ReviewUpdate?>()
    val loading = MutableLiveData<Boolean>()
    val finishEvent = SingleLiveEvent<Unit?>()
    val learnResult = SingleLiveEvent<LearnResult>()
    val errorEvent = SingleLiveEvent<Unit?>()
    val extendResult = SingleLiveEvent<ExtendResult?>()

    init {
        logger.debug("courseUuid " + courseUuid + ", variationUuid " + variationUuid + ", lessonUuid " + lessonUuid)

        // get the course
        viewModelScope.launch {
            // The result is kept in the field because learn later refreshes from it rather than
            // from an item's course.
            course = coursesRepository.findCourse(courseUuid)
            update(course)
            // The badge call runs only when the course was found, and only after update has
            // finished publishing.
            course?.let { badgeRepository.onVariationOpenedOrActivated(it, variationUuid) }
        }
    }

    private suspend fun update(course: Course?) {
        if (course == null) {
            variation.value = null
            return
        }

        val v2 = variationRepository.getVariation(course, variationUuid)
        if (v2 == null) {
            variation.value = null
            return
        }

        logger.debug("variation " + v2.variation.name + " features: " + v2.variation.features)

        // available asks chooseByPaid with a fixed true, while notAdded below passes the course's
        // guess setting. For the same subscription state, the two flags can differ.
        val available = v2.chooseByPaid(true, userRepository.isSubscriptionActive())
        val enabled = v2.isEnabled()
        val initial = v2.variation.status === Variation.VariationStatus.INITIAL
        val complete = v2.variation.status === Variation.VariationStatus.COMPLETE
        val inProgress = v2.variation.status === Variation.VariationStatus.IN_PROGRESS
        val hasGuessEnabled = userRepository.isGuessEnabled(course)
        val hasActiveSub = userRepository.isSubscriptionActive()
        val notAdded = !v2.chooseByPaid(hasGuessEnabled, hasActiveSub)

        val added = withContext(Dispatchers.IO) {
            variationRepository.isVariationAdded(course, v2.variation.uuid)
        }

        val locked = v2.variation.status === Variation.VariationStatus.SUBSCRIPTION_LIMITED
        // Example: an IN_PROGRESS deck that is not enabled is paused, while a disabled INITIAL or
        // COMPLETE deck is not.
        val paused = !enabled && !initial && !complete

        val otherActiveCount = withContext(Dispatchers.IO) {
            variationRepository.getOtherActiveVariationsCount(course, v2.variation.uuid)
        }
        // Example: two other active decks give otherActiveCount 2 and hasOtherActive true. A count
        // of 0 gives false.
        val hasOtherActive = otherActiveCount > 0

        val v = VariationItem(
            course, v2, available, enabled, initial, complete, inProgress, notAdded, hasOtherActive, added, locked, paused,
            otherActiveCount
        )
        variation.value = v

        // Initial variations get no stats or review lookup, so stats and deckReview
        // keep whatever they last held.
        if (initial) {
            return
        }

        updateStats(v)
        updateDeckReview(v)
    }

    private suspend fun updateDeckReview(v: VariationItem) {
        // The observer is attached only for the duration of the load call, so only results posted
        // to this LiveData before removeObserver reach publishReviews. observeForever must run on
        // the main thread, which viewModelScope provides.
        val reviewLiveData = MutableLiveData<Result<List<ReviewItem>>>()
        val reviewObserver = Observer { result: Result<List<ReviewItem>>? -> this.publishReviews(v, this, result) }

        reviewLiveData.observeForever(reviewObserver)
        exerciseRepository.loadReviewExercises(v.course, true, reviewLiveData)
        reviewLiveData.removeObserver(reviewObserver)
    }

    private fun publishReviews(v: VariationItem, vm: VariationViewModel, result: Result<List<ReviewItem>>?) {
        // Error and loading results are ignored and leave deckReview unchanged.
        if (result !is Result.Success<List<ReviewItem>>) {
            return
        }

        // Every review whose variationUuid matches this deck overwrites deckReview, so the last
        // match wins. No match leaves the previous value.
        for (e in (result as Result.Success<List<ReviewItem?>?>).data!!) {
            if (e!!.review.variationUuid == v.variation.variation.uuid) {
                // isMine records the subscription state at the moment the review is published, not
                // when the item was built.
                vm.deckReview.value = ReviewUpdate(e.review, vm.userRepository.isSubscriptionActive())
            }
        }
    }

    private suspend fun updateStats(v: VariationItem) {
        // Stats are fetched by the constructor's courseUuid, not by v.course.
        val allStats = variationRepository.getVariationStats(courseUuid)
        if (allStats == null || allStats.stats == null) {
            stats.value = null
            return
        }

        // The first entry whose uuid matches is published. If none matches, stats is set to null
        // after the loop.
        for (s in allStats.stats) {
            if (s.uuid == v.variation.variation.uuid) {
                stats.value = VariationStats(v, s)
                return
            }
        }

        stats.value = null
    }

    fun removeVariation(item: VariationItem) {
        viewModelScope.launch {
            loading.value = true
            var success = true

            // remove the variation only if it was added
            if (item.added) {
                // The removal uses the view model's variationUuid, not a uuid taken from the item.
                success = variationRepository.removeVariation(item.course, variationUuid)
            }

            // if this is a lesson, remove it
            if (success && item.variation.type === VariationsRepository.VariationType.LESSON) {
                // A lessonUuid passed to the constructor takes precedence over a lookup. If both
                // are null, no lesson is removed and success keeps the result of the deck removal.
                val uuid = if (lessonUuid != null) lessonUuid else lessonRepository.getLessonUuidForVariation(
                    item.course, variationUuid
                )
                if (uuid != null) {
                    success = lessonRepository.removeLesson(item.course, uuid)
                }
            }

            loading.value = false

            // Success emits finishEvent and failure emits errorEvent, so exactly one of
            // them fires.
            if (success) {
                finishEvent.clearValue()
            } else {
                errorEvent.clearValue()
            }
        }
    }

    fun extendVariation(course: Course, variation: CourseVariation) {
        viewModelScope.launch {
            loading.value = true
            // Loading stays true for the whole extension call. The outcome is published together
            // with the variation it was requested for.
            val result = courseExtensionRepository.extendLesson(course, variation)
            loading.value = false
            extendResult.value = ExtendResult(variation, result)
        }
    }

    inner class VariationItem internal constructor(
        val course: Course,
        val variation: CourseVariation,
        private val available: Boolean,
        private val enabled: Boolean,
        val isInitial: Boolean,
        val isComplete: Boolean,
        private val inProgress: Boolean,
        val notAdded: Boolean,
        val hasOtherActive: Boolean,
        val added: Boolean,
        val locked: Boolean,
        val isPaused: Boolean,
        val otherActiveCount: Int
    ) {
        /** A deck with a link can be shared; every deck but the course's general one can be removed. */
        val isShareVisible get() = variation.hasShareUrl()
        val isRemoveVisible get() = !variation.isGeneral()

        /** The deck name that the restart question names. */
        val learnConfirmation get() = variation.variation.name

        /**
         * This returns true when the deck is already enabled and no other deck is active. learn
         * then treats the deck as already learned.
         */
        private fun isDisabled(): Boolean {
            return enabled && !hasOtherActive
        }

        /**
         * The paused argument only matters on the activation path. The early return reports
         * isPaused as false whatever was passed in.
         */
        fun learn(paused: Boolean) {
            viewModelScope.launch {
                // nothing to do here
                if (isDisabled()) {
                    learnResult.value = LearnResult(variation.variation.name, true, false)
                    return@launch
                }

                loading.value = true
                val name = variation.variation.name
                // Here the third argument is a fixed true, where toggle passes its activate flag
                // in the same position.
                val activated = variationRepository.activateVariation(course, variation.variation.uuid, true, paused, false)
                learnResult.value = LearnResult(name, activated, paused)
                // This refreshes from the view model's own course field, not the item's course; a
                // null field clears variation.
                update(this@VariationViewModel.course)
                loading.value = false
            }
        }

        fun toggle(activity: BaseActivity, activate: Boolean) {
            // The paywall blocks only activation of a deck marked notAdded. Deactivation always
            // goes to the repository.
            if (notAdded && activate) {
                UiUtils.showPaywallPopup(activity, "Decks", "Decks")
                return
            }

            viewModelScope.launch {
                loading.value = true
                val success = variationRepository.activateVariation(course, variation.variation.uuid, activate, false, false)
                loading.value = false

                if (!success) {
                    // A failed call still falls through to update, so the flags are refreshed from
                    // the repository either way.
                    errorEvent.clearValue()
                }

                // Unlike learn, this refreshes from the item's own course.
                update(course)
            }
        }
    }

    /**
     * Built only in publishReviews, from a matching review and the subscription state at that
     * time.
     */
    class ReviewUpdate internal constructor(private val review: VariationReviewItem, val isMine: Boolean)

    /**
     * This pairs the item with the first stats entry whose uuid matched it in updateStats.
     */
    class VariationStats internal constructor(val variation: VariationItem, val stats: VariationStats2)

    class ExtendResult internal constructor(private val variation: CourseVariation, val response: LessonsV2Repository.ExtendResult)

    /**
     * isLearned comes from activateVariation, or is true on learn's early return when the deck is
     * already enabled with no other active deck.
     */
    class LearnResult internal constructor(val name: String, val isLearned: Boolean, val isPaused: Boolean)

    class VariationViewModelFactory(private val courseUuid: String, private val variationUuid: String, private val lessonUuid: String?) : ViewModelProvider.Factory {
        /**
         * getConstructor throws NoSuchMethodException for any model class without a public
         * three-String constructor. A null lessonUuid is passed through as null.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // create a new ViewModel passing the uuids to it
            val constructor = modelClass.getConstructor(String::class.java, String::class.java, String::class.java)
            return constructor.newInstance(courseUuid, variationUuid, lessonUuid)
        }
    }
}
