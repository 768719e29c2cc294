/*
 * Looks up which group of a named experiment applies to a course by reading the course's
 * experiments JSON string.
 */
package io.selvotra.android.business.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.data.Course;
import app.logging2.ErrorReporter;

public class ExperimentManager {

    private ErrorReporter log = new ErrorReporter(getClass().getSimpleName());

    private static ExperimentManager instance;

    public static ExperimentManager getInstance() {
        if (instance == null) {
            instance = new ExperimentManager();
        }
        return instance;
    }

    private String getExperimentOverride(String experimentName) {
        return null;
    }

    /**
     * Builds a new mutable list on each call, so a caller that changes it does not affect later
     * calls.
     */
    public static List<String> getExperiments() {
        List<String> experiments = new ArrayList<String>(Arrays.asList(
                new String[] {
                }
        ));
        return experiments;
    }

    /**
     * A non-empty override wins. Otherwise, a null course or experiments string gives null. For
     * experiments {"a":{"group":"b"}}, the name "a" returns "b". A missing or JSON-null key
     * returns null. Malformed JSON, or an entry without a group key, is logged and returns null.
     */
    public String getExperimentGroup(String experimentName, Course course) {
        log.addExtra("getExperimentGroup(): " + experimentName);
        String group = getExperimentOverride(experimentName);
        if (!TextUtils.isEmpty(group)) {
            log.addExtra("Experiment group override: " + group);
            return group;
        }

        if (course == null || course.experiments == null) {
            return null;
        }

        try {
            JSONObject obj = new JSONObject(course.experiments);

            if (!obj.isNull(experimentName)) {
                JSONObject experiment = obj.getJSONObject(experimentName);
                log.addExtra("experiment: " + experiment.toString());
                return experiment.getString("group");
            }
        }
        catch (JSONException e) {
            log.captureExceptionHandled(e, true);
            return null;
        }

        return null;
    }
}
