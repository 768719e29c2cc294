// Stand-in for the app's backend (used by tests and the start command): the course content it
// serves, read from its own data file stub-course.json, and the JSON shapes the app reads from it.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class CourseData {
    final String ppVersion;
    String tosVersion; // the current terms of service; StubServer.publishTerms moves it on
    final Map<String, Course> courses = new LinkedHashMap<>();

    static final class Course {
        String uuid, name, subtitle, source, target, sourceName, targetName, variationUuid;
        JsonArray voices; // one per speed
        JsonObject voice; // the first, the course's default
        JsonObject raw; // the course's entry in the data file
        final Map<String, Card> cards = new LinkedHashMap<>(); // by lexical unit uuid, in file order
        final Map<String, Card> extension = new LinkedHashMap<>(); // the words that extending the general deck adds
        final Map<String, Deck> decks = new LinkedHashMap<>(); // the decks beside the general one, by variation uuid
    }

    /** A deck of the course beside the general one (a script deck): its features and its own words, off until switched on. */
    static final class Deck {
        String uuid, name, description;
        JsonArray features;
        final Map<String, Card> cards = new LinkedHashMap<>();
    }

    static final class Card {
        String lu, homograph, sense, context, word, translation, grammar, sentence, sentenceTranslation, audio;
        String deck; // the variation uuid of the deck that holds the word
        JsonArray spellings, meanings; // the word's other spellings; its other meanings, each a sense of the word
        JsonObject table; // the word's grammar table (a guide's title and sections), or null
        String tablePath; // where the guide of the table is served, under grammar/
        String icon, explanation; // the word's gender and number as the app names its icons, and the course's explanation of it, or null
        JsonArray otherForms; // forms of the word that the game takes as neither right nor wrong
        int order;
    }

    CourseData(JsonObject root) {
        tosVersion = root.get("tos_version").getAsString();
        ppVersion = root.get("pp_version").getAsString();
        for (var e : root.getAsJsonArray("courses")) {
            JsonObject o = e.getAsJsonObject();
            Course c = new Course();
            c.uuid = o.get("uuid").getAsString();
            c.name = o.get("name").getAsString();
            c.subtitle = o.get("name_subtitle").getAsString();
            c.source = o.get("source_language").getAsString();
            c.target = o.get("target_language").getAsString();
            c.sourceName = o.get("source_lang_name").getAsString();
            c.targetName = o.get("target_lang_name").getAsString();
            c.voices = o.getAsJsonArray("voices");
            c.voice = c.voices.get(0).getAsJsonObject();
            c.raw = o;
            c.variationUuid = id(c.uuid, "general");
            for (String list : new String[] {"cards", "extension"}) {
                for (var ce : o.has(list) ? o.getAsJsonArray(list) : new JsonArray()) {
                    Card k = card(c, o, ce.getAsJsonObject(), c.variationUuid);
                    (list.equals("cards") ? c.cards : c.extension).put(k.lu, k);
                }
            }
            for (var de : o.has("decks") ? o.getAsJsonArray("decks") : new JsonArray()) {
                JsonObject d = de.getAsJsonObject();
                Deck x = new Deck();
                x.uuid = id(c.uuid, d.get("id").getAsString());
                x.name = d.get("name").getAsString();
                x.description = d.get("description").getAsString();
                x.features = d.getAsJsonArray("features");
                c.decks.put(x.uuid, x);
                for (var ce : d.getAsJsonArray("cards")) {
                    Card k = card(c, o, ce.getAsJsonObject(), x.uuid);
                    x.cards.put(k.lu, k);
                }
            }
            courses.put(c.uuid, c);
        }
    }

    private static Card card(Course c, JsonObject o, JsonObject co, String deck) {
        Card k = new Card();
        String key = c.uuid + "/" + co.get("id").getAsString();
        k.lu = id(key, "lu");
        k.homograph = id(key, "homograph");
        k.sense = id(key, "sense");
        k.context = id(key, "context");
        k.deck = deck;
        k.word = co.get("word").getAsString();
        k.translation = co.get("translation").getAsString();
        k.grammar = co.get("grammar").getAsString();
        k.sentence = co.get("sentence").getAsString();
        k.sentenceTranslation = co.get("sentence_translation").getAsString();
        k.audio = co.get("audio").getAsString();
        if (co.has("grammar_icon")) {
            k.icon = co.get("grammar_icon").getAsString();
            k.explanation = o.getAsJsonObject("grammar_explanations").get(k.icon).getAsString();
        }
        k.otherForms = co.has("other_forms") ? co.getAsJsonArray("other_forms") : new JsonArray();
        k.spellings = co.has("form_spellings") ? co.getAsJsonArray("form_spellings") : new JsonArray();
        k.meanings = co.has("other_meanings") ? co.getAsJsonArray("other_meanings") : new JsonArray();
        if (co.has("grammar_table")) {
            k.table = co.getAsJsonObject("grammar_table");
            k.tablePath = c.target + "/" + k.grammar + "/" + co.get("id").getAsString() + ".json";
        }
        k.order = c.cards.size() + c.extension.size() + c.decks.values().stream().mapToInt(x -> x.cards.size()).sum() + 1;
        return k;
    }

    /** Reads stub-course.json from the class path, else from system property stub.data or stubs/data/. */
    static CourseData load() {
        try (InputStream in = CourseData.class.getResourceAsStream("/stub-course.json")) {
            if (in != null) {
                return new CourseData(parse(new InputStreamReader(in, StandardCharsets.UTF_8)));
            }
        } catch (Exception e) {
            throw new IllegalStateException("stub-course.json unreadable", e);
        }
        Path p = Path.of(System.getProperty("stub.data", "stubs/data/stub-course.json"));
        try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
            return new CourseData(parse(r));
        } catch (Exception e) {
            throw new IllegalStateException("stub-course.json not found at " + p.toAbsolutePath(), e);
        }
    }

    private static JsonObject parse(Reader r) {
        return JsonParser.parseReader(r).getAsJsonObject();
    }

    private static String id(String key, String kind) {
        return UUID.nameUUIDFromBytes((key + "#" + kind).getBytes(StandardCharsets.UTF_8)).toString();
    }

    Card findCard(String lu) {
        for (Course c : courses.values()) {
            for (Map<String, Card> list : lists(c)) {
                if (list.containsKey(lu)) {
                    return list.get(lu);
                }
            }
        }
        return null;
    }

    /** The course's words: the general deck's, its extension's and each other deck's. */
    static List<Map<String, Card>> lists(Course c) {
        List<Map<String, Card>> out = new ArrayList<>(List.of(c.cards, c.extension));
        c.decks.values().forEach(x -> out.add(x.cards));
        return out;
    }

    boolean knownAudio(String hash) {
        for (Course c : courses.values()) {
            for (Map<String, Card> list : lists(c)) {
                for (Card k : list.values()) {
                    if (k.audio.equals(hash)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The grammar guide served under grammar/PATH: the table of the word whose path it is, or null. */
    JsonObject guide(String path) {
        for (Course c : courses.values()) {
            for (Map<String, Card> list : lists(c)) {
                for (Card k : list.values()) {
                    if (path.equals(k.tablePath)) {
                        JsonObject g = new JsonObject();
                        g.addProperty("lemma", k.word);
                        g.addProperty("type", k.grammar);
                        g.addProperty("source_language", c.source);
                        g.addProperty("target_language", c.target);
                        g.add("title", k.table.get("title"));
                        g.add("sections", k.table.get("sections").deepCopy());
                        return g;
                    }
                }
            }
        }
        return null;
    }

    /** The section and item of the word's table whose forms hold the word itself, or null. */
    private static JsonObject tablePlace(Card k) {
        for (var se : k.table.getAsJsonArray("sections")) {
            for (var ie : se.getAsJsonObject().getAsJsonArray("items")) {
                JsonObject item = ie.getAsJsonObject();
                if (item.has("forms") && item.getAsJsonArray("forms").contains(new com.google.gson.JsonPrimitive(k.word))) {
                    JsonObject p = new JsonObject();
                    p.add("item", item.get("id"));
                    p.add("section", se.getAsJsonObject().get("id"));
                    return p;
                }
            }
        }
        return null;
    }

    static String luPath(Card k) {
        return "lu/" + k.lu + ".json";
    }

    /** CourseInformation (public catalog) keys. */
    static JsonObject info(Course c) {
        JsonObject o = new JsonObject();
        o.addProperty("uuid", c.uuid);
        o.addProperty("name", c.name);
        o.addProperty("name_subtitle", c.subtitle);
        o.addProperty("source_language", c.source);
        o.addProperty("target_language", c.target);
        o.addProperty("source_icon_id", c.source);
        o.addProperty("target_icon_id", c.target);
        o.addProperty("hidden", false);
        o.addProperty("words", c.cards.size());
        o.add("interface_languages", strings(c.source));
        o.add("features", c.raw.has("features") ? c.raw.getAsJsonArray("features").deepCopy() : new JsonArray());
        return o;
    }

    /** The user's course: UserCourseInformation keys plus the names its callers read. */
    static JsonObject userInfo(Course c, String registeredTs, boolean active) {
        JsonObject o = info(c);
        o.addProperty("course_uuid", c.uuid);
        o.addProperty("title", c.name);
        o.addProperty("description", c.subtitle);
        o.addProperty("rank", 1);
        o.addProperty("level", 1);
        o.addProperty("source_lang", c.source);
        o.addProperty("target_lang", c.target);
        o.addProperty("source_lang_name", c.sourceName);
        o.addProperty("target_lang_name", c.targetName);
        o.addProperty("registered_ts", registeredTs);
        o.addProperty("started_ts", registeredTs);
        o.addProperty("active", active);
        o.addProperty("payment_status", (String) null);
        return o;
    }

    static JsonObject variation(Course c, String assignedTs) {
        return variation(c, c.variationUuid, "in_progress", "General", c.name + " words for everyday use", c.cards.size(), "general",
                assignedTs, true, new JsonArray());
    }

    /** A deck beside the general one as a course variation: enabled, switched on once (started) or not. */
    static JsonObject deck(Course c, Deck x, String assignedTs, boolean enabled, boolean started) {
        JsonObject v = variation(c, x.uuid, started ? "in_progress" : "initial", x.name, x.description, x.cards.size(), "focus",
                assignedTs, enabled, x.features.deepCopy());
        v.addProperty("last_lexical_unit_uuid", new ArrayList<>(x.cards.keySet()).get(x.cards.size() - 1));
        return v;
    }

    /** The course variation keys of a deck, the general one or another. */
    private static JsonObject variation(Course c, String uuid, String status, String name, String description, int units, String type,
            String assignedTs, boolean enabled, JsonArray features) {
        JsonObject v = new JsonObject();
        v.addProperty("uuid", uuid);
        v.addProperty("status", status);
        v.addProperty("name", name);
        v.addProperty("description", description);
        v.addProperty("units", units);
        v.addProperty("paid", false);
        v.addProperty("type", type);
        v.addProperty("assigned_ts", assignedTs);
        v.add("sample", new JsonArray());
        v.addProperty("can_extend", false);
        // The link that sharing the deck hands on: it opens the deck's activation in the app.
        v.addProperty("share_url", "selvotra://activate-variation?uuid=" + uuid + "&course_uuid=" + c.uuid);
        v.addProperty("difficulty", 1);
        v.addProperty("enabled", enabled);
        v.add("features", features);
        return v;
    }

    /** One sense of a word: its contexts and its one translation. */
    private static JsonObject sense(String uuid, String audio, JsonArray contexts, String translation) {
        JsonObject sense = new JsonObject();
        sense.addProperty("uuid", uuid);
        sense.addProperty("audio_hash", audio);
        sense.add("contexts", contexts);
        sense.add("translations", translations(uuid, translation));
        sense.add("comments", new JsonArray());
        return sense;
    }

    /** Each of VALUES as an object with the one key KEY. */
    private static JsonArray keyed(JsonArray values, String key) {
        JsonArray out = new JsonArray();
        for (var v : values) {
            JsonObject o = new JsonObject();
            o.add(key, v);
            out.add(o);
        }
        return out;
    }

    /** The lexical-unit JSON (DictionaryEntry keys) of one card. */
    static JsonObject entry(Card k) {
        JsonObject ctx = new JsonObject();
        ctx.addProperty("uuid", k.context);
        ctx.addProperty("audio_hash", k.audio);
        ctx.addProperty("context", k.sentence.replace("[", "").replace("]", ""));
        ctx.add("equivalent_answers", new JsonArray());
        ctx.add("similar_answers", keyed(k.otherForms, "answer"));
        ctx.add("translations", translations(k.context, k.sentenceTranslation));
        ctx.add("translations_v2", new JsonArray());
        ctx.add("parsed", parse(k));
        JsonObject place = k.table == null ? null : tablePlace(k);
        if (place != null) {
            JsonObject ref = new JsonObject();
            ref.add("v1", place);
            ctx.add("grammar_table", ref);
        }
        JsonArray senses = one(sense(k.sense, k.audio, one(ctx), k.translation));
        for (int i = 0; i < k.meanings.size(); i++) {
            // Another meaning of the word: a sense of its own, with its translation and no sentence.
            senses.add(sense(id(k.lu + "/" + (i + 2), "sense"), k.audio, new JsonArray(), k.meanings.get(i).getAsString()));
        }
        JsonObject h = new JsonObject();
        h.addProperty("uuid", k.homograph);
        h.addProperty("lemma", k.word);
        h.addProperty("form", k.word);
        h.addProperty("grammar", k.grammar);
        h.add("parsed_grammar", parsedGrammar(k));
        h.addProperty("begin_form", "");
        h.addProperty("end_form", "");
        h.add("senses", senses);
        h.add("comments", new JsonArray());
        h.add("form_spellings", keyed(k.spellings, "spelling"));
        if (k.tablePath != null) {
            JsonObject paths = new JsonObject();
            paths.addProperty("v1", k.tablePath);
            h.add("grammar_table_paths", paths);
        }
        JsonObject o = new JsonObject();
        o.addProperty("uuid", k.lu);
        o.addProperty("label", k.word);
        o.addProperty("schema", "urn:selvotra:schemas:lexical_unit:1.0");
        o.add("homographs", one(h));
        return o;
    }

    /** The grammar tags of the word (its grammar, then its icon's words), and its icon with the course's explanation. */
    private static JsonObject parsedGrammar(Card k) {
        JsonArray fragments = new JsonArray();
        List<String> tags = new ArrayList<>(List.of(k.grammar));
        if (k.icon != null) {
            tags.addAll(List.of(k.icon.split("_")));
        }
        for (String t : tags) {
            JsonObject f = new JsonObject();
            f.addProperty("full", t);
            f.addProperty("short", t);
            fragments.add(f);
        }
        JsonObject g = new JsonObject();
        g.add("fragments", fragments);
        if (k.icon != null) {
            JsonObject icon = new JsonObject();
            icon.addProperty("icon", k.icon);
            String name = k.icon.replace('_', ' ');
            icon.addProperty("description", Character.toUpperCase(name.charAt(0)) + name.substring(1));
            g.add("icon", icon);
            g.addProperty("explanation", k.explanation);
        }
        return g;
    }

    private static JsonArray translations(String owner, String text) {
        JsonObject t = new JsonObject();
        t.addProperty("uuid", id(owner, "translation"));
        t.addProperty("translation", text);
        t.addProperty("begin_translation", "");
        t.addProperty("end_translation", "");
        t.add("tags", new JsonArray());
        t.add("comments", new JsonArray());
        return one(t);
    }

    /** The sentence split into words; the word in [brackets] is the gap, marked current. */
    static JsonArray parse(Card k) {
        JsonArray out = new JsonArray();
        String[] tokens = k.sentence.split(" ");
        for (int i = 0; i < tokens.length; i++) {
            String t = tokens[i];
            boolean current = t.contains("[");
            int b = 0, e = t.length();
            if (current) {
                b = t.indexOf('[');
                e = t.indexOf(']') - 1;
                t = t.replace("[", "").replace("]", "");
            } else {
                while (b < e && !Character.isLetterOrDigit(t.charAt(b))) b++;
                while (e > b && !Character.isLetterOrDigit(t.charAt(e - 1))) e--;
            }
            JsonObject w = new JsonObject();
            w.addProperty("begin", t.substring(0, b));
            w.addProperty("word", t.substring(b, e));
            w.addProperty("end", t.substring(e) + (i < tokens.length - 1 ? " " : ""));
            w.addProperty("current", current);
            if (current) {
                w.addProperty("audio_hash", k.audio);
            }
            out.add(w);
        }
        return out;
    }

    static JsonArray strings(String... values) {
        JsonArray a = new JsonArray();
        for (String v : values) {
            a.add(v);
        }
        return a;
    }

    static JsonArray one(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    List<Card> cards(String courseUuid) {
        Course c = courses.get(courseUuid);
        return c == null ? List.of() : new ArrayList<>(c.cards.values());
    }
}
