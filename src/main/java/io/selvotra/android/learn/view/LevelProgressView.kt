package io.selvotra.android.learn.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * A card's learning level as a horizontal bar of five steps, drawn in the level's colour.
 */
class LevelProgressView(context: Context, attrs: AttributeSet?) : ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {

    init {
        max = 5
    }

    fun setActiveColor(color: Int) {
        progressTintList = ColorStateList.valueOf(color)
    }
}
