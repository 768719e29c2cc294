// Stand-in for the app's backend (used by tests and the start command): the verb drill's files
// under data/, read from its own data file stub-conjugation.json. A course with conjugation data
// gets the asset path conjugation_exercise_material: its material (pronouns, tenses, verbs, the
// CourseContent keys) at conjugation/{c}/material.json and each verb's forms (VerbEntity keys) at
// conjugation/{c}/verbs/{verb}.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

final class Conjugation {
    /** The course tag that links a verb's lexical unit to the tenses drilled for it. */
    private static final String TAG = "verb";
    private static JsonObject courses;

    private Conjugation() {
    }

    /** Reads stub-conjugation.json from the class path, else from stubs/data/. */
    private static synchronized JsonObject courses() {
        if (courses == null) {
            try (InputStream in = Conjugation.class.getResourceAsStream("/stub-conjugation.json");
                 Reader r = in != null ? new InputStreamReader(in, StandardCharsets.UTF_8)
                         : Files.newBufferedReader(Path.of("stubs/data/stub-conjugation.json"), StandardCharsets.UTF_8)) {
                courses = JsonParser.parseReader(r).getAsJsonObject().getAsJsonObject("courses");
            } catch (Exception e) {
                throw new IllegalStateException("stub-conjugation.json unreadable", e);
            }
        }
        return courses;
    }

    private static String id(String key, String kind) {
        return UUID.nameUUIDFromBytes((key + "#" + kind).getBytes(StandardCharsets.UTF_8)).toString();
    }

    /** Adds the course's conjugation_exercise_material path to its asset_paths, where it has conjugation data. */
    static void addAssetPath(CourseData.Course c, JsonObject assetPaths) {
        if (courses().has(c.uuid)) {
            JsonObject v = new JsonObject();
            v.addProperty("v1", "conjugation/" + c.uuid + "/material.json");
            assetPaths.add("conjugation_exercise_material", v);
        }
    }

    /** The file at PATH under data/ (conjugation/{c}/material.json or conjugation/{c}/verbs/{verb}.json), or null. */
    static JsonElement file(CourseData data, String path) {
        String[] p = path.split("/");
        if (p.length < 3 || !p[0].equals("conjugation") || !courses().has(p[1]) || !data.courses.containsKey(p[1])) return null;
        CourseData.Course c = data.courses.get(p[1]);
        JsonObject conj = courses().getAsJsonObject(p[1]);
        if (p.length == 3 && p[2].equals("material.json")) return material(c, conj);
        if (p.length == 4 && p[2].equals("verbs") && p[3].endsWith(".json")) {
            for (JsonElement v : conj.getAsJsonArray("verbs")) {
                if (verbUuid(c, v.getAsJsonObject()).equals(p[3].substring(0, p[3].length() - 5))) {
                    return verb(c, conj, v.getAsJsonObject());
                }
            }
        }
        return null;
    }

    private static String verbUuid(CourseData.Course c, JsonObject v) {
        return id(c.uuid + "/" + v.get("target").getAsString(), "verb");
    }

    private static JsonObject header(CourseData.Course c) {
        JsonObject o = new JsonObject();
        o.addProperty("course_uuid", c.uuid);
        o.addProperty("target_language", c.target);
        o.addProperty("source_language", c.source);
        return o;
    }

    /** The verb's lexical units: the course's card of the same word, tagged for every tense. */
    private static JsonObject lexicalUnits(CourseData.Course c, String word) {
        JsonObject o = new JsonObject();
        for (CourseData.Card k : c.cards.values()) {
            if (k.word.equals(word)) o.addProperty(k.lu, TAG);
        }
        return o;
    }

    private static JsonObject material(CourseData.Course c, JsonObject conj) {
        JsonObject o = header(c);
        JsonArray pronouns = new JsonArray();
        for (JsonElement e : conj.getAsJsonArray("pronouns")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.add("tags", new JsonArray());
            pronouns.add(p);
        }
        JsonArray tenses = new JsonArray();
        for (JsonElement e : conj.getAsJsonArray("tenses")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            JsonObject description = new JsonObject();
            description.add("text", t.remove("text"));
            description.add("timeline", new JsonArray());
            t.add("description", description);
            t.addProperty("enabled", true);
            t.add("tags", CourseData.strings(TAG));
            tenses.add(t);
        }
        JsonArray verbs = new JsonArray();
        for (JsonElement e : conj.getAsJsonArray("verbs")) {
            JsonObject v = e.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.addProperty("uuid", verbUuid(c, v));
            out.add("target", v.get("target"));
            out.add("source", v.get("source"));
            out.addProperty("path", "conjugation/" + c.uuid + "/verbs/" + verbUuid(c, v) + ".json");
            out.add("irregular", v.get("irregular"));
            out.add("lexical_units", lexicalUnits(c, v.get("target").getAsString()));
            verbs.add(out);
        }
        o.add("pronouns", pronouns);
        o.add("tenses", tenses);
        o.add("verbs", verbs);
        return o;
    }

    /** A verb's forms: per tense, one item per pronoun, the pronoun as text and the form as the gap. */
    private static JsonObject verb(CourseData.Course c, JsonObject conj, JsonObject v) {
        JsonObject o = header(c);
        o.addProperty("uuid", verbUuid(c, v));
        o.add("lemma", v.get("target"));
        o.add("lemma_translation", v.get("source"));
        o.add("irregular", v.get("irregular"));
        o.add("lexical_units", lexicalUnits(c, v.get("target").getAsString()));
        JsonArray pronouns = conj.getAsJsonArray("pronouns");
        JsonArray tenses = new JsonArray();
        for (var f : v.getAsJsonObject("forms").entrySet()) {
            JsonArray forms = f.getValue().getAsJsonArray();
            JsonArray items = new JsonArray();
            for (int i = 0; i < forms.size(); i++) {
                JsonObject pronoun = pronouns.get(i).getAsJsonObject();
                JsonArray content = new JsonArray();
                content.add(part("text", pronoun.get("target").getAsString()));
                content.add(part("gap", forms.get(i).getAsString()));
                JsonObject item = new JsonObject();
                item.add("form", forms.get(i));
                item.addProperty("tag", TAG);
                item.add("pronoun_id", pronoun.get("id"));
                item.add("content", content);
                items.add(item);
            }
            JsonObject tense = new JsonObject();
            tense.addProperty("id", f.getKey());
            tense.add("items", items);
            tenses.add(tense);
        }
        o.add("tenses", tenses);
        return o;
    }

    private static JsonObject part(String type, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("text", text);
        return o;
    }
}
