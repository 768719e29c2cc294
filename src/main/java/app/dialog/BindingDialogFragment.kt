/*
 * Provides a dialog fragment shell for forms, made of a toolbar with a close icon, a container
 * filled by createContentView, and a submit button. onCreate records whether the device is a
 * tablet and, on phones, picks a light or dark theme. onCreateView uses the tablet flag for inset
 * padding, and onActivityCreated uses it for window setup. Pressing the button runs onSubmit, then
 * calls onAction on the host activity when that activity implements ActionListener.
 */
package app.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import app.databinding.ContentSourceBinding
import app.resources.AppThemeIds
import app.resources.DrawableIds
import app.resources.Ids
import app.resources.Integers
import app.util.UiUtils
import app.util.UiUtilsK
import io.selvotra.android.business.repository.ThemeRepository

abstract class BindingDialogFragment : BaseDialogFragment() {

  /**
   * Host activities implement this to hear about each submit, after the subclass's onSubmit has
   * run.
   */
  interface ActionListener {
    fun onAction()
  }

  lateinit var b: ContentSourceBinding

  private var isTablet = false

  abstract val titleRes: Int
  abstract val messageRes: Int

  /**
   * When null, a click on the toolbar's navigation icon dismisses the dialog.
   */
  open val closeAction: (() -> Unit)?
    get() = null

  fun setSubmitEnabled(enabled: Boolean) {
    b.button.isEnabled = enabled
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    isTablet = resources.getBoolean(Integers.isTablet)

    // Tablets keep the default style, and a null themeMode also leaves the style unchanged.
    if (!isTablet) {
      val themeMode = activity.themeMode

      if (themeMode != null) {
        val resId = when (themeMode) {
          ThemeRepository.Theme.LIGHT -> AppThemeIds.lightTheme
          ThemeRepository.Theme.DARK -> AppThemeIds.darkTheme
          // AUTOMATIC follows the activity's current night mode.
          ThemeRepository.Theme.AUTOMATIC -> if (UiUtilsK.isNightMode(activity))
            AppThemeIds.darkTheme
          else
            AppThemeIds.lightTheme
        }

        setStyle(STYLE_NORMAL, resId)
      }
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    b = ContentSourceBinding.inflate(inflater)

    b.container.addView(createContentView(inflater))

    b.button.setXml(titleRes)

    b.toolbar.setTitle(messageRes)

    b.button.setOnClickListener {
      onSubmit()

      val activity = activity

      if (activity is ActionListener) {
        activity.onAction()
      }
    }

    // The navigation icon drawable is tinted with the color resolved from a theme attribute.
    val navigationIcon = UiUtils.getTintedDrawable(activity, DrawableIds.navigationIcon, UiUtils.resolveThemeColor(activity, Ids.navigationIconColorAttr))

    b.toolbar.navigationIcon = navigationIcon

    b.toolbar.setNavigationOnClickListener {
      val action = closeAction

      if (action != null) {
        action()
      } else {
        dismiss()
      }
    }

    if (!isTablet) {
      UiUtilsK.applyInsetPadding(b.root)
    }

    return b.root
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    // Tablets get a transparent window that resizes for the soft keyboard; phones get the dialog
    // animation style.
    if (isTablet) {
      dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
      dialog?.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
    } else {
      dialog?.window?.attributes?.windowAnimations = AppThemeIds.dialogAnimation
    }
  }

  abstract fun createContentView(inflater: LayoutInflater): View

  abstract fun onSubmit()
}
