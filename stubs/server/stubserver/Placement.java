// Stand-in server: the placement (fast tracking) status that the course sync reports, set by the
// user's level-assessment choice (a user_level_assessment_choice event): "initial" before any
// choice, "disabled" after "skip", "in_progress" after "fast_track". While it is in progress the
// words answered so far come back as placement-test questions, hardest first and one at a time, in
// place of the client's queue; it is "all_done" after a wrong test answer or three right ones.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class Placement {
    private static final String CHOICE = "urn:selvotra:schemas:events:user_level_assessment_choice";
    private static final String GUESS = "urn:selvotra:schemas:events:guess:";
    /** Right answers that end the test. */
    private static final int TEST_SIZE = 3;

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
        Set<String> tested = new HashSet<>();
        for (JsonObject d : data(events, userId, l, GUESS)) {
            if (chosenTs != null && StubServer.str(d, "client_event_ts").compareTo(chosenTs) > 0 && d.has("guess")) {
                double guess = d.get("guess").getAsDouble();
                wrong |= !(guess >= 1.0 || guess > Learning.REQUIRED_PRECISION);
                tested.add(StubServer.str(d, "lexical_unit_uuid"));
            }
        }
        // The next test word: the hardest word answered before the test and not yet handed out in it.
        Learning.CardState next = null;
        for (Learning.CardState s : l.cards.values()) {
            if (s.answers > 0 && !tested.contains(s.card.lu) && !l.placementSent.contains(s.card.lu)
                    && (next == null || s.card.order > next.card.order)) next = s;
        }
        boolean done = wrong || tested.size() >= TEST_SIZE || (next == null && tested.containsAll(l.placementSent));
        if (status.equals("in_progress") && done) status = "all_done";
        JsonObject course = sync.getAsJsonObject("course");
        course.getAsJsonObject("fast_tracking").addProperty("status", status);
        JsonArray questions = new JsonArray();
        if (status.equals("in_progress") && (next == null || l.placementSent.size() >= TEST_SIZE)) {
            // Waiting for the answers to the questions handed out: no other cards meanwhile.
            course.add("questions", questions);
            return sync;
        } else if (status.equals("in_progress")) {
            // One test question at a time, in place of the client's queue.
            JsonObject q = l.question(next);
            q.remove("predicted_ts");
            q.remove("predicted_interval");
            q.remove("last_result");
            q.addProperty("new_unit_sn", next.newUnitSn);
            q.addProperty("placement_test", true);
            questions.add(q);
            l.placementSent.add(next.card.lu);
        } else if (!l.placementSent.isEmpty()) {
            // After the test the client's queue gets the open questions back.
            l.placementSent.clear();
            for (Learning.CardState s : l.cards.values()) {
                if (s.outstanding) questions.add(l.question(s));
            }
        } else {
            return sync;
        }
        sync.getAsJsonObject("metadata").addProperty("clean_state", true);
        course.add("questions", questions);
        return sync;
    }

    /**
     * The partner onboarding's language test result: the placement test's answers since the user's
     * last fast-track choice. No wrong answer passes; a fail with a right answer still has the
     * partner pay, one with none leaves it to the user. No result until the test has an answer.
     */
    static JsonObject partnerTestResult(List<JsonObject> events, String userId, Learning l) {
        String chosenTs = null;
        for (JsonObject d : data(events, userId, l, CHOICE)) {
            chosenTs = "fast_track".equals(StubServer.str(d, "level_assessment_choice")) ? StubServer.str(d, "client_event_ts") : null;
        }
        int right = 0, wrong = 0;
        for (JsonObject d : data(events, userId, l, GUESS)) {
            if (chosenTs != null && StubServer.str(d, "client_event_ts").compareTo(chosenTs) > 0 && d.has("guess")) {
                double guess = d.get("guess").getAsDouble();
                if (guess >= 1.0 || guess > Learning.REQUIRED_PRECISION) right++;
                else wrong++;
            }
        }
        if (right + wrong == 0) throw new StubServer.Fail(404, "code", "no-result");
        JsonObject o = new JsonObject();
        o.addProperty("outcome", wrong == 0 ? "passed" : right > 0 ? "failed_partner_pays" : "failed_user_pays");
        o.addProperty("text", right + " of " + (right + wrong) + " test words right");
        return o;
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
