/*
 * Holds per-variation card counts keyed by a UUID: not seen, repeats waiting, progressing,
 * mastered and muted, each a nullable Integer tagged with a @JsonKey name. Values are read through
 * getters, and no setter is declared. equals, hashCode and toString all use the uuid and the five
 * counts.
 */
package app.model;

import java.util.Objects;

import json.JsonKey;

public class VariationStats2  {
  
  @JsonKey("uuid")
  private String uuid = null;
  /**
   * Counts are boxed and start null, so code that adds them, for example to get a total, must
   * handle a missing count before unboxing.
   */
  @JsonKey("not_seen")
  private Integer notSeen = null;
  @JsonKey("repeats_waiting")
  private Integer repeatsWaiting = null;
  @JsonKey("progressing")
  private Integer progressing = null;
  @JsonKey("mastered")
  private Integer mastered = null;
  @JsonKey("muted")
  private Integer muted = null;

  /**
   * Necessary for formatting sub objects nicely
   */
  private String formatValue(Object value) {
    // Null prints as the word null; other values get four spaces after each newline.
    if (value == null) return "null";
    return value.toString().replace("\n", "\n    ");
  }
  
  public Integer getMastered() {
    return mastered;
  }

  public Integer getMuted() {
    return muted;
  }

  public Integer getProgressing() {
    return progressing;
  }

  public Integer getRepeatsWaiting() {
    return repeatsWaiting;
  }

  public String getUuid() {
    return uuid;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      // Comparing getClass means a subclass instance never equals a plain VariationStats2.
      return false;
    }
    VariationStats2 variationStats = (VariationStats2) o;
    // The comparison is null-safe, so a count that is null on both sides matches, while null
    // against 0 does not.
    return Objects.equals(this.uuid, variationStats.uuid) &&
        Objects.equals(this.notSeen, variationStats.notSeen) &&
        Objects.equals(this.repeatsWaiting, variationStats.repeatsWaiting) &&
        Objects.equals(this.progressing, variationStats.progressing) &&
        Objects.equals(this.mastered, variationStats.mastered) &&
        Objects.equals(this.muted, variationStats.muted);
  }

  @Override
  public int hashCode() {
    // Hashes the uuid and the five counts that equals compares, keeping hash codes consistent with
    // equality.
    return Objects.hash(uuid, notSeen, repeatsWaiting, progressing, mastered, muted);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class VariationStatsV3 {\n");
    
    // Each field prints on its own line indented four spaces, and an unset count shows as null
    // rather than 0.
    sb.append("    uuid: ").append(formatValue(uuid)).append("\n");
    sb.append("    notSeen: ").append(formatValue(notSeen)).append("\n");
    sb.append("    repeatsWaiting: ").append(formatValue(repeatsWaiting)).append("\n");
    sb.append("    progressing: ").append(formatValue(progressing)).append("\n");
    sb.append("    mastered: ").append(formatValue(mastered)).append("\n");
    sb.append("    muted: ").append(formatValue(muted)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
