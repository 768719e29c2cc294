/*
 * Represents a success reply whose only field, status, Gson fills from JSON. The enum has the
 * single constant OK, so any other status string leaves the field null. equals, hashCode and
 * toString all depend on that one field.
 */
package io.selvotra.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class VariationRequestOKResponse {
    /**
     * The wire string is the upper-case OK, and Gson matches it case-sensitively, so ok maps to no
     * constant.
     */
    public enum StatusEnum {
        @SerializedName("OK")
        OK("OK");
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

    public StatusEnum getStatus() {
        return status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        VariationRequestOKResponse variationRequestOKResponse = (VariationRequestOKResponse) o;
        return Objects.equals(this.status, variationRequestOKResponse.status);
    }

    @Override
    public int hashCode() {
        // With one argument, Objects.hash still hashes an array, giving 31 plus the enum's hash
        // rather than the enum hash itself; a null status hashes to 31.
        return Objects.hash(status);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class VariationRequestOKResponse {\n");

        sb.append("    status: ").append(formatValue(status)).append("\n");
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
        return o.toString().replace("\n", "\n    ");
    }
}
