package io.selvotra.android.base.data.model;

/**
 * A course as the beginner/advanced question shows it: its languages, its type ("new", "short" or
 * none) and the string ids of the markup shown for each level.
 */
public class CourseInfo {
    public String sourceLanguage;
    public String targetLanguage;
    public String type;
    public int beginnerXml;
    public int advancedXml;
}
