/*
 * Carries client state as a mutable bean, with each field written to JSON under the key on it: a
 * Joda DateTime timestamp, a list of experiment strings, a BigDecimal time-zone offset and a
 * client id. Fields start out null until a setter fills them.
 */
package api;

import java.math.BigDecimal;
import java.util.List;

import json.JsonKey;

import org.joda.time.DateTime;

/**
 * The client's state sent with syncs and events: time, experiments, time zone and install id.
 */
public class ClientData {

    @JsonKey("timestamp")
    private DateTime timestamp;

    @JsonKey("experiments")
    private List<String> experiments;

    /**
     * BigDecimal keeps fractional values exactly, where a double could round them.
     */
    @JsonKey("timezone_offset")
    private BigDecimal timezoneOffset;

    @JsonKey("client_id")
    private String clientId;

    public DateTime getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(DateTime timestamp) {
        this.timestamp = timestamp;
    }

    public List<String> getExperiments() {
        // Returns the stored list itself, not a copy.
        return experiments;
    }

    public void setExperiments(List<String> experiments) {
        this.experiments = experiments;
    }

    public BigDecimal getTimezoneOffset() {
        return timezoneOffset;
    }

    public void setTimezoneOffset(BigDecimal timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
