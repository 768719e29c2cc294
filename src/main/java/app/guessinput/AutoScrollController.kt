/*
 * Runs a ViewPager2 that loops through a provider's pages without end and moves on by itself every
 * 5 seconds. The adapter reports Int.MAX_VALUE items and maps each position back to a page by
 * modulo, and setup starts near the middle so the user can swipe either way for a long time. A
 * coroutine in the activity's lifecycle scope waits, animates a one-page fake drag, then schedules
 * the next wait when the animation ends. A page-change callback cancels the pending wait while the
 * user drags and schedules a fresh one when the drag ends. Construction runs setup, so
 * auto-scrolling starts at once.
 */
package app.guessinput

import androidx.viewpager2.adapter.FragmentStateAdapter
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.logging2.ErrorReporter
import app.util.UiUtilsK
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.base.fragment.BaseFragment
import io.selvotra.android.base.view.AnimatingViewPagerIndicator
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AutoScrollController(activity: BaseActivity, private val pager: ViewPager2, private var circleIndicator: AnimatingViewPagerIndicator, private val listener: PageProvider) {
    private val log = ErrorReporter(AutoScrollController::class.java.simpleName)
    private val adapter: PagerAdapter
    private var scrollJob: Job? = null
    private var dragging: Boolean = false
    private val rtl: Boolean

    init {
        adapter = PagerAdapter(activity)
        val pagerContext = pager.context
        rtl = UiUtilsK.isRtl(pagerContext)
        setup()
    }

    /**
     * Output is continuous at 0.9: for input 0.45 it returns 0.9 times the base curve at 0.5, and
     * at 0.9 both branches give 0.9 if the base curve reaches 1 at 1.
     */
    inner class DelayedInterpolator : FastOutSlowInInterpolator() {        // base curve over the first 90% of the time, then linear to the end
        override fun getInterpolation(input: Float): Float {
            var v = input
            if (v >= 0.9f) {
                return v;
            }
            v /= 0.9f
            return 0.9f * super.getInterpolation(v)
        }
    }

    private fun animateScroll(action: Runnable) {
        // don't animate before the pager has been laid out
        if (pager.width <= 0) {
            // When the action is scheduleScroll, this reschedules the next wait without moving the
            // pager.
            action.run()
            return
        }

        // start a fake drag so the pager can be scrolled programmatically
        pager.beginFakeDrag()

        // start a one-off animation
        val animator = ValueAnimator.ofInt(0, if (rtl) pager.width else -pager.width)
        animator.duration = 1000
        animator.interpolator = DelayedInterpolator()

        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            // fakeDragBy is relative, so each frame's absolute value is turned into a delta from
            // the previous frame's value.
            private var lastValue = 0

            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                val progress = valueAnimator.animatedValue as Int
                val delta = progress - this.lastValue
                this.lastValue = progress

                // scroll by delta pixels
                pager.fakeDragBy(delta.toFloat())
            }
        })
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // finish the fake drag
                pager.endFakeDrag()

                // continue with the caller's code
                action.run()
            }
        })

        animator.start()
    }

    private fun cancelPendingScroll() {
        scrollJob?.cancel()
        scrollJob = null
    }

    private fun scheduleScroll() {
        // Cancelling first keeps at most one pending wait, even when a drag end and a finished
        // animation both schedule.
        cancelPendingScroll()
        // The pager must sit in a BaseActivity context, or this cast throws.
        val activity = pager.context as BaseActivity
        scrollJob = activity.lifecycleScope.launch {
            delay(5000)
            // If the user is dragging when the wait ends, nothing is scheduled here; the drag-end
            // callback schedules instead.
            if (!dragging) {
                animateScroll { scheduleScroll() }
            }
        }
        circleIndicator.restartAnimation()
    }

    fun setup() {
        pager.adapter = adapter
        // With 3 pages, Int.MAX_VALUE / 2 is 1073741823, which divided by 3 and multiplied back
        // gives 1073741823, a multiple of 3, so the first page shows. A page count of zero throws
        // here.
        pager.setCurrentItem(Int.MAX_VALUE / 2 / listener.getPageCount() * listener.getPageCount(), false)
        pager.setPageTransformer(PageTransformer())
        circleIndicator.setupWithPager(pager, listener.getPageCount())

        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            private var dragStarted = false

            override fun onPageScrollStateChanged(i: Int) {
                val afterDragging = i == ViewPager2.SCROLL_STATE_DRAGGING
                // Only changes into or out of the dragging state act; settling and idle both count
                // as not dragging.
                if (afterDragging != dragging) {
                    dragging = afterDragging
                    if (dragging) {
                        cancelPendingScroll()
                    } else {
                        scheduleScroll()
                    }
                }

                if (afterDragging) {
                    this.dragStarted = true
                } else if (i == ViewPager2.SCROLL_STATE_IDLE) {
                    this.dragStarted = false
                }
            }

            override fun onPageScrolled(i: Int, v: Float, i1: Int) {}
            override fun onPageSelected(i: Int) {}
        })

        startAutoScroll()
    }

    fun startAutoScroll() {
        scheduleScroll()
    }

    interface PageProvider {
        fun getPageFragment(page: Int): BaseFragment
        fun getPageCount(): Int
    }

    private inner class PagerAdapter internal constructor(activity: BaseActivity) : FragmentStateAdapter(activity) {
        override fun getItemCount(): Int {
            return Int.MAX_VALUE
        }

        override fun createFragment(position: Int): Fragment {
            // Position 7 with 3 pages asks the provider for page 1.
            return listener.getPageFragment(position % listener.getPageCount())
        }
    }
}
