/*
 * Builds a branching onboarding dialog about Russian scripts, shown once while the Russian tutor
 * flag is set. The first step s1 has two actions. Its exit action, labelled yes, opens popup p0,
 * which leads to step s0. Its enter action, labelled no, opens popup p1, which leads to the
 * Cyrillic step s2. On s2 the learner can pick "later", which marks the step completed, or "learn
 * now" when a Cyrillic variation exists. If Cyrillic is already active, the dialog is skipped and
 * both flags are cleared.
 */
package io.selvotra.android.learn.model

import app.resources.Ids
import strings.StringIds
import io.selvotra.android.business.data.PreferenceStore
import io.selvotra.android.business.model.guess.Card

class FirstCardHintsRu(question: Card) : FirstCardHintsCyrillic(question) {
    @Suppress("ComplexMethod")
    override suspend fun getHint(): QuestionOnboarding.QuestionStep? {
        // Once the Russian flag is cleared, every call goes straight to the parent's hint chain.
        if (!PreferenceStore.getInstance().getBoolean2("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_RU", true)) {
            return super.getHint()
        }

        // With Cyrillic already active, both tutorials would be redundant. Both flags are cleared
        // so the parent's Cyrillic hint is not offered either.
        if (isCyrillicActive(question)) {
            PreferenceStore.getInstance().putBoolean2("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_CYRILLIC", false)
            PreferenceStore.getInstance().putBoolean2("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_RU", false)
            return super.getHint()
        }

        // The flag is cleared before the steps are assembled, so this dialog is produced only
        // once.
        PreferenceStore.getInstance().putBoolean2("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_RU", false)

        val s1 = QuestionOnboarding.QuestionStep(StringIds.russianScriptsText)
        s1.trackingId = "russian_scripts"

        val p1 = QuestionOnboarding.OnboardingPopup(QuestionOnboarding.OnboardingPopup.PopupType.POPUP)
        p1.trackingId = "russian_scripts_no"

        val s2 = QuestionOnboarding.QuestionStep(StringIds.cyrillicText)
        s2.trackingId = "cyrillic"
        s2.position = StringIds.russianScriptsPosition
        s2.marginStart = Ids.cyrillicMargin

        val p2 = QuestionOnboarding.OnboardingPopup(QuestionOnboarding.OnboardingPopup.PopupType.NONE)
        p2.trackingId = "cyrillic_later"

        val a2 = s2.StepAction(StringIds.cyrillicLater, p2)
        // Choosing "later" counts as finishing the step.
        a2.completed = true
        s2.exitAction = a2

        // The "learn now" action exists only when a Cyrillic variation is found. Without one, s2
        // offers only the "later" exit.
        getCyrillicVariation(question)?.let {
            val p3 = QuestionOnboarding.OnboardingPopup(QuestionOnboarding.OnboardingPopup.PopupType.ACTIVATE_VARIATION)
            p3.trackingId = "cyrillic_learn_now"
            p3.target = it
            s2.enterAction = s2.StepAction(StringIds.cyrillicLearnNow, p3)
        }

        // p1 is linked to s2 before being attached to s1, so the no branch of s1 leads into the
        // Cyrillic step.
        p1.step = s2
        val a1 = s1.StepAction(StringIds.hintNo, p1)
        s1.enterAction = a1


        val p0 = QuestionOnboarding.OnboardingPopup(QuestionOnboarding.OnboardingPopup.PopupType.POPUP)
        p0.trackingId = "russian_scripts_yes"

        val s0 = QuestionOnboarding.QuestionStep(StringIds.russianScriptsYesText)
        s0.position = StringIds.russianScriptsYesPosition
        s0.marginStart = Ids.russianScriptsYesMargin

        // The yes branch ends at s0. Its only action opens a NONE popup, so no further step
        // follows.
        val a0 = s0.StepAction(StringIds.russianScriptsYesNext, QuestionOnboarding.OnboardingPopup(QuestionOnboarding.OnboardingPopup.PopupType.NONE))
        s0.enterAction = a0

        p0.step = s0
        val a0x = s1.StepAction(StringIds.hintYes, p0)
        s1.exitAction = a0x


        // The position and margin of s1 are set last, just before it is returned as the root of
        // the dialog.
        s1.position = StringIds.russianScriptsPosition
        s1.marginStart = Ids.russianScriptsMargin

        return s1
    }
}
