// Stand-in for the app's backend (used by tests and the start command): one user's skill exercises
// in one course (a speaking dialog made of the course's sentences, a listening exercise on one of
// its words' recording, a reading exercise on one of its sentences) as the course sync lists them,
// the exercise and asset files (vocabulary curve and text, grammar hints) that the sync's paths
// name under data/, the listening recording under media/, and the exercise_complete events that
// mark an exercise done.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Exercises {
    /** Lines of the speaking dialog: the course's first sentences, the app's voice and the user's in turn. */
    static final int DIALOG_LINES = 4;

    /** The cards of the listening options (the middle one is heard) and of the reading options (the middle one is read), after the dialog's. */
    static final int LISTENING_FROM = DIALOG_LINES, READING_FROM = DIALOG_LINES + 3;

    private final CourseData.Course course;
    private final String speakingUuid, listeningUuid, readingUuid;
    private final Map<String, String> completed = new HashMap<>(); // uuid -> completion time
    private final Set<String> completionSent = new HashSet<>();

    Exercises(CourseData.Course course) {
        this.course = course;
        this.speakingUuid = id(course.uuid, "speaking");
        this.listeningUuid = id(course.uuid, "listening");
        this.readingUuid = id(course.uuid, "reading");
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

    /** Three cards from FROM, or none when the course has fewer. */
    private List<CourseData.Card> optionCards(int from) {
        List<CourseData.Card> cards = new ArrayList<>(course.cards.values());
        return cards.size() < from + 3 ? List.of() : cards.subList(from, from + 3);
    }

    /** The course sync's exercises (CourseState3 keys): one whose exercise_complete event came in with its completion time. */
    JsonArray list() {
        JsonArray a = new JsonArray();
        if (!dialogCards().isEmpty()) {
            JsonObject speaking = new JsonObject();
            speaking.add("display", display(null));
            a.add(entry(speakingUuid, "speaking", 1, richText("A conversation in " + course.targetName, course.name + " conversation"),
                    richText("Listen, then say your lines aloud.", "Listen, then say your lines aloud."), speaking));
        }
        if (!optionCards(LISTENING_FROM).isEmpty()) {
            a.add(entry(listeningUuid, "listening", 2, richText("A word in " + course.targetName, course.name + " word"),
                    richText("Play the recording, then pick the word you heard.", "Play the recording, then pick the word you heard."),
                    section("target", optionCards(LISTENING_FROM))));
        }
        if (!optionCards(READING_FROM).isEmpty()) {
            a.add(entry(readingUuid, "reading", 3, richText("A sentence in " + course.targetName, course.name + " sentence"),
                    richText("Read the sentence, then pick what it means.", "Read the sentence, then pick what it means."),
                    section("source", optionCards(READING_FROM))));
        }
        return a;
    }

    /** The sync's exercises: all in a clean state, else each one done since the last sync, once. */
    JsonArray sync(boolean clean) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list()) {
            String uuid = StubServer.str(e.getAsJsonObject(), "uuid");
            boolean newlyDone = completed.containsKey(uuid) && completionSent.add(uuid);
            if (clean || newlyDone) a.add(e);
        }
        return a;
    }

    private JsonObject entry(String uuid, String type, int order, JsonObject title, JsonObject description, JsonObject section) {
        JsonObject e = new JsonObject();
        e.addProperty("uuid", uuid);
        e.addProperty("exercise_uuid", uuid);
        e.addProperty("type", type);
        e.addProperty("category", type);
        e.addProperty("level", 1);
        e.addProperty("order", order);
        e.addProperty("position", order);
        e.addProperty("version", 1);
        JsonObject paths = new JsonObject();
        paths.addProperty("v1", "exercises/" + course.uuid + "/" + uuid + ".json");
        e.add("paths", paths);
        e.add("title", title);
        e.add("description", description);
        e.add(type, section);
        if (completed.containsKey(uuid)) e.addProperty("completed", completed.get(uuid));
        return e;
    }

    /** Which side (source or target) each text is shown in; the answer options in ANSWERS when given. */
    private static JsonObject display(String answers) {
        JsonObject display = new JsonObject();
        display.addProperty("title", "source");
        display.addProperty("description", "source");
        display.addProperty("summary", "source");
        if (answers != null) display.addProperty("answers", answers);
        return display;
    }

    /** A listening or reading section (SkillSection keys): its display and its options' ids in row order. */
    private static JsonObject section(String answers, List<CourseData.Card> options) {
        JsonArray ids = new JsonArray();
        for (CourseData.Card k : options) ids.add(k.lu);
        JsonObject o = new JsonObject();
        o.add("display", display(answers));
        o.add("item_ids", ids);
        return o;
    }

    /** The listening or reading lesson (TranslationLesson keys): the middle card of three is heard or read, the right option. */
    private JsonObject answerLesson(String uuid, String type, List<CourseData.Card> options) {
        CourseData.Card right = options.get(1);
        String sentence = right.sentence.replace("[", "").replace("]", "");
        JsonArray answers = new JsonArray();
        for (CourseData.Card k : options) {
            JsonObject option = new JsonObject();
            option.addProperty("id", k.lu);
            option.addProperty("correct", k == right);
            option.addProperty("source", type.equals("listening") ? k.translation : k.sentenceTranslation);
            option.addProperty("target", type.equals("listening") ? k.word : k.sentence.replace("[", "").replace("]", ""));
            answers.add(option);
        }
        JsonObject content = new JsonObject();
        if (type.equals("listening")) {
            content.add("title", localized("What did you hear?", "What did you hear?"));
            content.add("description", localized("Play the recording, then pick the word you heard.", "Play the recording, then pick the word you heard."));
            content.addProperty("audio_hash", right.audio);
            content.add("summary", localized("You heard \"" + right.word + "\" (" + right.translation + ").", right.word));
        } else {
            content.add("title", localized("Read the sentence", "Read the sentence"));
            content.add("description", localized("Then pick what it means.", "Then pick what it means."));
            content.addProperty("script", sentence);
            content.add("summary", localized("\"" + sentence + "\" means \"" + right.sentenceTranslation + "\"", sentence));
        }
        content.add("answers", answers);
        JsonObject exercise = new JsonObject();
        exercise.add("content", content);
        JsonObject o = new JsonObject();
        o.addProperty("schema", type);
        o.addProperty("uuid", uuid);
        o.add("course", courseInfo());
        o.add("exercise", exercise);
        return o;
    }

    private JsonObject courseInfo() {
        JsonObject info = new JsonObject();
        info.addProperty("uuid", course.uuid);
        info.addProperty("target_language", course.target);
        info.addProperty("source_language", course.source);
        return info;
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
        o.add("course", courseInfo());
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
            if (x.listeningUuid.equals(name) && !x.optionCards(LISTENING_FROM).isEmpty()) return x.answerLesson(name, "listening", x.optionCards(LISTENING_FROM));
            if (x.readingUuid.equals(name) && !x.optionCards(READING_FROM).isEmpty()) return x.answerLesson(name, "reading", x.optionCards(READING_FROM));
        }
        return null;
    }

    /** Whether PATH (under media/) is a course's listening recording: v1/{c}/exercise/{audio}.mp3. */
    static boolean recording(CourseData data, String path) {
        String[] p = path.split("/");
        CourseData.Course c = p.length == 4 && p[0].equals("v1") && p[2].equals("exercise") ? data.courses.get(p[1]) : null;
        List<CourseData.Card> options = c == null ? List.of() : new Exercises(c).optionCards(LISTENING_FROM);
        return !options.isEmpty() && p[3].equals(options.get(1).audio + ".mp3");
    }

    /** An exercise_complete event with its answers (events, or entry_events of a listening or reading one): marks this course's exercise of that type done at AT; one of another course or exercise is only stored. */
    void complete(JsonObject d, String at) {
        String uuid = StubServer.str(d, "exercise_uuid"), type = StubServer.str(d, "type");
        JsonElement answers = d.has("events") ? d.get("events") : d.get("entry_events");
        if (course.uuid.equals(StubServer.str(d, "course_uuid")) && type != null && id(course.uuid, type).equals(uuid)
                && answers != null && answers.isJsonArray()) {
            completed.putIfAbsent(uuid, at);
        }
    }
}
