package app.model;

import org.joda.time.DateTime;

import json.JsonKey;

/**
 * Sync metadata: a replacement token, whether stored parameters are replaced, and the server's clock.
 */
public class UserMeta {

    @JsonKey("token")
    private String token;

    @JsonKey("clear_parameters")
    private Boolean clearParameters;

    @JsonKey("server_timestamp")
    private DateTime serverTimestamp;

    public String getToken() {
        return token;
    }

    public Boolean getClearParameters() {
        return clearParameters;
    }

    public DateTime getServerTimestamp() {
        return serverTimestamp;
    }
}
