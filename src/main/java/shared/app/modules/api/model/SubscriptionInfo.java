package shared.app.modules.api.model;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

/**
 * An account's subscription as the trial's start returns it: its type (such as "trial") and when
 * the trial's countdown notification is due.
 */
public class SubscriptionInfo {
    @SerializedName("type")
    private String type;
    @SerializedName("trial_notification_ts")
    private DateTime trialNotificationTs;

    public String getType() {
        return type;
    }

    public DateTime getTrialNotificationTs() {
        return trialNotificationTs;
    }
}
