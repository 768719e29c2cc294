/*
 * Records the publishing state of a lesson: a status value, the time it was recorded, and the
 * identifiers of the variation and the publish request, all bound to JSON keys through Gson's
 * @SerializedName. equals and hashCode compare all four fields. toString prints them under a fixed
 * label. Only status and variationUuid have getters.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import org.joda.time.DateTime;

public class LessonPublishingStatus {
    @SerializedName("status")
    private PublishingStatus status = null;
    @SerializedName("status_ts")
    private DateTime statusTs = null;
    @SerializedName("variation_uuid")
    private String variationUuid = null;
    @SerializedName("publish_request_uuid")
    private String publishRequestUuid = null;

    /**
     * Six states; Gson maps a string such as not_published to NOT_PUBLISHED and back, and toString
     * returns that snake_case string.
     */
    public enum PublishingStatus {
        @SerializedName("temporary")
        TEMPORARY("temporary"),
        @SerializedName("not_published")
        NOT_PUBLISHED("not_published"),
        @SerializedName("in_progress")
        IN_PROGRESS("in_progress"),
        @SerializedName("pending")
        PENDING("pending"),
        @SerializedName("published")
        PUBLISHED("published"),
        @SerializedName("errors")
        ERRORS("errors");
        private String value;

        PublishingStatus(String v) {
            value = v;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LessonPublishingStatus lessonPublishingStatus = (LessonPublishingStatus) o;
    // statusTs takes part, so two records with the same status but different timestamps, or the
    // same instant in different Joda zones, are unequal.
    return Objects.equals(this.status, lessonPublishingStatus.status) &&
        Objects.equals(this.statusTs, lessonPublishingStatus.statusTs) &&
        Objects.equals(this.variationUuid, lessonPublishingStatus.variationUuid) &&
        Objects.equals(this.publishRequestUuid, lessonPublishingStatus.publishRequestUuid);
  }

  @Override
  public int hashCode() {
    return Objects.hash(status, statusTs, variationUuid, publishRequestUuid);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    // The label is the literal LessonPublishingStatus1, not taken from the class name.
    sb.append("class LessonPublishingStatus1 {\n");
    
    sb.append("    status: ").append(formatValue(status)).append("\n");
    sb.append("    statusTs: ").append(formatValue(statusTs)).append("\n");
    sb.append("    variationUuid: ").append(formatValue(variationUuid)).append("\n");
    sb.append("    publishRequestUuid: ").append(formatValue(publishRequestUuid)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  // Indents continuation lines so nested values line up in toString().
  private String formatValue(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

    /**
     * statusTs and publishRequestUuid have no getter here; within this class only equals, hashCode
     * and toString read them.
     */
    public PublishingStatus getStatus() {
        return status;
    }

    public String getVariationUuid() {
        return variationUuid;
    }
}
