package view.tags

import androidx.core.view.allViews
import androidx.core.view.descendants
import android.view.View
import android.view.ViewGroup

private val disposableTagKey = ViewTagIds.disposableHolder
private val booleanTagKey = ViewTagIds.booleanFlag

/**
 * Disposes everything held by this view and by all of its descendants.
 */
fun View.disposeDescendants() {
    // Includes this view itself, unlike disposeChildren.
    for (it in allViews) {
        it.getOrCreateHolder().disposeAll()
    }
}

/**
 * Disposes everything held by the descendants of this view, but not by the view itself.
 */
fun ViewGroup.disposeChildren() {
    // Only descendants are disposed; the group's own holder is left alone.
    for (it in descendants) {
        it.getOrCreateHolder().disposeAll()
    }
}

private fun View.getOrCreateHolder(): DisposableHolder {
    // A view without a holder gets an empty one stored, so disposal never meets null.
    return getTag(disposableTagKey) as DisposableHolder? ?: DisposableHolder().also {
        setTag(disposableTagKey, it)
    }
}

fun View.setBooleanTag(value: Boolean) {
    setTag(booleanTagKey, value)
}
