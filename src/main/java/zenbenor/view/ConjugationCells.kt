/*
 * Builds one styled text cell for each GAP part of an exercise option inside a container, and
 * keeps each cell paired with its part so later calls can animate, restyle or measure all cells
 * together. populate must run first: it stores the content list the other methods read, stops old
 * animations, clears old cells, and adds either one blank placeholder for empty content or the gap
 * cells. measureOffset maps two cells back to their parts' positions in content and sums the
 * measured widths of the parts between them.
 */
package zenbenor.view

import android.view.Gravity
import android.view.ViewGroup
import android.view.animation.Animation
import io.selvotra.android.base.view.SelvotraTextView
import io.selvotra.android.zenbenor.model.ZenbenorExerciseViewModel
import io.selvotra.android.zenbenor.view.ConjugationExerciseWordTargetView
import app.logging2.ErrorReporter
import app.resources.AppThemeIds
import app.resources.Colors
import app.resources.DrawableIds
import app.util.UiUtils
import app.util.UiUtilsK

class ConjugationCells {

    class ItemView(
        val content: ZenbenorExerciseViewModel.Exercise.Option.OptionPart,
        val view: SelvotraTextView
    )

    private val logger = ErrorReporter(this::class.java.simpleName)

    private val itemViews = arrayListOf<ItemView>()
    /**
     * lateinit, so calling measureOffset before populate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var content: List<ZenbenorExerciseViewModel.Exercise.Option.OptionPart>

    fun populate(container: ViewGroup, content: List<ZenbenorExerciseViewModel.Exercise.Option.OptionPart>, getLp: (first: Boolean) -> ViewGroup.LayoutParams) {
        this.content = content

        /**
         * Stops animations on the outgoing cells before they are removed from the container and
         * forgotten.
         */
        itemViews.forEach {
            it.view.clearAnimation()
        }

        container.removeAllViews()
        itemViews.clear()

        /**
         * Empty content gets a blank placeholder with the same padding and 46dp minimum height, so
         * the row keeps its size. It is not added to itemViews, so the *All methods do nothing and
         * firstTextColor throws until populate runs with parts.
         */
        if (content.isEmpty()) {
            val text = SelvotraTextView(container.context)
            text.text = ""
            text.setTextAppearance(AppThemeIds.textAppearance)
            UiUtils.dpToPx(container.context, 2f).let { paddingVertical ->
                UiUtils.dpToPx(container.context, 24f).let { paddingHorizontal ->
                    text.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
                }
            }
            text.minHeight = UiUtils.dpToPx(container.context, 46f)
            container.addView(text, getLp(true))

            return
        }

        /**
         * Only GAP parts become cells; getLp receives true only for the first cell added, letting
         * the caller give it different layout params.
         */
        content.filter { it.type == ZenbenorExerciseViewModel.BlankType.GAP }.forEach {
            val lp = getLp(itemViews.isEmpty())

            val text = SelvotraTextView(container.context)
            text.text = it.text
            text.setTextAppearance(AppThemeIds.textAppearance)
            UiUtils.dpToPx(container.context, 2f).let { paddingVertical ->
                UiUtils.dpToPx(container.context, 24f).let { paddingHorizontal ->
                    text.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
                }
            }
            text.setTextColor(container.context.getColor(Colors.gapText))
            text.gravity = Gravity.CENTER
            text.setBackgroundResource(DrawableIds.gapBackground)
            text.minHeight = UiUtils.dpToPx(container.context, 46f)
            // A lone gap also gets a 72dp minimum width, so a short answer still shows a wide
            // target.
            if (content.count { it.type == ZenbenorExerciseViewModel.BlankType.GAP } == 1) {
                text.minWidth = UiUtils.dpToPx(container.context, 72f)
            }

            itemViews.add(ItemView(it, text))
            container.addView(text, lp)
        }
    }

    fun startAnimationAll(animation: Animation) {
        itemViews.forEach {
            it.view.startAnimation(animation)
        }
    }

    fun measureOffset(startView: SelvotraTextView, shadowView: SelvotraTextView, targetView: ConjugationExerciseWordTargetView): Int {
        var from = -1
        var to = -1

        // Finds the content indices of the parts shown by startView and shadowView; a view that is
        // not a cell leaves its index at -1. Parts are compared with ==, so when equal parts
        // repeat, the first one in content wins.
        content.forEachIndexed { index, partInfo ->
            if (from < 0 && partInfo == itemViews.firstOrNull { it.view == startView }?.content) {
                from = index
            }

            if (to < 0 && partInfo == itemViews.firstOrNull { it.view == shadowView }?.content) {
                to = index
            }
        }

        logger.addExtra("offset ${shadowView.text} $from $to")

        var offset = 0

        // Sum of the widths of the parts from the start view up to the shadow view
        if (from >= 0 && to >= 0) {
            // Example: from=1, to=3 sums parts 1 and 2, each adding its text width in targetView's
            // paint plus correctPaddingHor plus 8dp. If either index is -1, or to <= from, the
            // result is 0.
            content.forEachIndexed { index, partInfo ->
                if (from <= index && index < to) {
                    offset += targetView.paint.measureText(partInfo.text).toInt() + targetView.correctPaddingHor + UiUtils.dpToPx(shadowView.context, 8f)
                }
            }
        }

        return offset
    }

    fun setTextSizeAll(size: Int) {
        itemViews.forEach {
            UiUtilsK.setTextSize(it.view, size)
        }
    }

    fun setTextColorAll(color: Int) {
        itemViews.forEach {
            it.view.setTextColor(color)
        }
    }

    fun setBackgroundColorAll(color: Int) {
        itemViews.forEach {
            it.view.setBackgroundColor(color)
        }
    }

    /**
     * Throws NoSuchElementException when no cells exist, for example after populating with empty
     * content.
     */
    val firstTextColor: Int
        get() = itemViews.first().view.currentTextColor

    val views: List<SelvotraTextView>
        get() = itemViews.map { it.view }
}
