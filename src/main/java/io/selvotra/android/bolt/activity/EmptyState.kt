package io.selvotra.android.bolt.activity

import android.view.View
import android.widget.TextView
import io.selvotra.android.R
import io.selvotra.android.base.activity.BaseActivity

/**
 * The empty state of a partner-onboarding screen: its emptyView shows MESSAGE, or the text it
 * holds when MESSAGE is null.
 */
fun BaseActivity.showEmptyState(message: String?) {
    val view = findViewById<TextView>(R.id.emptyView) ?: return
    if (message != null) {
        view.text = message
    }
    view.visibility = View.VISIBLE
}

fun BaseActivity.hideEmptyState() {
    findViewById<View>(R.id.emptyView)?.visibility = View.GONE
}
