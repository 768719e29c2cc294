/*
 * Info dialog whose title, two texts and image all come from resource ids. It logs an analytics
 * event when started and finishes the hosting activity whether the user confirms, cancels or
 * closes it.
 */
package app.review.ui

import android.content.DialogInterface
import app.analytics2.Analytics
import app.dialog.BaseInfoDialog
import app.resources.DrawableIds
import app.strings.StringIds

class ConfusionExerciseDialog : BaseInfoDialog() {
    override fun getTitleRes(): Int = StringIds.confusionNoWordsTitle

    override fun getTitle(): String? = null
    override fun getPrimaryTextRes(): Int = StringIds.confusionNoWordsPrimary

    override fun getPrimaryText(): String? = null

    override fun getSecondaryTextRes(): Int = StringIds.confusionNoWordsSecondary
    override fun getSecondaryText(): String? = null
    override fun getImageRes(): Int = DrawableIds.confusionNoWordsImage

    override fun getActionTextRes(): Int = 0

    override fun getActionText(): String? = null

    override fun onStarted() {
        super.onStarted()
        Analytics.logEvent("confusion-exercise-no-words", "open", null)
    }

    /**
     * The secondary action is left empty, so only the primary path and closing react.
     */
    override fun onSecondaryAction() {}

    /**
     * The click is logged after finish() has been requested, so the event fires while the activity
     * is already finishing.
     */
    override fun onPrimaryAction() {
        activity.finish()
        Analytics.logEvent("confusion-exercise-no-words", "click", "ok")
    }

    override fun getFormatArgs(): HashMap<String, String>? = null
    override fun hasCloseButton(): Boolean = true
    /**
     * Cancelling also ends the host activity, so no exit leaves the user on the screen behind the
     * dialog.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        activity.finish()
    }

    override fun onAfterClose() {
        activity.finish()
    }
}
