/*
 * A floating action button that opens into a dimmed overlay listing secondary actions and reports
 * the chosen action to `listener`. Each real change to `expanded` runs `refreshUi`, which updates
 * the overlay, the main icon's drawable and color, the label and the action list together. The
 * list's entries come from `ActionAdapter` and are rebuilt when `hasCards` changes. The staggered
 * item animations run as coroutines in the hosting `BaseActivity`'s `lifecycleScope`, so any
 * animated change needs that activity as the view's context.
 */
package io.selvotra.android.bribevo.view

import databinding.CourseWizardFabBinding
import databinding.CourseWizardFabActionBinding

import app.resources.DrawableIds
import app.resources.Ids

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.logging2.ErrorReporter

import localization.StringIds

import io.selvotra.android.base.activity.BaseActivity

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import app.util.UiUtils
import app.util.UiUtilsK

class BribeVoFabView : FrameLayout {
    private val logger = ErrorReporter(BribeVoFabView::class.java.simpleName)

    private val binding: CourseWizardFabBinding

    var listener: ActionListener? = null

    /**
     * EXTEND, FILE and TEXT appear as list items. WORDS is sent only by the main button while it
     * is expanded.
     */
    enum class ActionType {
        EXTEND,
        FILE,
        TEXT,
        WORDS,
    }

    interface ActionListener {
        fun onActionSelected(action: ActionType)
    }

    /**
     * Holds the running collapse animation so that a new expand can cancel it before its trailing
     * step sets the list to GONE.
     */
    private var collapseJob: Job? = null

    private val maxOverlayAlpha: Float
    private val collapsedColor: Int
    private val accentColor: Int
    private val inactiveColor: Int

    /**
     * The UI is refreshed, with animation, only when the value actually changes, so assigning the
     * current value again does nothing.
     */
    var expanded: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                refreshUi(animate = true)
            }
        }

    /**
     * Switches the list between two and three entries. The nullable cast skips the refresh if no
     * adapter is set yet.
     */
    var hasCards: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                val adapter = binding.actionList.adapter as ActionAdapter?
                adapter?.refreshActions()
            }
        }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val inflater = LayoutInflater.from(getContext())
        binding = CourseWizardFabBinding.inflate(inflater, this, true)

        // This is the peak alpha of the overlay colour while expanded. It is both the end value of
        // the fade-in and the start value of the fade-out.
        maxOverlayAlpha = 0.9f
        collapsedColor = Ids.backgroundColor
        accentColor = Ids.accentColor
        inactiveColor = Ids.inactiveColor

        with(binding.actionList) {
            // `reverseLayout` is true, so adapter position 0 is drawn at the bottom, closest to
            // the main button. Scrolling is disabled so the short list stays fixed.
            layoutManager = object : LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, true) {
                override fun canScrollVertically(): Boolean = false
            }
            adapter = ActionAdapter()
        }

        // When expanded, a tap reports WORDS and then collapses. When collapsed, a tap only
        // expands the view.
        binding.mainButton.setOnClickListener { clickedView ->
            if (expanded) {
                listener?.onActionSelected(ActionType.WORDS)
            }
            expanded = !expanded
        }

        // Applies the collapsed state without animation: no overlay background, inactive icon,
        // hidden label and a list set to GONE.
        refreshUi(false)
    }

    private inner class ActionAdapter : RecyclerView.Adapter<ActionAdapter.ActionViewHolder>() {
        /**
         * This is assigned in `init` before any bind, so `getItemCount` and `onBindViewHolder`
         * never see it uninitialised.
         */
        private lateinit var actions: List<ActionType>

        init {
            refreshActions()
        }

        override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
            holder.bind(actions[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder {
            val binding =
                CourseWizardFabActionBinding.inflate(
                    LayoutInflater.from(this@BribeVoFabView.context),
                    parent,
                    false,
                )
            return ActionViewHolder(binding)
        }

        @SuppressLint("NotifyDataSetChanged")
        fun refreshActions() {
            // For example, when `hasCards` is true the list has three items: TEXT at position 0 at
            // the bottom and EXTEND at position 2 at the top.
            actions =
                if (hasCards) {
                    listOf(ActionType.TEXT, ActionType.FILE, ActionType.EXTEND)
                } else {
                    listOf(ActionType.TEXT, ActionType.FILE)
                }
            // The whole list is replaced, so every row is rebound.
            notifyDataSetChanged()
        }

        override fun getItemCount() = actions.size

        inner class ActionViewHolder(private val binding: CourseWizardFabActionBinding) : RecyclerView.ViewHolder(binding.root) {
            fun bind(action: ActionType) {
                when (action) {
                    ActionType.EXTEND -> {
                        binding.label.setXml(StringIds.extendLabel)
                        binding.icon.setImageResource(DrawableIds.iconExtend)
                    }
                    ActionType.FILE -> {
                        binding.label.setXml(StringIds.fileLabel)
                        binding.icon.setImageResource(DrawableIds.iconFile)
                    }
                    ActionType.TEXT -> {
                        binding.label.setXml(StringIds.textLabel)
                        binding.icon.setImageResource(DrawableIds.iconText)
                    }
                    // WORDS is sent by the main button and never listed here
                    else -> throw IllegalArgumentException()
                }

                // The listener is told about the action before the collapse starts.
                binding.button.setOnClickListener { clickedView ->
                    listener?.onActionSelected(action)
                    expanded = false
                }
            }
        }
    }

    /**
     * Fades the item out while moving it to 56 dp above the list's bottom edge, toward the main
     * button. The 10 ms suspend returns while the 300 ms animation keeps running, which staggers
     * the items.
     */
    private suspend fun hideItem(view: View) {
        view.animate().cancel()
        view
            .animate()
            .setDuration(300L)
            .alpha(0f)
            .y(binding.actionList.height.toFloat() - UiUtils.dpToPx(context, 56f))
            .start()
        // short pause before the next item is animated
        delay(10)
    }

    private suspend fun showItem(view: View) {
        // Cancels any hide still in progress, so the two animations don't pull the item in
        // opposite directions.
        view.animate().cancel()
        // Sets the start position 56 dp above the list's bottom. Animating `translationY` back to
        // 0 then returns the item to its laid-out place, with a slight overshoot.
        view.y = binding.actionList.height.toFloat() - UiUtils.dpToPx(context, 56f)
        view
            .animate()
            .setInterpolator(OvershootInterpolator(1.5f))
            .setDuration(300L)
            .translationY(0f)
            .start()
        // Fades the item in over the same 300 ms as the move.
        view
            .animate()
            .setDuration(300L)
            .alpha(1f)
            .start()
        // short pause before the next item is animated
        delay(10)
    }

    /**
     * The neutral `fabBackground` is set first so the tint animation works on it. With `forward`
     * true the colour runs from accent to inactive over 200 ms with no delay, and the end callback
     * then sets the final drawable.
     */
    private fun animateMainActionColor(forward: Boolean) {
        binding.mainActionIcon.setBackgroundResource(DrawableIds.fabBackground)
        val startColor = UiUtils.resolveThemeColor(context, if (forward) accentColor else inactiveColor)
        val endColor = UiUtils.resolveThemeColor(context, if (forward) inactiveColor else accentColor)
        UiUtilsK.animateColor(
            startColor,
            endColor,
            200L,
            0L,
            { applyIconTint(it) },
            { onMainActionColorAnimationEnd(forward) },
        )
    }

    private fun applyIconTint(color: Int) {
        UiUtilsK.tintBackground(binding.mainActionIcon, color)
    }

    /**
     * Expanding ends on the active background and collapsing ends on the inactive one. This
     * matches the non-animated branch in `setMainActionIcon`.
     */
    private fun onMainActionColorAnimationEnd(forward: Boolean) {
        if (forward) {
            binding.mainActionIcon.setBackgroundResource(DrawableIds.fabBackgroundActive)
        } else {
            binding.mainActionIcon.setBackgroundResource(DrawableIds.fabBackgroundInactive)
        }
    }

    private fun onBackgroundAnimationUpdate(animation: ValueAnimator) {
        // The cast holds because `setBackground` only builds the animator with
        // `ValueAnimator.ofFloat`.
        val alpha = animation.animatedValue as Float
        setBackgroundColor(UiUtilsK.colorWithAlpha(context, collapsedColor, alpha))
    }

    private fun refreshUi(animate: Boolean) {
        setBackground(animate)
        setMainActionIcon(animate)
        setMainActionText(animate)
        setSecondaryActions(animate)

        // While expanded, a tap on the dimmed overlay collapses the view. Setting a listener makes
        // the view clickable, so the collapsed branch resets `isClickable` as well; touches then
        // reach the views underneath.
        if (expanded) {
            setOnClickListener { collapseOnClick(it) }
        } else {
            setOnClickListener(null)
            isClickable = false
        }
    }

    private fun collapseOnClick(_clickedView: View) {
        expanded = false
    }

    private fun setBackground(animate: Boolean) {
        if (animate) {
            // Animates the overlay alpha from 0 to 0.9 on expand, or from 0.9 to 0 on collapse,
            // over 200 ms.
            val anim =
                if (expanded) {
                    ValueAnimator.ofFloat(0f, maxOverlayAlpha)
                } else {
                    ValueAnimator.ofFloat(maxOverlayAlpha, 0f)
                }
            anim.duration = 200
            anim.addUpdateListener { animation ->
                onBackgroundAnimationUpdate(animation)
            }
            anim.start()
        } else {
            if (expanded) {
                setBackgroundColor(UiUtilsK.colorWithAlpha(context, collapsedColor, maxOverlayAlpha))
            } else {
                // Without animation, a collapsed view has no background at all rather than a
                // transparent colour.
                background = null
            }
        }
    }

    private fun setMainActionIcon(animate: Boolean) {
        setMainActionIconDrawable(expanded)
        if (animate) {
            animateMainActionColor(expanded)
        } else {
            if (expanded) {
                binding.mainActionIcon.setBackgroundResource(DrawableIds.fabBackgroundActive)
            } else {
                binding.mainActionIcon.setBackgroundResource(DrawableIds.fabBackgroundInactive)
            }
        }
    }

    /**
     * Shows a close icon tinted with the background colour while expanded, and an add icon tinted
     * with the inactive colour while collapsed.
     */
    private fun setMainActionIconDrawable(expanded: Boolean) {
        if (expanded) {
            binding.mainActionIcon.setImageDrawable(
                UiUtils.getTintedDrawable(
                    context,
                    DrawableIds.iconClose,
                    UiUtils.resolveThemeColor(context, Ids.backgroundColor),
                ),
            )
        } else {
            binding.mainActionIcon.setImageDrawable(
                UiUtils.getTintedDrawable(
                    context,
                    DrawableIds.iconAdd,
                    UiUtils.resolveThemeColor(context, Ids.inactiveColor),
                ),
            )
        }
    }

    private fun setMainActionText(animate: Boolean) {
        if (expanded) {
            binding.mainActionText.visibility = VISIBLE
        } else {
            binding.mainActionText.visibility = GONE
        }
    }

    private fun setSecondaryActions(animate: Boolean) {
        if (animate) {
            if (expanded) {
                // Cancels a collapse that is still running. Otherwise its delayed GONE could hide
                // the list that is being opened.
                collapseJob?.cancel()
                // INVISIBLE keeps the list in layout so its view holders exist. The `post` runs
                // after that layout pass, when the holders can be found.
                binding.actionList.visibility = INVISIBLE

                post {
                    // `findViewHolderForAdapterPosition` returns null for positions with no
                    // laid-out view, and `filterNotNull` drops those.
                    val items =
                        Array(binding.actionList.adapter!!.itemCount) { idx ->
                            binding.actionList.findViewHolderForAdapterPosition(idx)
                        }.filterNotNull()

                    // Items are made transparent before the list becomes visible, so they don't
                    // flash at full opacity before their animation starts.
                    items.forEach { viewHolder ->
                        viewHolder.itemView.alpha = 0f
                    }

                    binding.actionList.visibility = VISIBLE

                    (context as BaseActivity).lifecycleScope.launch {
                        items.forEach { viewHolder ->
                            showItem(viewHolder.itemView)
                        }
                    }
                }
            } else {
                val items =
                    Array(binding.actionList.adapter!!.itemCount) { idx ->
                        binding.actionList.findViewHolderForAdapterPosition(idx)
                    }.filterNotNull()

                collapseJob = (context as BaseActivity).lifecycleScope.launch {
                    // The reversed order hides the top item first and the item nearest the main
                    // button last.
                    items.reversed().forEach { viewHolder ->
                        hideItem(viewHolder.itemView)
                    }

                    // Waits for the last item's 300 ms animation before removing the list from
                    // layout.
                    delay(300)
                    binding.actionList.visibility = GONE
                }
            }
        } else {
            if (expanded) {
                binding.actionList.visibility = VISIBLE
            } else {
                binding.actionList.visibility = GONE
            }
        }
    }
}
