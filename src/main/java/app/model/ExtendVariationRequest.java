/*
 * Names the lesson and the variation to join. Both uuids are plain strings that the caller sets,
 * and a field left unset stays null.
 */
package app.model;

import json.JsonKey;

/**
 * Adds a lesson's cards to a variation.
 */
public class ExtendVariationRequest {

    @JsonKey("lesson_uuid")
    private String lessonUuid;

    @JsonKey("variation_uuid")
    private String variationUuid;

    public String getLessonUuid() {
        return lessonUuid;
    }

    public void setLessonUuid(String lessonUuid) {
        this.lessonUuid = lessonUuid;
    }

    public String getVariationUuid() {
        return variationUuid;
    }

    public void setVariationUuid(String variationUuid) {
        this.variationUuid = variationUuid;
    }
}
