package model;

import json.JsonKey;

/**
 * Asks for a password reset mail.
 */
public class RecoverPasswordParameters {

    @JsonKey("email")
    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
