/*
 * Gives a Korean course a one-time branching hint about Korean scripts, and otherwise defers to
 * the hangeul hint chain it inherits. The KO flag gates the hint. If hangeul is already active,
 * both the KO flag and the hangeul tutor flag are cleared before deferring. Otherwise only KO is
 * cleared and the hint is built. "No" leads to a hangeul popup with a "later" exit and, if a
 * hangeul variation exists, an action to activate it. "Yes" leads to a closing hint.
 */
package io.selvotra.android.learn.model

import io.selvotra.android.business.data.PreferenceStore
import io.selvotra.android.business.model.guess.Card
import io.selvotra.android.learn.model.QuestionOnboarding.OnboardingPopup
import app.resources.Ids
import strings.StringIds

class FirstCardHintsKo(question: Card) : FirstCardHintsHangeul(question) {
    override suspend fun getHint(): QuestionOnboarding.QuestionStep? {
        if (!PreferenceStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_KO", true)) {
            return super.getHint()
        }

        // Unlike the Japanese version, this branch clears its flags, so it runs at most once.
        // Later calls return at the first check.
        if (isHangeulActive(question)) {
            PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_HANGEUL", false)
            PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_KO", false)
            return super.getHint()
        }

        // Cleared before the hint is built, so the scripts question appears at most once.
        PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_KO", false)
        return QuestionOnboarding.QuestionStep(StringIds.koreanScriptsHint)
            .apply {
                trackingId = "korean_scripts"
                enterAction = StepAction(StringIds.scriptsNoButton, OnboardingPopup(OnboardingPopup.PopupType.POPUP).apply {
                    trackingId = "korean_scripts_no"
                    step = QuestionOnboarding.QuestionStep(StringIds.hangeulHint)
                        .apply {
                            trackingId = "hangeul"
                            position = StringIds.hangeulHintPosition
                            exitAction = StepAction(StringIds.scriptLaterButton, OnboardingPopup(OnboardingPopup.PopupType.NONE).apply {
                                trackingId = "hangeul_later"
                            }).apply { completed = true }
                            marginStart = Ids.hangeulHintMargin

                            // Uses the lookup inherited from the hangeul parent. It can run inside
                            // apply because apply is inline. With a null result the step gets no
                            // "learn now" action.
                            val hangeulVariation = getHangeulVariation(question)
                            if (hangeulVariation != null) {
                                enterAction = StepAction(
                                    StringIds.hangeulLearnNowButton,
                                    OnboardingPopup(OnboardingPopup.PopupType.ACTIVATE_VARIATION)
                                        .apply {
                                            trackingId = "hangeul_learn_now"
                                            target = hangeulVariation
                                        },
                                )
                            }
                        }
                })
                // The "yes" button opens one informational hint whose own button opens no further
                // popup.
                exitAction = StepAction(
                    StringIds.scriptsYesButton,
                    OnboardingPopup(OnboardingPopup.PopupType.POPUP).apply {
                        trackingId = "korean_scripts_yes"
                        step = QuestionOnboarding.QuestionStep(StringIds.koreanScriptsYesHint)
                            .apply {
                                position = StringIds.koreanScriptsYesHintPosition
                                enterAction = StepAction(
                                    StringIds.scriptsYesHintButton,
                                    OnboardingPopup(OnboardingPopup.PopupType.NONE),
                                )
                                marginStart = Ids.koreanScriptsYesHintMargin
                            }
                    },
                )
                // The top-level step uses hangeulHintPosition, the same position as the nested
                // hangeul step.
                position = StringIds.hangeulHintPosition
                marginStart = Ids.koreanScriptsHintMargin
            }
    }
}
