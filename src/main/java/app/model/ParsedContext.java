/*
 * Read-only piece of context text split around one word: the text before it, the word itself and
 * the text after it, plus an audio hash and a current flag, each tagged with a JsonKey name.
 * equals, hashCode and toString cover all five fields.
 */
package app.model;

import java.util.Objects;

import json.JsonKey;

public class ParsedContext {

    /**
     * begin, word and end are separate strings, and any of them may be null. Joining them is left
     * to callers.
     */
    @JsonKey("begin")
    private String begin = null;

    @JsonKey("word")
    private String word = null;

    @JsonKey("end")
    private String end = null;

    @JsonKey("audio_hash")
    private String audioHash = null;

    /**
     * Boolean with three states; null means the value was never set, so unboxing it directly
     * throws.
     */
    @JsonKey("current")
    private Boolean current = null;

    private String toIndentedString(Object obj) {
        if (obj == null) {
            return "null";
        }
        return obj.toString().replace("\n", "\n    ");
    }

    public String getBegin() {
        return begin;
    }

    public String getWord() {
        return word;
    }

    public String getEnd() {
        return end;
    }

    public Boolean getCurrent() {
        return current;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ParsedContext parsedContext = (ParsedContext) o;
        // All five fields must match null-safely, so two contexts with the same text but different
        // audio hashes are unequal.
        return Objects.equals(this.begin, parsedContext.begin) &&
                Objects.equals(this.word, parsedContext.word) &&
                Objects.equals(this.end, parsedContext.end) &&
                Objects.equals(this.audioHash, parsedContext.audioHash) &&
                Objects.equals(this.current, parsedContext.current);
    }

    @Override
    public int hashCode() {
        return Objects.hash(begin, word, end, audioHash, current);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ParsedContext {\n");

        sb.append("    begin: ").append(toIndentedString(begin)).append("\n");
        sb.append("    word: ").append(toIndentedString(word)).append("\n");
        sb.append("    end: ").append(toIndentedString(end)).append("\n");
        sb.append("    audioHash: ").append(toIndentedString(audioHash)).append("\n");
        sb.append("    current: ").append(toIndentedString(current)).append("\n");
        sb.append("}");
        return sb.toString();
    }
}
