/*
 * Shows a word total worked out from WordTotals and opens a bottom dialog with that same number
 * when the view is tapped. bind computes the total once through FeatureFlags.total and uses it
 * both for the label and for the TotalClickListener. The static onTotalClick puts the total into
 * the dialog's arguments and shows TotalWordsBottomDialog through the hosting BaseActivity's
 * fragment manager. Null totals show "0" and remove the click handler.
 */
package io.selvotra.android.hub.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import h9.WordTotals
import io.selvotra.android.base.activity.BaseActivity
import s9.Logger
import sa.TotalWordsBinding
import t9.TotalWordsBottomDialog
import ua.TotalClickListener
import z9.FeatureFlags

class TotalWordsView : FrameLayout {
    private val binding: TotalWordsBinding
    private val log = Logger(TotalWordsView::class.java.simpleName)
    
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        binding = TotalWordsBinding.inflate(LayoutInflater.from(context), this, true)
    }
    
    companion object {
        @JvmStatic
        fun onTotalClick(totalValue: Int, view: TotalWordsView, clickedView: View) {
            showTotalWordsDialog(totalValue, view, clickedView)
        }

        private fun showTotalWordsDialog(totalValue: Int, view: TotalWordsView, clickedView: View) {
            val dialog = TotalWordsBottomDialog()
            val args = Bundle().also {
                it.putInt("io.selvotra.android.base.dialog.TotalWordsBottomDialog.EXTRA_WORDS", totalValue)
            }

            dialog.arguments = args
            // The hosting context must be a BaseActivity, or the cast fails when the dialog opens.
            dialog.show((view.context as BaseActivity).supportFragmentManager, "d")
        }
    }
    
    fun bind(totals: WordTotals?) {
        if (totals != null) {
            // The total is computed once, so the label and the dialog always get the same number
            // from this bind.
            val totalValue = FeatureFlags.total(totals)

            binding.count.text = totalValue.toString()
            binding.root.setOnClickListener(TotalClickListener(totalValue, this))
        } else {
            binding.count.text = "0"
            // Removing the listener keeps an earlier bind's total from opening a dialog after the
            // data goes away.
            binding.root.setOnClickListener(null)
        }
    }
}
