/*
 * Keeps a "seen" and an "opened" timestamp for each variation of a course in a
 * ContentBadgeLocalDataSource, keyed as "variation_<course uuid>_<variation uuid>". Every public
 * call first runs initIfNeeded. It loads the course's variation uuids and builds the data source,
 * and skips the load when the last initialization was for the same course. getBadges returns the
 * variations whose record has no seen timestamp, and the opened and seen callbacks fill those
 * timestamps in. reset clears the stored badges through a fresh instance.
 */
package io.selvotra.android.business.repository

import app.data.ContentBadgeTable
import app.data.Course
import datasource.local.ContentBadgeLocalDataSource
import io.selvotra.android.business.data.DataProvider
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import app.logging2.ErrorReporter
import org.joda.time.DateTime

class VariationsBadgeRepository(private val variationsRepository: VariationsRepository = VariationsRepository()) {

    private val logger = ErrorReporter(this::class.java.simpleName)
    /**
     * Holds the last initialization. Its Course result tells initIfNeeded which course the
     * variations and badgeLocalDataSource currently belong to.
     */
    private var pendingInit: Deferred<Course?>? = null
    /**
     * Reading this before initIfNeeded has finished throws, so every method calls initIfNeeded
     * first.
     */
    private lateinit var variations: List<String>
    private lateinit var badgeLocalDataSource: ContentBadgeLocalDataSource

    /**
     * For example, course uuid "c1" and variation "v2" give "variation_c1_v2".
     */
    private fun buildVariationKey(course: Course, it: String)
        = "variation_${course.uuid}_$it"

    // Reuses the pending initialization when it was started for the same course
    private suspend fun initIfNeeded(course: Course) {
        if (pendingInit != null) {
            // Awaiting the pending load lets a concurrent caller share a load that is still
            // running. A different course falls through and replaces both fields.
            if (pendingInit!!.await()?.uuid == course.uuid) {
                return
            }
        }
        // The load runs on DataProvider's scope, so it is not tied to the caller's coroutine.
        pendingInit = DataProvider.holder.instance.async {
            variations = variationsRepository.getVariations(course).map { v -> v.course.uuid }
            badgeLocalDataSource = ContentBadgeLocalDataSource(variations.map{ buildVariationKey(course, it) })
            course
        }
        pendingInit!!.await()
    }

    private suspend fun markAllBadgesDone(course: Course) {
        initIfNeeded(course)
        val date = DateTime.now()
        for (it in variations) {
            badgeLocalDataSource.storeContentBadge(ContentBadgeTable().apply {
                content = buildVariationKey(course, it)
                badgeOpenedTimestamp = date.toString()
                badgeSeenTimestamp = date.toString()
            })
        }
    }

    suspend fun getBadges(course:Course): List<String> {
        initIfNeeded(course)
        suspend fun isBadgeUpdateRequired(v: String): Boolean {
            // A missing record and an empty seen timestamp both count as needing a badge.
            return (badgeLocalDataSource.getContentBadge(buildVariationKey(course, v))?.let {
                it.badgeSeenTimestamp.isNullOrEmpty()
            } ?: true)
        }
        val variationsWithBadges = variations.filter { isBadgeUpdateRequired(it) }.toMutableList()

        // A badge on the general variation means all badges are marked done
        val generalVariation = variationsRepository.getGeneralVariation(course)
        // In that case every variation gets both timestamps stored, and an empty list is returned.
        if (generalVariation != null && variationsWithBadges.contains(generalVariation.course.uuid)) {
            markAllBadgesDone(course)
            variationsWithBadges.clear()
        }
        return variationsWithBadges
    }
    suspend fun isTopPageBadge(course:Course): Boolean{
        initIfNeeded(course)
        // getBadges runs initIfNeeded itself, so this earlier call only repeats that work.
        return getBadges(course).isNotEmpty()
    }
    suspend fun onVariationOpenedOrActivated(course:Course, variation: String) {
        logger.addExtra("onVariationOpenedOrActivated $variation")
        initIfNeeded(course)
        val date = DateTime.now()
        val key = buildVariationKey(course, variation)
        var update = false
        // For an existing record only the missing timestamps are filled. If both are already set,
        // update stays false and nothing is written.
        val content = badgeLocalDataSource.getContentBadge(key)?.apply {
            if (badgeSeenTimestamp.isNullOrEmpty()) {
                badgeSeenTimestamp = date.toString()
                update = true
            }
            if (badgeOpenedTimestamp.isNullOrEmpty()) {
                badgeOpenedTimestamp = date.toString()
                update = true
            }
        } ?: ContentBadgeTable().apply {
            content = key
            badgeSeenTimestamp = date.toString()
            badgeOpenedTimestamp = date.toString()
            update = true
        }
        if (!update) return
        badgeLocalDataSource.storeContentBadge(content)
    }

    suspend fun onVariationSeen(course:Course, variation: String) {
        logger.addExtra("onVariationSeen $variation")
        initIfNeeded(course)
        val date = DateTime.now()
        val key = buildVariationKey(course, variation)
        // Only the seen timestamp is set here. The opened timestamp stays as stored, or unset for
        // a new record.
        val content = badgeLocalDataSource.getContentBadge(key) ?: ContentBadgeTable().apply {
            content = key
        }
        if (!content.badgeSeenTimestamp.isNullOrEmpty()) return
        content.badgeSeenTimestamp = date.toString()
        badgeLocalDataSource.storeContentBadge(content)
    }

    companion object {
        @JvmStatic
        fun reset(course: Course, checkGeneralVariation: Boolean) {
            // The reset runs on IO without being awaited, so callers get no signal when it
            // completes.
            DataProvider.holder.instance.launch(Dispatchers.IO) {
                val contentBadgeRepository = VariationsBadgeRepository()
                contentBadgeRepository.initIfNeeded(course)
                contentBadgeRepository.badgeLocalDataSource.reset()
                // When checkGeneralVariation is true, the general variation is then marked seen
                // and opened, so it shows no badge after the reset.
                if (!checkGeneralVariation) return@launch
                contentBadgeRepository.variationsRepository.getGeneralVariation(course)
                        ?.let { v -> contentBadgeRepository.onVariationOpenedOrActivated(course, v.course.uuid) }

            }
        }
    }
}
