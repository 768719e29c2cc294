/*
 * Models a course action as a fixed action string plus a course id and a source. The private
 * constructor means only the nested SubmitAction (action "submit", which also carries a score and
 * a message) and SkipAction (action "skip") can create instances.
 */
package api.request;

import json.JsonKey;

public abstract class CourseAction {

    public static class SubmitAction extends CourseAction {
        @JsonKey("score")
        private final int score;

        @JsonKey("message")
        private final String message;

        public SubmitAction(String courseUuid, int score, String message, String source) {
            // The action name is fixed by each subclass, so callers cannot pass an arbitrary
            // action string.
            super(courseUuid, "submit", source);

            this.score = score;
            this.message = message;
        }
    }

    public static class SkipAction extends CourseAction {

        public SkipAction(String courseUuid, String source) {
            super(courseUuid, "skip", source);
        }
    }

    @JsonKey("course_uuid")
    private final String courseUuid;

    @JsonKey("action")
    private final String action;

    @JsonKey("source")
    private final String source;

    private CourseAction(String courseUuid, String action, String source) {
        this.courseUuid = courseUuid;
        this.action = action;
        this.source = source;
    }
}
