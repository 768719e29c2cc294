package app.model;

import java.util.List;

import json.JsonKey;

/**
 * A page of a course's lexical units.
 */
public class LexicalUnitPage {

    @JsonKey("pages")
    private List<LexicalUnit> pages;

    public List<LexicalUnit> getPages() {
        return pages;
    }
}
