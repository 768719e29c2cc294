/*
 * Decides whether a card's first hint should be a one-time notice that a hiragana variation is
 * already active for its course, and otherwise returns the parent class's hint. A stored
 * preference flag gates the notice and is cleared as soon as the notice is built. Both helpers ask
 * the variations repository about the card's course and match the HIRAGANA script feature, and
 * subclasses reuse them.
 */
package io.selvotra.android.learn.model

import io.selvotra.android.business.data.PreferenceStore
import io.selvotra.android.business.model.CourseVariation
import io.selvotra.android.business.model.guess.Card
import io.selvotra.android.business.repository.VariationsRepository
import io.selvotra.android.learn.model.QuestionOnboarding.OnboardingPopup
import app.resources.Ids
import strings.StringIds

open class FirstCardHintsHiragana(question: Card) : FirstCardHintsBase(question) {
    private val repository = VariationsRepository()

    override suspend fun getHint(): QuestionOnboarding.QuestionStep? {
        // The flag reads as true until something stores it, so on first use the active variations
        // are checked.
        if (PreferenceStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_HIRAGANA", true)) {
            if (isHiraganaActive(question)) {
                // Cleared before returning, so later calls go straight to the parent hint; if
                // hiragana is not active the flag stays true and the check repeats on every call.
                PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_HIRAGANA", false)
                return QuestionOnboarding.QuestionStep(StringIds.hiraganaActiveHint).apply {
                    position = StringIds.hiraganaHintPosition
                    enterAction = StepAction(StringIds.hiraganaActiveHintButton, OnboardingPopup(OnboardingPopup.PopupType.NONE))
                    marginStart = Ids.hiraganaActiveHintMargin
                }
            }
        }

        return super.getHint()
    }

    suspend fun getHiraganaVariation(card: Card): CourseVariation? {
        // Looks at all variations of the course, active or not, and returns the first with
        // hiragana, or null if none has it.
        return repository.getVariations(card.course).firstOrNull {
            it.hasFeature(CourseVariation.Script.HIRAGANA)
        }
    }

    suspend fun isHiraganaActive(card: Card): Boolean =
        repository.getActiveVariations(card.course).any { it.hasFeature(CourseVariation.Script.HIRAGANA) }
}
