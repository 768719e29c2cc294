/*
 * Maps each ContentPopupRepository.PopupType to a newly created intro popup fragment and defines
 * those fragments. The when in Factory.create has no else branch, so it must list every PopupType
 * constant, and adding a constant fails to compile until it is mapped. Every popup extends
 * ContentIntroPopup, which logs an analytics screen event on each resume. Each popup supplies four
 * resource ids (image, title, subtitle, button text) through getters it overrides from
 * PopupDialogFragment, and all of them share the same button text.
 */
package app.dialog

import app.analytics2.MixpanelAnalytics
import app.images.R
import app.resources.StringIds
import io.selvotra.android.business.repository.ContentPopupRepository

/**
 * Holds no state of its own and only groups the factory and the popup classes. The popup classes
 * are nested rather than inner, so they need no PopupTypes instance.
 */
class PopupTypes {
    companion object Factory {
        /**
         * Returns a new instance on every call; nothing is cached or reused.
         */
        fun create(popup: ContentPopupRepository.PopupType): ContentIntroPopup {
            return when (popup) {
                ContentPopupRepository.PopupType.DECK_REVIEW -> DeckReviewPopup()
                ContentPopupRepository.PopupType.DECKS -> DecksPopup()
                ContentPopupRepository.PopupType.LISTENING_EXERCISE -> ListeningExercisePopup()
                ContentPopupRepository.PopupType.SPEAKING_EXERCISE -> SpeakingExercisePopup()
                ContentPopupRepository.PopupType.GRAMMAR_EXERCISE -> GrammarExercisePopup()
                ContentPopupRepository.PopupType.GRAMMAR_HINTS -> GrammarHintsPopup()
                ContentPopupRepository.PopupType.CUSTOM_DECKS -> CustomDecksPopup()
                ContentPopupRepository.PopupType.WORD_LIST -> WordListPopup()
                ContentPopupRepository.PopupType.TEXTS -> TextsPopup()
                ContentPopupRepository.PopupType.ZENBENOR -> ZenbenorPopup()
                ContentPopupRepository.PopupType.SENTENCE_BUILDER -> SentenceBuilderPopup()
            }
        }
    }

    /**
     * Abstract, so only the concrete popups below are instantiated. It adds the analytics hook and
     * leaves the four resource getters to subclasses.
     */
    abstract class ContentIntroPopup : PopupDialogFragment() {
        /**
         * onResume runs on first display and again each time the host comes back to the
         * foreground, so one popup can send the event several times. If the activity resolves no
         * screen name, nothing is tracked.
         */
        override fun onResume() {
            super.onResume()
            baseActivity.resolveScreenName()?.let {
                // The event name is fixed; the resolved screen name is passed with it to tell
                // which screen showed the popup.
                MixpanelAnalytics.trackScreen("Content Intro Popup Loaded", it)
            }
        }
    }

    /**
     * Intro for DECK_REVIEW. Each popup below follows the same pattern: a content_intro_* drawable
     * plus a matching title and subtitle string.
     */
    class DeckReviewPopup : ContentIntroPopup() {
        override fun getImageRes(): Int {
            return R.drawable.content_intro_deck_review
        }

        override fun getTitleRes(): Int {
            return StringIds.content_intro_deck_review_title
        }

        override fun getSubtitleRes(): Int {
            return StringIds.content_intro_deck_review_subtitle
        }

        /**
         * Shared content_intro_popup_button text, so changing that one string changes the button
         * on every popup.
         */
        override fun getButtonTextRes(): Int {
            return StringIds.content_intro_popup_button
        }
    }

    /**
     * Intro for DECKS.
     */
    class DecksPopup : ContentIntroPopup() {
        override fun getImageRes(): Int {
            return R.drawable.content_intro_decks
        }

        override fun getTitleRes(): Int {
            return StringIds.content_intro_decks_title
        }

        override fun getSubtitleRes(): Int {
            return StringIds.content_intro_decks_subtitle
        }

        override fun getButtonTextRes(): Int {
            return StringIds.content_intro_popup_button
        }
    }

    /**
     * Intro for LISTENING_EXERCISE.
     */
    class ListeningExercisePopup : ContentIntroPopup() {
        override fun getImageRes(): Int {
            return R.drawable.content_intro_listening_exercise
        }

        override fun getTitleRes(): Int {
            return StringIds.content_intro_listening_exercise_title
        }

        override fun getSubtitleRes(): Int {
            return StringIds.content_intro_listening_exercise_subtitle
        }

        override fun getButtonTextRes(): Int {
            return StringIds.content_intro_popup_button
        }
    }

    /**
     * Intro for SPEAKING_EXERCISE.
     */
    class SpeakingExercisePopup : ContentIntroPopup() {
        override fun getImageRes(): Int {
            return R.drawable.content_intro_speaking_exercise
        }

        override fun getTitleRes(): Int {
            return StringIds.content_intro_speaking_exercise_title
        }

        override fun getSubtitleRes(): Int {
            return StringIds.content_intro_speaking_exercise_subtitle
        }

        override fun getButtonTextRes(): Int {
            return StringIds.content_intro_popup_button
        }
    }

    /**
     * Intro for GRAMMAR_EXERCISE.
     */
    class GrammarExercisePopup : ContentIntroPopup() {
        override fun getImageRes(): Int {
            return R.drawable.content_intro_grammar_exercise
        }

        override fun getTitleRes(): Int {
            return StringIds.content_intro_grammar_exercise_title
        }

        override fun getSubtitleRes(): Int {
            return StringIds.content_intro_grammar_exercise_subtitle
        }

        override fun getButtonTextRes(): Int {
            return StringIds.content_intro_popup_button
        }
    }

    /**
     * Intro for GRAMMAR_HINTS. Its drawable is content_intro_grammar, while its strings use the
     * grammar_hints prefix, so renaming resources by pattern must treat this one separately.
     */
    class GrammarHintsPopup : ContentIntroPopup() {
        override fun getImageRes(): Int {
            return R.drawable.content_intro_grammar
        }

        override fun getTitleRes(): Int {
            return StringIds.content_intro_grammar_hints_title
        }

        override fun getSubtitleRes(): Int {
            return StringIds.content_intro_grammar_hints_subtitle
        }

        override fun getButtonTextRes(): Int {
            return StringIds.content_intro_popup_button
        }
    }

    /**
     * Intro for CUSTOM_DECKS.
     */
    class CustomDecksPopup : ContentIntroPopup() {
        override fun getImageRes(): Int {
            return R.drawable.content_intro_custom_decks
        }

        override fun getTitleRes(): Int {
            return StringIds.content_intro_custom_decks_title
        }

        override fun getSubtitleRes(): Int {
            return StringIds.content_intro_custom_decks_subtitle
        }

        override fun getButtonTextRes(): Int {
            return StringIds.content_intro_popup_button
        }
    }

    /**
     * Intro for WORD_LIST.
     */
    class WordListPopup : ContentIntroPopup() {
        override fun getImageRes(): Int {
            return R.drawable.content_intro_word_list
        }

        override fun getTitleRes(): Int {
            return StringIds.content_intro_word_list_title
        }

        override fun getSubtitleRes(): Int {
            return StringIds.content_intro_word_list_subtitle
        }

        override fun getButtonTextRes(): Int {
            return StringIds.content_intro_popup_button
        }
    }

    /**
     * Intro for TEXTS.
     */
    class TextsPopup : ContentIntroPopup() {
        override fun getImageRes(): Int {
            return R.drawable.content_intro_texts
        }

        override fun getTitleRes(): Int {
            return StringIds.content_intro_texts_title
        }

        override fun getSubtitleRes(): Int {
            return StringIds.content_intro_texts_subtitle
        }

        override fun getButtonTextRes(): Int {
            return StringIds.content_intro_popup_button
        }
    }

    /**
     * Intro for ZENBENOR, mapped in create like the others.
     */
    class ZenbenorPopup : ContentIntroPopup() {
        override fun getImageRes(): Int {
            return R.drawable.content_intro_zenbenor
        }

        override fun getTitleRes(): Int {
            return StringIds.content_intro_zenbenor_title
        }

        override fun getSubtitleRes(): Int {
            return StringIds.content_intro_zenbenor_subtitle
        }

        override fun getButtonTextRes(): Int {
            return StringIds.content_intro_popup_button
        }
    }

    /**
     * Intro for SENTENCE_BUILDER, the last branch of create.
     */
    class SentenceBuilderPopup : ContentIntroPopup() {
        override fun getImageRes(): Int {
            return R.drawable.content_intro_sentence_builder
        }

        override fun getTitleRes(): Int {
            return StringIds.content_intro_sentence_builder_title
        }

        override fun getSubtitleRes(): Int {
            return StringIds.content_intro_sentence_builder_subtitle
        }

        /**
         * The same shared button text as every other popup.
         */
        override fun getButtonTextRes(): Int {
            return StringIds.content_intro_popup_button
        }
    }
}
