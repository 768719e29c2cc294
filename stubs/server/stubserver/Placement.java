// Stand-in server: the placement (fast tracking) status that the course sync reports, set by the
// user's level-assessment choice (a user_level_assessment_choice event): "initial" before any
// choice, "disabled" after "skip", "in_progress" after "fast_track". While it is in progress the
// words not yet answered are handed out again as placement-test questions; it is "all_done" once a
// placement answer is wrong or every word of the course has been answered.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Placement {
    private static final String CHOICE = "urn:selvotra:schemas:events:user_level_assessment_choice";
    private static final String GUESS = "urn:selvotra:schemas:events:guess:";

    private Placement() {
    }

    /** Sets course.fast_tracking.status of a course sync answer from the user's last choice for that course and the answers since. */
    static JsonObject status(List<JsonObject> events, String userId, Learning l, JsonObject sync) {
        String status = "initial", chosenTs = null;
        for (JsonObject d : data(events, userId, l, CHOICE)) {
            String choice = StubServer.str(d, "level_assessment_choice");
            if ("skip".equals(choice)) status = "disabled";
            else if ("fast_track".equals(choice)) status = "in_progress";
            chosenTs = StubServer.str(d, "client_event_ts");
        }
        // Events may arrive out of order: the client's own times tell which guesses came after the choice.
        boolean wrong = false;
        for (JsonObject d : data(events, userId, l, GUESS)) {
            if (chosenTs != null && StubServer.str(d, "client_event_ts").compareTo(chosenTs) > 0 && d.has("guess")) {
                double guess = d.get("guess").getAsDouble();
                wrong |= !(guess >= 1.0 || guess > Learning.REQUIRED_PRECISION);
            }
        }
        boolean allAnswered = l.cards.values().stream().allMatch(s -> s.answers > 0);
        if (status.equals("in_progress") && (wrong || allAnswered)) status = "all_done";
        JsonObject course = sync.getAsJsonObject("course");
        course.getAsJsonObject("fast_tracking").addProperty("status", status);
        boolean unsent = l.cards.values().stream().anyMatch(s -> s.outstanding && s.answers == 0 && !l.placementSent.contains(s.card.lu));
        if (status.equals("in_progress") && unsent) {
            // Once per open word: the client replaces its queue with the open questions, the words
            // not yet answered as test questions.
            sync.getAsJsonObject("metadata").addProperty("clean_state", true);
            JsonArray questions = new JsonArray();
            for (Learning.CardState s : l.cards.values()) {
                if (s.outstanding) {
                    JsonObject q = l.question(s);
                    q.addProperty("placement_test", s.answers == 0);
                    if (s.answers == 0) l.placementSent.add(s.card.lu);
                    questions.add(q);
                }
            }
            course.add("questions", questions);
        }
        return sync;
    }

    /** The data of this user's events of a schema for this course, each with its client_event_ts. */
    private static List<JsonObject> data(List<JsonObject> events, String userId, Learning l, String schema) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ev : events) {
            JsonElement data = ev.get("data");
            if (userId.equals(StubServer.str(ev, "user_id")) && String.valueOf(StubServer.str(ev, "schema")).startsWith(schema)
                    && data != null && data.isJsonObject() && l.course.uuid.equals(StubServer.str(data.getAsJsonObject(), "course_uuid"))) {
                JsonObject d = data.getAsJsonObject().deepCopy();
                d.addProperty("client_event_ts", StubServer.str(ev, "client_event_ts"));
                out.add(d);
            }
        }
        return out;
    }
}
