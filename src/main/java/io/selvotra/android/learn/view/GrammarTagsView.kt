/*
 * Shows an idiom's grammar tag as a label with an optional tinted icon and reports shown and
 * hidden states to a TagsListener. bindIdiom must run first, because the static companion helpers
 * read the lateinit idiom and listener it stores. A tap on the content goes through
 * HideClickListener, and hideTags tells the listener false and then posts HideTagsRunnable.
 * openGrammarDialog puts the idiom into an activity-scoped view model, attaches a TagsObserver to
 * its result and shows GrammarTagBottomDialog. onIdiomUpdated only posts a DelayedShowRunnable
 * after 300 ms.
 */
package io.selvotra.android.learn.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import db.ColorRes
import db.DrawableRes
import gb.GrammarTagsBinding
import hb.GrammarTagBottomDialog
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.base.utils.IconLookup
import jc.IdiomUpdatedEvent
import kb.DelayedShowRunnable
import kb.HideClickListener
import kb.HideTagsRunnable
import kb.TagsObserver
import n9.Idiom
import s9.Logger
import z9.AnimationHelper

class GrammarTagsView : FrameLayout {
    private val binding: GrammarTagsBinding
    private val log = Logger(GrammarTagsView::class.java.simpleName)

    /**
     * The listener is lateinit. showTags reads it without a check, so it throws if called before
     * bindIdiom.
     */
    private lateinit var listener: TagsListener

    private lateinit var idiom: Idiom

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        binding = GrammarTagsBinding.inflate(LayoutInflater.from(context), this, true)
        binding.content.setOnClickListener(HideClickListener(this))
    }

    companion object {
        @JvmStatic
        fun showTags(view: GrammarTagsView) {
            notifyTagsShown(view)
        }

        @JvmStatic
        fun openGrammarDialog(view: GrammarTagsView) {
            showGrammarDialog(view)
        }

        @JvmStatic
        fun onIdiomUpdated(view: GrammarTagsView, event: IdiomUpdatedEvent) {
            scheduleDelayedUpdate(view, event)
        }

        @JvmStatic
        fun onHideClicked(view: GrammarTagsView, clickedView: View) {
            hideTags(view, clickedView)
        }

        private fun hideTags(view: GrammarTagsView, clickedView: View) {
            // Checking idiom is enough here, because bindIdiom sets idiom and listener together.
            if (view::idiom.isInitialized) {
                view.listener.onVisibilityChanged(false)
                view.post(HideTagsRunnable(view))
            }
        }

        private fun showGrammarDialog(view: GrammarTagsView) {
            val dialog: DialogFragment = GrammarTagBottomDialog()
            // The model is scoped to the activity, so every call gets the same instance, and the
            // idiom written here replaces the previous one.
            val m = ViewModelProvider(view.context as ViewModelStoreOwner).get(GrammarTagBottomDialog.Model::class.java)
            m.idiom = view.idiom

            // All observers for this lifecycle owner are removed first, so opening the dialog
            // again does not add a second TagsObserver.
            m.result.removeObservers(view.context as LifecycleOwner)
            m.result.observe(view.context as LifecycleOwner, TagsObserver(view))

            dialog.show((view.context as BaseActivity).supportFragmentManager, "d")
        }

        private fun scheduleDelayedUpdate(view: GrammarTagsView, event: IdiomUpdatedEvent) {
            // The event's contents are not read. Only the fixed 300 ms delay matters.
            view.postDelayed(DelayedShowRunnable(view), 300)
        }

        private fun notifyTagsShown(view: GrammarTagsView) {
            view.listener.onVisibilityChanged(true)
        }
    }

    private fun applyBackgroundColor(view: View, color: Int) {
        view.setBackgroundResource(DrawableRes.TAG_BACKGROUND)

        // mutate() lets setColor change only this view's drawable and not the state shared with
        // other views loaded from the same resource. Only a GradientDrawable gets tinted.
        val bd = view.background.mutate()
        if (bd is GradientDrawable) {
            bd.setColor(color)
        }
    }

    fun bindIdiom(idiom: Idiom, listener: TagsListener) {
        this.idiom = idiom
        this.listener = listener

        // Everything is reset first, so a rebound view stays hidden and has no leftover
        // backgrounds if any early return below is taken.
        this.visibility = GONE
        binding.icon.visibility = GONE
        binding.root.background = null
        binding.icon.background = null
        
        // With no tag, the view stays GONE.
        val tag = idiom.grammar.tag ?: return
        
        val t = AnimationHelper.tagText(tag, true)

        // Empty tag text also leaves the view GONE.
        if (TextUtils.isEmpty(t)) {
            return
        }

        this.visibility = VISIBLE
        binding.label.text = t

        val icon = tag.icon
        // A missing icon or key gives a null iconInfo, so the view shows only the label.
        val iconInfo = if (icon != null && icon.key != null) {
            IconLookup.instance.lookup(icon.key!!)
        } else {
            null
        }

        if (iconInfo == null) {
            return
        }

        binding.icon.visibility = VISIBLE
        binding.icon.setImageResource(iconInfo.resId)

        if (iconInfo.color != 0) {
            // override background to specified color
            applyBackgroundColor(binding.root, AnimationHelper.resolveColor(context, iconInfo.color))
        } else {
            // A color of 0 means no color was given, so only the icon gets the default background
            // and the root keeps no background.
            applyBackgroundColor(binding.icon, AnimationHelper.resolveColor(context, ColorRes.DEFAULT_ICON))
        }
    }

    interface TagsListener {
        fun onVisibilityChanged(visible: Boolean)
    }
}
