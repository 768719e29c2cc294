/*
 * Hosts a learning card: it binds an idiom into the context text, translation, learning info and
 * grammar tags views, and shows usage examples in a tooltip when a word is tapped. It also blocks
 * the card behind an overlay while input is limited. init must be called before bindIdiom or
 * setLimited, because both read the lateinit binding and listener. Input and actions from the
 * child views are forwarded to LearnCardListener, and setLimited hands a LimitsDialog.Builder to
 * the listener instead of showing a dialog itself.
 */
package io.selvotra.android.learn.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import io.selvotra.android.learn.LimitsDialog
import io.selvotra.android.learn.attr
import io.selvotra.android.learn.drawable
import io.selvotra.android.learn.layout
import io.selvotra.android.learn.string
import io.selvotra.android.learn.style
import io.selvotra.android.learn.databinding.LearnCardBinding
import io.selvotra.android.base.data.Account
import io.selvotra.android.base.data.Idiom
import io.selvotra.android.base.data.IdiomDetails
import io.selvotra.android.base.log.AppLog
import io.selvotra.android.base.utils.AppSettings
import io.selvotra.android.base.utils.Devices
import io.selvotra.android.base.utils.IdiomUtils
import io.selvotra.android.base.utils.actions.LearnAction
import io.selvotra.android.base.utils.ViewUtils
import io.selvotra.android.base.view.SelvotraTextView

class LearnCardViewV2 : FrameLayout, LearningInfoView.Listener {
    private val log = AppLog(LearnCardViewV2::class.java.simpleName)

    private lateinit var binding: LearnCardBinding
    private lateinit var listener: LearnCardListener
    private lateinit var idiom: Idiom
    private var limited = false

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Used only as the button style of the userType 2 limits dialog.
     */
    private fun defaultStyle(): LimitsDialog.Style {
        return LimitsDialog.Style(6)
    }

    /**
     * Style for the whole limits dialog: 5 on tablets, 4 otherwise.
     */
    private fun styleFor(tablet: Boolean): LimitsDialog.Style {
        return LimitsDialog.Style(if (tablet) 5 else 4)
    }

    /**
     * Builds a vertical list with one inflated text view per usage example, each with 4dp margins
     * inside 4dp padding, and shows it in the usage tooltip. The tooltip is anchored 6dp below the
     * touch point reported by the context view.
     */
    private fun addUsageViews(word: String, usage: IdiomDetails.Usage, x: Int, y: Int) {
        val vlist = LinearLayout(context)
        vlist.orientation = LinearLayout.VERTICAL
        val padding = ViewUtils.dp(context, 4f)
        vlist.setPadding(padding, padding, padding, padding)
        for (item in usage.examples) {
            // create text for the item
            val tv = inflate(context, layout.usage_example, null) as SelvotraTextView
            tv.text = item.text

            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.bottomMargin = padding
            params.topMargin = padding
            params.leftMargin = padding
            params.rightMargin = padding
            vlist.addView(tv, params)
        }

        // Receives the tapped word and the current idiom before the tooltip is shown, so bindIdiom
        // must already have set idiom.
        IdiomUtils.highlight(word, idiom)

        binding.usageTooltip.show(vlist, x, y + ViewUtils.dp(context, 6f))
    }

    override fun onInfoClicked() {
        listener.onAction(LearnAction.ft_intro, null)
    }

    /**
     * Returns a rectangle in window coordinates around the translation view, or null for any
     * argument other than 2.
     */
    fun getTranslationRect(translationStartX: Int): Rect? {
        if (translationStartX == 2) {
            val view = binding.translation.translationView
            val coords = IntArray(2)
            view.getLocationInWindow(coords)
            val left = coords[0]
            val top = coords[1]
            val right: Int
            val bottom = top + view.height
            // For a TextView the right edge follows the measured text, so a short translation in a
            // wide view gives a narrow rectangle. Other views use their full width.
            if (view is TextView) {
                val r = Rect()
                view.paint.getTextBounds(view.text.toString(), 0, view.text.length, r)
                right = left + r.right
            } else {
                right = left + view.width
            }
            return Rect(left, top, right, bottom)
        }
        return null
    }

    fun init(listener: LearnCardListener, binding: LearnCardBinding) {
        this.listener = listener
        this.binding = binding
    }

    fun getContextView(): GuessContextView {
        return binding.contextText
    }

    /**
     * Rebinds every child view for a new idiom, so the card can be reused. Scroll is reset to the
     * top and any open usage tooltip is hidden, so nothing from the previous idiom stays visible.
     */
    fun bindIdiom(idiom: Idiom, disableInput: Boolean) {
        this.idiom = idiom
        limited = disableInput

        binding.contextText.bind(
            idiom, disableInput,
            object : GuessContextView.Listener {
                // Taps on words with usages open the tooltip, while taps on a highlighted word of
                // an uncolored idiom finish the card through onDone.
                override fun onWordClicked(word: String, usage: IdiomDetails.Usage, x: Int, y: Int) {
                    log.debug("onWordClicked " + word)
                    addUsageViews(word, usage, x, y)
                }

                override fun onContextClicked() {
                    listener.onDone()
                }

                override fun onTextInput(c: String) {
                    listener.onTextInput(c)
                }

                override fun onTextDeleted(lastTextBeforeDelete: String) {
                    listener.onTextDeleted(lastTextBeforeDelete)
                }

                override fun onTextChanged(text: String) {
                    listener.onTextChanged(text)
                }

                override fun isEnabled(): Boolean {
                    return listener.isEnabled()
                }
            }
        )

        binding.translation.bind(idiom)

        binding.learningInfo.bind(idiom, this)

        binding.grammarTags.bind(
            idiom,
            object : GrammarTagsView.Listener {
                // Tells the context view whether grammar tags are shown.
                override fun onStateChanged(visible: Boolean) {
                    getContextView().setGrammarTagsVisible(visible)
                }
            }
        )

        binding.scrollView.scrollY = 0

        binding.usageTooltip.hide()
    }

    /**
     * Passing false only hides the overlay; the limits dialog is requested only when limits are
     * turned on.
     */
    fun setLimited(limited: Boolean) {
        if (limited) {
            binding.limitedOverlay.visibility = View.VISIBLE

            // just consume all events from this
            binding.limitedOverlay.setOnClickListener { }

            // Skipping when the state is already limits keeps repeated calls from sending the
            // limits action again.
            val state = listener.getState()

            if (state != LearnAction.limits) {
                // create dialog builder for limits action
                val builder: LimitsDialog.Builder = LimitsDialog
                        .Builder(0)

                val tablet: Boolean

                // The user type is looked up for the current account and picks the dialog text.
                // Only type 2 gets a subtitle, an image and a visible button.
                val account: String = Account.current().key
                val userType = AppSettings.instance().userType(account)

                // depending on user type and device modify dialog content
                if (userType == 2) {
                    builder.setTitle(string.limits_user_type_2_title)
                            .setSubtitle(string.limits_user_type_2_subtitle)
                            .setText(string.limits_user_type_2_text)
                            .setButtonText(string.limits_user_type_2_button)
                            .setButtonVisible(true)
                            .setButtonStyle { defaultStyle() }
                            .setImage(drawable.limits_user_type_2_image)
                    tablet = false
                } else if (userType == 3) {
                    builder.setTitle(string.limits_user_type_3_title)
                            .setText(string.limits_user_type_3_text)
                    tablet = false
                } else {
                    // Other user types choose text by device, checking tablet first, then
                    // landscape, then falling back to the default. Only the tablet branch selects
                    // the tablet dialog style.
                    if (Devices.isTablet()) {
                        builder.setTitle(string.limits_tablet_title)
                                .setText(string.limits_tablet_text)
                        tablet = true
                    } else if (Devices.isLandscape()) {
                        builder.setTitle(string.limits_landscape_title)
                                .setText(string.limits_landscape_text)
                        tablet = false
                    } else {
                        builder.setTitle(string.limits_title)
                                .setText(string.limits_text)
                        tablet = false
                    }
                }

                // styling depending on device
                builder.setStyle { styleFor(tablet) }
                        .setCancelable(false)
                        .setTheme(style.limits_dialog)
                        .setColor(ViewUtils.themeColor(context, attr.limitsDialogColor))

                // The listener receives the configured builder as the action's extra and decides
                // how to show it.
                listener.onAction(LearnAction.limits, builder)
            }
        } else {
            binding.limitedOverlay.visibility = View.GONE
        }
    }

    /**
     * Implemented by the host screen: it receives actions and input events from the card and
     * supplies the current state and whether input is enabled.
     */
    interface LearnCardListener {
        fun onAction(action: LearnAction, extra: Any?)
        fun onDone()
        fun onTextInput(c: String)
        fun onTextDeleted(lastTextBeforeDelete: String)
        fun onTextChanged(text: String)
        fun getState(): LearnAction
        fun isEnabled(): Boolean
    }
}
