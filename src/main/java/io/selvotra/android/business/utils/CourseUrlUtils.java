/*
 * Resolves course assets and URLs from JSON strings stored on a Course. getAssetFile looks up an
 * asset path through getV1Value, maps it to a file in private data storage, and downloads the file
 * synchronously through FileStorageUtils when it is absent. getOptString reads plain URL entries.
 */
package io.selvotra.android.business.utils;

import android.content.Context;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import app.data.Course;
import app.logging2.ErrorReporter;

public class CourseUrlUtils {
    private static ErrorReporter log = new ErrorReporter("CourseUrlUtils");

    public CourseUrlUtils() {
    }

    /**
     * @param name key in assets property
     */
    public static File getAssetFile(Context ctx, Course course, String name) {
        log.addExtra("getAssetFileBlocking() " + name);

        try {
            if (course != null) {
                String v1Value = getV1Value(course, name);
                if (v1Value == null) {
                    return null;
                }

                FileStorageUtils.StorageType type = FileStorageUtils.StorageType.DATA;
                // Example: with assetPaths {"vocab":{"v1":"c/vocab.json"}}, the name "vocab" gives
                // "c/vocab.json", which is stored under the app's private data directory at
                // c/vocab.json.
                File file = FileStorageUtils.getStorageFile(ctx, v1Value, type);
                if (!file.exists()) {
                    // download
                    FileStorageUtils.downloadFile(ctx, v1Value, type);
                }

                return file;
            }
        } catch (Exception e) {
            log.captureException(e);
        }

        return null;
    }

    /**
     * The result always has one slot per name, in the same order; a null course leaves every slot
     * null.
     */
    public static File[] getAssetFiles(Context ctx, Course course, String[] names) {
        File[] result = new File[names.length];

        if (course != null) {
            for (int i = 0; i < names.length; i++) {
                result[i] = getAssetFile(ctx, course, names[i]);
            }
        }

        return result;
    }

    /**
     * Reads assetPaths as a JSON object keyed by asset name, where each entry holds a "v1" path. A
     * missing name gives null; an entry without "v1" throws, is logged, and also gives null.
     */
    public static String getV1Value(Course course, String name) {
        if (course.assetPaths != null) {
            try {
                JSONObject assets = new JSONObject(course.assetPaths).optJSONObject(name);
                if (assets != null) {
                    return assets.getString("v1");
                }
            } catch (JSONException e) {
                log.captureExceptionHandled(e, true);
            }
        }

        return null;
    }

    public static String getOptString(Course course, String name) {
        if (course.urls != null) {
            try {
                // optString yields "" for a missing key, so null here means no urls or
                // unparsable JSON.
                return new JSONObject(course.urls).optString(name);
            } catch (JSONException e) {
                log.captureExceptionHandled(e, true);
            }
        }

        return null;
    }
}
