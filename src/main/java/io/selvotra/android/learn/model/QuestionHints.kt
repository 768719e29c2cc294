/*
 * Base for per-card hint providers. Every method here returns null or false, so a subclass
 * overrides only the hints it supplies, and null means no hint.
 */
package io.selvotra.android.learn.model

import io.selvotra.android.business.model.guess.Card

abstract class QuestionHints(val question: Card) {

    open suspend fun getFirstHint(): QuestionOnboarding.QuestionStep? {
        return null
    }

    open suspend fun getHintFor(showWordHint: Boolean, showSentenceHint: Boolean): QuestionOnboarding.ExerciseHint? {
        return null
    }

    open suspend fun getHint(): QuestionOnboarding.QuestionStep? {
        return null
    }


    open fun shouldShowHint(): Boolean {
        return false
    }

}
