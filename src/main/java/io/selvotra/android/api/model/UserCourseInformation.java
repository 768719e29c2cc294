/*
 * Carries a user's course record as Gson reads it from JSON: a language pair, icon ids, state
 * flags, timestamps and payment details. The class has no setters, so each field keeps its null
 * default unless the JSON supplies it. Getters cover thirteen of the fifteen fields, while equals,
 * hashCode and toString use all fifteen in one fixed order.
 */
package io.selvotra.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import org.joda.time.DateTime;

public class UserCourseInformation {
    @SerializedName("uuid")
    private String uuid = null;

    @SerializedName("source_language")
    private String sourceLanguage = null;

    @SerializedName("target_language")
    private String targetLanguage = null;

    @SerializedName("source_icon_id")
    private String sourceIconId = null;

    @SerializedName("target_icon_id")
    private String targetIconId = null;

    /**
     * The flags are boxed Booleans: a key missing from the JSON leaves null, which is neither true
     * nor false, so unboxing getBeta() or getHidden() into a boolean throws NullPointerException.
     */
    @SerializedName("beta")
    private Boolean beta = null;

    @SerializedName("hidden")
    private Boolean hidden = null;

    @SerializedName("registered")
    private Boolean registered = null;

    /**
     * registeredTs, expirationTs and canCancelTs compare by instant plus chronology in equals, so
     * one moment in two different zones counts as a difference.
     */
    @SerializedName("registered_ts")
    private DateTime registeredTs = null;

    @SerializedName("expired")
    private Boolean expired = null;

    @SerializedName("expiration_ts")
    private DateTime expirationTs = null;

    @SerializedName("paid")
    private Boolean paid = null;

    @SerializedName("payment_uuid")
    private String paymentUuid = null;

    /**
     * Only trial and paid map to constants; Gson leaves paymentStatus null for any other string,
     * as it does for a missing key.
     */
    public enum PaymentStatusEnum {
        @SerializedName("trial")
        TRIAL("trial"),
        @SerializedName("paid")
        PAID("paid");
        private String value;

        PaymentStatusEnum(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    @SerializedName("payment_status")
    private PaymentStatusEnum paymentStatus = null;

    @SerializedName("can_cancel_ts")
    private DateTime canCancelTs = null;

    public String getUuid() {
        return uuid;
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public String getTargetLanguage() {
        return targetLanguage;
    }

    public String getSourceIconId() {
        return sourceIconId;
    }

    public String getTargetIconId() {
        return targetIconId;
    }

    public Boolean getBeta() {
        return beta;
    }

    public Boolean getHidden() {
        return hidden;
    }

    /**
     * Returns the stored reference directly; Joda DateTime is immutable, so handing it out cannot
     * change this object.
     */
    public DateTime getRegisteredTs() {
        return registeredTs;
    }

    public DateTime getExpirationTs() {
        return expirationTs;
    }

    public Boolean getPaid() {
        return paid;
    }

    public String getPaymentUuid() {
        return paymentUuid;
    }

    /**
     * May return null when payment_status is missing or holds a string outside the two constants.
     */
    public PaymentStatusEnum getPaymentStatus() {
        return paymentStatus;
    }

    public DateTime getCanCancelTs() {
        return canCancelTs;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass comparison makes instances of any subclass unequal to this class, even when
        // every field matches.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UserCourseInformation userCourseInformation = (UserCourseInformation) o;
        return Objects.equals(this.uuid, userCourseInformation.uuid) &&
                Objects.equals(this.sourceLanguage, userCourseInformation.sourceLanguage) &&
                Objects.equals(this.targetLanguage, userCourseInformation.targetLanguage) &&
                Objects.equals(this.sourceIconId, userCourseInformation.sourceIconId) &&
                Objects.equals(this.targetIconId, userCourseInformation.targetIconId) &&
                Objects.equals(this.beta, userCourseInformation.beta) &&
                Objects.equals(this.hidden, userCourseInformation.hidden) &&
                Objects.equals(this.registered, userCourseInformation.registered) &&
                Objects.equals(this.registeredTs, userCourseInformation.registeredTs) &&
                Objects.equals(this.expired, userCourseInformation.expired) &&
                Objects.equals(this.expirationTs, userCourseInformation.expirationTs) &&
                Objects.equals(this.paid, userCourseInformation.paid) &&
                Objects.equals(this.paymentUuid, userCourseInformation.paymentUuid) &&
                Objects.equals(this.paymentStatus, userCourseInformation.paymentStatus) &&
                Objects.equals(this.canCancelTs, userCourseInformation.canCancelTs);
    }

    @Override
    public int hashCode() {
        // Equal objects hash alike because this call and equals use the same fifteen fields; null
        // fields are allowed here and contribute a fixed value.
        return Objects.hash(uuid, sourceLanguage, targetLanguage, sourceIconId, targetIconId, beta, hidden, registered, registeredTs, expired, expirationTs, paid, paymentUuid, paymentStatus, canCancelTs);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class UserCourseInformation {\n");

        // Each line is a label, a colon and a value; the output opens with class
        // UserCourseInformation { and closes with } on its own line.
        sb.append("    uuid: ").append(formatValue(uuid)).append("\n");
        sb.append("    sourceLanguage: ").append(formatValue(sourceLanguage)).append("\n");
        sb.append("    targetLanguage: ").append(formatValue(targetLanguage)).append("\n");
        sb.append("    sourceIconId: ").append(formatValue(sourceIconId)).append("\n");
        sb.append("    targetIconId: ").append(formatValue(targetIconId)).append("\n");
        sb.append("    beta: ").append(formatValue(beta)).append("\n");
        sb.append("    hidden: ").append(formatValue(hidden)).append("\n");
        sb.append("    registered: ").append(formatValue(registered)).append("\n");
        sb.append("    registeredTs: ").append(formatValue(registeredTs)).append("\n");
        sb.append("    expired: ").append(formatValue(expired)).append("\n");
        sb.append("    expirationTs: ").append(formatValue(expirationTs)).append("\n");
        sb.append("    paid: ").append(formatValue(paid)).append("\n");
        sb.append("    paymentUuid: ").append(formatValue(paymentUuid)).append("\n");
        sb.append("    paymentStatus: ").append(formatValue(paymentStatus)).append("\n");
        sb.append("    canCancelTs: ").append(formatValue(canCancelTs)).append("\n");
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
        // Only the first line of a value stays flush; a single-line value such as a uuid contains
        // no newline, so replace returns it unchanged.
        return o.toString().replace("\n", "\n    ");
    }
}
