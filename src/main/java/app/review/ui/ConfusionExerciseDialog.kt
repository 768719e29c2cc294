package app.review.ui

import android.content.DialogInterface
import app.analytics2.Analytics
import app.dialog.BaseInfoDialog
import app.resources.DrawableIds
import app.strings.StringIds

/**
 * Every exit from this dialog finishes the host activity: the primary action, a cancel and the
 * close button all end the screen behind it.
 */
class ConfusionExerciseDialog : BaseInfoDialog() {
    override val titleRes: Int get() = StringIds.confusionNoWordsTitle

    override val title: String? = null
    override val primaryTextRes: Int get() = StringIds.confusionNoWordsPrimary

    override val primaryText: String? = null

    override val secondaryTextRes: Int get() = StringIds.confusionNoWordsSecondary
    override val secondaryText: String? = null
    override val imageRes: Int get() = DrawableIds.confusionNoWordsImage

    override val actionTextRes: Int = 0

    override val actionText: String? = null

    override fun onStarted() {
        super.onStarted()
        Analytics.logEvent("confusion-exercise-no-words", "open", null)
    }

    /**
     * Left empty, so only the primary action and the close button do anything.
     */
    override fun onSecondaryAction() {}

    override fun onPrimaryAction() {
        activity.finish()
        Analytics.logEvent("confusion-exercise-no-words", "click", "ok")
    }

    override val formatArgs: HashMap<String, String>? = null
    override fun hasCloseButton(): Boolean = true
    /**
     * A cancel, such as a back press, also finishes the host activity instead of leaving it open.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        activity.finish()
    }

    override fun onAfterClose() {
        activity.finish()
    }
}
