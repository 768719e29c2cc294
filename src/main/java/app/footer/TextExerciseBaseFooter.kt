/*
 * Holds the navigation part shared by the text-exercise footers: skip, back, forward and
 * translation buttons that subclasses provide from their own layouts. Each update runs on the
 * hosting activity's lifecycle scope, so the context must be a BaseActivity. Each button's
 * visibility and click listener are reset from the given state on every update.
 */
package app.footer

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import io.selvotra.android.base.activity.BaseActivity
import kotlinx.coroutines.launch
import texts.model.TextExerciseBaseViewModel.ChunkViewState
import texts.model.TextExerciseBaseViewModel.NavigationAction

/**
 * Being sealed, this class can only be subclassed in the same package and module.
 */
sealed class TextExerciseBaseFooter(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {

    abstract val skipButton: View

    abstract val backButton: View

    abstract val forwardButton: View

    abstract val translationButton: View

    open fun update(footer: ChunkViewState) {
        (context as BaseActivity).lifecycleScope.launch {
            // The skip button appears only when the state is final and a gap exists to focus.
            if (footer.isFinalState() && footer.gap != null) {
                skipButton.visibility = VISIBLE
                skipButton.setOnClickListener { footer.focusGap() }
            } else {
                skipButton.visibility = GONE
            }

            if (footer.navigation.hasPrevious) {
                backButton.visibility = VISIBLE
                backButton.setOnClickListener { footer.performAction(NavigationAction.MOVE_BACK) }
            } else {
                backButton.visibility = GONE
            }

            if (footer.navigation.hasNext) {
                forwardButton.visibility = VISIBLE
                forwardButton.setOnClickListener { footer.performAction(NavigationAction.MOVE_FORWARD) }
            } else {
                forwardButton.visibility = GONE
            }

            // The translation button is shown whatever the navigation state is.
            translationButton.visibility = VISIBLE
            translationButton.setOnClickListener { footer.emitChunk() }
        }
    }
}
