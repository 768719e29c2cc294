package api.request;

import json.JsonKey;

/**
 * The fields of an exercise_complete event that ExerciseEntryRequest passes up, in the order its
 * only caller (ExerciseAnswerActivity) hands them: the course, the exercise, its type, uuid and
 * level, the sides it was shown in, its timing and whether its file came from the cache.
 */
public class ExerciseRequest {

    @JsonKey("course_uuid")
    private String courseUuid;

    @JsonKey("exercise_uuid")
    private String exerciseUuid;

    @JsonKey("type")
    private String type;

    @JsonKey("uuid")
    private String uuid;

    @JsonKey("level")
    private String level;

    @JsonKey("display")
    private Object display;

    @JsonKey("start_time")
    private Long startTime;

    @JsonKey("end_time")
    private Long endTime;

    @JsonKey("time_spent")
    private Long timeSpent;

    @JsonKey("from_cache")
    private Boolean fromCache;

    public ExerciseRequest(
        String courseUuid,
        String exerciseUuid,
        String type,
        String uuid,
        String level,
        Object display,
        Long startTime,
        Long endTime,
        Long timeSpent,
        Boolean fromCache
    ) {
        this.courseUuid = courseUuid;
        this.exerciseUuid = exerciseUuid;
        this.type = type;
        this.uuid = uuid;
        this.level = level;
        this.display = display;
        this.startTime = startTime;
        this.endTime = endTime;
        this.timeSpent = timeSpent;
        this.fromCache = fromCache;
    }
}
