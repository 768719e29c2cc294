package api.request;

import json.JsonKey;

/**
 * Marks or unmarks one lexical unit of a course as favourite, naming the sense, context,
 * variation and homograph of the card it was marked on.
 */
public class FavouriteEvent {

    @JsonKey("course_uuid")
    private final String courseUuid;

    @JsonKey("lexical_unit_uuid")
    private final String lexicalUnitUuid;

    @JsonKey("sense_uuid")
    private final String senseUuid;

    @JsonKey("context_uuid")
    private final String contextUuid;

    @JsonKey("variation_uuid")
    private final String variationUuid;

    @JsonKey("homograph_uuid")
    private final String homographUuid;

    @JsonKey("favourite")
    private final boolean favourite;

    public FavouriteEvent(String courseUuid, String lexicalUnitUuid, String senseUuid, String contextUuid,
                          String variationUuid, String homographUuid, boolean favourite) {
        this.courseUuid = courseUuid;
        this.lexicalUnitUuid = lexicalUnitUuid;
        this.senseUuid = senseUuid;
        this.contextUuid = contextUuid;
        this.variationUuid = variationUuid;
        this.homographUuid = homographUuid;
        this.favourite = favourite;
    }
}
