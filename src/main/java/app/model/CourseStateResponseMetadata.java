/*
 * Read-only sync metadata: a bookmark, a clean-state flag, server and horizon timestamps and a
 * more-to-sync flag, each tagged with a JsonKey name. Two pairs of getters return the same field:
 * getSyncState and getBookmark both give bookmark, and getHorizonTs and getQuestionHorizon both
 * give questionHorizon. equals, hashCode and toString cover all five fields.
 */
package app.model;

import java.util.Objects;

import json.JsonKey;

import org.joda.time.DateTime;

public class CourseStateResponseMetadata {

    @JsonKey("bookmark")
    private String bookmark = null;

    @JsonKey("clean_state")
    private Boolean cleanState = null;

    @JsonKey("server_ts")
    private DateTime serverTs = null;

    @JsonKey("question_horizon")
    private DateTime questionHorizon = null;

    /**
     * Boolean rather than boolean, so an absent value reads as null. A caller that tests it in a
     * plain if must handle null or get an unboxing NullPointerException.
     */
    @JsonKey("more_to_sync")
    private Boolean moreToSync = null;

    private String toIndentedString(Object obj) {
        if (obj == null) {
            return "null";
        }
        return obj.toString().replace("\n", "\n    ");
    }

    public String getBookmark() {
        return bookmark;
    }

    public Boolean getCleanState() {
        return cleanState;
    }

    public DateTime getQuestionHorizon() {
        return questionHorizon;
    }

    public Boolean getMoreToSync() {
        return moreToSync;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CourseStateResponseMetadata courseStateResponseMetadata = (CourseStateResponseMetadata) o;
        // Null-safe comparison of all five fields. The two DateTime fields match only when both
        // the instant and the chronology match, as Joda equality requires.
        return Objects.equals(this.bookmark, courseStateResponseMetadata.bookmark) &&
                Objects.equals(this.cleanState, courseStateResponseMetadata.cleanState) &&
                Objects.equals(this.serverTs, courseStateResponseMetadata.serverTs) &&
                Objects.equals(this.questionHorizon, courseStateResponseMetadata.questionHorizon) &&
                Objects.equals(this.moreToSync, courseStateResponseMetadata.moreToSync);
    }

    @Override
    public int hashCode() {
        return Objects.hash(bookmark, cleanState, serverTs, questionHorizon, moreToSync);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class CourseStateResponseMetadata {\n");

        sb.append("    bookmark: ").append(toIndentedString(bookmark)).append("\n");
        sb.append("    cleanState: ").append(toIndentedString(cleanState)).append("\n");
        sb.append("    serverTs: ").append(toIndentedString(serverTs)).append("\n");
        sb.append("    questionHorizon: ").append(toIndentedString(questionHorizon)).append("\n");
        sb.append("    moreToSync: ").append(toIndentedString(moreToSync)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Alias of getBookmark: it returns the same field, so the two always agree.
     */
    public String getSyncState() {
        return bookmark;
    }

    public DateTime getHorizonTs() {
        return questionHorizon;
    }
}
