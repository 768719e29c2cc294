/*
 * Turns award and streak queries from ProgressRepository into plain blocking calls for code that
 * cannot suspend. Each wrapper runs one repository call inside runBlocking, so the calling thread
 * waits until that call returns. All wrappers share one repository instance held in the companion.
 * The set size instead comes from a companion function on ProgressRepository.
 */
package io.selvotra.android.business.data

import app.model.HistoryDay
import io.selvotra.android.business.repository.ProgressRepository
import kotlinx.coroutines.runBlocking
import org.joda.time.LocalDate

/**
 * Blocking wrappers around [ProgressRepository] for callers that cannot suspend.
 */
class AwardUtilsCompat {
    companion object {
        /**
         * Built on first use of the companion and then shared by every wrapper below.
         */
        private val repository = ProgressRepository()

        @JvmStatic
        fun getAwardCountToday(award: ProgressRepository.Award): Int {
            return runBlocking {
                repository.getAwardCountToday(award)
            }
        }

        @JvmStatic
        fun getTimezone(): String = java.util.TimeZone.getDefault().id

        @JvmStatic
        fun getSetSize(): Int {
            // Delegates to loadSetSize, so this call blocks too.
            return loadSetSize()
        }

        fun getAwardCountAt(
            award: ProgressRepository.Award,
            historyItemForTime: HistoryDay
        ): Int {
            return runBlocking {
                repository.getAwardCountAt(award, historyItemForTime)
            }

        }

        fun loadSetSize(): Int {
            return runBlocking {
                ProgressRepository.loadSetSize()
            }
        }

        fun getDaysWithAward(
            award: ProgressRepository.Award,
            date: LocalDate?
        ): ArrayList<HistoryDay> {
            return runBlocking {
                repository.getDaysWithAward(award, date)
            }
        }

        fun getStreakToday(award: ProgressRepository.Award): Int {
            return runBlocking {
                repository.getStreakToday(award)
            }
        }
    }
}
