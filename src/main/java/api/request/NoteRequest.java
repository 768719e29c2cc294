package api.request;

import json.JsonKey;

/**
 * Stores the user's note on one lexical unit of a course, naming the homograph, sense, context and
 * variation of the word list entry it was written on.
 */
public class NoteRequest {

    @JsonKey("course_uuid")
    private final String courseUuid;

    @JsonKey("lexical_unit_uuid")
    private final String lexicalUnitUuid;

    @JsonKey("homograph_uuid")
    private final String homographUuid;

    @JsonKey("sense_uuid")
    private final String senseUuid;

    @JsonKey("context_uuid")
    private final String contextUuid;

    @JsonKey("variation_uuid")
    private final String variationUuid;

    @JsonKey("note")
    private final String note;

    public NoteRequest(String courseUuid, String lexicalUnitUuid, String homographUuid, String senseUuid,
                       String contextUuid, String variationUuid, String note) {
        this.courseUuid = courseUuid;
        this.lexicalUnitUuid = lexicalUnitUuid;
        this.homographUuid = homographUuid;
        this.senseUuid = senseUuid;
        this.contextUuid = contextUuid;
        this.variationUuid = variationUuid;
        this.note = note;
    }
}
