// Stand-in server part: one user's own texts of one course and the cloze exercises started on
// them. A text's sentences are cut into chunks of three; a gap is a word of the course's cards
// (verbs only for "cloze:verbs"), its hint the card's translation.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Holds texts in memory in insertion order and runs cloze exercises over them. add accepts a text
 * only if gapWords finds a course word in it, and startCloze needs a text that was already added;
 * it stores the built chunks together with each chunk's gap ids. getCloze serves a chunk by
 * number, or else the first one not yet in answered, which is the last chunk if all are answered.
 * answer adds a chunk to answered only when every answer id is a gap of that chunk. The answered
 * set drives both that default and the progress listed with each text, while a served chunk's own
 * progress is its position, chunk_no over the chunk count.
 */
final class Texts {
    static final int SENTENCES_PER_CHUNK = 3;

    /** A refused request: the code goes into the 400 answer's body. */
    static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refused(String code) {
            super(code);
        }
    }

    static final class Text {
        String uuid, title, level, body;
        final Map<String, Cloze> exercises = new LinkedHashMap<>();
    }

    static final class Cloze {
        String uuid, kind;
        final List<String> chunks = new ArrayList<>();
        final List<Set<Integer>> gapIds = new ArrayList<>();
        final Set<Integer> answered = new TreeSet<>();

        double progress() {
            return chunks.isEmpty() ? 0 : (double) answered.size() / chunks.size();
        }
    }

    final Map<String, Text> texts = new LinkedHashMap<>();

    /** POST texts: the source is the text itself; it must share a word with the course. */
    JsonObject add(CourseData.Course c, JsonObject req) {
        String body = StubServer.str(req, "source");
        if (body == null || body.isBlank()) throw new Refused("empty-text");
        if (gapWords(c, body, "cloze:any").isEmpty()) throw new Refused("wrong-language");
        Text t = new Text();
        t.uuid = UUID.randomUUID().toString();
        t.body = body.trim();
        t.title = StubServer.str(req, "title");
        t.level = StubServer.str(req, "level");
        texts.put(t.uuid, t);
        return json(t);
    }

    JsonObject list() {
        JsonArray a = new JsonArray();
        for (Text t : texts.values()) a.add(json(t));
        JsonObject o = new JsonObject();
        o.add("texts", a);
        return o;
    }

    Text get(String uuid) {
        Text t = texts.get(uuid);
        if (t == null) throw new Refused("unknown-text");
        return t;
    }

    /** POST cloze-exercise: the request's level names the kind. */
    JsonObject startCloze(CourseData.Course c, String textUuid, JsonObject req) {
        Text t = get(textUuid);
        String kind = StubServer.str(req, "level");
        if (!"cloze:verbs".equals(kind) && !"cloze:any".equals(kind)) throw new Refused("unknown-kind");
        Map<String, CourseData.Card> gaps = gapWords(c, t.body, kind);
        if (gaps.isEmpty()) throw new Refused("no-gaps");
        Cloze x = new Cloze();
        x.uuid = UUID.randomUUID().toString();
        x.kind = kind;
        List<String> sentences = sentences(t.body);
        int gapId = 0;
        for (int i = 0; i < sentences.size(); i += SENTENCES_PER_CHUNK) {
            StringBuilder b = new StringBuilder();
            Set<Integer> ids = new TreeSet<>();
            for (String s : sentences.subList(i, Math.min(sentences.size(), i + SENTENCES_PER_CHUNK))) {
                b.append("<sentence>");
                for (String token : s.split("(?<=\\s)")) {
                    String w = word(token);
                    CourseData.Card k = gaps.get(w.toLowerCase(Locale.ROOT));
                    if (k == null) {
                        b.append(xml(token));
                    } else {
                        int at = token.indexOf(w);
                        ids.add(gapId);
                        b.append(xml(token.substring(0, at)))
                                .append("<gap id=\"").append(gapId++).append("\" hint=\"").append(xml(k.translation)).append("\">")
                                .append(xml(w)).append("</gap>")
                                .append(xml(token.substring(at + w.length())));
                    }
                }
                b.append("</sentence> ");
            }
            x.chunks.add(b.toString().trim());
            x.gapIds.add(ids);
        }
        t.exercises.put(x.uuid, x);
        return chunk(x, 0);
    }

    /** GET cloze-exercise/{uuid}: chunk chunk_no (from 1), the first unanswered one when none is given. */
    JsonObject getCloze(String textUuid, String clozeUuid, Integer chunkNo) {
        Cloze x = get(textUuid).exercises.get(clozeUuid);
        if (x == null) throw new Refused("unknown-exercise");
        int n = 0;
        while (chunkNo == null && n < x.chunks.size() - 1 && x.answered.contains(n)) n++;
        if (chunkNo != null) n = chunkNo - 1;
        if (n < 0 || n >= x.chunks.size()) throw new Refused("unknown-chunk");
        return chunk(x, n);
    }

    /**
     * Event text_exercise:cloze:answer: a chunk's answers. It moves the exercise's progress on when
     * the text, exercise and chunk are known and every answer names a gap of that chunk.
     */
    boolean answer(JsonObject d) {
        Text t = texts.get(StubServer.str(d, "text_uuid"));
        Cloze x = t == null ? null : t.exercises.get(StubServer.str(d, "exercise_uuid"));
        if (x == null || !d.has("chunk_no") || !d.get("chunk_no").isJsonPrimitive() || !d.has("answers") || !d.get("answers").isJsonArray()) {
            return false;
        }
        int n = d.get("chunk_no").getAsInt() - 1;
        if (n < 0 || n >= x.chunks.size()) return false;
        JsonArray answers = d.getAsJsonArray("answers");
        if (answers.isEmpty()) return false;
        for (JsonElement a : answers) {
            if (!a.isJsonObject() || !a.getAsJsonObject().has("id") || !x.gapIds.get(n).contains(a.getAsJsonObject().get("id").getAsInt())) {
                return false;
            }
        }
        return x.answered.add(n);
    }

    /** Chunk n (from 0) as chunk_no n + 1; its progress is the exercise's once it is answered. */
    private static JsonObject chunk(Cloze x, int n) {
        JsonObject ch = new JsonObject();
        ch.addProperty("chunk_no", n + 1);
        ch.addProperty("body", x.chunks.get(n));
        ch.addProperty("progress", (double) (n + 1) / x.chunks.size());
        JsonObject o = new JsonObject();
        o.addProperty("uuid", x.uuid);
        o.add("chunk", ch);
        return o;
    }

    private static JsonObject json(Text t) {
        JsonObject o = new JsonObject();
        o.addProperty("uuid", t.uuid);
        o.addProperty("source", "user");
        o.addProperty("level", t.level);
        o.addProperty("title", t.title);
        o.addProperty("icon", "user");
        o.addProperty("description", t.body.length() > 80 ? t.body.substring(0, 80) : t.body);
        JsonArray ex = new JsonArray();
        for (Cloze x : t.exercises.values()) {
            JsonObject e = new JsonObject();
            e.addProperty("uuid", x.uuid);
            e.addProperty("kind", x.kind);
            e.addProperty("progress", x.progress());
            ex.add(e);
        }
        o.add("exercises", ex);
        return o;
    }

    /** The text's words (lowercased) that are words of the course's cards, with their card. */
    private static Map<String, CourseData.Card> gapWords(CourseData.Course c, String body, String kind) {
        Map<String, CourseData.Card> byWord = new LinkedHashMap<>();
        for (CourseData.Card k : c.cards.values()) {
            if (kind.equals("cloze:any") || k.grammar.equals("verb")) byWord.put(k.word.toLowerCase(Locale.ROOT), k);
        }
        Map<String, CourseData.Card> out = new LinkedHashMap<>();
        for (String token : body.split("\\s+")) {
            String w = word(token).toLowerCase(Locale.ROOT);
            if (byWord.containsKey(w)) out.put(w, byWord.get(w));
        }
        return out;
    }

    private static List<String> sentences(String body) {
        List<String> out = new ArrayList<>();
        for (String s : body.split("(?<=[.!?])\\s+")) {
            if (!s.isBlank()) out.add(s.trim() + " ");
        }
        return out;
    }

    /** The token without the punctuation around it. */
    private static String word(String token) {
        int b = 0, e = token.length();
        while (b < e && !Character.isLetterOrDigit(token.charAt(b))) b++;
        while (e > b && !Character.isLetterOrDigit(token.charAt(e - 1))) e--;
        return token.substring(b, e);
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
