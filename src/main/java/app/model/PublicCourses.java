package app.model;

import java.util.List;

import json.JsonKey;

/**
 * The public course catalogue, and the language the server picked for the user's country.
 */
public class PublicCourses {

    @JsonKey("courses")
    private List<CourseInformation> courses;

    @JsonKey("country_specific_language")
    private String countrySpecificLanguage;

    public List<CourseInformation> getCourses() {
        return courses;
    }

    public String getCountrySpecificLanguage() {
        return countrySpecificLanguage;
    }
}
