/*
 * Sorts exercise card items so the highest card number comes first, because o2 and o1 are swapped
 * in compareValues.
 */
package io.selvotra.android.business.repository

import io.selvotra.android.business.model.ExerciseCardItem

/**
 * Compares ExerciseCardItems by card position, descending.
 */
class DescendingIndexComparator: Comparator<ExerciseCardItem> {
    override fun compare(o1: ExerciseCardItem,
                         o2: ExerciseCardItem): Int {
        return compareValues(o2.card.cardNo, o1.card.cardNo)
    }

}
