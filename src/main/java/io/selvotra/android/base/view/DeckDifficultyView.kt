/*
 * Shows a deck's difficulty as three level icons and an optional text label, and hides itself when
 * no difficulty is given. setDifficultyLevel drives everything: it sets the visibility and the
 * label, then asks getLevelDrawable for each icon, which tints it through resolveTintColor as lit
 * or unlit. The public color and alpha fields override the theme defaults and are read only during
 * that call, so set them before setDifficultyLevel, because changing them later does not repaint
 * the icons.
 */
package io.selvotra.android.base.view

import androidx.core.graphics.ColorUtils
import app.logging2.ErrorReporter
import app.resources.DrawableIds
import app.resources.Ids
import app.util.UiUtils
import texts.StringIds
import io.selvotra.android.business.repository.VariationsRepository.Difficulty
import databinding.DeckDifficultyBinding
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

class DeckDifficultyView : FrameLayout {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        binding = DeckDifficultyBinding.inflate(LayoutInflater.from(context), this, true)
    }

    private val logger = ErrorReporter(DeckDifficultyView::class.java.simpleName)

    private val binding: DeckDifficultyBinding

    /**
     * A value of -1 means unset, so resolveTintColor falls back to the theme's active color;
     * inActiveColor uses the same rule with the inactive theme color.
     */
    var activeColor = -1

    var inActiveColor = -1

    /**
     * Below 255 this replaces the color's own alpha, so 128 turns 0xFF112233 into 0x80112233; at
     * 255 the color keeps whatever alpha it already has.
     */
    var activeAlpha = 255

    var inActiveAlpha = 255

    fun resolveTintColor(active: Boolean): Int {
        val color = if (active) {
            val c = if (activeColor != -1) activeColor else UiUtils.resolveThemeColor(context, Ids.difficultyActiveColor)
            if (activeAlpha < 255) {
                ColorUtils.setAlphaComponent(c, activeAlpha)
            } else c
        } else {
            val c = if (inActiveColor != -1) inActiveColor else UiUtils.resolveThemeColor(context, Ids.difficultyInactiveColor)
            if (inActiveAlpha < 255) {
                ColorUtils.setAlphaComponent(c, inActiveAlpha)
            } else c
        }
        return color
    }

    /**
     * An icon is lit when the shown level's difficulty value is at least that icon's level value,
     * so the lower icons light up along with the current one.
     */
    fun getLevelDrawable(progress: Int, level: Difficulty): Drawable {
        return UiUtils.getTintedDrawable(context, DrawableIds.difficultyLevel, resolveTintColor(progress >= level.difficulty))
    }

    fun setDifficultyLevel(level: Difficulty?, showLevelIcon: Boolean) {

        if (level == null) {
            visibility = GONE
            return
        } else {
            visibility = VISIBLE
        }

        if (showLevelIcon) {
            binding.levelText.setVisibility(VISIBLE)

            when (level) {
                Difficulty.BEGINNER -> binding.levelText.setXml(StringIds.levelBeginner)
                Difficulty.INTERMEDIATE -> binding.levelText.setXml(StringIds.levelIntermediate)
                Difficulty.ADVANCED -> binding.levelText.setXml(StringIds.levelAdvanced)
                else -> binding.levelText.setVisibility(GONE)
            }
        } else {
            binding.levelText.setVisibility(GONE)
        }

        // The icons are refreshed whatever showLevelIcon is, because that flag only governs the
        // text label.
        binding.beginnerIcon.setImageDrawable(getLevelDrawable(level.difficulty, Difficulty.BEGINNER))
        binding.intermediateIcon.setImageDrawable(getLevelDrawable(level.difficulty, Difficulty.INTERMEDIATE))
        binding.advancedIcon.setImageDrawable(getLevelDrawable(level.difficulty, Difficulty.ADVANCED))
    }
}
