package api.request;

import json.JsonKey;

/**
 * Takes the mute off one lexical unit of a course, naming the homograph, sense and context of the
 * word list entry.
 */
public class UnmuteEvent {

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

    public UnmuteEvent(String courseUuid, String lexicalUnitUuid, String homographUuid, String senseUuid,
                       String contextUuid) {
        this.courseUuid = courseUuid;
        this.lexicalUnitUuid = lexicalUnitUuid;
        this.homographUuid = homographUuid;
        this.senseUuid = senseUuid;
        this.contextUuid = contextUuid;
    }
}
