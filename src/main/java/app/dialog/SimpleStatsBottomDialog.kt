/*
 * Shows a bottom sheet with a title, text, label, optional icon and a word count, all passed as
 * integer arguments. The companion show packs them into a bundle and onCreateView reads them back.
 * Both keep the same icon priority: a theme attribute first, then a drawable id, and otherwise the
 * icon is hidden.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.databinding.SimpleStatsBinding
import app.util.UiUtils

class SimpleStatsBottomDialog : BaseBottomSheetDialog() {
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val binding = SimpleStatsBinding.inflate(inflater, container, false)

    binding.closeButton.setOnClickListener {
      dismiss()
    }

    // Throws if the fragment was created without arguments; show always sets them.
    val args = requireArguments()

    binding.title.setXml(args.getInt(EXTRA_TITLE))
    binding.text.setXml(args.getInt(EXTRA_TEXT))
    binding.label.setXml(args.getInt(EXTRA_LABEL))

    if (args.containsKey(EXTRA_ICON_ATTR)) {
      // The attribute is resolved against the activity's theme to a drawable resource id.
      binding.icon.setImageResource(UiUtils.resolveAttributeResourceId(baseActivity, args.getInt(EXTRA_ICON_ATTR)))
    } else if (args.containsKey(EXTRA_ICON_DRA)) {
      binding.icon.setImageResource(args.getInt(EXTRA_ICON_DRA))
    } else {
      binding.icon.visibility = View.GONE
    }

    // The count is shown as a plain number, so 42 becomes "42".
    binding.wordCount.text = args.getInt(EXTRA_WORDS).toString()

    return binding.root
  }

  companion object {
    private const val EXTRA_TITLE = "io.selvotra.android.base.dialog.SimpleStatsBottomDialog.EXTRA_TITLE"
    private const val EXTRA_TEXT = "io.selvotra.android.base.dialog.SimpleStatsBottomDialog.EXTRA_TEXT"
    private const val EXTRA_LABEL = "io.selvotra.android.base.dialog.SimpleStatsBottomDialog.EXTRA_LABEL"
    private const val EXTRA_ICON_ATTR = "io.selvotra.android.base.dialog.SimpleStatsBottomDialog.EXTRA_ICON_ATTR"
    private const val EXTRA_ICON_DRA = "io.selvotra.android.base.dialog.SimpleStatsBottomDialog.EXTRA_ICON_DRA"
    private const val EXTRA_WORDS = "io.selvotra.android.base.dialog.SimpleStatsBottomDialog.EXTRA_WORDS"

    fun show(fm: FragmentManager, title: Int, text: Int, label: Int, iconAttr: Int, iconDra: Int, words: Int) {
      val args = Bundle()

      args.putInt(EXTRA_TITLE, title)
      args.putInt(EXTRA_TEXT, text)
      args.putInt(EXTRA_LABEL, label)

      // Zero marks an absent icon. With iconAttr 5 and iconDra 7 only the attribute is stored;
      // with both set to 0 neither key is stored, and the icon is hidden.
      if (iconAttr != 0) {
        args.putInt(EXTRA_ICON_ATTR, iconAttr)
      } else if (iconDra != 0) {
        args.putInt(EXTRA_ICON_DRA, iconDra)
      }

      args.putInt(EXTRA_WORDS, words)

      val fragment = SimpleStatsBottomDialog()
      fragment.arguments = args

      fragment.show(fm, "d")
    }
  }
}
