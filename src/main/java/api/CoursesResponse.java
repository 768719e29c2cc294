/*
 * Reads the list stored under the key courses and exposes it through a getter only.
 */
package api;

import app.model.UserCourseInformation;

import java.util.List;

import json.JsonKey;

/**
 * The user's courses.
 */
public class CoursesResponse {

    @JsonKey("courses")
    private List<UserCourseInformation> courses;

    public List<UserCourseInformation> getCourses() {
        return courses;
    }
}
