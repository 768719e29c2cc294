/*
 * Holds the display side of an exercise's title, description and summary. Each field is null until
 * it is filled.
 */
package app.model;

import json.JsonKey;

/**
 * The sides, source or target, that an exercise's title and description are shown in.
 */
public class LanguageSide {

    @JsonKey("title")
    private SourceSide titleSide = null;

    @JsonKey("description")
    private DescriptionSide descriptionSide = null;

    /**
     * The summary has its own side, separate from the title's and the description's.
     */
    @JsonKey("summary")
    private TargetSide summarySide = null;

    public SourceSide getTitleSide() {
        return titleSide;
    }

    public DescriptionSide getDescriptionSide() {
        return descriptionSide;
    }

    public TargetSide getSummarySide() {
        return summarySide;
    }

    /**
     * The three enums have the same two constants but are distinct types, so a value from one
     * cannot be stored in another's field.
     */
    public enum SourceSide {
        @JsonKey("source")
        SOURCE,

        @JsonKey("target")
        TARGET
    }

    public enum DescriptionSide {
        @JsonKey("source")
        SOURCE,

        @JsonKey("target")
        TARGET
    }

    public enum TargetSide {
        @JsonKey("source")
        SOURCE,

        @JsonKey("target")
        TARGET
    }
}
