// Stand-in for the app's backend (used by tests and the start command): the word list of the
// initial level assessment that sign-up shows for a course with the "initial_level_assessment"
// feature, at data/initial_level_assessment/v1/{course uuid}.json (CourseWords keys: course, words).
// The words come from the course's own word-list file beside stub-course.json,
// initial-level-assessment-{target language}.json.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

final class Assessment {
    private static final String PREFIX = "initial_level_assessment/v1/";

    private Assessment() {
    }

    /** The word list that PATH (under data/) names, or null for another path or a course without the assessment. */
    static JsonObject file(CourseData data, String path) {
        if (!path.startsWith(PREFIX) || !path.endsWith(".json")) return null;
        CourseData.Course c = data.courses.get(path.substring(PREFIX.length(), path.length() - 5));
        if (c == null || !c.raw.has("features") || !c.raw.getAsJsonArray("features").contains(new JsonPrimitive("initial_level_assessment"))) return null;
        JsonObject course = new JsonObject();
        course.addProperty("uuid", c.uuid);
        course.addProperty("source_language", c.source);
        course.addProperty("target_language", c.target);
        JsonObject o = new JsonObject();
        o.add("course", course);
        o.add("words", read("initial-level-assessment-" + c.target + ".json").getAsJsonArray("words"));
        return o;
    }

    /** Reads NAME from the class path, else beside the data file that system property stub.data or stubs/data/ names. */
    private static JsonObject read(String name) {
        try (InputStream in = Assessment.class.getResourceAsStream("/" + name)) {
            if (in != null) return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            Path p = Path.of(System.getProperty("stub.data", "stubs/data/stub-course.json")).resolveSibling(name);
            try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(r).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new IllegalStateException(name + " unreadable", e);
        }
    }
}
