package app.model;

import json.JsonKey;

/**
 * The word of a question: the path of its lexical-unit JSON (uuid.v1) and the homograph, sense
 * and context of the card inside that entry, and the lexeme it belongs to.
 */
public class QuestionV1 {

    @JsonKey("uuid")
    private Paths uuid;

    @JsonKey("homograph_uuid")
    private String homographUuid;

    @JsonKey("sense_uuid")
    private String senseUuid;

    @JsonKey("context_uuid")
    private String contextUuid;

    @JsonKey("lexeme")
    private Lexeme lexeme;

    public Paths getUuid() {
        return uuid;
    }

    public String getHomographUuid() {
        return homographUuid;
    }

    public String getSenseUuid() {
        return senseUuid;
    }

    public String getContextUuid() {
        return contextUuid;
    }

    public Lexeme getLexeme() {
        return lexeme;
    }

    public static class Lexeme {

        @JsonKey("uuid")
        private String uuid;

        public String getUuid() {
            return uuid;
        }
    }

    public static class Paths {

        @JsonKey("v1")
        private String v1;

        public String getV1() {
            return v1;
        }
    }
}
