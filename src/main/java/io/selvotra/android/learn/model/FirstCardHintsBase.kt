/*
 * Gives a correctly answered repeat card a one-time onboarding step, and otherwise defers to the
 * inherited first-hint logic. A persisted preference flag, read with a default of true, gates the
 * step. The flag is cleared before the step is built, so the branch runs at most once until the
 * flag is set again. Subclasses inherit this getFirstHint unchanged.
 */
package io.selvotra.android.learn.model

import strings.StringIds
import io.selvotra.android.business.data.PreferenceStore
import io.selvotra.android.business.model.guess.Card

open class FirstCardHintsBase(question: Card) : QuestionHints(question) {
    override suspend fun getFirstHint(): QuestionOnboarding.QuestionStep? {
        // All three conditions must hold: the card is a repeat card, it is not marked incorrect,
        // and the flag is still set.
        if (question.type === Card.CardType.REPEAT
            && !question.isIncorrect()
            && PreferenceStore.getInstance().getBoolean2("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_REPEAT_CORRECT", true)
        ) {
            // The flag is cleared before the step is returned, so later calls skip this branch
            // even if the caller never displays the step.
            PreferenceStore.getInstance().putBoolean2("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_REPEAT_CORRECT", false)

            val step = QuestionOnboarding.QuestionStep(StringIds.repeatCorrectText)

            val popup2 = QuestionOnboarding.OnboardingPopup(QuestionOnboarding.OnboardingPopup.PopupType.NEXT_CARD)
            val action = step.StepAction(StringIds.repeatCorrectNext, popup2)
            step.enterAction = action
            step.enabled = true
            // The entry action and the step each get their own NEXT_CARD popup object rather than
            // sharing one.
            step.popup = QuestionOnboarding.OnboardingPopup(QuestionOnboarding.OnboardingPopup.PopupType.NEXT_CARD)

            return step
        }

        return super.getFirstHint()
    }


}
