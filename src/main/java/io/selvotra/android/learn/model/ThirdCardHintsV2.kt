/*
 * Returns a one-time onboarding step for the third card, gated by its own persisted flag that is
 * cleared as soon as the step is built; after that the base class supplies the hint. While the
 * shared reveal flag remains set, the step's enter action adds a tooltip pointing at the REVEAL
 * hint, shown after a 4_000 ms delay.
 */
package io.selvotra.android.learn.model

import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.data.PreferenceStore
import io.selvotra.android.business.model.guess.Card
import io.selvotra.android.learn.model.QuestionOnboarding.ExerciseHint
import io.selvotra.android.learn.model.QuestionOnboarding.ExerciseHint.HintType
import io.selvotra.android.learn.model.QuestionOnboarding.OnboardingPopup
import io.selvotra.android.learn.model.QuestionOnboarding.QuestionStep
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import res.StringIds

/**
 * Onboarding start popup for the third card, optionally followed by a delayed tooltip for the
 * REVEAL hint.
 */
class ThirdCardHintsV2(question: Card) : FirstCardHintsBase(question) {

    override suspend fun getFirstHint(): QuestionStep? {
        val store = PreferenceStore.getInstance()

        // A missing key reads as true, so the first call on a new install builds the popup.
        if (!store.getBoolean("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_3", true)) {
            return super.getFirstHint()
        }

        // Clear the flag so this never runs again
        store.putBoolean("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_3", false)

        return QuestionStep(StringIds.thirdCardPopupText).apply {
            position = StringIds.thirdCardPopupPosition
            enterAction = StepAction(
                StringIds.thirdCardEnterText,
                if (store.getBoolean("io.selvotra.android.data.PS.KEY_SHOW_REVEAL_DELAY_TOOLTIP", true)) {
                    OnboardingPopup(OnboardingPopup.PopupType.TOOLTIP_DELAY_TOOLTIP).apply {
                        secondaryHint = ExerciseHint(HintType.REVEAL, StringIds.revealDelayTooltipText)
                        delayMs = 4_000L
                        // Once dismissed, the reveal delay tooltip is not shown again
                        onDismiss = { clearRevealTooltipFlag() }
                    }
                } else {
                    // With PopupType.NONE the enter action keeps its text but carries no tooltip.
                    OnboardingPopup(OnboardingPopup.PopupType.NONE)
                },
            )
        }
    }

    /**
     * Clears the shared reveal flag asynchronously on Dispatchers.Default, so later second and
     * third card steps skip the tooltip.
     */
    private fun clearRevealTooltipFlag() {
        DataProvider.holder.scope.launch(Dispatchers.Default) {
            PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_SHOW_REVEAL_DELAY_TOOLTIP", false)
        }
    }
}
