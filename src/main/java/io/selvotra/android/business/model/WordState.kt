/*
 * Classifies a word-list row by its guess history and orders rows by that class. compare builds a
 * WordState for each row, asks compareWith for the order, and falls back to a case-insensitive
 * comparison of the words themselves. Only EXISTS states carry an interval, which is parsed as an
 * ISO-8601 period.
 */
package io.selvotra.android.business.model

import app.data.WordListTable
import org.joda.time.Period

class WordState(w: WordListTable) {
    val status: Status
    var interval: Period? = null
        private set

    init {

        val i = w.lastCorrect
        val j = w.wrongGuessCount
        val k = w.guessCount
        val l = w.guessInterval

        // Order matters: a row with lastCorrect 1 and wrongGuessCount 0 is ALREADY_KNOWN even when
        // its guess count is at least 2 and it has an interval. For example, lastCorrect 1, wrong
        // 0, guesses 3 and "P2D" give ALREADY_KNOWN with no interval, while lastCorrect 1, wrong
        // 1, guesses 3 and "P2D" give EXISTS. A null lastCorrect never equals 1.
        when {
            1.toLong() == i && 0L == j -> status = Status.ALREADY_KNOWN
            (k ?: 0L) >= 2 && 1.toLong() == i && null != l -> {
                status = Status.EXISTS
                // Throws if the stored text is not a valid period.
                interval = Period.parse(l)
            }
            else -> status = Status.NONE
        }
    }

    // Words with an interval come first, then already known ones, then the rest;
    // reverse flips the order among words that both have an interval.
    fun compareWith(other: WordState, reverse: Boolean): Int {
        if (this.status == Status.EXISTS && other.status == Status.EXISTS) {
            if (reverse)
                // toStandardDuration assumes fixed-length days and weeks and throws for periods
                // that contain months or years.
                return other.interval!!.toStandardDuration().compareTo(this.interval!!.toStandardDuration())
            else
                return this.interval!!.toStandardDuration().compareTo(other.interval!!.toStandardDuration())
        } else if (this.status != other.status) {
            // Only the sign of the result matters to a comparator; the magnitudes 3, 2 and 1 just
            // follow the rank of the status that decides the order.
            if (this.status == Status.EXISTS)
                return -3
            if (other.status == Status.EXISTS)
                return 3
            if (this.status == Status.ALREADY_KNOWN)
                return -2
            if (other.status == Status.ALREADY_KNOWN)
                return 2
            if (this.status == Status.NONE)
                return -1
            if (other.status == Status.NONE)
                return 1
            return 0

        } else {
            return 0
        }
    }

    enum class Status {
        NONE,
        ALREADY_KNOWN,
        EXISTS
    }

    companion object {

        @JvmStatic
        fun compare(w1: WordListTable, w2: WordListTable, reverse: Boolean): Int {
            val c = WordState(w1).compareWith(WordState(w2), reverse)
            if (0 != c) {
                return c
            }

            return w1.word.compareTo(w2.word, ignoreCase = true)
        }
    }
}
