// Stand-in server part: more words for one of the user's custom decks (POST
// lessons/create-variation-extension). The app names the deck by its variation uuid and sends the
// course uuid in lesson_uuid. A deck can be extended while it is new (never switched on): the
// extension is a new deck of the course's words that the deck does not hold and that the user has
// not answered, as many as the deck holds, published at once and switched on. The general deck can
// be extended once, when all its words are handed out: the course's extension words join it, and
// the extension is stored as a published lesson of those words that is no deck of its own.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

final class DeckExtensions {
    private DeckExtensions() {
    }

    /** Builds, stores and returns (as the app's LessonV2) the extension of the deck that VARIATION names. */
    static JsonObject extend(StubServer s, String userId, Learning l, String variation) {
        if (variation.equals(l.course.variationUuid)) {
            if (!l.canExtend()) throw new StubServer.Fail(400, "code", "no-words");
            l.extend();
            StubServer.Lesson x = new StubServer.Lesson();
            x.uuid = UUID.randomUUID().toString();
            x.name = "General +";
            x.courseUuid = l.course.uuid;
            x.userId = userId;
            l.course.extension.values().forEach(k -> s.addCards(x, l, k.word));
            x.status = "published";
            x.publishedTs = StubServer.ts(s.now());
            s.lessons.put(x.uuid, x);
            return StubServer.lessonJson(x);
        }
        StubServer.Lesson deck = null;
        for (StubServer.Lesson x : s.lessons.values()) {
            if (x.userId.equals(userId) && x.courseUuid.equals(l.course.uuid) && x.variationUuid != null && x.variationUuid.equals(variation)) deck = x;
        }
        if (deck == null) throw new StubServer.Fail(404, "code", "unknown-variation");
        if (deck.started) throw new StubServer.Fail(400, "code", "deck-started");
        StringBuilder words = new StringBuilder();
        int count = 0;
        for (CourseData.Card k : l.course.cards.values()) {
            if (count >= deck.cards.size()) break;
            boolean held = deck.cards.stream().anyMatch(c -> k.word.equalsIgnoreCase(StubServer.str(c, "form")));
            if (!held && l.cards.get(k.lu).answers == 0) {
                words.append(k.word).append(' ');
                count++;
            }
        }
        if (count == 0) throw new StubServer.Fail(400, "code", "no-words");
        StubServer.Lesson x = new StubServer.Lesson();
        x.uuid = UUID.randomUUID().toString();
        x.name = deck.name + " +";
        x.courseUuid = deck.courseUuid;
        x.userId = userId;
        s.addCards(x, l, words.toString());
        x.status = "published";
        x.publishedTs = StubServer.ts(s.now());
        x.variationUuid = UUID.nameUUIDFromBytes((x.uuid + "#lesson").getBytes(StandardCharsets.UTF_8)).toString();
        x.deckEnabled = true;
        x.started = true;
        s.lessons.put(x.uuid, x);
        return StubServer.lessonJson(x);
    }

    /** What tests read: the user's custom decks (name, words, on the deck list, switched on). */
    static JsonArray decks(StubServer s, String userId) {
        JsonArray list = new JsonArray();
        for (StubServer.Lesson x : s.lessons.values()) {
            if (!x.userId.equals(userId)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("name", x.name);
            JsonArray words = new JsonArray();
            x.cards.forEach(c -> words.add(c.get("form")));
            o.add("words", words);
            o.addProperty("listed", x.variationUuid != null);
            o.addProperty("enabled", x.deckEnabled);
            list.add(o);
        }
        return list;
    }
}
