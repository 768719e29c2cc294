/*
 * Shows a homograph's grammar tags as text, with an optional plural-rule icon and a tinted
 * background, and opens a hint dialog when tapped. Each call to bind resets the view, so a reused
 * instance carries nothing over, and the view is shown only when the formatted tag list is
 * non-empty. A tap first reports the dialog as opening and waits 300 ms. It then shows
 * HintDialogFragment with the homograph handed over through HintViewModel, and when that callback
 * fires it waits another 300 ms before reporting the dialog closed. The hosting context must be a
 * BaseActivity that is also a ViewModelStoreOwner, or the casts throw.
 */
package io.selvotra.android.base.view

import app.dialog.HintDialogFragment
import app.logging2.ErrorReporter
import app.resources.DrawableIds
import app.util.PluralRulesCache
import app.util.UiUtils
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.business.model.DictionaryEntry
import databinding.GrammarTagsBinding
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class GrammarTagsView : FrameLayout {

    /**
     * Set by bind, and onSelectionClick only proceeds once it is non-null.
     */
    private var homograph: DictionaryEntry.Homograph? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        binding = GrammarTagsBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Calling mutate() before recoloring keeps the tint on this view's own drawable rather than on
     * the shared resource state, so other views using the same background keep its original color.
     */
    private fun tintBackground(view: View, color: Int) {
        view.setBackgroundResource(DrawableIds.grammarTagBackground)
        val unwrappedDrawable = view.background
        val drawable = unwrappedDrawable.mutate()
        if (drawable is GradientDrawable) {
            drawable.setColor(color)
        }
    }

    private val logger = ErrorReporter(GrammarTagsView::class.java.simpleName)

    private val binding: GrammarTagsBinding

    interface DialogStateListener {
        fun onDialogStateChanged(dismissed: Boolean)
    }

    fun resetTextLayout() {
        // Let the text wrap over several lines without ellipsizing
        binding.tagsText.setSingleLine(false)
        binding.tagsText.setEllipsize(null)
    }

    fun bind(homograph: DictionaryEntry.Homograph, listener: DialogStateListener?, shortNames: Boolean) {
        this.homograph = homograph
        // The view stays hidden until a non-empty tag list is found, and the icon and background
        // are reset so that values from a previous bind do not remain.
        visibility = GONE
        binding.tagsIcon.setVisibility(View.GONE)
        binding.getRoot().setBackgroundResource(DrawableIds.grammarTagBackground)
        homograph.parsedGrammar?.let { parsedGrammar ->
            val nameList = UiUtils.formatNameList(parsedGrammar, shortNames)

            if (!TextUtils.isEmpty(nameList)) {
                visibility = VISIBLE

                binding.tagsText.setText(nameList)

                parsedGrammar.icon?.let { grammarIcon ->
                    grammarIcon.icon?.let { icon ->
                        PluralRulesCache.getInstance().getRuleInfo(icon)?.let { ruleInfo ->
                            binding.tagsIcon.setVisibility(View.VISIBLE)
                            binding.tagsIcon.setImageResource(ruleInfo.stringResId)

                            // A ruleType of 0 leaves the default background; any other value is
                            // resolved as a theme color attribute.
                            if (ruleInfo.ruleType != 0) {
                                tintBackground(binding.getRoot(), UiUtils.resolveThemeColor(this.context, ruleInfo.ruleType))
                            }
                        }
                    }
                }
            }
        }

        // Clearing first drops a listener left by an earlier bind; when a new listener is
        // supplied, setting a click listener makes the area clickable again.
        binding.clickArea.setOnClickListener(null)
        binding.clickArea.isClickable = false
        listener?.let { l ->
            binding.clickArea.setOnClickListener { v ->
                onSelectionClick(this, l, homograph, v)
            }
        }
    }

    companion object {
        private fun onSelectionClick(view: GrammarTagsView, listener: DialogStateListener, homograph: DictionaryEntry.Homograph, clickedView: View) {
            if (view.homograph != null) {
                listener.onDialogStateChanged(false)
                view.postDelayed({ GrammarTagsView.showGrammarDialog(view, homograph, listener) }, 300L)
            }
        }

        private fun showGrammarDialog(view: GrammarTagsView, homograph: DictionaryEntry.Homograph, listener: DialogStateListener) {
            val dialog = HintDialogFragment()
            // The item and the callback travel through this view model from the hosting owner
            // instead of through fragment arguments.
            val model = ViewModelProvider(view.context as ViewModelStoreOwner).get(HintDialogFragment.HintViewModel::class.java)
            model.item = homograph
            model.callback = { onDialogResult(view, listener) }
            dialog.show((view.context as BaseActivity).supportFragmentManager, "d")
        }

        private fun onDialogResult(view: GrammarTagsView, listener: DialogStateListener) {
            view.postDelayed({ GrammarTagsView.notifyDialogClosed(listener) }, 300L)
        }

        private fun notifyDialogClosed(listener: DialogStateListener) {
            listener.onDialogStateChanged(true)
        }
    }

}
