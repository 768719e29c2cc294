/*
 * Shows how many words a course has to repeat and opens a bottom dialog with that count when the
 * view is tapped. The constructor inflates the binding straight into this FrameLayout, and bind
 * fills in the count and sets a RepeatClickListener built from the course and this view. The
 * companion's static onRepeatClick passes the count to RepeatWordsBottomDialog as an Int argument
 * and shows the dialog through the hosting activity's fragment manager. A null course or a null
 * count shows "0" and removes the click listener, so no dialog can open.
 */
package io.selvotra.android.hub.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import io.selvotra.android.base.activity.BaseActivity
import q9.Course
import s9.Logger
import sa.RepeatWordsBinding
import t9.RepeatWordsBottomDialog
import ua.RepeatClickListener

class RepeatWordsView : FrameLayout {
    private val binding: RepeatWordsBinding
    private val log = Logger(RepeatWordsView::class.java.simpleName)
    
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        binding = RepeatWordsBinding.inflate(LayoutInflater.from(context), this, true)
    }
    
    companion object {
        @JvmStatic
        fun onRepeatClick(course: Course, view: RepeatWordsView, clickedView: View) {
            showRepeatWordsDialog(course, view, clickedView)
        }
    
        private fun showRepeatWordsDialog(course: Course, view: RepeatWordsView, clickedView: View) {
            val dialog = RepeatWordsBottomDialog()
            val args = Bundle().also {
                // The !! relies on wordsToRepeat still being non-null at click time; bind only
                // sets a listener when it was non-null.
                it.putInt("io.selvotra.android.base.dialog.RepeatWordsBottomDialog.EXTRA_WORDS", course.wordsToRepeat!!.toInt())
            }
            
            dialog.arguments = args
            // The view's context must be a BaseActivity itself, because the cast is the only way
            // this code reaches the support fragment manager.
            dialog.show((view.context as BaseActivity).supportFragmentManager, "d")
        }
    }
    
    fun bind(course: Course?) {
        // The safe call covers both a null course and a null count, and it smart-casts course for
        // the two lines below.
        if (course?.wordsToRepeat != null) {
            binding.count.text = course.wordsToRepeat.toString()
            binding.root.setOnClickListener(RepeatClickListener(course, this))
        } else {
            binding.count.text = "0"
            binding.root.setOnClickListener(null)
        }
    }
}
