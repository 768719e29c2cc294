/*
 * Describes one review variation: two UUIDs, display name and description, an icon string, a type
 * string, and card and answered counts, each tagged with a @JsonKey name. Every field has both a
 * getter and a setter and starts null. equals, hashCode and toString cover all eight fields, and
 * toString puts each field on its own indented line through formatValue.
 */
package app.model;

import java.util.Objects;

import json.JsonKey;

public class VariationReviewItem  {
  
  @JsonKey("variation_uuid")
  private String variationUuid = null;
  @JsonKey("name")
  private String name = null;
  @JsonKey("description")
  private String description = null;
  @JsonKey("icon")
  private String icon = null;
  @JsonKey("type")
  private String type = null;
  @JsonKey("review_uuid")
  private String reviewUuid = null;
  /**
   * Both counts are boxed Integers left null until set, so arithmetic on the getter results, such
   * as cardCount minus answeredCount, throws NullPointerException unless both were assigned.
   */
  @JsonKey("card_count")
  private Integer cardCount = null;
  @JsonKey("answered_count")
  private Integer answeredCount = null;

  /**
   * Necessary for formatting sub objects nicely
   */
  private String formatValue(Object value) {
    // Null prints as the word null; other values get four spaces after each newline so nested
    // output stays under its label.
    if (value == null) return "null";
    return value.toString().replace("\n", "\n    ");
  }
  
  public Integer getAnsweredCount() {
    return answeredCount;
  }

  public Integer getCardCount() {
    return cardCount;
  }

  public String getDescription() {
    return description;
  }

  public String getIcon() {
    return icon;
  }

  public String getName() {
    return name;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Checking getClass rather than instanceof means a subclass instance never equals a plain
    // VariationReviewItem.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    VariationReviewItem variationsReviewItem = (VariationReviewItem) o;
    // All eight fields compare null-safely, so two items with the same values, including the same
    // unset fields, are equal.
    return Objects.equals(this.variationUuid, variationsReviewItem.variationUuid) &&
        Objects.equals(this.name, variationsReviewItem.name) &&
        Objects.equals(this.description, variationsReviewItem.description) &&
        Objects.equals(this.icon, variationsReviewItem.icon) &&
        Objects.equals(this.type, variationsReviewItem.type) &&
        Objects.equals(this.reviewUuid, variationsReviewItem.reviewUuid) &&
        Objects.equals(this.cardCount, variationsReviewItem.cardCount) &&
        Objects.equals(this.answeredCount, variationsReviewItem.answeredCount);
  }

  public String getReviewUuid() {
    return reviewUuid;
  }

  public String getType() {
    return type;
  }

  public String getVariationUuid() {
    return variationUuid;
  }

  @Override
  public int hashCode() {
    // Hashes the same eight fields that equals compares, so equal items always share a hash code.
    return Objects.hash(variationUuid, name, description, icon, type, reviewUuid, cardCount, answeredCount);
  }

  /**
   * The setters accept null, which returns the field to its unset state.
   */
  public void setAnsweredCount(Integer answeredCount) {
    this.answeredCount = answeredCount;
  }

  public void setCardCount(Integer cardCount) {
    this.cardCount = cardCount;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setReviewUuid(String reviewUuid) {
    this.reviewUuid = reviewUuid;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setVariationUuid(String variationUuid) {
    this.variationUuid = variationUuid;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    // An item with only name set to Verbs prints a name line with Verbs and seven other lines
    // ending in null, between the opening and closing braces.
    sb.append("class VariationReviewItem {\n");
    
    sb.append("    variationUuid: ").append(formatValue(variationUuid)).append("\n");
    sb.append("    name: ").append(formatValue(name)).append("\n");
    sb.append("    description: ").append(formatValue(description)).append("\n");
    sb.append("    icon: ").append(formatValue(icon)).append("\n");
    sb.append("    type: ").append(formatValue(type)).append("\n");
    sb.append("    reviewUuid: ").append(formatValue(reviewUuid)).append("\n");
    sb.append("    cardCount: ").append(formatValue(cardCount)).append("\n");
    sb.append("    answeredCount: ").append(formatValue(answeredCount)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
