/*
 * A popup of toggles that lets the user include or exclude verb types by editing the caller's
 * excludedVerbs list in place. Each button runs toggleVerbType, which notifies listener.onChange,
 * and then refreshes that type's check icon; the init block syncs all five icons with the list's
 * starting state. The types form two groups, and a type can be excluded only while another type in
 * its group stays included. Showing scales and fades the container in, and dismiss plays the
 * reverse animation before it actually closes the window.
 */
package zenbenor.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.PopupWindow
import app.logging2.ErrorReporter
import viewbinding.PopupConjugationBinding

class ConjugationPopup(context: Context, private val excludedVerbs: ArrayList<VerbType>, private val showExtras: Boolean, private val showSpecial: Boolean, private val listener: Listener) : PopupWindow() {
    private val logger = ErrorReporter(ConjugationPopup::class.java.simpleName)

    /**
     * Length in milliseconds of each show or hide set; the fade inside it runs for half of that,
     * 100 ms.
     */
    private val animationDuration = 200

    /**
     * Groups for the at-least-one-included rule in toggleVerbType; the two lists together cover
     * all five VerbType values, each exactly once.
     */
    private val regularGroup = listOf(VerbType.REGULAR, VerbType.IRREGULAR)
    private val ruleGroup = listOf(VerbType.ER, VerbType.IR, VerbType.RE)

    private val binding: PopupConjugationBinding

    init {
        this.binding = PopupConjugationBinding.inflate(LayoutInflater.from(context))

        isFocusable = true
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView = binding.root
        animationStyle = -0x1

        // The extras header, divider and footer are made visible only when showExtras is set;
        // otherwise they keep the visibility from the layout.
        if (showExtras) {
            binding.extrasHeader.visibility = View.VISIBLE
            binding.extrasDivider.visibility = View.VISIBLE
            binding.extrasFooter.visibility = View.VISIBLE
        }

        binding.regularButton.setOnClickListener {
            val type = VerbType.REGULAR
            toggleVerbType(type)
            updateIcon(type, binding.regularIcon)
        }
        binding.irregularButton.setOnClickListener {
            val type = VerbType.IRREGULAR
            toggleVerbType(type)
            updateIcon(type, binding.irregularIcon)
        }
        binding.erButton.setOnClickListener {
            val type = VerbType.ER
            toggleVerbType(type)
            updateIcon(type, binding.erVerbsIcon)
        }
        binding.irButton.setOnClickListener {
            val type = VerbType.IR
            toggleVerbType(type)
            updateIcon(type, binding.irVerbsIcon)
        }
        binding.reButton.setOnClickListener {
            val type = VerbType.RE
            toggleVerbType(type)
            updateIcon(type, binding.reVerbsIcon)
        }
        binding.closeButton.setOnClickListener {
            listener.onHide()
            dismiss()
        }

        // Icons start out matching the list passed in: visible for included types, hidden for
        // excluded ones.
        updateIcon(VerbType.REGULAR, binding.regularIcon)
        updateIcon(VerbType.IRREGULAR, binding.irregularIcon)
        updateIcon(VerbType.ER, binding.erVerbsIcon)
        updateIcon(VerbType.IR, binding.irVerbsIcon)
        updateIcon(VerbType.RE, binding.reVerbsIcon)

        binding.specialGroup.visibility = if (showSpecial) View.VISIBLE else View.GONE
    }

    /**
     * Gives the animation listener access to PopupWindow.dismiss, which the override below
     * replaces.
     */
    private fun callSuperDismiss() {
        super.dismiss()
    }

    private fun createShowAnimation(): Animation {
        val animationSet = AnimationSet(true)
        animationSet.interpolator = DecelerateInterpolator()

        // Grows from nothing to full size around a pivot at the container's top-right corner (x=1,
        // y=0 relative to itself), matching the TOP|END placement in showAt.
        val scaleAnimation = ScaleAnimation(
            0f, 1f,
            0f, 1f,
            Animation.RELATIVE_TO_SELF, 1f,
            Animation.RELATIVE_TO_SELF, 0f
        )

        val alphaAnimation = AlphaAnimation(0f, 1f)
        alphaAnimation.duration = (animationDuration / 2).toLong()

        animationSet.duration = animationDuration.toLong()
        animationSet.addAnimation(scaleAnimation)
        animationSet.addAnimation(alphaAnimation)

        return animationSet
    }

    private fun createHideAnimation(): Animation {
        val animationSet = AnimationSet(true)
        animationSet.interpolator = AccelerateInterpolator()

        // The mirror of the show scale: it shrinks toward the same top-right pivot, speeding up
        // under the AccelerateInterpolator.
        val scaleAnimation = ScaleAnimation(
            1f, 0f,
            1f, 0f,
            Animation.RELATIVE_TO_SELF, 1f,
            Animation.RELATIVE_TO_SELF, 0f
        )

        val alphaAnimation = AlphaAnimation(1f, 0f)
        alphaAnimation.duration = (animationDuration / 2).toLong()

        animationSet.duration = animationDuration.toLong()
        animationSet.addAnimation(scaleAnimation)
        animationSet.addAnimation(alphaAnimation)

        return animationSet
    }

    /**
     * An excluded type is always included again. Otherwise, take ER while IR and RE are both
     * excluded: containsAll([IR, RE]) is true, so ER stays included. onChange fires in every case,
     * even when the list did not change.
     */
    private fun toggleVerbType(verbType: VerbType) {
        if (excludedVerbs.contains(verbType)) {
            excludedVerbs.remove(verbType)
        } else {
            val group = if (regularGroup.contains(verbType)) regularGroup else ruleGroup

            // At least one type of each group stays included
            if (!excludedVerbs.containsAll(group.filter { it != verbType })) {
                excludedVerbs.add(verbType)
            }
        }

        listener.onChange()
    }

    /**
     * Uses INVISIBLE rather than GONE, so the icon keeps its space in the layout when its type is
     * excluded.
     */
    private fun updateIcon(verbType: VerbType, view: ImageView) {
        if (excludedVerbs.contains(verbType)) {
            view.visibility = View.INVISIBLE
        } else {
            view.visibility = View.VISIBLE
        }
    }

    /**
     * The window stays open until the hide animation ends. The real dismiss is posted to the
     * content view's message queue, so it runs after the animation callback has returned.
     */
    override fun dismiss() {
        val hideAnimation = createHideAnimation()
        binding.container.startAnimation(hideAnimation)
        hideAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                contentView.post {
                    callSuperDismiss()
                }
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
    }

    /**
     * The show animation is attached before the window appears, so it plays when the container is
     * first drawn. The popup sits at the top-end corner of the window that view belongs to, with
     * no offset.
     */
    fun showAt(view: View) {
        binding.container.animation = createShowAnimation()
        showAtLocation(view, Gravity.TOP or Gravity.END, 0, 0)
    }

    enum class VerbType {
        REGULAR,
        IRREGULAR,
        ER,
        IR,
        RE
    }

    /**
     * onHide is called only from the close button, before the hide animation starts, so a plain
     * dismiss() does not report it; onChange follows every toggle click.
     */
    interface Listener {
        fun onHide()
        fun onChange()
    }
}
