/*
 * Supplies a one-time Cyrillic tutor step for a course's first card and otherwise defers to the
 * base class. getHint checks a stored flag and whether the course has an active Cyrillic variation
 * through the repository, then writes the flag back so the step is not repeated.
 */
package io.selvotra.android.learn.model

import app.resources.Ids
import app.strings.StringIds
import io.selvotra.android.business.data.PreferenceStore
import io.selvotra.android.business.model.CourseVariation
import io.selvotra.android.business.model.guess.Card
import io.selvotra.android.business.repository.VariationsRepository

open class FirstCardHintsCyrillic(question: Card) : FirstCardHintsBase(question) {

    private val repository = VariationsRepository()

    override suspend fun getHint(): QuestionOnboarding.QuestionStep? {
        // The Cyrillic tutor is shown only once, and only while a Cyrillic variation is active
        if (PreferenceStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_CYRILLIC", true) && isCyrillicActive(question)) {
            // The flag is cleared before the step is returned, so every later call, even for
            // another course, skips this branch and falls through to super.getHint().
            PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_CYRILLIC", false)
            return QuestionOnboarding.QuestionStep(StringIds.cyrillicTutorText).apply {
                position = StringIds.cyrillicTutorPosition
                enterAction = this.StepAction(StringIds.tutorEnterActionText, QuestionOnboarding.OnboardingPopup(QuestionOnboarding.OnboardingPopup.PopupType.NONE))
                marginStart = Ids.cyrillicTutorMargin
            }
        }

        return super.getHint()
    }

    /**
     * Searches all of the course's variations, active or not. It returns the first one with the
     * Cyrillic script, or null when none has it.
     */
    suspend fun getCyrillicVariation(question: Card): CourseVariation? {
        return repository.getVariations(question.course).firstOrNull {
            it.hasFeature(CourseVariation.Script.CYRILLIC)
        }
    }

    suspend fun isCyrillicActive(question: Card): Boolean =
        repository.getActiveVariations(question.course).any { it.hasFeature(CourseVariation.Script.CYRILLIC) }

}
