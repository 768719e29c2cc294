/*
 * Carries the sign-in body as three string fields, written by setters and serialized under the
 * keys email, password_hash and user_uuid. Nothing is checked here: a field that is never set
 * stays null.
 */
package model;

import json.JsonKey;

/**
 * Sign-in with email and password hash, from the device's user uuid.
 */
public class UserSignInParameters {

    @JsonKey("email")
    private String email;

    @JsonKey("password_hash")
    private String passwordHash;

    @JsonKey("user_uuid")
    private String userUuid;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPasswordHash() {
        return passwordHash;
    }

    public void setPasswordHash(String passwordHash) {
        this.passwordHash = passwordHash;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }
}
