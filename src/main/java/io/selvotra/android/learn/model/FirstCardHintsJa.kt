/*
 * Gives a Japanese course a one-time branching hint about Japanese scripts, and otherwise falls
 * back to the hiragana hint chain it inherits. A JA preference flag gates the hint and is cleared
 * once the hint is built. The "no" button opens a hiragana popup with a "later" exit and, if the
 * course has a hiragana variation, a "learn now" action that activates it. The "yes" button opens
 * a closing hint. Tracking ids label each step and action.
 */
package io.selvotra.android.learn.model

import io.selvotra.android.business.data.PreferenceStore
import io.selvotra.android.business.model.guess.Card
import io.selvotra.android.learn.model.QuestionOnboarding.OnboardingPopup
import app.resources.Ids
import strings.StringIds

class FirstCardHintsJa(question: Card) : FirstCardHintsHiragana(question) {
    override suspend fun getHint(): QuestionOnboarding.QuestionStep? {
        // If the JA hint was already used, the hiragana tutor flag is also turned off, so the
        // parent call cannot show the hiragana-active notice.
        if (!PreferenceStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_JA", true)) {
            PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_HIRAGANA", false)
            PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_JA", false)
            return super.getHint()
        }

        // With hiragana already active, the JA flag stays true, so this check runs again on each
        // call until the flag changes.
        if (isHiraganaActive(question)) {
            return super.getHint()
        }

        // Cleared before the hint is built, so the scripts question is offered only once.
        PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_JA", false)
        return QuestionOnboarding.QuestionStep(StringIds.japaneseScriptsHint)
            .apply {
                trackingId = "japanese_scripts"
                enterAction = StepAction(StringIds.scriptsNoButton, OnboardingPopup(OnboardingPopup.PopupType.POPUP).apply {
                    trackingId = "japanese_scripts_no"
                    step = QuestionOnboarding.QuestionStep(StringIds.hiraganaHint).apply {
                        trackingId = "hiragana"
                        position = StringIds.hiraganaHintPosition
                        exitAction = StepAction(
                            StringIds.scriptLaterButton,
                            OnboardingPopup(OnboardingPopup.PopupType.NONE).apply {
                                trackingId = "hiragana_later"
                            },
                        ).apply { completed = true }
                        marginStart = Ids.hiraganaHintMargin

                        // This suspend lookup can run inside apply because apply is inline. With
                        // no hiragana variation the step gets no "learn now" action here.
                        val hiraganaVariation = getHiraganaVariation(question)
                        if (hiraganaVariation != null) {
                            enterAction = StepAction(
                                StringIds.hiraganaLearnNowButton,
                                OnboardingPopup(OnboardingPopup.PopupType.ACTIVATE_VARIATION)
                                    .apply {
                                        trackingId = "hiragana_learn_now"
                                        target = hiraganaVariation
                                    },
                            )
                        }
                    }
                })
                // The "yes" path is a single informational hint whose button closes it without
                // opening a further popup.
                exitAction = StepAction(
                    StringIds.scriptsYesButton,
                    OnboardingPopup(OnboardingPopup.PopupType.POPUP).apply {
                        trackingId = "japanese_scripts_yes"
                        step = QuestionOnboarding.QuestionStep(StringIds.japaneseScriptsYesHint)
                            .apply {
                                position = StringIds.japaneseScriptsYesHintPosition
                                enterAction = StepAction(
                                    StringIds.scriptsYesHintButton,
                                    OnboardingPopup(OnboardingPopup.PopupType.NONE)
                                )
                                marginStart = Ids.japaneseScriptsYesHintMargin
                            }
                    },
                )
                position = StringIds.japaneseScriptsHintPosition
                marginStart = Ids.japaneseScriptsHintMargin
            }
    }
}
