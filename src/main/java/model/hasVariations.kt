/*
 * Decides whether a course offers variations, using either of two course checks.
 */
package model

import app.data.Course
import io.selvotra.android.business.utils.AppUtils
import io.selvotra.android.business.utils.FeatureUtils

suspend fun hasVariations(course: Course): Boolean {
    // True when the course has the "variations" feature or AppUtils.isBribeVoEnabled holds; the
    // second check runs only if the first is false.
    val hasVariationEnabled =
        FeatureUtils.hasFeature(
            course,
            "variations"
        ) || AppUtils.isBribeVoEnabled(course)
    return hasVariationEnabled
}
