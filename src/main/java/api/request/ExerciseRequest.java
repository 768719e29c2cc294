package api.request;

import json.JsonKey;

/**
 * The fields every exercise answer event carries: the card (course, lexical unit, homograph,
 * sense, context), the question shown, its timing and whether it was answered right.
 */
public class ExerciseRequest {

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

    @JsonKey("question")
    private Object question;

    @JsonKey("start_time")
    private Long startTime;

    @JsonKey("end_time")
    private Long endTime;

    @JsonKey("time_spent")
    private Long timeSpent;

    @JsonKey("correct")
    private Boolean correct;

    public ExerciseRequest(
        String courseUuid,
        String lexicalUnitUuid,
        String homographUuid,
        String senseUuid,
        String contextUuid,
        Object question,
        Long startTime,
        Long endTime,
        Long timeSpent,
        Boolean correct
    ) {
        this.courseUuid = courseUuid;
        this.lexicalUnitUuid = lexicalUnitUuid;
        this.homographUuid = homographUuid;
        this.senseUuid = senseUuid;
        this.contextUuid = contextUuid;
        this.question = question;
        this.startTime = startTime;
        this.endTime = endTime;
        this.timeSpent = timeSpent;
        this.correct = correct;
    }
}
