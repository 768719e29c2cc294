package api.request;

import json.JsonKey;

/**
 * Adds one lexical unit of a course to the audio playlist or takes it off, naming the homograph,
 * sense, context and variation of the word list entry.
 */
public class PlaylistEvent {

    @JsonKey("course_uuid")
    private final String courseUuid;

    @JsonKey("lexical_unit_uuid")
    private final String lexicalUnitUuid;

    @JsonKey("homograph_uuid")
    private final String homographUuid;

    @JsonKey("sense_uuid")
    private final String senseUuid;

    @JsonKey("context_uuid")
    private final String contextUuid;

    @JsonKey("variation_uuid")
    private final String variationUuid;

    @JsonKey("in_playlist")
    private final boolean inPlaylist;

    public PlaylistEvent(String courseUuid, String lexicalUnitUuid, String homographUuid, String senseUuid,
                         String contextUuid, String variationUuid, boolean inPlaylist) {
        this.courseUuid = courseUuid;
        this.lexicalUnitUuid = lexicalUnitUuid;
        this.homographUuid = homographUuid;
        this.senseUuid = senseUuid;
        this.contextUuid = contextUuid;
        this.variationUuid = variationUuid;
        this.inPlaylist = inPlaylist;
    }
}
