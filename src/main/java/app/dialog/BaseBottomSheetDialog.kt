/*
 * Shows a Material bottom sheet dialog fragment that subclasses adjust through open hooks.
 * onCreate keeps the host as BaseActivity and sets the sheet theme from a theme attribute.
 * onCreateDialog then builds the dialog with that theme, passes back presses on only when
 * isBackBlocked is false, and on show either expands the sheet or half-collapses it, following
 * shouldExpand. Each onResume reports a screen view when screenName is non-null.
 */
package app.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.FrameLayout
import app.analytics2.MixpanelAnalytics
import app.logging2.ErrorReporter
import app.res2.ViewIds
import app.resources.Ids
import app.util.UiUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.selvotra.android.base.activity.BaseActivity

open class BaseBottomSheetDialog : BottomSheetDialogFragment() {
  val logger = ErrorReporter(this::class.java.simpleName)

  /**
   * Set in onCreate; reading baseActivity before that throws, because the property is lateinit.
   */
  private lateinit var activity: BaseActivity

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    activity = requireActivity() as BaseActivity
    // This must run in onCreate, before onCreateDialog reads theme.
    setStyle(STYLE_NORMAL, UiUtils.resolveAttributeResourceId(baseActivity, Ids.bottomSheetThemeAttr))

    logger.addExtra("onCreate()")
  }

  protected val baseActivity: BaseActivity get() = activity

  open val screenName: String? get() = null

  override fun onResume() {
    super.onResume()

    trackScreenView()
  }

  open fun shouldExpand(): Boolean = true

  open fun isBackBlocked(): Boolean = false

  open fun notifyDismissed() = dismiss()

  fun trackScreenView() {
    screenName?.let {
      MixpanelAnalytics.instance.trackScreen("App Screen Loaded", it, null)
    }
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    return object : BottomSheetDialog(baseActivity, theme) {
      override fun onBackPressed() {
        if (!isBackBlocked()) {
          super.onBackPressed()
        }
      }
    }.apply {
      // Sheet setup waits until the dialog is shown, and reads the window decor view height for
      // the peek at that point.
      setOnShowListener {
        setupBottomSheet(it)
      }
    }
  }

  private fun setupBottomSheet(di: DialogInterface) {
    val dialog = di as BottomSheetDialog
    val sheet = dialog.findViewById<FrameLayout>(ViewIds.designBottomSheet)
    val behavior = BottomSheetBehavior.from(sheet!!)

    if (shouldExpand()) {
      behavior.state = BottomSheetBehavior.STATE_EXPANDED
      // With skipCollapsed, dragging down from expanded hides the sheet instead of stopping at the
      // collapsed state.
      behavior.skipCollapsed = true
      behavior.isFitToContents = true
    } else {
      behavior.state = BottomSheetBehavior.STATE_COLLAPSED
      // The peek is half the window height: a 1920 px decor view gives 960 px.
      behavior.peekHeight = dialog.window!!.decorView.height / 2
    }
  }
}
