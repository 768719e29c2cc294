package io.selvotra.android.learn.view

import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import app.resources.Ids
import app.util.UiUtils

/**
 * Shows a word's usage popup over the card at the tapped point (x, y in the card's window); a tap
 * outside closes it.
 */
fun LearnMessageView.showPopup(content: View, x: Int, y: Int) {
    val popup = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
    popup.setBackgroundDrawable(ColorDrawable(UiUtils.resolveThemeColor(context, Ids.surfaceColor)))
    popup.isOutsideTouchable = true
    popup.showAtLocation(this, Gravity.TOP or Gravity.START, x, y)
}
