/*
 * Replaces the generic first-card tutorial with a yes/no prompt that is logged as a know-or-not
 * choice. It also adds one-time tooltips after a miss or a reveal. getHint builds the first step
 * once, guarded by the onboarding flag. The yes answer shows a delayed pair of tooltips for the
 * entry box and the reveal button, and the no answer shows a reveal tooltip. Dismissing either
 * popup records the choice in analytics. getHintFor serves the mistake and reveal tooltips once
 * each for unknown cards and otherwise falls back to the inherited hints. The repeat-card step
 * from FirstCardHintsBase still applies through the inherited getFirstHint.
 */
package io.selvotra.android.learn.model

import kotlinx.coroutines.Dispatchers
import app.analytics2.MixpanelAnalytics
import app.util.UiUtils
import strings.StringIds
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.data.PreferenceStore
import io.selvotra.android.business.model.DictionaryEntry
import io.selvotra.android.business.model.guess.Card
import io.selvotra.android.business.utils.LocaleManager
import kotlinx.coroutines.launch

class FirstCardHintsV2(question: Card) : FirstCardHintsBase(question) {

    /**
     * Runs when the yes popup is dismissed. The reveal-delay flag is cleared on the IO dispatcher
     * in the shared scope, so the write is not awaited, and the analytics event can be sent before
     * it completes.
     */
    private fun logYesClick() {
        DataProvider.holder.scope.launch(Dispatchers.IO) {
            PreferenceStore.getInstance().putBoolean2("io.selvotra.android.data.PS.KEY_SHOW_REVEAL_DELAY_TOOLTIP", false)
        }
        MixpanelAnalytics.trackOptionSelected("Option Know or Not Selected", "Guess Game", "Yes")
    }

    /**
     * The no path only sends analytics and clears no preference.
     */
    private fun logNoClick() {
        MixpanelAnalytics.trackOptionSelected("Option Know or Not Selected", "Guess Game", "No")
    }

    /**
     * Known cards get no tooltip here. An unknown card gets the reveal tooltip if it was revealed,
     * or the mistake tooltip if not. Each tooltip is returned only while its own flag is still
     * set.
     */
    override suspend fun getHintFor(isKnown: Boolean, isRevealed: Boolean): QuestionOnboarding.ExerciseHint? {
        if (!isKnown) {
            if (isRevealed && PreferenceStore.getInstance().getBoolean2("io.selvotra.android.data.PS.KEY_SHOW_REVEAL_GUESS_TOOLTIP", true)) {
                // The flag is cleared before returning, so each tooltip appears only once, even if
                // the caller drops it.
                PreferenceStore.getInstance().putBoolean2("io.selvotra.android.data.PS.KEY_SHOW_REVEAL_GUESS_TOOLTIP", false)
                return QuestionOnboarding.ExerciseHint(
                    QuestionOnboarding.ExerciseHint.HintType.ENTRY_BOX,
                    StringIds.revealGuessTooltip,
                )
            } else if (!isRevealed && PreferenceStore.getInstance().getBoolean2("io.selvotra.android.data.PS.KEY_SHOW_MISTAKE_GUESS_TOOLTIP", true)) {
                PreferenceStore.getInstance().putBoolean2("io.selvotra.android.data.PS.KEY_SHOW_MISTAKE_GUESS_TOOLTIP", false)
                return QuestionOnboarding.ExerciseHint(
                    QuestionOnboarding.ExerciseHint.HintType.ENTRY_BOX,
                    StringIds.mistakeGuessTooltip,
                )
            }
        }

        // Reached for known cards and for tooltips that were already shown.
        return super.getHintFor(isKnown, isRevealed)
    }

    override suspend fun getHint(): QuestionOnboarding.QuestionStep? {
        // There is no card-type check. The first card asked for a hint while the flag is set gets
        // this step, and the flag is cleared at once.
        if (PreferenceStore.getInstance().getBoolean2("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR", true)) {
            PreferenceStore.getInstance().putBoolean2("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR", false)

            // When target and source languages match, the same-language text, position and button
            // labels are used; otherwise firstCardText and firstCardPosition are used, with the
            // hintYes and hintNo labels.
            val isSameLanguage = LocaleManager.isSameLanguage(question.course.targetLanguage, question.course.sourceLanguage)

            val step = QuestionOnboarding.QuestionStep(if (isSameLanguage) StringIds.sameLanguageText else StringIds.firstCardText)
            step.position = if (isSameLanguage) StringIds.sameLanguagePosition else StringIds.firstCardPosition
            val enterOrder = if (isSameLanguage) StringIds.sameLanguageYes else StringIds.hintYes

            val enterAction = QuestionOnboarding.OnboardingPopup(QuestionOnboarding.OnboardingPopup.PopupType.TOOLTIP_DELAY_TOOLTIP).apply {
                this.primaryHint = QuestionOnboarding.ExerciseHint(
                    QuestionOnboarding.ExerciseHint.HintType.ENTRY_BOX,
                    StringIds.entryBoxDelayTooltip,
                )
                this.secondaryHint = QuestionOnboarding.ExerciseHint(
                    QuestionOnboarding.ExerciseHint.HintType.REVEAL,
                    StringIds.revealDelayTooltip,
                )
                // The delay is set to 4000, which is four seconds if read as milliseconds, as the
                // field name suggests.
                this.delayMs = 4000
                // The yes choice is logged from this popup's onDismiss callback.
                this.onDismiss = { logYesClick() }
            }
            step.enterAction = step.StepAction(enterOrder, enterAction)

            val exitOrder = if (isSameLanguage) StringIds.sameLanguageNo else StringIds.hintNo
            val exitAction = QuestionOnboarding.OnboardingPopup(QuestionOnboarding.OnboardingPopup.PopupType.TOOLTIP).apply {
                this.primaryHint = QuestionOnboarding.ExerciseHint(
                    QuestionOnboarding.ExerciseHint.HintType.REVEAL,
                    StringIds.revealTooltip,
                )
                this.onDismiss = { logNoClick() }
            }

            step.exitAction = step.StepAction(exitOrder, exitAction)

            // The step directs attention to the card's translation.
            step.highlight = QuestionOnboarding.QuestionStep.StepHighlight.TRANSLATION

            // Requires the card to have at least one translation, with the first being a
            // DictionaryEntry.Translation. That first translation is formatted and passed as plain
            // text alongside the target language.
            step.extras = mapOf(
                "target_language" to question.course.targetLanguage,
                "form_translation" to UiUtils.buildFormattedText(null, question.translations[0] as DictionaryEntry.Translation).toString(),
            )

            return step
        }

        return super.getHint()
    }
}
