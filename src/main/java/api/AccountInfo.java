package api;

import json.JsonKey;

/**
 * The account's token, echoed in the user sync body.
 */
public class AccountInfo {

    @JsonKey("token")
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
