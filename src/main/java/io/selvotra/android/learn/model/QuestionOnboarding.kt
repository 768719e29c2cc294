/*
 * Decides which onboarding hint set, if any, to attach to a learning card, and defines the popup,
 * step and hint objects that such onboarding is described with. The companion's make function
 * reads a fixed order of preference flags for the card's target language and stores the first
 * matching hint set in popup. Japanese, Korean and Russian targets each have their own chain of
 * flags, and every other language uses the V2 chain. Each chain ends with FirstCardHintsBase, and
 * when no flag in the chain is true, popup stays null.
 */
package io.selvotra.android.learn.model

import app.analytics2.Analytics
import io.selvotra.android.business.data.PreferenceStore
import io.selvotra.android.business.model.CourseVariation
import io.selvotra.android.business.model.guess.Card
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class QuestionOnboarding {
    //if null, then there is nothing to show
    var popup: QuestionHints? = null

    /**
     * The popup kind is fixed at construction, and every other field is set afterwards. By default
     * a popup has no delay, is not dismissible and has no tracking id, step, target or hints.
     */
    class OnboardingPopup(val type: PopupType) {
        var delayMs: Long = 0L

        var trackingId: String? = null
        var step: QuestionStep? = null

        var target: CourseVariation? = null

        var dismissible = false

        //optional hint on how to complete exercise
        var primaryHint: ExerciseHint? = null
        var secondaryHint: ExerciseHint? = null

        var onDismiss: (() -> Unit)? = null

        enum class PopupType {
            NONE,
            TOOLTIP,
            NEXT_CARD,
            SETTINGS,
            PAY,
            HUB,
            TOOLTIP_DELAY_TOOLTIP,
            POPUP,
            ACTIVATE_VARIATION
        }

        /**
         * Copying trackingId into a local value lets the null check smart-cast the mutable
         * property. When no id is set, no event is logged.
         */
        fun trackClick() {
            val trackingId = trackingId
            if (trackingId != null) {
                Analytics.logEvent("onboarding-popup", "click", trackingId)
            }
        }
    }

    /**
     * A step starts active but neither visible nor enabled, and every layout and margin override
     * defaults to null. index is mutable, so it can be reassigned after creation.
     */
    class QuestionStep(var index: Int) {
        var position: Int? = null

        var extras: Map<String, String>? = null

        //focus item
        var highlight: StepHighlight? = null

        //override card layout margins
        var marginTop: Int? = null
        var marginBottom: Int? = null
        var marginStart: Int? = null

        var enterAction: StepAction? = null

        var exitAction: StepAction? = null

        var visible: Boolean = false

        var enabled: Boolean = false

        var popup: OnboardingPopup? = null

        var active = true  //true by default

        var trackingId: String? = null

        /**
         * Logs under the same "onboarding-popup" category as OnboardingPopup.trackClick, with the
         * "show" action, and only when trackingId is non-null.
         */
        fun trackShow() {
            val trackingId = trackingId
            if (trackingId != null) {
                Analytics.logEvent("onboarding-popup", "show", trackingId)
            }
        }

        /**
         * As an inner class, each StepAction keeps a reference to its enclosing QuestionStep, so
         * it can only be created from a step instance. Its completed and skipped flags both start
         * false and are independent of each other.
         */
        inner class StepAction(
            val order: Int,
            val action: OnboardingPopup
        ) {
            var completed: Boolean = false
            var skipped: Boolean = false
        }

        enum class StepHighlight {
            FULL,
            TRANSLATION,
            TRANSLATION_CONTAINER,
        }
    }

    /**
     * Pairs the kind of hint with an index. This file does not interpret the index.
     */
    class ExerciseHint(
        val type: HintType,
        val index: Int
    ) {
        enum class HintType {
            REVEAL,
            MIC,
            ENTRY_BOX
        }
    }

    companion object {

        /**
         * Runs on Dispatchers.Default, so preference reads and hint construction happen off the
         * caller's thread, and the caller must be in a coroutine. It always returns a new instance
         * whose popup may still be null.
         */
        suspend fun make(card: LearnCardsModel.Card): QuestionOnboarding {
            return withContext(Dispatchers.Default){
                val qo = QuestionOnboarding()
                val question: Card = card.question

                // isLanguageEligible is false only for ja, ko and ru, so the else-if branches
                // below are reached only for those three languages.
                if (isLanguageEligible(card)) {

                    // getBoolean2 defaults to true here, so a key that was never stored counts as
                    // "still show", and the first true flag wins. For example, with TUTOR stored
                    // as false and TUTOR_2 absent, SecondCardHintsV2 is chosen.
                    if (PreferenceStore.getInstance()
                            .getBoolean2("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR", true)
                    ) {
                        qo.popup = FirstCardHintsV2(question)
                    } else if (PreferenceStore.getInstance()
                            .getBoolean2("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_2", true)
                    ) {
                        qo.popup = SecondCardHintsV2(question)
                    } else if (PreferenceStore.getInstance()
                            .getBoolean2("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_3", true)
                    ) {
                        qo.popup = ThirdCardHintsV2(question)
                    } else if (PreferenceStore.getInstance()
                            .getBoolean2(
                                "io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_REPEAT_CORRECT",
                                true
                            )
                    ) {
                        // Every language chain checks the same REPEAT_CORRECT key, so this one
                        // flag controls FirstCardHintsBase for all languages.
                        qo.popup = FirstCardHintsBase(question)
                    }
                } else if (question.course.languageTo.equals("ja", ignoreCase = true)) {
                    if (PreferenceStore.getInstance()
                            .getBoolean2("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_JA", true)
                    ) {
                        qo.popup = FirstCardHintsJa(question)
                    } else if (PreferenceStore.getInstance()
                            .getBoolean2(
                                "io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_HIRAGANA",
                                true
                            )
                    ) {
                        qo.popup = FirstCardHintsHiragana(question)
                    } else if (PreferenceStore.getInstance()
                            .getBoolean2(
                                "io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_REPEAT_CORRECT",
                                true
                            )
                    ) {
                        qo.popup = FirstCardHintsBase(question)
                    }
                } else if (question.course.languageTo.equals("ko", ignoreCase = true)) {
                    if (PreferenceStore.getInstance()
                            .getBoolean2("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_KO", true)
                    ) {
                        qo.popup = FirstCardHintsKo(question)
                    } else if (PreferenceStore.getInstance()
                            .getBoolean2(
                                "io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_HANGEUL",
                                true
                            )
                    ) {
                        qo.popup = FirstCardHintsHangeul(question)
                    } else if (PreferenceStore.getInstance()
                            .getBoolean2(
                                "io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_REPEAT_CORRECT",
                                true
                            )
                    ) {
                        qo.popup = FirstCardHintsBase(question)
                    }
                } else if (question.course.languageTo.equals("ru", ignoreCase = true)) {
                    if (PreferenceStore.getInstance()
                            .getBoolean2("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_RU", true)
                    ) {
                        qo.popup = FirstCardHintsRu(question)
                    } else if (PreferenceStore.getInstance()
                            .getBoolean2(
                                "io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_CYRILLIC",
                                true
                            )
                    ) {
                        qo.popup = FirstCardHintsCyrillic(question)
                    } else if (PreferenceStore.getInstance()
                            .getBoolean2(
                                "io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_REPEAT_CORRECT",
                                true
                            )
                    ) {
                        qo.popup = FirstCardHintsBase(question)
                    }
                }

                // If every flag in the chain was false, the instance is returned with popup still
                // null, which means there is nothing to show.
                return@withContext qo
            }
        }

        /**
         * Returns true for every target language except ja, ko and ru. It lowercases with
         * Locale.ROOT so that the result does not depend on the device locale.
         */
        private fun isLanguageEligible(card: LearnCardsModel.Card): Boolean {
            return when (card.question.course.languageTo.lowercase(Locale.ROOT)) {
                "ja",
                "ko",
                "ru" -> false
                else -> true
            }
        }
    }
}
