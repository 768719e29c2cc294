package app.model;

import json.JsonKey;

/**
 * Sent by the server; the app reads the sides that its display uses.
 */
public class Article {
    @JsonKey("display")
    private ArticleDisplay display = null;

    public ArticleDisplay getDisplay() {
        return display;
    }
}
