/*
 * Builds the first onboarding step for the second card exactly once, guarded by a persisted flag,
 * and otherwise defers to the base class's hint. The step carries a start popup and, while a
 * second flag shared with the third card is still set, a delayed tooltip for the REVEAL hint that
 * clears that flag when dismissed.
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
 * Onboarding start popup for the second card, optionally followed by a delayed tooltip for the
 * REVEAL hint.
 */
class SecondCardHintsV2(question: Card) : FirstCardHintsBase(question) {

    override suspend fun getFirstHint(): QuestionStep? {
        val store = PreferenceStore.getInstance()

        // Both flags default to true when absent, so a fresh install gets the popup and the
        // tooltip.
        if (!store.getBoolean("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_2", true)) {
            return super.getFirstHint()
        }

        // Clear the flag so this never runs again
        store.putBoolean("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_2", false)

        // The flag is cleared before the step is returned, so the popup is not offered again even
        // if it is never displayed.
        return QuestionStep(StringIds.secondCardPopupText).apply {
            position = StringIds.secondCardPopupPosition
            enterAction = StepAction(
                StringIds.secondCardEnterText,
                if (store.getBoolean("io.selvotra.android.data.PS.KEY_SHOW_REVEAL_DELAY_TOOLTIP", true)) {
                    // KEY_SHOW_REVEAL_DELAY_TOOLTIP is also read and cleared by ThirdCardHintsV2,
                    // so dismissing the tooltip on either card suppresses it on the other.
                    OnboardingPopup(OnboardingPopup.PopupType.TOOLTIP_DELAY_TOOLTIP).apply {
                        secondaryHint = ExerciseHint(HintType.REVEAL, StringIds.revealDelayTooltipText)
                        delayMs = 4_000L
                        // Once dismissed, the reveal delay tooltip is not shown again
                        onDismiss = { clearRevealTooltipFlag() }
                    }
                } else {
                    OnboardingPopup(OnboardingPopup.PopupType.NONE)
                },
            )
            // Only this step passes the course's target language as an extra; the third card's
            // step sets none.
            extras = mapOf("target_language" to question.course.targetLanguage)
        }
    }

    private fun clearRevealTooltipFlag() {
        // The write runs on Dispatchers.Default in DataProvider's holder scope, off the thread
        // that fires onDismiss.
        DataProvider.holder.scope.launch(Dispatchers.Default) {
            PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_SHOW_REVEAL_DELAY_TOOLTIP", false)
        }
    }
}
