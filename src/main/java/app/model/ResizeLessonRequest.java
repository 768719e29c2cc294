package app.model;

import json.JsonKey;

/**
 * Sets how many cards a lesson holds.
 */
public class ResizeLessonRequest {

    @JsonKey("size")
    private Integer size;

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }
}
