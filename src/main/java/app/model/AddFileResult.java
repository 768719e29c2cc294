package app.model;

import java.util.Map;

import json.JsonKey;

/**
 * Where to upload a lesson file: its uuid, and the upload URL with the form fields to send.
 */
public class AddFileResult {

    @JsonKey("file_uuid")
    private String fileUuid;

    @JsonKey("upload")
    private Upload upload;

    public String getFileUuid() {
        return fileUuid;
    }

    public Upload getUpload() {
        return upload;
    }

    public static class Upload {

        @JsonKey("url")
        private String url;

        @JsonKey("headers")
        private Map<String, String> headers;

        public String getUrl() {
            return url;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }
    }
}
