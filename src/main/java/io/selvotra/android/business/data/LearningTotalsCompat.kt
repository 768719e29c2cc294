/*
 * Gives Java callers static, thread-blocking access to a course's learning statistics: active day
 * count, totals, full history and a single day's history. Each call goes to one
 * LearningTotalsRepository shared by every caller. Because each call waits inside runBlocking,
 * calling one on the UI thread stalls it until the repository returns.
 */
package io.selvotra.android.business.data

import app.data.Course
import app.model.HistoryDay
import app.model.LearningTotals
import io.selvotra.android.business.repository.LearningTotalsRepository
import kotlinx.coroutines.runBlocking
import org.joda.time.LocalDate

class LearningTotalsCompat {
    companion object {

        private val repository: LearningTotalsRepository = LearningTotalsRepository()

        /**
         * codeThreshold is passed through unchanged; this wrapper adds no checks or defaults.
         */
        @JvmStatic
        fun getActiveDays(course: Course, codeThreshold: Int): Int {
            return runBlocking {
                repository.getActiveDays(course, codeThreshold)
            }
        }

        @JvmStatic
        fun getLearningTotals(course: Course): LearningTotals {
            return runBlocking {
                repository.getLearningTotals(course)
            }
        }

        @JvmStatic
        fun getHistory(course: Course): List<HistoryDay> {
            return runBlocking {
                repository.getHistory(course)
            }
        }

        @JvmStatic
        fun getHistoryDayForTime(course: Course, date: LocalDate): HistoryDay {
            return runBlocking {
                repository.getHistoryDay(course, date)
            }
        }
    }
}
