/*
 * Describes one variation of a course, bound to JSON keys through Gson's @SerializedName. It holds
 * status, naming, pricing, difficulty and sharing fields plus two lists, sample and features, that
 * start empty instead of null. Every field has a getter and a setter, and the setters store values
 * as given. equals and hashCode use all 16 fields, so any setter call changes them. toString
 * prints each field through formatValue.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.joda.time.DateTime;

public class Variation {
    @SerializedName("uuid")
    private String uuid = null;
    @SerializedName("status")
    private VariationStatus status = null;
    @SerializedName("name")
    private String name = null;
    @SerializedName("description")
    private String description = null;
    @SerializedName("icon")
    private String icon = null;
    /**
     * Integer rather than int, so null stands for a missing count and must be checked before
     * unboxing.
     */
    @SerializedName("units")
    private Integer units = null;
    @SerializedName("paid")
    private Boolean paid = null;
    @SerializedName("type")
    private String type = null;
    @SerializedName("assigned_ts")
    private DateTime assignedTs = null;
    @SerializedName("share_url")
    private String shareUrl = null;
    /**
     * Starts as an empty ArrayList, so a new Variation prints sample: [] and getSample can be
     * looped over without a null check unless setSample stored null.
     */
    @SerializedName("sample")
    private List<Example> sample = new ArrayList<Example>();
    @SerializedName("can_extend")
    private Boolean canExtend = null;
    @SerializedName("difficulty")
    private Integer difficulty = null;
    @SerializedName("enabled")
    private Boolean enabled = null;
    @SerializedName("last_lexical_unit_uuid")
    private String lastLexicalUnitUuid = null;
    /**
     * Initialised empty for the same reason as sample; setFeatures can still replace it with null.
     */
    @SerializedName("features")
    private List<String> features = new ArrayList<String>();

    /**
     * Four states, written on the wire as initial, in_progress, subscription_limited and complete;
     * toString returns those strings.
     */
    public enum VariationStatus {
        @SerializedName("initial")
        INITIAL("initial"),
        @SerializedName("in_progress")
        IN_PROGRESS("in_progress"),
        @SerializedName("subscription_limited")
        SUBSCRIPTION_LIMITED("subscription_limited"),
        @SerializedName("complete")
        COMPLETE("complete");
        private String value;

        VariationStatus(String v) {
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
    Variation variation = (Variation) o;
    // An empty list and null are unequal, so new Variation() differs from one after
    // setSample(null), though neither holds any samples.
    return Objects.equals(this.uuid, variation.uuid) &&
        Objects.equals(this.status, variation.status) &&
        Objects.equals(this.name, variation.name) &&
        Objects.equals(this.description, variation.description) &&
        Objects.equals(this.icon, variation.icon) &&
        Objects.equals(this.units, variation.units) &&
        Objects.equals(this.paid, variation.paid) &&
        Objects.equals(this.type, variation.type) &&
        Objects.equals(this.assignedTs, variation.assignedTs) &&
        Objects.equals(this.shareUrl, variation.shareUrl) &&
        Objects.equals(this.sample, variation.sample) &&
        Objects.equals(this.canExtend, variation.canExtend) &&
        Objects.equals(this.difficulty, variation.difficulty) &&
        Objects.equals(this.enabled, variation.enabled) &&
        Objects.equals(this.lastLexicalUnitUuid, variation.lastLexicalUnitUuid) &&
        Objects.equals(this.features, variation.features);
  }

  @Override
  public int hashCode() {
    // Worked example: for sample, an empty list contributes List.hashCode of 1 while null
    // contributes 0, so the two cases from equals also hash differently.
    return Objects.hash(uuid, status, name, description, icon, units, paid, type, assignedTs, shareUrl, sample, canExtend, difficulty, enabled, lastLexicalUnitUuid, features);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class Variation {\n");
    
    sb.append("    uuid: ").append(formatValue(uuid)).append("\n");
    sb.append("    status: ").append(formatValue(status)).append("\n");
    sb.append("    name: ").append(formatValue(name)).append("\n");
    sb.append("    description: ").append(formatValue(description)).append("\n");
    sb.append("    icon: ").append(formatValue(icon)).append("\n");
    sb.append("    units: ").append(formatValue(units)).append("\n");
    sb.append("    paid: ").append(formatValue(paid)).append("\n");
    sb.append("    type: ").append(formatValue(type)).append("\n");
    sb.append("    assignedTs: ").append(formatValue(assignedTs)).append("\n");
    sb.append("    shareUrl: ").append(formatValue(shareUrl)).append("\n");
    // Printed through List.toString, giving [] when empty or [a, b] with each element's own
    // toString; newlines inside elements are indented by formatValue.
    sb.append("    sample: ").append(formatValue(sample)).append("\n");
    sb.append("    canExtend: ").append(formatValue(canExtend)).append("\n");
    sb.append("    difficulty: ").append(formatValue(difficulty)).append("\n");
    sb.append("    enabled: ").append(formatValue(enabled)).append("\n");
    sb.append("    lastLexicalUnitUuid: ").append(formatValue(lastLexicalUnitUuid)).append("\n");
    sb.append("    features: ").append(formatValue(features)).append("\n");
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

    public DateTime getAssignedTs() {
        return assignedTs;
    }

    public Boolean getCanExtend() {
        return canExtend;
    }

    public String getDescription() {
        return description;
    }

    public Integer getDifficulty() {
        return difficulty;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    /**
     * Returns the live list, so adding to it changes this Variation and its hash.
     */
    public List<String> getFeatures() {
        return features;
    }

    public String getIcon() {
        return icon;
    }

    public String getLastLexicalUnitUuid() {
        return lastLexicalUnitUuid;
    }

    public String getName() {
        return name;
    }

    public Boolean getPaid() {
        return paid;
    }

    public List<Example> getSample() {
        return sample;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public VariationStatus getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public Integer getUnits() {
        return units;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Like every setter here, accepts null and performs no validation.
     */
    public void setAssignedTs(DateTime value) {
        this.assignedTs = value;
    }

    public void setCanExtend(Boolean value) {
        this.canExtend = value;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public void setDifficulty(Integer value) {
        this.difficulty = value;
    }

    public void setEnabled(Boolean value) {
        this.enabled = value;
    }

    /**
     * Stores the caller's list reference; later changes to that list show up in this object.
     */
    public void setFeatures(List<String> value) {
        this.features = value;
    }

    public void setIcon(String value) {
        this.icon = value;
    }

    public void setLastLexicalUnitUuid(String value) {
        this.lastLexicalUnitUuid = value;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setPaid(Boolean value) {
        this.paid = value;
    }

    /**
     * Keeps the given list itself, as setFeatures does, so caller and Variation share one list.
     */
    public void setSample(List<Example> value) {
        this.sample = value;
    }

    public void setShareUrl(String value) {
        this.shareUrl = value;
    }

    /**
     * Null clears the status, which then prints as null and compares unequal to any constant.
     */
    public void setStatus(VariationStatus value) {
        this.status = value;
    }

    public void setType(String value) {
        this.type = value;
    }

    public void setUnits(Integer value) {
        this.units = value;
    }

    public void setUuid(String value) {
        this.uuid = value;
    }
}
