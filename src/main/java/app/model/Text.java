/*
 * Read-only text entry with an id, source, level, title, icon, description and a list of
 * exercises, each tagged with a JsonKey name. Only getters exist. equals, hashCode and toString
 * cover all seven fields, and the exercise list is compared element by element in order.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import json.JsonKey;

public class Text {

    @JsonKey("uuid")
    private String uuid = null;

    @JsonKey("source")
    private String source = null;

    /**
     * Plain String with no fixed set of values, compared by exact text, so "A1" and "a1" differ.
     */
    @JsonKey("level")
    private String level = null;

    @JsonKey("title")
    private String title = null;

    @JsonKey("icon")
    private String icon = null;

    @JsonKey("description")
    private String description = null;

    /**
     * Begins as an empty ArrayList instead of null, so iterating a fresh Text never needs a null
     * check.
     */
    @JsonKey("exercises")
    private List<Exercise> exercises = new ArrayList<>();

    /**
     * Adds four spaces after each newline so each exercise's multi-line toString nests under the
     * exercises label.
     */
    private String toIndentedString(Object obj) {
        if (obj == null) {
            return "null";
        }
        return obj.toString().replace("\n", "\n    ");
    }

    public String getUuid() {
        return uuid;
    }

    public String getSource() {
        return source;
    }

    public String getLevel() {
        return level;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the live list; edits made through it change this Text's equality and hash code.
     */
    public List<Exercise> getExercises() {
        return exercises;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Text text = (Text) o;
        return Objects.equals(this.uuid, text.uuid) &&
                Objects.equals(this.source, text.source) &&
                Objects.equals(this.level, text.level) &&
                Objects.equals(this.title, text.title) &&
                Objects.equals(this.icon, text.icon) &&
                Objects.equals(this.description, text.description) &&
                Objects.equals(this.exercises, text.exercises);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uuid, source, level, title, icon, description, exercises);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class Text {\n");

        sb.append("    uuid: ").append(toIndentedString(uuid)).append("\n");
        sb.append("    source: ").append(toIndentedString(source)).append("\n");
        sb.append("    level: ").append(toIndentedString(level)).append("\n");
        sb.append("    title: ").append(toIndentedString(title)).append("\n");
        sb.append("    icon: ").append(toIndentedString(icon)).append("\n");
        sb.append("    description: ").append(toIndentedString(description)).append("\n");
        sb.append("    exercises: ").append(toIndentedString(exercises)).append("\n");
        sb.append("}");
        return sb.toString();
    }
}
