/*
 * Describes a user's subscription as Gson reads it from JSON. It holds a status from a fixed set
 * of values, start and expiration times as Joda DateTime values, trial availability and duration,
 * an on-hold flag, a plan name and a valid-until time. Getters exist only for status, expiration
 * time, plan and validUntil.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import org.joda.time.DateTime;

public class UserSubscription {

  public enum SubscriptionStatus {
    @SerializedName("pre-trial") PRE_TRIAL("pre-trial"), 
    @SerializedName("intro-trial") INTRO_TRIAL("intro-trial"), 
    @SerializedName("initial-trial") INITIAL_TRIAL("initial-trial"), 
    @SerializedName("paid") PAID("paid"), 
    @SerializedName("paid-intro") PAID_INTRO("paid-intro"), 
    @SerializedName("free") FREE("free"), 
    @SerializedName("additional-trial") ADDITIONAL_TRIAL("additional-trial");

    private String value;

    SubscriptionStatus(String value) {
      this.value = value;
    }
    @Override
    public String toString() {
      // Returns the JSON spelling, so printing PAID_INTRO gives paid-intro.
      return String.valueOf(value);
    }
  }

  @SerializedName("status")
  private SubscriptionStatus status = null;
  @SerializedName("expiration_ts")
  private DateTime expirationTs = null;
  @SerializedName("trial_available")
  private Boolean trialAvailable = null;
  /**
   * Kept as text; nothing here parses the duration.
   */
  @SerializedName("trial_duration")
  private String trialDuration = null;
  @SerializedName("on_hold")
  private Boolean onHold = null;
  @SerializedName("start_ts")
  private DateTime startTs = null;

  private String indentValue(Object object) {
    if (object == null) {
      return "null";
    }
    return object.toString().replace("\n", "\n    ");
  }

  public DateTime getExpirationTs() {
    return expirationTs;
  }

  public SubscriptionStatus getStatus() {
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
    UserSubscription _userSubscription = (UserSubscription)o;
        
    // Compares the six fields from status through startTs. plan and validUntil are left out, so
    // two subscriptions that differ only there compare equal and hash alike.
    return Objects.equals(status, _userSubscription.status) &&
      Objects.equals(expirationTs, _userSubscription.expirationTs) &&
      Objects.equals(trialAvailable, _userSubscription.trialAvailable) &&
      Objects.equals(trialDuration, _userSubscription.trialDuration) &&
      Objects.equals(onHold, _userSubscription.onHold) &&
      Objects.equals(startTs, _userSubscription.startTs);
  }
  @Override
  public int hashCode() {
    return Objects.hash(status, expirationTs, trialAvailable, trialDuration, onHold, startTs);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class UserSubscription {\n");
    // toString prints the same six fields, so plan and validUntil never show in the output.
    sb.append("    status: ").append(indentValue(status)).append("\n");
    sb.append("    expirationTs: ").append(indentValue(expirationTs)).append("\n");
    sb.append("    trialAvailable: ").append(indentValue(trialAvailable)).append("\n");
    sb.append("    trialDuration: ").append(indentValue(trialDuration)).append("\n");
    sb.append("    onHold: ").append(indentValue(onHold)).append("\n");
    sb.append("    startTs: ").append(indentValue(startTs)).append("\n");
    sb.append("}");
    return sb.toString();
  }

    @SerializedName("plan")
    private String plan = null;

    public String getPlan() {
        return plan;
    }

    @SerializedName("valid_until")
    private DateTime validUntil = null;

    public DateTime getValidUntil() {
        return validUntil;
    }
}
