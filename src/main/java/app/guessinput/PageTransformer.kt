/*
 * Fades pages by distance from the centre and, for pages other than the last one seen at exactly
 * position 0, slides them towards the centre by up to a tenth of the page width plus 10 dp. In
 * every other case translation is reset to zero.
 */
package app.guessinput

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.util.UiUtils
import app.util.UiUtilsK
import kotlin.math.abs

class PageTransformer : ViewPager2.PageTransformer {
  private var current: View? = null

  override fun transformPage(view: View, position: Float) {
    val viewParent = view.context
    val rtl = UiUtilsK.isRtl(viewParent)
    val peakness = 1 - 0.9f

    val delta: Float = view.width * peakness + UiUtils.dpToPx(view.context, 10f)
    var changedPosition = false
    var newPosition = 0f

    if (position < -1) {
      view.alpha = 0f
    } else if (position <= 1) {
      val abs = abs(position)

      if (current != view) {
        changedPosition = true
        // The factor rises from 0 at offset 0 to 1 at offset 0.1, then falls back to 0 at offset
        // 1. For a page width of 1000 px and 30 px for 10 dp, delta is 130, and at position 0.55
        // the factor is 0.5, giving -65 in left-to-right layouts.
        newPosition = if (abs < peakness) {
          1 + (abs - peakness) / peakness
        } else {
          (abs - 1) / (peakness - 1)
        }

        view.translationX = delta * (if ((rtl && position < 0) || (!rtl && position > 0)) -newPosition else newPosition)
      }

      view.alpha = 1 - abs
    } else {
      view.alpha = 0f
    }
    if (!changedPosition) {
      view.translationX = 0f
    }
    if (position == 0f) {
      current = view
    }
  }

  companion object
}
