/*
 * Slides RecyclerView items vertically by one item height while fading them. Added items start one
 * height below and fully transparent, then rise and fade in; removed items sink by their height
 * and fade out. preAnimateAddImpl sets the start offsets that animateAddImpl then animates away.
 */
package app.animation

import androidx.recyclerview.widget.RecyclerView
import jp.wasabeef.recyclerview.animators.BaseItemAnimator

open class SlideItemAnimator : BaseItemAnimator() {

    override fun animateAddImpl(holder: RecyclerView.ViewHolder) {
        // Animates back to the resting state (translationY 0, alpha 1) from the offsets that
        // preAnimateAddImpl applied.
        holder.itemView.animate()
            .translationY(0f)
            .alpha(1f)
            .setDuration(addDuration)
            .setInterpolator(holder.itemView.animate().interpolator)
            .setListener(DefaultAddAnimatorListener(holder))
            .setStartDelay(getAddDelay(holder))
            .start()
    }

    override fun preAnimateAddImpl(holder: RecyclerView.ViewHolder) {
        holder.itemView.apply {
            // Reads the view's current height, so a view with height 0 only fades in without
            // sliding.
            translationY = height.toFloat()
            alpha = 0f
        }
    }

    override fun animateRemoveImpl(holder: RecyclerView.ViewHolder) {
        // Uses the same height offset as the add start state, so removal mirrors the add motion.
        holder.itemView.animate()
            .translationY(holder.itemView.height.toFloat())
            .alpha(0f)
            .setDuration(removeDuration)
            .setInterpolator(holder.itemView.animate().interpolator)
            .setListener(DefaultRemoveAnimatorListener(holder))
            .setStartDelay(getRemoveDelay(holder))
            .start()
    }
}
