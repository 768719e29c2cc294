/*
 * Carries one review card of a variation: a card number, four identifier strings and a CardPaths
 * value, bound to JSON keys through Gson's @SerializedName. Each field has a getter and a setter
 * that store values as given. equals and hashCode compare all six fields, with paths compared
 * through CardPaths.equals. toString prints each field through formatValue.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class VariationReviewCard {
    /**
     * Integer, so null means no number was sent; unboxing it into an int throws
     * NullPointerException.
     */
    @SerializedName("card_no")
    private Integer cardNo = null;
    /**
     * The uuid strings are stored unchanged with no format check and are compared by
     * String.equals, so case differences make cards unequal.
     */
    @SerializedName("lexical_unit_uuid")
    private String lexicalUnitUuid = null;
    @SerializedName("homograph_uuid")
    private String homographUuid = null;
    @SerializedName("sense_uuid")
    private String senseUuid = null;
    @SerializedName("context_uuid")
    private String contextUuid = null;
    /**
     * Compared and hashed through CardPaths' own equals and hashCode, and printed through its
     * toString.
     */
    @SerializedName("paths")
    private CardPaths paths = null;

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    VariationReviewCard variationReviewCard = (VariationReviewCard) o;
    // Short-circuit && in declaration order; cardNo differing ends the comparison before any uuid
    // is checked.
    return Objects.equals(this.cardNo, variationReviewCard.cardNo) &&
        Objects.equals(this.lexicalUnitUuid, variationReviewCard.lexicalUnitUuid) &&
        Objects.equals(this.homographUuid, variationReviewCard.homographUuid) &&
        Objects.equals(this.senseUuid, variationReviewCard.senseUuid) &&
        Objects.equals(this.contextUuid, variationReviewCard.contextUuid) &&
        Objects.equals(this.paths, variationReviewCard.paths);
  }

  @Override
  public int hashCode() {
    return Objects.hash(cardNo, lexicalUnitUuid, homographUuid, senseUuid, contextUuid, paths);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class VariationReviewCard {\n");
    
    sb.append("    cardNo: ").append(formatValue(cardNo)).append("\n");
    sb.append("    lexicalUnitUuid: ").append(formatValue(lexicalUnitUuid)).append("\n");
    sb.append("    homographUuid: ").append(formatValue(homographUuid)).append("\n");
    sb.append("    senseUuid: ").append(formatValue(senseUuid)).append("\n");
    sb.append("    contextUuid: ").append(formatValue(contextUuid)).append("\n");
    // If CardPaths prints over several lines, formatValue shifts each later line four spaces so it
    // nests under paths.
    sb.append("    paths: ").append(formatValue(paths)).append("\n");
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

    public Integer getCardNo() {
        return cardNo;
    }

    public String getContextUuid() {
        return contextUuid;
    }

    public String getHomographUuid() {
        return homographUuid;
    }

    public String getLexicalUnitUuid() {
        return lexicalUnitUuid;
    }

    public CardPaths getPaths() {
        return paths;
    }

    public String getSenseUuid() {
        return senseUuid;
    }

    /**
     * Setters perform no checks; changing any field changes equals and hashCode, so update a card
     * before storing it in a hash-based collection.
     */
    public void setCardNo(Integer value) {
        this.cardNo = value;
    }

    public void setContextUuid(String value) {
        this.contextUuid = value;
    }

    public void setHomographUuid(String value) {
        this.homographUuid = value;
    }

    public void setLexicalUnitUuid(String value) {
        this.lexicalUnitUuid = value;
    }

    /**
     * Stores the given CardPaths reference itself; null is accepted and prints as null.
     */
    public void setPaths(CardPaths value) {
        this.paths = value;
    }

    public void setSenseUuid(String value) {
        this.senseUuid = value;
    }
}
