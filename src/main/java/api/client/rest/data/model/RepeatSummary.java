package api.client.rest.data.model;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

/**
 * The course's words waiting for repetition: how many there are and when the first comes due.
 */
public class RepeatSummary {
    @SerializedName("repeats_all")
    private Integer repeatsAll;
    @SerializedName("first_time")
    private DateTime firstTime;

    public Integer getRepeatsAll() {
        return repeatsAll;
    }

    public DateTime getFirstTime() {
        return firstTime;
    }
}
