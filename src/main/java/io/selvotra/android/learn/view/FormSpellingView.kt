/*
 * Shows a card's accepted spellings in the accent colour and switches between a trigger button and
 * an expanded panel. The first expansion also opens a prompt dialog. set() wires in the card, the
 * external button and the listener, then observes two LiveData values on the card, using the
 * context as the lifecycle owner. Visibility changes go to updateVisibility, which animates when
 * its flag is true and sets visibility directly when it is false. A firstExpand emission hands the
 * card to an activity-scoped view model, hides the listener's prompt, shows the dialog after short
 * delays, and restores the prompt when the dialog confirms.
 */
package io.selvotra.android.learn.view

import app.analytics2.MixpanelAnalytics
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import app.databinding.LinearImageTextBinding
import app.playermenu.FormSpellingFragment
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.learn.model.LearnCardsModel.Card.FormSpelling
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.logging2.ErrorReporter
import app.resources.Ids
import app.util.UiUtils
import app.util.UiUtilsK

class FormSpellingView : FrameLayout {
    private val logger = ErrorReporter(FormSpellingView::class.java.simpleName)

    /**
     * These three are assigned only in set(), so updateVisibility or any click before set() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var formSpelling: FormSpelling
    private lateinit var button: View
    private lateinit var listener: Listener
    /**
     * Inflated into this FrameLayout during construction, so the child views exist before set()
     * runs.
     */
    private val binding: LinearImageTextBinding =
        LinearImageTextBinding.inflate(LayoutInflater.from(context), this, true)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * The context must be both a LifecycleOwner and, for the prompt path, a BaseActivity;
     * otherwise the casts below throw ClassCastException.
     */
    fun set(formSpelling: FormSpelling, button: View, listener: Listener) {
        this.formSpelling = formSpelling
        this.button = button
        this.listener = listener

        binding.subtitle.text = formatFormSpelling(context, formSpelling)
        button.setOnClickListener { view: View ->
            onButtonClick(formSpelling, view)
        }

        // The close button and the external button both call toggleExpand, so collapsing and
        // expanding go through the card's state.
        binding.formSpellingCloseButton.setOnClickListener {
            formSpelling.toggleExpand()
        }

        // Places the views without animation; an active lifecycle can then deliver the current
        // visibility value at once and re-run this with that flag.
        updateVisibility(false)

        formSpelling.visibility.observe(context as LifecycleOwner, Observer {
            onVisibleChanged(this, it)
        })

        formSpelling.firstExpand.observe(context as LifecycleOwner, Observer {
            onPromptChanged(this, formSpelling, listener, it)
        })
    }

    /**
     * When the card is visible and expanded, the panel is shown and the button hidden. When it is
     * visible but collapsed, the panel is hidden and the button shown. When the card is not
     * visible, both are hidden. The animated path runs only when showUi is true.
     */
    fun updateVisibility(showUi: Boolean) {

        binding.title.setVisibility(if (formSpelling.canShowHint()) View.VISIBLE else View.GONE)

        if (formSpelling.isVisible()) {
            if (showUi) {
                if (formSpelling.isExpanded) {
                    expandForm()
                } else {
                    showButton()
                }
            } else {
                if (formSpelling.isExpanded) {
                    setVisibility(VISIBLE)
                    button.setVisibility(GONE)
                    binding.formSpellingCloseButton.setVisibility(VISIBLE)
                } else {
                    setVisibility(GONE)
                    button.setVisibility(VISIBLE)
                }
            }
        } else {
            setVisibility(GONE)
            button.setVisibility(GONE)
        }

        // Runs after the views are placed, so onExpanded fires only for a visible, expanded card
        // and only while the listener permits prompts.
        if (formSpelling.isVisible() && formSpelling.isExpanded) {
            if (listener.isPromptAllowed()) {
                formSpelling.onExpanded()
            }
        }
    }

    /**
     * Fades the button in only when it is GONE, and collapses this panel to height 0 over 100 ms
     * only when it is VISIBLE, so repeated calls do not restart the animations.
     */
    private fun showButton() {
        if (button.visibility == GONE) {
            UiUtilsK.fadeViewWithCallback(button, true, 100, null)
        }

        if (this.visibility == VISIBLE) {
            binding.formSpellingCloseButton.setVisibility(GONE)
            UiUtils.animateHeight(this, 0, 100, null)
        }
    }

    private fun expandForm() {
        if (visibility == GONE) {
            // The close button stays hidden while the panel grows and fades in from onComplete, so
            // it appears only at full height.
            binding.formSpellingCloseButton.setVisibility(GONE)
            UiUtils.expandViewToMeasuredHeight(this, 100, object : UiUtils.SizeChangeListener {
                override fun onResize(width: Int, height: Int) {
                }

                override fun onComplete() {
                    UiUtilsK.fadeViewWithCallback(binding.formSpellingCloseButton, true, 100, null)
                }
            })
        }

        if (button.visibility == VISIBLE) {
            UiUtilsK.fadeViewWithCallback(button, false, 100, null)
        }
    }

    interface Listener {
        fun setPromptVisible(visible: Boolean)
        fun isPromptAllowed(): Boolean
    }

    companion object {
        /**
         * Joins the spellings with "; " and colours each spelling, but not the separators. For
         * example, ["colour", "color"] gives "colour; color" with both words tinted. An empty list
         * returns an empty builder.
         */
        fun formatFormSpelling(context: Context, formSpelling: FormSpelling): CharSequence {
            val builder = SpannableStringBuilder()
            for (answer in formSpelling.spellings) {
                if (builder.isNotEmpty()) {
                    builder.append("; ")
                }
                val answerBuilder = SpannableStringBuilder(answer)
                answerBuilder.setSpan(
                    ForegroundColorSpan(
                        UiUtils.resolveThemeColor(
                            context,
                            Ids.accentColor
                        )
                    ), 0, answerBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                builder.append(answerBuilder)
            }

            return builder
        }

        private fun onButtonClick(formSpelling: FormSpelling, view: View) {
            formSpelling.toggleExpand()
        }

        private fun onVisibleChanged(view: FormSpellingView, visible: Boolean) {
            view.updateVisibility(visible)
        }

        /**
         * The Unit state carries no data; each emission repeats the whole sequence. The view model
         * comes from the context's ViewModelStore, so the dialog fragment can read the same card
         * and onConfirm.
         */
        private fun onPromptChanged(view: FormSpellingView, formSpelling: FormSpelling, listener: Listener, state: Unit) {
            val vm = ViewModelProvider(view.context as ViewModelStoreOwner).get(FormSpellingFragment.FormSpellingViewModel::class.java)
            vm.formSpelling = formSpelling
            vm.onConfirm = {
                notifyListenerShown(view, listener)
            }

            val activity = view.context as BaseActivity

            // The prompt is hidden 200 ms after the emission and the dialog shown 300 ms after
            // that, about 500 ms in total. Both steps run in the activity's lifecycle scope.
            activity.lifecycleScope.launch {
                delay(200)
                listener.setPromptVisible(false)
                delay(300)
                val frag = FormSpellingFragment()
                frag.show(activity.supportFragmentManager, "d")
                MixpanelAnalytics.trackFeature(
                    "Guess Game Feature Triggered",
                    "Guess Game",
                    "Form Spelling Notification"
                )
            }
        }

        /**
         * Called through onConfirm; shows the listener's prompt again 400 ms later, also in the
         * activity's lifecycle scope.
         */
        private fun notifyListenerShown(view: FormSpellingView, listener: Listener) {
            val activity = view.context as BaseActivity
            activity.lifecycleScope.launch {
                delay(400)
                listener.setPromptVisible(true)
            }
        }
    }
}
