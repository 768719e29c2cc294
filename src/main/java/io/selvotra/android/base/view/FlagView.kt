/*
 * Sets the image to a flag for a language code and maps that code to a drawable resource through
 * CountryLayouts. The code comes from either the source or the target side of a Course or
 * CoursesTable, and both course setters use the target side unless useSource is true.
 */
package io.selvotra.android.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.data.Course
import app.data.CoursesTable
import app.util.CountryLayouts

class FlagView : AppCompatImageView {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setCourseFlag(course: Course, useSource: Boolean = false) {
        if (useSource) {
            setFlagCode(course.sourceLanguage)
        } else {
            setFlagCode(course.targetLanguage)
        }
    }

    fun setCoursesTableFlag(course: CoursesTable, useSource: Boolean = false) {
        if (useSource) {
            setFlagCode(course.sourceIconId)
        } else {
            setFlagCode(course.targetIconId)
        }
    }

    /**
     * Both course setters delegate here, so the mapping from code to image resource lives in this
     * one call.
     */
    fun setFlagCode(code: String) {
        CountryLayouts.layoutFor(code).layoutCode.let {
            setImageResource(it)
        }
    }

}
