/*
 * There are no setters, so these fields are filled only from the response. verified is a boxed
 * Boolean and may be null as well as true or false.
 */
package app.model;

import json.JsonKey;

/**
 * The profile part of the user sync response.
 */
public class UserProfile {

    @JsonKey("name")
    private String name;

    @JsonKey("email")
    private String email;

    @JsonKey("verified")
    private Boolean verified;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public Boolean getVerified() {
        return verified;
    }
}
