package sorting

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.ScaleAnimation
import android.widget.PopupWindow
import pelnoto.BribeVoViewModel
import databinding.SortingPopupBinding
import app.logging2.ErrorReporter

/**
 * Popup of sort choices. Each option notifies the listener and then closes the popup with an exit
 * animation.
 */
class SortingPopup(context: Activity,
                   listener: SortListener,
                   sorting: BribeVoViewModel.SortOrder) : PopupWindow(context) {
  private val logger = ErrorReporter(SortingPopup::class.java.simpleName)
  private val animationDuration = 200
  private val binding = SortingPopupBinding.inflate(LayoutInflater.from(context))

  init {
    // Focusable, so the popup takes key events such as Back while shown.
    isFocusable = true
    width = WindowManager.LayoutParams.WRAP_CONTENT
    height = WindowManager.LayoutParams.WRAP_CONTENT
    // A transparent drawable gives the window a background without covering the layout's own look.
    setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    contentView = binding.root
    // -1 turns off the window animation, because the content animates itself in show() and
    // dismiss().
    animationStyle = -1

    // Only one of the two sort options gets a click listener here, chosen by the current order.
    when(sorting) {
      BribeVoViewModel.SortOrder.LEARN_ORDER -> {
        binding.alphabeticalIndicator.visibility = View.VISIBLE
        binding.learnOrderOption.setOnClickListener { view -> onAlphabeticalClicked(listener, this, view) }
      }

      BribeVoViewModel.SortOrder.ALPHABETICAL -> {
        binding.learnOrderIndicator.visibility = View.VISIBLE
        binding.alphabeticalOption.setOnClickListener { view -> onLearnOrderClicked(listener, this, view) }
      }
    }

    // The other option is wired whatever the current order is.
    binding.otherOption.setOnClickListener { view -> onOtherOptionClicked(listener, this, view) }
  }

  private fun createEnterAnimation(): Animation {
    // true shares the set's interpolator with both child animations.
    val animation = AnimationSet(true)
    animation.interpolator = DecelerateInterpolator()
    // Grows from 0 to full size around the top-end corner (pivot x 1.0, y 0.0 of its own size),
    // matching the TOP or END placement in show().
    val scaleAnimation = ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f)
    val alphaAnimation = AlphaAnimation(0.0f, 1.0f)

    alphaAnimation.duration = (animationDuration / 2).toLong()
    animation.duration = animationDuration.toLong()

    animation.addAnimation(scaleAnimation)
    animation.addAnimation(alphaAnimation)

    return animation
  }

  private fun createExitAnimation(): Animation {
    val animation = AnimationSet(true)
    animation.interpolator = AccelerateInterpolator()
    // Mirrors the entry animation, shrinking back into the same corner.
    val scaleAnimation = ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f)
    val alphaAnimation = AlphaAnimation(1f, 0f)

    alphaAnimation.duration = (animationDuration / 2).toLong()
    animation.duration = animationDuration.toLong()

    animation.addAnimation(scaleAnimation)
    animation.addAnimation(alphaAnimation)

    return animation
  }

  /**
   * The window is not closed at once. It closes only after the exit animation ends.
   */
  override fun dismiss() {
    val animation = createExitAnimation()
    binding.container.startAnimation(animation)
    animation.setAnimationListener(object : Animation.AnimationListener {
      override fun onAnimationStart(animation: Animation) {}
      override fun onAnimationRepeat(animation: Animation) {}
      override fun onAnimationEnd(animation: Animation) {
        // Posted so the window is removed after the animation callback returns, not from inside
        // it.
        contentView.post { super@SortingPopup.dismiss() }
      }
    })
  }

  fun show(view: View) {
    // Set before showing, so it plays when the content first draws.
    binding.container.animation = createEnterAnimation()
    // The view only supplies the window. The popup sits at the top-end corner with no offset.
    showAtLocation(view, Gravity.TOP or Gravity.END, 0, 0)
  }

  companion object {
    /**
     * Called when the alphabetical sort option is clicked.
     * @param     listener        The {@link SortListener} for handling this event.
     * @param     popup           The {@link SortingPopup} instance.
     * @param     view            The clicked view.
     */
    private fun onAlphabeticalClicked(listener: SortListener, popup: SortingPopup, view: View) {
      // The listener runs before the exit animation starts. The popup stays on screen until the
      // animation ends.
      listener.onSortOrderSelected(BribeVoViewModel.SortOrder.ALPHABETICAL)
      popup.dismiss()
    }

    /**
     * Called when the learn order sort option is clicked.
     * @param     listener        The {@link SortListener} for handling this event.
     * @param     popup           The {@link SortingPopup} instance.
     * @param     view            The clicked view.
     */
    private fun onLearnOrderClicked(listener: SortListener, popup: SortingPopup, view: View) {
      listener.onSortOrderSelected(BribeVoViewModel.SortOrder.LEARN_ORDER)
      popup.dismiss()
    }

    /**
     * Called when the other option is clicked.
     * @param     listener        The {@link SortListener} for handling this event.
     * @param     popup           The {@link SortingPopup} instance.
     * @param     view            The clicked view.
     */
    private fun onOtherOptionClicked(listener: SortListener, popup: SortingPopup, view: View) {
      listener.onMoreOptions()
      popup.dismiss()
    }
  }

  /**
   * Represents a listener to use with the {@link SortingPopup} to handle
   * events.
   */
  interface SortListener {
    /**
     * Called when a sorting order option is selected.
     * @param     order           The selected {@link SortOrder}.
     */
    fun onSortOrderSelected(order: BribeVoViewModel.SortOrder)

    /**
     * Called when the other option is pressed.
     */
    fun onMoreOptions()
  }
}
