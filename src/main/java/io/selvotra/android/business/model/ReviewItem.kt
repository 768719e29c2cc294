/*
 * Wraps a review exercise of a course together with its list position, and converts it to and from
 * a ReviewExercisesTable row. The position is saved as clientSn so that reading rows back restores
 * it. status maps the stored type string onto a VariationsRepository.VariationType. Equality
 * ignores position, names and counts.
 */
package io.selvotra.android.business.model

import app.data.Course
import app.data.ReviewExercisesTable
import app.model.VariationReviewItem
import io.selvotra.android.business.repository.VariationsRepository

class ReviewItem(val course: Course, val position: Int, var review: VariationReviewItem) {

    /**
     * Recomputed on every read by scanning the VariationType values for a matching type string;
     * when none matches, NoSuchElementException is thrown.
     */
    val status: VariationsRepository.VariationType
        get() {
            for (type in VariationsRepository.VariationType.values()) {
                if (type.type == review.type) {
                    return type
                }
            }

            throw NoSuchElementException("Array contains no element matching the predicate.")
        }

    fun toDbItem(): ReviewExercisesTable {
        val c = ReviewExercisesTable()
        c.courseUuid = course.uuid
        c.variationUuid = review.variationUuid
        c.reviewUuid = review.reviewUuid
        c.name = review.name
        c.description = review.description
        c.icon = review.icon
        c.type = review.type
        // Null counts are written as 0, so rows produced here always have both counts set.
        c.answeredCount = review.answeredCount?.toLong() ?: 0L
        c.cardCount = review.cardCount?.toLong() ?: 0L
        c.clientSn = position.toLong()

        return c
    }

    override fun equals(other: Any?): Boolean {

        if (other is ReviewItem)
            // The course is compared with Course.equals, and items at different positions but with
            // the same course and uuids count as equal.
            return course == other.course && review.reviewUuid == other.review.reviewUuid && review.variationUuid == other.review.variationUuid

        return super.equals(other)
    }

    override fun hashCode(): Int {
        var result = course.hashCode()
        // Uses the same three fields as equals with the usual 31 multiplier; a null uuid
        // contributes 0.
        result = 31 * result + (review.reviewUuid?.hashCode() ?: 0)
        result = 31 * result + (review.variationUuid?.hashCode() ?: 0)
        return result
    }

    companion object {

        fun fromDbItem(course: Course, dbItem: ReviewExercisesTable): ReviewItem {
            val w = VariationReviewItem()
            w.variationUuid = dbItem.variationUuid
            w.reviewUuid = dbItem.reviewUuid
            w.name = dbItem.name
            w.description = dbItem.description
            w.icon = dbItem.icon
            w.type = dbItem.type
            // The !! throws NullPointerException when a row has a null count; rows written by
            // toDbItem never do.
            w.answeredCount = dbItem.answeredCount!!.toInt()
            w.cardCount = dbItem.cardCount!!.toInt()
            // A row without clientSn gets position 0.
            return ReviewItem(course, dbItem.clientSn?.toInt() ?: 0, w)
        }
    }
}
