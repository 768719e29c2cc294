/*
 * Holds the five utm_ tracking values as nullable strings tagged with @JsonKey names, with no
 * getters or setters declared. equals, hashCode and toString all cover those five fields, so two
 * instances are equal exactly when every value matches, with null matching null.
 */
package app.model;

import java.util.Objects;

import json.JsonKey;

public class TrackingParameters  {
  
  @JsonKey("utm_source")
  private String utmSource = null;
  @JsonKey("utm_medium")
  private String utmMedium = null;
  @JsonKey("utm_campaign")
  private String utmCampaign = null;
  @JsonKey("utm_term")
  private String utmTerm = null;
  @JsonKey("utm_content")
  private String utmContent = null;

  /**
   * Necessary for formatting sub objects nicely
   */
  private String formatValue(Object value) {
    // Null prints as the word null; any other value has four spaces added after each newline.
    if (value == null) return "null";
    return value.toString().replace("\n", "\n    ");
  }
  
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Using getClass rather than instanceof means a subclass instance never equals a plain
    // TrackingParameters.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TrackingParameters trackingParameters = (TrackingParameters) o;
    return Objects.equals(this.utmSource, trackingParameters.utmSource) &&
        Objects.equals(this.utmMedium, trackingParameters.utmMedium) &&
        Objects.equals(this.utmCampaign, trackingParameters.utmCampaign) &&
        Objects.equals(this.utmTerm, trackingParameters.utmTerm) &&
        Objects.equals(this.utmContent, trackingParameters.utmContent);
  }

  @Override
  public int hashCode() {
    // Hashing the same five fields that equals compares keeps hash codes consistent with equality;
    // an instance with every field null still hashes to one fixed value.
    return Objects.hash(utmSource, utmMedium, utmCampaign, utmTerm, utmContent);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class Model1MinoruserregisterTrackingParameters {\n");
    
    sb.append("    utmSource: ").append(formatValue(utmSource)).append("\n");
    sb.append("    utmMedium: ").append(formatValue(utmMedium)).append("\n");
    sb.append("    utmCampaign: ").append(formatValue(utmCampaign)).append("\n");
    sb.append("    utmTerm: ").append(formatValue(utmTerm)).append("\n");
    sb.append("    utmContent: ").append(formatValue(utmContent)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
