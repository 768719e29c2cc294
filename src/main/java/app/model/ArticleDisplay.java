package app.model;

import json.JsonKey;

/**
 * The sides, source or target, that an exercise's title and description are shown in.
 */
public class ArticleDisplay {

    @JsonKey("title")
    private TitleSide titleSide = null;

    @JsonKey("description")
    private DescriptionSide descriptionSide = null;

    public TitleSide getTitleSide() {
        return titleSide;
    }

    public DescriptionSide getDescriptionSide() {
        return descriptionSide;
    }

    public enum TitleSide {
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
}
