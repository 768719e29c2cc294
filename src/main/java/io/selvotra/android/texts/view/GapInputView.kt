/*
 * Lays one answer gap over a text as a view that inflates TextItemBinding and takes its width,
 * background and enabled state from the bound gap. bind stores the position and listener and then
 * runs updateGap, which refreshes all three. positionOverText places the view later, using the
 * host text's Layout. Width changes are written into the span and reported through WidthListener.
 */
package io.selvotra.android.texts.view

import android.content.Context
import android.text.Layout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.databinding4.TextItemBinding
import app.logging2.ErrorReporter
import app.resources.DrawableIds
import app.guessinput.InputWidthSpan
import app.util.UiUtils
import texts.model.AnyWordExerciseViewModel
import kotlin.math.roundToInt

class GapInputView : FrameLayout {
    val log = ErrorReporter(GapInputView::class.java.simpleName)

    lateinit var gap: AnyWordExerciseViewModel.AnyWordGap
    private lateinit var listener: WidthListener

    private val binding: TextItemBinding

    /**
     * Created lazily with the width measured on first access; updateInputWidth keeps it in step
     * afterwards.
     */
    val span: InputWidthSpan by lazy { InputWidthSpan(getInputWidth()) }

    private val minWidth = UiUtils.dpToPx(context, 96f)

    var pos = -1

    interface WidthListener {
        fun onWidthChanged(width: Int)
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {

        binding = TextItemBinding.inflate(
            LayoutInflater.from(context),
            this,
        )
    }

    /**
     * The listener is called only when the measured width differs from the span's, so an update
     * with unchanged text triggers no relayout.
     */
    private fun updateInputWidth() {
        val width = getInputWidth()

        if (width != span.getWidth()) {
            span.setWidth(width)

            listener.onWidthChanged(width)
        }
    }

    private fun getInputWidth(): Int {
        val inputHint = binding.inputHint

        val inputWidth = (inputHint.paint.measureText(inputHint.text.toString()) +
                inputHint.paddingStart + inputHint.paddingEnd).toInt()
        // Example: hint text measuring 120 px with 8 px padding on each side gives 136, which is
        // raised to minWidth if minWidth is larger.
        return Math.max(inputWidth, minWidth)
    }

    private fun updateBackground() {
        // A resolved gap keeps the resolved background even while selected, because that branch is
        // tested first.
        val bgId = when {
            gap.isResolved() -> DrawableIds.resolvedGapBackground
            gap.isSelected -> DrawableIds.selectedGapBackground
            else -> DrawableIds.defaultGapBackground
        }

        setBackgroundResource(bgId)
    }

    private fun updateEnabled() {
        binding.root.isEnabled = !gap.isResolved()
    }

    fun bind(
        pos: Int,
        gap: AnyWordExerciseViewModel.AnyWordGap,
        listener: WidthListener
    ) {
        this.pos = pos
        // The listener must be set before updateGap, because updateInputWidth may call it.
        this.listener = listener

        updateGap(gap)

        binding.root.setOnClickListener { gap.setSelected(true) }

        layoutDirection = binding.inputHint.layoutDirection
    }

    fun isIncorrect(): Boolean {
        return gap.isSelected
    }

    fun updateGap(gap: AnyWordExerciseViewModel.AnyWordGap) {
        log.addExtra("onGapUpdated: ${gap.gapData.text}")
        this.gap = gap

        // Only a resolved gap shows its answer text, and the width is then measured from whatever
        // text the hint holds.
        if (gap.isResolved()) {
            binding.inputHint.setText(gap.gapData.text)
        }

        updateInputWidth()
        updateBackground()
        updateEnabled()
    }

    fun focusGap() {
        log.addExtra("setFocused() ${gap.gapData.text}")
        gap.setSelected(true)
    }

    fun positionOverText(
        textView: TextView,
        l: Layout,
    ) {
        val root = layoutParams as LayoutParams

        root.width = getInputWidth()
        root.height = ViewGroup.LayoutParams.WRAP_CONTENT


        val hStart = l.getPrimaryHorizontal(pos).roundToInt()
        // top of the line that contains the gap position
        var lineTop = 0

        // Takes the first line whose end lies past pos; if there is none, lineTop stays 0.
        for (line in 0..<textView.lineCount) {
            if (pos < l.getLineEnd(line)) {
                lineTop = l.getLineTop(line)
                break
            }
        }

        // Subtracting the hint's top padding lines up the hint text, not its padded box, with the
        // line; for example, lineTop 40, text padding 8 and hint padding 6 give 42.
        root.topMargin = lineTop +
                textView.paddingTop - binding.inputHint.paddingTop

        root.marginStart = hStart

        setLayoutParams(root)
    }
}
