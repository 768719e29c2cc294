package app.highlight

/**
 * Compares a guess with the expected sequence (both split into items, such as characters) and
 * marks the runs of the expected sequence that lie outside their longest common subsequence.
 */
object Highlighter {
    @JvmStatic
    fun <T> highlight(guess: List<T>, expected: List<T>): Highlights<T> {
        // lcs[i][j]: length of the longest common subsequence of guess[i..] and expected[j..]
        val lcs = Array(guess.size + 1) { IntArray(expected.size + 1) }
        for (i in guess.size - 1 downTo 0) {
            for (j in expected.size - 1 downTo 0) {
                lcs[i][j] = if (guess[i] == expected[j]) lcs[i + 1][j + 1] + 1 else maxOf(lcs[i + 1][j], lcs[i][j + 1])
            }
        }
        val matched = BooleanArray(expected.size)
        var i = 0
        var j = 0
        while (i < guess.size && j < expected.size) {
            when {
                guess[i] == expected[j] -> { matched[j] = true; i++; j++ }
                lcs[i + 1][j] >= lcs[i][j + 1] -> i++
                else -> j++
            }
        }
        val items = ArrayList<Highlights.Item<T>>()
        var start = -1
        for (k in 0..expected.size) {
            val open = k < expected.size && !matched[k]
            if (open && start < 0) {
                start = k
            } else if (!open && start >= 0) {
                items.add(Highlights.Item(Highlights.Range(start, k - start), expected.subList(start, k)))
                start = -1
            }
        }
        return Highlights(items)
    }
}
