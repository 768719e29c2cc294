/*
 * Describes one variation as read from JSON by Gson: an id, a default flag, a progress status, an
 * enabled flag, display texts, an icon and a unit count. Getters expose six of the eight fields,
 * while equals, hashCode and toString use all eight in the same order.
 */
package io.selvotra.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Variation {
    @SerializedName("uuid")
    private String uuid = null;

    @SerializedName("default")
    private Boolean isDefault = null;

    /**
     * Four known states; an unrecognized status string deserializes to null rather than failing,
     * so a null check on getStatus() covers both a missing value and an unknown one.
     */
    public enum StatusEnum {
        @SerializedName("initial")
        INITIAL("initial"),
        @SerializedName("in_progress")
        IN_PROGRESS("in_progress"),
        @SerializedName("subscription_limited")
        SUBSCRIPTION_LIMITED("subscription_limited"),
        @SerializedName("complete")
        COMPLETE("complete");
        private String value;

        StatusEnum(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    @SerializedName("status")
    private StatusEnum status = null;

    @SerializedName("enabled")
    private Boolean enabled = null;

    @SerializedName("name")
    private String name = null;

    @SerializedName("description")
    private String description = null;

    @SerializedName("icon")
    private String icon = null;

    /**
     * Boxed Integer that is null when the key is absent, so zero units and no reported count stay
     * distinct.
     */
    @SerializedName("units")
    private Integer units = null;

    public String getUuid() {
        return uuid;
    }

    public StatusEnum getStatus() {
        return status;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Because of the getClass check, objects of a subclass are never equal to a Variation.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Variation variation = (Variation) o;
        return Objects.equals(this.uuid, variation.uuid) &&
                Objects.equals(this.isDefault, variation.isDefault) &&
                Objects.equals(this.status, variation.status) &&
                Objects.equals(this.enabled, variation.enabled) &&
                Objects.equals(this.name, variation.name) &&
                Objects.equals(this.description, variation.description) &&
                Objects.equals(this.icon, variation.icon) &&
                Objects.equals(this.units, variation.units);
    }

    @Override
    public int hashCode() {
        // Objects.hash is null-safe and uses the same eight fields as equals, which keeps the two
        // consistent.
        return Objects.hash(uuid, isDefault, status, enabled, name, description, icon, units);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class Variation {\n");

        sb.append("    uuid: ").append(formatValue(uuid)).append("\n");
        sb.append("    _default: ").append(formatValue(isDefault)).append("\n");
        sb.append("    status: ").append(formatValue(status)).append("\n");
        sb.append("    enabled: ").append(formatValue(enabled)).append("\n");
        sb.append("    name: ").append(formatValue(name)).append("\n");
        sb.append("    description: ").append(formatValue(description)).append("\n");
        sb.append("    icon: ").append(formatValue(icon)).append("\n");
        sb.append("    units: ").append(formatValue(units)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String formatValue(Object o) {
        if (o == null) {
            return "null";
        }
        // A description containing a line break prints with its continuation indented four spaces
        // beneath the description label.
        return o.toString().replace("\n", "\n    ");
    }
}
