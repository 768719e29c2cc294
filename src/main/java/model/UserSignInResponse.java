package model;

import app.model.UserAuthentication;

import json.JsonKey;

/**
 * The answer to a sign-in: the authentication with its token.
 */
public class UserSignInResponse {

    @JsonKey("authentication")
    private UserAuthentication authentication;

    public UserAuthentication getAuthentication() {
        return authentication;
    }
}
