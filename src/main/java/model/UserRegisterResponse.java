package model;

import app.model.UserAuthentication;

import com.google.gson.annotations.SerializedName;

import json.JsonKey;

/**
 * The answer to a registration: whether the user is new, and the authentication with its token.
 */
public class UserRegisterResponse {

    @JsonKey("status")
    private Status status;

    @JsonKey("authentication")
    private UserAuthentication authentication;

    public Status getStatus() {
        return status;
    }

    public UserAuthentication getAuthentication() {
        return authentication;
    }

    public enum Status {
        @SerializedName("new") NEW,
        @SerializedName("existing") EXISTING
    }
}
