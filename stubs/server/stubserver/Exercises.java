// Stand-in for the app's backend (used by tests and the start command): one user's skill exercises
// in one course (a speaking dialog made of the course's sentences) as the course sync lists them,
// the exercise and asset files (vocabulary curve and text, grammar hints) that the sync's paths
// name under data/, and the exercise_complete events that mark an exercise done.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class Exercises {
    /** Lines of the speaking dialog: the course's first sentences, the app's voice and the user's in turn. */
    static final int DIALOG_LINES = 4;

    private final CourseData.Course course;
    private final String speakingUuid;
    private Instant speakingCompleted;

    Exercises(CourseData.Course course) {
        this.course = course;
        this.speakingUuid = id(course.uuid, "speaking");
    }

    private static String id(String key, String kind) {
        return UUID.nameUUIDFromBytes((key + "#" + kind).getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static JsonObject localized(String source, String target) {
        JsonObject o = new JsonObject();
        o.addProperty("source", source);
        o.addProperty("target", target);
        return o;
    }

    private static JsonObject richText(String source, String target) {
        JsonObject o = new JsonObject();
        o.addProperty("source_text", source);
        o.addProperty("target_text", target);
        return o;
    }

    private List<CourseData.Card> dialogCards() {
        List<CourseData.Card> cards = new ArrayList<>(course.cards.values());
        return cards.subList(0, Math.min(DIALOG_LINES, cards.size()));
    }

    /** The course sync's exercises (CourseState3 keys); completed once its exercise_complete event came in. */
    JsonArray list() {
        JsonArray a = new JsonArray();
        if (dialogCards().isEmpty()) return a;
        JsonObject e = new JsonObject();
        e.addProperty("uuid", speakingUuid);
        e.addProperty("exercise_uuid", speakingUuid);
        e.addProperty("type", "speaking");
        e.addProperty("category", "speaking");
        e.addProperty("level", 1);
        e.addProperty("order", 1);
        e.addProperty("position", 1);
        e.addProperty("version", 1);
        if (speakingCompleted != null) e.addProperty("completed", StubServer.ts(speakingCompleted));
        JsonObject paths = new JsonObject();
        paths.addProperty("v1", "exercises/" + course.uuid + "/" + speakingUuid + ".json");
        e.add("paths", paths);
        e.add("title", richText("A conversation in " + course.targetName, course.name + " conversation"));
        e.add("description", richText("Listen, then say your lines aloud.", "Listen, then say your lines aloud."));
        JsonObject display = new JsonObject();
        display.addProperty("title", "source");
        display.addProperty("description", "source");
        display.addProperty("summary", "source");
        JsonObject speaking = new JsonObject();
        speaking.add("display", display);
        e.add("speaking", speaking);
        a.add(e);
        return a;
    }

    /** The dialog lesson (DialogLesson keys) of the speaking exercise. */
    private JsonObject speakingLesson() {
        JsonArray dialog = new JsonArray();
        int i = 0;
        for (CourseData.Card k : dialogCards()) {
            JsonObject voice = new JsonObject();
            voice.addProperty("uuid", course.voice.get("uuid").getAsString());
            voice.addProperty("speed", "medium");
            JsonArray voices = new JsonArray();
            voices.add(voice);
            JsonObject speaker = new JsonObject();
            speaker.addProperty("type", i++ % 2 == 0 ? "auto" : "user");
            speaker.add("voices", voices);
            JsonObject line = new JsonObject();
            line.add("speaker", speaker);
            line.addProperty("prompt", k.sentence.replace("[", "").replace("]", ""));
            line.addProperty("audio_hash", k.audio);
            dialog.add(line);
        }
        JsonObject summary = new JsonObject();
        summary.add("title", localized("Conversation done", course.name + " conversation"));
        summary.add("content", localized("You said every line of the conversation.", "You said every line of the conversation."));
        JsonObject content = new JsonObject();
        content.add("title", localized("A conversation in " + course.targetName, course.name + " conversation"));
        content.add("summary", summary);
        content.add("dialog", dialog);
        JsonObject exercise = new JsonObject();
        exercise.add("content", content);
        JsonObject o = new JsonObject();
        o.addProperty("schema", "speaking");
        o.addProperty("uuid", speakingUuid);
        JsonObject info = new JsonObject();
        info.addProperty("uuid", course.uuid);
        info.addProperty("target_language", course.target);
        info.addProperty("source_language", course.source);
        o.add("course", info);
        o.add("exercise", exercise);
        return o;
    }

    /** The course's asset_paths: the vocabulary curve and text where the course's data holds them. */
    static JsonObject assetPaths(CourseData.Course c) {
        JsonObject o = new JsonObject();
        for (String name : new String[]{"vocabulary_curve", "vocabulary_text", "grammar_hints"}) {
            if (c.raw.has(name)) {
                JsonObject v = new JsonObject();
                v.addProperty("v1", "assets/" + c.uuid + "/" + name + ".json");
                o.add(name, v);
            }
        }
        Conjugation.addAssetPath(c, o);
        return o;
    }

    /**
     * A file under data/ that a course's paths name, or null: exercises/{c}/{x}.json,
     * assets/{c}/{name}.json, and grammar-hints/v1/current.json (the version of all courses' hints).
     */
    static JsonElement file(CourseData data, String path) {
        if (path.equals("grammar-hints/v1/current.json")) {
            StringBuilder all = new StringBuilder();
            for (CourseData.Course c : data.courses.values()) {
                if (c.raw.has("grammar_hints")) all.append(c.raw.get("grammar_hints"));
            }
            JsonObject o = new JsonObject();
            o.addProperty("version", id(all.toString(), "grammar-hints"));
            return o;
        }
        String[] p = path.split("/");
        if (p.length != 3 || !p[2].endsWith(".json")) return null;
        CourseData.Course c = data.courses.get(p[1]);
        String name = p[2].substring(0, p[2].length() - 5);
        if (c == null) return null;
        if (p[0].equals("assets") && assetPaths(c).has(name)) return c.raw.get(name);
        if (p[0].equals("exercises")) {
            Exercises x = new Exercises(c);
            if (x.speakingUuid.equals(name) && !x.dialogCards().isEmpty()) return x.speakingLesson();
        }
        return null;
    }

    /** An exercise_complete event: marks this course's exercise done; one of another course or exercise is only stored. */
    void complete(JsonObject d, Instant now) {
        if (course.uuid.equals(StubServer.str(d, "course_uuid")) && speakingUuid.equals(StubServer.str(d, "exercise_uuid"))
                && "speaking".equals(StubServer.str(d, "type")) && d.has("events") && d.get("events").isJsonArray()) {
            speakingCompleted = now;
        }
    }
}
