/*
 * Shows how many words the learner has studied in the current course and how those words are
 * spread across age buckets. On creation it reads the course from AccountManager and, if there is
 * none, fires the close event. Otherwise it publishes the learned count, builds the bucket
 * histogram and then subscribes to word-list changes so that the histogram is rebuilt on each
 * change. The view reads learnedCount, bucketSummary, loading and closeEvent, and bucketSummary
 * also carries a chart Scale.
 */
package insights.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.data.Course
import app.event.SingleLiveEvent
import app.speech.SpeechViewModel
import resources.StringIds
import io.selvotra.android.business.data.AccountManager
import io.selvotra.android.business.repository.LearningTotalsRepository
import io.selvotra.android.business.repository.WordListRepository
import io.selvotra.android.business.repository.WordListRepository.WordAgeBucket
import kotlinx.coroutines.launch

class LearnedWordsViewModel : SpeechViewModel() {

    private val course: Course?
    private val learnedWordsRepository: WordListRepository
    private val wordStatsRepository: LearningTotalsRepository

    val learnedCount: MutableLiveData<Int>
    val bucketSummary: MutableLiveData<BucketSummary>
    val loading: MutableLiveData<Boolean>
    val closeEvent: SingleLiveEvent<Unit>

    /**
     * Pairs one age range with its label string id; count starts at zero and is only increased by
     * updateGraph.
     */
    inner class Bucket(val range: WordAgeBucket) {
        val labelRes = when (range) {
            WordAgeBucket.MINUTES_60_LESS -> StringIds.learnedWordsMinutes60Less
            WordAgeBucket.HOURS_1_24 -> StringIds.learnedWordsHours1To24
            WordAgeBucket.DAYS_1_3 -> StringIds.learnedWordsDays1To3
            WordAgeBucket.DAYS_4_7 -> StringIds.learnedWordsDays4To7
            WordAgeBucket.DAYS_8_14 -> StringIds.learnedWordsDays8To14
            WordAgeBucket.DAYS_15_30 -> StringIds.learnedWordsDays15To30
            WordAgeBucket.DAYS_31_90 -> StringIds.learnedWordsDays31To90
            WordAgeBucket.DAYS_90_PLUS -> StringIds.learnedWordsDays90Plus
        }

        var count = 0
    }

    inner class Scale(topLevel: Int) {
        // Rounds the largest count up past the next multiple of 50
        val max = topLevel + 50 - topLevel % 50

        inner class Tick(val value: Int)

        /**
         * Makes six evenly spaced ticks from 0 up to max. Because max is a multiple of 50, max / 5
         * divides exactly, so the last tick equals max. For example, max 150 gives ticks 0, 30,
         * 60, 90, 120 and 150.
         */
        val ticks = Array(5 + 1) { Tick(max / 5 * it) }
    }

    inner class BucketSummary(val buckets: List<Bucket>) {
        /**
         * The list holds one Bucket per WordAgeBucket value, so maxOf never sees an empty list.
         */
        val scale = Scale(buckets.maxOf { it.count })
    }

    init {
        course = AccountManager.getInstance().course

        learnedWordsRepository = WordListRepository()
        wordStatsRepository = LearningTotalsRepository()
        learnedCount = MutableLiveData()
        bucketSummary = MutableLiveData()
        loading = MutableLiveData()
        closeEvent = SingleLiveEvent()

        viewModelScope.launch {
            loading.value = true

            val localCourse = course

            if (localCourse == null) {
                closeEvent.clearValue()
            } else {
                val flips = wordStatsRepository.getLearningTotals(localCourse).flips
                val total = flips?.total ?: 0
                val mastered = flips?.correctFlips ?: 0
                // The learned count is total flips minus correct flips. For example, 40 total and
                // 15 correct gives 25, and missing flips data gives 0.
                learnedCount.value = total - mastered

                updateGraph(localCourse)
                loading.value = false
                // The observer runs in its own coroutine, after the first graph and the
                // loading=false update have been published.
                viewModelScope.launch {
                    learnedWordsRepository.observeWordList(localCourse) {
                        updateGraph(localCourse)
                    }
                }
            }
        }
    }

    private suspend fun updateGraph(localCourse: Course) {
        // Fresh buckets are built on each call, so a rebuild recounts from zero rather than adding
        // to earlier counts.
        val buckets = WordAgeBucket.values().map { Bucket(it) }

        learnedWordsRepository.getWords(localCourse, null, null).forEach {
            // Words with no age bucket are left out of the histogram.
            val bucket = learnedWordsRepository.getAgeBucket(it) ?: return@forEach
            // first always finds a match, because the buckets cover every enum value.
            buckets.first { b -> b.range == bucket}.count++
        }

        bucketSummary.value = BucketSummary(buckets)
    }
}
