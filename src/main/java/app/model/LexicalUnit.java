package app.model;

import json.JsonKey;

/**
 * A lexical unit of a course and where its JSON lies.
 */
public class LexicalUnit {

    @JsonKey("v1")
    private Paths v1;

    public Paths getV1() {
        return v1;
    }

    public static class Paths {

        @JsonKey("content_path")
        private String contentPath;

        public String getContentPath() {
            return contentPath;
        }
    }
}
