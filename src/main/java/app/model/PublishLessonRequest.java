/*
 * Carries one uuid that the caller picks through the setter; it stays null until it is set.
 */
package app.model;

import json.JsonKey;

/**
 * Publishes a lesson, once per request uuid.
 */
public class PublishLessonRequest {

    @JsonKey("publish_request_uuid")
    private String publishRequestUuid;

    public String getPublishRequestUuid() {
        return publishRequestUuid;
    }

    public void setPublishRequestUuid(String publishRequestUuid) {
        this.publishRequestUuid = publishRequestUuid;
    }
}
