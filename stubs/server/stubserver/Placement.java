// Stand-in server: the placement (fast tracking) status that the course sync reports, set by the
// user's level-assessment choice (a user_level_assessment_choice event): "initial" before any
// choice, "disabled" after "skip", "in_progress" after "fast_track".
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class Placement {
    private static final String CHOICE = "urn:selvotra:schemas:events:user_level_assessment_choice";

    private Placement() {
    }

    /** Sets course.fast_tracking.status of a course sync answer from the user's last choice for that course. */
    static JsonObject status(List<JsonObject> events, String userId, String courseUuid, JsonObject sync) {
        String status = "initial";
        for (JsonObject ev : events) {
            JsonElement data = ev.get("data");
            if (userId.equals(StubServer.str(ev, "user_id")) && String.valueOf(StubServer.str(ev, "schema")).startsWith(CHOICE)
                    && data != null && data.isJsonObject() && courseUuid.equals(StubServer.str(data.getAsJsonObject(), "course_uuid"))) {
                String choice = StubServer.str(data.getAsJsonObject(), "level_assessment_choice");
                if ("skip".equals(choice)) status = "disabled";
                else if ("fast_track".equals(choice)) status = "in_progress";
            }
        }
        sync.getAsJsonObject("course").getAsJsonObject("fast_tracking").addProperty("status", status);
        return sync;
    }
}
