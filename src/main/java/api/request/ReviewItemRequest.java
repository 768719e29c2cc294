/*
 * Holds six uuid strings (course, lexical unit, homograph, sense, context and variation) plus a
 * source string and an untyped question object, all set in the constructor.
 */
package api.request;

import json.JsonKey;

public class ReviewItemRequest {

    @JsonKey("course_uuid")
    private String courseUuid;

    @JsonKey("lexical_unit_uuid")
    private String lexicalUnitUuid;

    @JsonKey("homograph_uuid")
    private String homographUuid;

    @JsonKey("sense_uuid")
    private String senseUuid;

    @JsonKey("context_uuid")
    private String contextUuid;

    /**
     * Only variationUuid is final; the other fields are non-final, though nothing in this class
     * changes them after construction.
     */
    @JsonKey("variation_uuid")
    private final String variationUuid;

    @JsonKey("source")
    private String source;

    @JsonKey("question")
    private Object question;

    /**
     * The id parameters are all Strings, so their order must match the field order exactly; the
     * compiler cannot catch a swap.
     */
    public ReviewItemRequest(
        String courseUuid,
        String lexicalUnitUuid,
        String homographUuid,
        String senseUuid,
        String contextUuid,
        String variationUuid,
        String source,
        Object question
    ) {
        this.courseUuid = courseUuid;
        this.lexicalUnitUuid = lexicalUnitUuid;
        this.homographUuid = homographUuid;
        this.senseUuid = senseUuid;
        this.contextUuid = contextUuid;
        this.variationUuid = variationUuid;

        this.source = source;
        this.question = question;
    }
}
