/*
 * Wraps the course's texts from the JSON key texts, read through one getter.
 */
package model;

import app.model.Text;

import java.util.List;

import json.JsonKey;

/**
 * The course's texts.
 */
public class TextList {

    @JsonKey("texts")
    private List<Text> texts;

    public List<Text> getTexts() {
        return texts;
    }
}
