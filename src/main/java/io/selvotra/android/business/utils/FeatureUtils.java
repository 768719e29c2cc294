/*
 * Checks whether a course's features, stored as a JSON array of strings, include a given name.
 */
package io.selvotra.android.business.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import network.Api;
import app.data.Course;
import app.logging2.ErrorReporter;

public class FeatureUtils {
    private static ErrorReporter log = new ErrorReporter("FeatureUtils");

    public FeatureUtils() {
    }

    /**
     * Parses the list with the app's Gson and compares entries with equals, so matching is exact
     * and case-sensitive. A null list gives false; unparseable JSON is logged and also gives
     * false.
     */
    public static boolean listContains(String list, String value) {
        if (list != null) {
            Gson gson = Api.GsonProvider.create();
            try {
                java.util.List<String> features = gson.fromJson(list, new TypeToken<java.util.List<String>>() {
                }.getType());
                for (String feature : features) {
                    if (feature.equals(value)) {
                        return true;
                    }
                }
            } catch (RuntimeException e) {
                log.captureExceptionHandled(e, true);
            }
        }

        return false;
    }

    public static boolean hasFeature(Course course, String feature) {
        return listContains(course.features, feature);
    }
}
