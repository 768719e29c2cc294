package api.request;

import json.JsonKey;

/**
 * A word and its translation as shown in one screen of a course: where it was shown, under which
 * category, the translation and the answer, each with its language.
 */
public class WordTranslationEvent {

    @JsonKey("course_uuid")
    private final String courseUuid;

    @JsonKey("source")
    private final String source;

    @JsonKey("category")
    private final String category;

    @JsonKey("translation")
    private final String translation;

    @JsonKey("translation_language")
    private final String translationLanguage;

    @JsonKey("answer")
    private final String answer;

    @JsonKey("answer_language")
    private final String answerLanguage;

    public WordTranslationEvent(String courseUuid, String source, String category, String translation,
                                String translationLanguage, String answer, String answerLanguage) {
        this.courseUuid = courseUuid;
        this.source = source;
        this.category = category;
        this.translation = translation;
        this.translationLanguage = translationLanguage;
        this.answer = answer;
        this.answerLanguage = answerLanguage;
    }
}
