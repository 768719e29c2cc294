/*
 * Keeps one local record per content type with a seen and an opened timestamp, and turns those
 * records into blue dots, a red badge or a count badge for a course. Opening a piece of content
 * stamps both times. Opening the content page stamps only the seen time. A record whose stamp is
 * still empty counts as new. Before any blue badge is read, content is released group by group in
 * the appear order: a later group gets records only after an earlier group has been seen for 24
 * hours. Confusion-exercise results come back through LiveData observers that are attached only
 * while the call runs.
 */
package io.selvotra.android.business.repository

import app.data.ContentBadgeTable
import app.data.Course
import app.logging2.ErrorReporter
import billing.SubscriptionRepository
import datasource.local.ContentBadgeLocalDataSource
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.repository.ContentRepository.ContentType
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.joda.time.Hours

class ContentBadgeRepository {

    enum class BadgeColor {
        RED, BLUE, NONE
    }

    /**
     * Count badge posted through LiveData; the only producer sets it for the confusion exercise.
     */
    class ContentCount(val content: ContentRepository.ContentType, val count: Int)
    class ContentBadge(val content: ContentType, val badge: BadgeColor)

    private val logger = ErrorReporter(ContentBadgeRepository::class.java.simpleName)

    private val contentStore = ContentRepository()
    private val contentRecords = ConfusionExercisesRepository()
    private val deckRepository = WordListRepository()
    private val settingsStore = SubscriptionRepository()
    private val globalBadgeStore = VariationsBadgeRepository()

    private val contentTypes = ContentRepository.ContentType.values()
    /**
     * The local store is built with the key of every ContentType, so records can exist for any of
     * them.
     */
    private val badgeStorage = ContentBadgeLocalDataSource(contentTypes.map { it.key })

    /**
     * Minimum age, in hours, of a group's earliest seen stamp before the next group in the appear
     * order may get records.
     */
    private val windowHours = 24

    /**
     * Deletes the confusion record instead of stamping it, so isSeen reports it unseen again
     * afterwards.
     */
    suspend fun markConfusionSeen() {
        resetBadge(ContentRepository.ContentType.CONFUSION_EXERCISE)
    }

    /**
     * Fills only the stamps that are missing, so the times of the first sighting and the first
     * opening are kept on later calls.
     */
    suspend fun onContentOpened(type: ContentType) {
        val now = DateTime.now()

        var badgeRecords = badgeStorage.getContentBadge(type.key)
        var shouldStore = false

        if (badgeRecords == null) {
            badgeRecords = ContentBadgeTable().apply {
                this.content = type.key
                this.badgeSeenTimestamp = now.toString()
                this.badgeOpenedTimestamp = now.toString()
            }
            shouldStore = true
        } else {
            if (badgeRecords.badgeSeenTimestamp.isNullOrEmpty()) {
                badgeRecords.badgeSeenTimestamp = now.toString()
                shouldStore = true
            }

            if (badgeRecords.badgeOpenedTimestamp.isNullOrEmpty()) {
                badgeRecords.badgeOpenedTimestamp = now.toString()
                shouldStore = true
            }
        }

        // Both stamps were already set, so nothing changed and no write is needed.
        if (!shouldStore) {
            return;
        }

        badgeStorage.storeContentBadge(badgeRecords)
    }


    /**
     * Stamps only records that already exist, except the confusion exercise, which markSeen
     * creates if it is absent.
     */
    suspend fun onContentPageOpened() {
        val now = DateTime.now()
        for (record in badgeStorage.getContentBadges()) {
            if (record.badgeSeenTimestamp.isNullOrEmpty()) {
                record.badgeSeenTimestamp = now.toString()
                badgeStorage.storeContentBadge(record)
            }
        }
        markSeen(ContentType.CONFUSION_EXERCISE)
    }

    /**
     * Posts nothing when the course has no confusion exercise, so liveData keeps its previous
     * value.
     */
    suspend fun getCountBadges(course: Course, liveData: MutableLiveData<List<ContentCount>>) {
        val contents = contentStore.getCourseContents(course)

        // CONFUSION
        if (!contents.hasContentType(ContentType.CONFUSION_EXERCISE)) {
            return
        }

        val confusionLiveData = MutableLiveData<Int>()
        val observer = Observer<Int> {
            postConfusionCount(liveData, it)
        }

        // The observer is attached before the request and removed when it returns, so only values
        // delivered during the call are forwarded.
        confusionLiveData.observeForever(observer)
        contentRecords.getConfusionExercisesCount(course, confusionLiveData)
        confusionLiveData.removeObserver(observer)
    }

    private fun postConfusionCount(liveData: MutableLiveData<List<ContentCount>>, count: Int) {
        // Uses setValue, which LiveData accepts only on the main thread.
        liveData.value = listOf(ContentCount(ContentType.CONFUSION_EXERCISE, count))
    }

    /**
     * A blue dot appears for every stored record that has never been opened and whose type is
     * still in the course's appear order.
     */
    suspend fun getDotBadges(course: Course): List<ContentBadge> {
        return withContext(Dispatchers.IO) {
            // Runs the release step first, so content that just became eligible already has a
            // record to read.
            checkForNextBadge(course)
            val result = ArrayList<ContentBadge>()
            val storedBadges = badgeStorage.getContentBadges()
            for (it in storedBadges) {
                if (!it.badgeOpenedTimestamp.isNullOrEmpty()) {
                    continue
                }

                var current = ContentRepository.fromKey(it.content)
                if (isListedForBlueDot(course, current)) {
                    result.add(ContentBadge(current, BadgeColor.BLUE))
                }
            }

            // The deck dot from the global store is added only when no DECKS dot was found, which
            // prevents a duplicate entry.
            if (!isListedOrDotsContain(result, ContentType.DECKS) && globalBadgeStore.isTopPageBadge(course)) {
                result.add(ContentBadge(ContentType.DECKS, BadgeColor.BLUE))
            }

            result
        }
    }

    /**
     * Walks the groups in order and creates records for eligible content. It stops when a group
     * has no seen item, or when its earliest seen item is younger than windowHours.
     */
    private suspend fun checkForNextBadge(course: Course) {
        withContext(Dispatchers.IO) {
            val now = DateTime.now()
            val subscribed = settingsStore.isSubscriptionActive()
            val appearOrder = getBlueDotAppearOrder(course)

            appearOrder.forEach {
                var earliestSeenTimestamp: DateTime? = null
                var absentContents = 0

                it.forEach { content ->
                    var badgeRecord = badgeStorage.getContentBadge(content.key)

                    if (null == badgeRecord) {
                        badgeRecord = ContentBadgeTable().apply {
                            this.content = content.key
                        }

                        // Content that fails the show conditions is never stored. Its empty seen
                        // stamp then skips it below.
                        val show = checkBadgeShowConditions(course, subscribed, content)
                        if (show) {
                            // insert new, register discovery time
                            badgeStorage.storeContentBadge(badgeRecord)
                        } else {
                            absentContents += 1
                        }
                    }

                    val timestamp = badgeRecord.badgeSeenTimestamp;
                    if (timestamp.isNullOrEmpty()) {
                        // Inside the inner forEach this only moves on to the next content in the
                        // same group.
                        return@forEach
                    }

                    val visibleTimestamp = DateTime(timestamp)
                    if (null == earliestSeenTimestamp || visibleTimestamp.isBefore(earliestSeenTimestamp)) {
                        earliestSeenTimestamp = visibleTimestamp
                    }
                }

                // A group with no eligible content is passed over, and the next group is checked.
                if (absentContents == it.size) {
                    return@forEach
                }

                // No item of this group has been seen yet, so later groups stay without records.
                val start = earliestSeenTimestamp ?: return@withContext
                // Example: earliest seen at 10:00 and now at 09:00 the next day gives 23 hours, so
                // the walk stops. At 10:00 it gives 24 hours, and the walk continues to the next
                // group.
                val hours = Hours.hoursBetween(start, now).hours

                if (hours < windowHours) {
                    return@withContext
                }
            }
        }
    }

    /**
     * Paid content needs an active subscription. The word playlist also needs the deck to return
     * at least dontJoke words.
     */
    private suspend fun checkBadgeShowConditions(course: Course, subscribed: Boolean, content: ContentType): Boolean {
        if (!subscribed && content.isPaid) {
            return false
        }

        if (content != ContentType.WORD_PLAYLIST) {
            return true
        }

        // playlists are shown only for a minimal deck size
        val dontJoke = 5
        // The size of the returned word list is compared with dontJoke. The value is also passed
        // as the third argument.
        val count = deckRepository.getWords(course, null, dontJoke.toString())
        if (count.size < dontJoke) {
            return false
        }

        return true;
    }

    private suspend fun isSeen(type: ContentType): Boolean {
        // Returns true only when a record exists and its seen stamp is non-empty.
        return !badgeStorage.getContentBadge(type.key)?.badgeSeenTimestamp.isNullOrEmpty()
    }

    /**
     * Unlike getDotBadges, this tests the seen stamp. Once the content page is opened, the global
     * blue badge clears while per-item dots remain until each item is opened.
     */
    private suspend fun getGlobalBlueBadge(course: Course): BadgeColor {
        return withContext(Dispatchers.IO) {
            checkForNextBadge(course)
            for (it in badgeStorage.getContentBadges()) {
                if (!it.badgeSeenTimestamp.isNullOrEmpty()) {
                    continue
                }

                val current = ContentRepository.fromKey(it.content)
                if (isListedForBlueDot(course, current)) {
                    return@withContext BadgeColor.BLUE
                }
            }

            if (globalBadgeStore.isTopPageBadge(course)) {
                return@withContext BadgeColor.BLUE
            }

            BadgeColor.NONE
        }
    }

    /**
     * While the confusion exercise is unseen, its availability decides the badge: RED if it is
     * available, otherwise the blue result.
     */
    suspend fun getGlobalContentBadge(course: Course, liveData: MutableLiveData<BadgeColor>) {
        val globalBlueBadge = getGlobalBlueBadge(course)
        if (isSeen(ContentType.CONFUSION_EXERCISE)) {
            liveData.value = globalBlueBadge
            return
        }

        val confusionAvailable = MutableLiveData<Boolean>()
        val observer = Observer<Boolean> { postGlobalBadge(liveData, globalBlueBadge, it) }

        confusionAvailable.observeForever(observer)
        contentRecords.isConfusionExerciseAvailable(course, confusionAvailable)
        confusionAvailable.removeObserver(observer)
    }

    private fun postGlobalBadge(liveData: MutableLiveData<BadgeColor>, other: BadgeColor, confusionAvailable: Boolean) {
        liveData.value = if(confusionAvailable) BadgeColor.RED else other
    }

    /**
     * True when the type is in any group that survived filtering for this course.
     */
    private suspend fun isListedForBlueDot(course: Course, type: ContentType): Boolean {
        val order = getBlueDotAppearOrder(course)

        for (it in order) {
            if (it.contains(type)) {
                return true
            }
        }

        return false
    }

    /**
     * Example: for a course without COURSE_WIZARD, the third group empties and is dropped, so the
     * listening group follows right after the second group.
     */
    private suspend fun getBlueDotAppearOrder(course: Course): List<List<ContentType>> {
        val availableContent = contentStore.getCourseContents(course)
        val base =
            listOf(
                listOf(ContentType.DECKS),

                listOf(
                    ContentType.DECK_REVIEW,
                    ContentType.WORD_PLAYLIST,
                    ContentType.TEXTS,

                    ContentType.CONJUGATION_EXERCISE,
                    ContentType.SENTENCE_BUILDER_EXERCISE
                ),
                listOf(ContentType.COURSE_WIZARD),
                listOf(
                    ContentType.LISTENING_EXERCISE,
                    ContentType.SPEAKING_EXERCISE,
                    ContentType.GRAMMAR_EXERCISE
                ),
                listOf(ContentType.GRAMMAR_TIPS)
            )

        // remove content that user cannot see anyway
        return base.map { it.filter { availableContent.hasContentType(it) } }
            .filter {it.isNotEmpty()}
    }

    private fun isListedOrDotsContain(dots: ArrayList<ContentBadge>, type: ContentType): Boolean {
        dots.forEach {
            if (it.content == type) {
                return true;
            }
        }

        return false
    }

    /**
     * Removes the whole record, which clears both stamps and lets the release step recreate it.
     */
    private suspend fun resetBadge(type: ContentType) {
        badgeStorage.delete(type.key)
    }

    private suspend fun markSeen(type: ContentType) {
        val now = DateTime.now()
        val currentBadge = badgeStorage.getContentBadge(type.key) ?: ContentBadgeTable().apply {
            this.content = type.key
        }

        // Keeps an existing seen time instead of moving it forward.
        if (!currentBadge.badgeSeenTimestamp.isNullOrEmpty()) {
            return;
        }

        currentBadge.badgeSeenTimestamp = now.toString()
        badgeStorage.storeContentBadge(currentBadge)
    }

    /**
     * Overwrites every type's record with both stamps set to now. No blue dot remains, and the
     * release step creates no new records for these types.
     */
    private suspend fun markAllBadgesDone() {
        val now = DateTime.now()

        contentTypes.forEach {
            val badgeRecord = ContentBadgeTable().apply {
                this.content = it.key;
                this.badgeOpenedTimestamp = now.toString()
                this.badgeSeenTimestamp = now.toString()
            }
            badgeStorage.storeContentBadge(badgeRecord)
        }
    }

    companion object {
        @JvmStatic
        fun allDone() {
            // Fire-and-forget on the DataProvider.holder.instance scope. The caller returns before
            // the records are written.
            DataProvider.holder.instance.launch(Dispatchers.IO) {
                ContentBadgeRepository().markAllBadgesDone()
            }
        }
    }
}
