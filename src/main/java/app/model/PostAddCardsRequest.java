/*
 * Request body for adding cards, built through setters: seed text or file, an intent from
 * SeedIntent, a word count and an include-known flag, each tagged with a JsonKey name. manual and
 * replaceExising have no setters and keep their false starting values. equals, hashCode and
 * toString cover all seven fields.
 */
package app.model;

import java.util.Objects;

import json.JsonKey;

public class PostAddCardsRequest {

    @JsonKey("seed_text")
    private String seedText = null;

    @JsonKey("seed_file")
    private String seedFile = null;

    @JsonKey("intent")
    private SeedIntent intent = null;

    @JsonKey("word_count")
    private Integer wordCount = null;

    /**
     * Declared before the two fields below, which copy it. Java rejects reading a field by simple
     * name in an initialiser placed above its declaration, so this order must stay.
     */
    @JsonKey("manual")
    private Boolean manual = false;

    /**
     * Starts as a copy of manual, which is false. A new request therefore has manual,
     * include_known and replace_exising all false until setIncludeKnown changes this one.
     */
    @JsonKey("include_known")
    private Boolean includeKnown = manual;

    @JsonKey("replace_exising")
    private Boolean replaceExising = manual;

    private String toIndentedString(Object obj) {
        if (obj == null) {
            return "null";
        }
        return obj.toString().replace("\n", "\n    ");
    }

    public void setSeedText(String seedText) {
        this.seedText = seedText;
    }

    public void setSeedFile(String seedFile) {
        this.seedFile = seedFile;
    }

    public void setIntent(SeedIntent intent) {
        this.intent = intent;
    }

    public void setWordCount(Integer wordCount) {
        this.wordCount = wordCount;
    }

    /**
     * Also accepts null, which replaces the false default with null.
     */
    public void setIncludeKnown(Boolean includeKnown) {
        this.includeKnown = includeKnown;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PostAddCardsRequest postAddCardsRequest = (PostAddCardsRequest) o;
        return Objects.equals(this.seedText, postAddCardsRequest.seedText) &&
                Objects.equals(this.seedFile, postAddCardsRequest.seedFile) &&
                Objects.equals(this.intent, postAddCardsRequest.intent) &&
                Objects.equals(this.wordCount, postAddCardsRequest.wordCount) &&
                Objects.equals(this.manual, postAddCardsRequest.manual) &&
                Objects.equals(this.includeKnown, postAddCardsRequest.includeKnown) &&
                Objects.equals(this.replaceExising, postAddCardsRequest.replaceExising);
    }

    @Override
    public int hashCode() {
        return Objects.hash(seedText, seedFile, intent, wordCount, manual, includeKnown, replaceExising);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class PostAddCardsRequestV2 {\n");

        sb.append("    seedText: ").append(toIndentedString(seedText)).append("\n");
        sb.append("    seedFile: ").append(toIndentedString(seedFile)).append("\n");
        sb.append("    intent: ").append(toIndentedString(intent)).append("\n");
        sb.append("    wordCount: ").append(toIndentedString(wordCount)).append("\n");
        sb.append("    manual: ").append(toIndentedString(manual)).append("\n");
        sb.append("    includeKnown: ").append(toIndentedString(includeKnown)).append("\n");
        sb.append("    replaceExising: ").append(toIndentedString(replaceExising)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Four intents, each mapping to the lower-case string its toString returns; a null intent
     * prints as "null".
     */
    public enum SeedIntent {
        @JsonKey("automatic")
        AUTOMATIC("automatic"),

        @JsonKey("keywords")
        KEYWORDS("keywords"),

        @JsonKey("text")
        TEXT("text"),

        @JsonKey("vocabulary")
        VOCABULARY("vocabulary");

        private String value;

        SeedIntent(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }
}
