/*
 * Holds 24 string resource ids for the screens that introduce the app's content types, plus one id
 * outside that group. Reading any field first runs class initialization, which copies every value
 * from R at once. Later reads return whatever the field holds at that moment, since any code can
 * reassign it. Because the values are not constant expressions, callers cannot use them as case
 * labels in a switch and must branch with if statements instead.
 */
package app.resources;

import io.selvotra.android.R;

/**
 * The string ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class StringIds {
    /**
     * The content_intro_ fields come in title and subtitle pairs, eleven topics in all, sorted by
     * name with the subtitle before the title. A topic's two ids are separate resources and can be
     * read independently.
     */
    public static int content_intro_custom_decks_subtitle = R.string.content_intro_custom_decks_subtitle;
    public static int content_intro_custom_decks_title = R.string.content_intro_custom_decks_title;
    public static int content_intro_deck_review_subtitle = R.string.content_intro_deck_review_subtitle;
    public static int content_intro_deck_review_title = R.string.content_intro_deck_review_title;
    public static int content_intro_decks_subtitle = R.string.content_intro_decks_subtitle;
    public static int content_intro_decks_title = R.string.content_intro_decks_title;
    public static int content_intro_grammar_exercise_subtitle = R.string.content_intro_grammar_exercise_subtitle;
    public static int content_intro_grammar_exercise_title = R.string.content_intro_grammar_exercise_title;
    public static int content_intro_grammar_hints_subtitle = R.string.content_intro_grammar_hints_subtitle;
    public static int content_intro_grammar_hints_title = R.string.content_intro_grammar_hints_title;
    public static int content_intro_listening_exercise_subtitle = R.string.content_intro_listening_exercise_subtitle;
    public static int content_intro_listening_exercise_title = R.string.content_intro_listening_exercise_title;
    /**
     * This is the one content_intro_ field with no title or subtitle partner.
     */
    public static int content_intro_popup_button = R.string.content_intro_popup_button;
    public static int content_intro_sentence_builder_subtitle = R.string.content_intro_sentence_builder_subtitle;
    public static int content_intro_sentence_builder_title = R.string.content_intro_sentence_builder_title;
    public static int content_intro_speaking_exercise_subtitle = R.string.content_intro_speaking_exercise_subtitle;
    public static int content_intro_speaking_exercise_title = R.string.content_intro_speaking_exercise_title;
    public static int content_intro_texts_subtitle = R.string.content_intro_texts_subtitle;
    public static int content_intro_texts_title = R.string.content_intro_texts_title;
    public static int content_intro_word_list_subtitle = R.string.content_intro_word_list_subtitle;
    public static int content_intro_word_list_title = R.string.content_intro_word_list_title;
    public static int content_intro_zenbenor_subtitle = R.string.content_intro_zenbenor_subtitle;
    public static int content_intro_zenbenor_title = R.string.content_intro_zenbenor_title;
    /**
     * This field stands apart from the content_intro_ group in both name and case style.
     */
    public static int fastTrackingResults = R.string.fastTrackingResults;
}
