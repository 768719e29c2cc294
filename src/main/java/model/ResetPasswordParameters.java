/*
 * A request body of three strings under their JsonKey names. PasswordViewModel.resetPassword fills
 * it with the email, the reset hash passed in, and the password hashed with the email as realm, so
 * the plain password is not among its fields.
 */
package model;

import json.JsonKey;

/**
 * Sets a new password with the code of a reset mail.
 */
public class ResetPasswordParameters {

    @JsonKey("email")
    private String email;

    @JsonKey("hash")
    private String hash;

    @JsonKey("password_hash")
    private String passwordHash;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getPasswordHash() {
        return passwordHash;
    }

    public void setPasswordHash(String passwordHash) {
        this.passwordHash = passwordHash;
    }
}
