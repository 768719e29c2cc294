/*
 * Immutable holder of a feedback comment together with an email address and the source and target
 * languages, each language given both as a name and as a code string. The constructor takes all
 * six values in that order, and no getters expose them.
 */
package api.request;

import json.JsonKey;

public class FeedbackRequest {

    /**
     * Argument order matters: all six parameters are Strings, so swapping, for example,
     * sourceLanguage and sourceLanguageCode compiles but stores the wrong values.
     */
    public FeedbackRequest(
        String emailAddress,
        String sourceLanguage,
        String sourceLanguageCode,
        String targetLanguage,
        String targetLanguageCode,
        String comment
    ) {
        this.emailAddress = emailAddress;

        this.sourceLanguage = sourceLanguage;
        this.sourceLanguageCode = sourceLanguageCode;
        this.targetLanguage = targetLanguage;
        this.targetLanguageCode = targetLanguageCode;

        this.comment = comment;
    }

    @JsonKey("email_address")
    private final String emailAddress;

    @JsonKey("source_language")
    private final String sourceLanguage;

    @JsonKey("source_language_code")
    private final String sourceLanguageCode;

    @JsonKey("target_language")
    private final String targetLanguage;

    @JsonKey("target_language_code")
    private final String targetLanguageCode;

    @JsonKey("comment")
    private final String comment;
}
