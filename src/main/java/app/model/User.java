/*
 * There are no setters, so the id, role and creation time come only from the response. The
 * creation time stays an unparsed string.
 */
package app.model;

import json.JsonKey;

/**
 * The user part of the user sync response.
 */
public class User {

    @JsonKey("user_id")
    private String userId;

    @JsonKey("role")
    private String role;

    @JsonKey("created_at")
    private String createdAt;

    public String getUserId() {
        return userId;
    }

    public String getRole() {
        return role;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
