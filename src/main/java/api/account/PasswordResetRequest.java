/*
 * Immutable holder of an email and old and new password hash strings, set once in the constructor;
 * the hash keys oldpwhash and newpwhash match those in AccountUpdateRequest.
 */
package api.account;

import json.JsonKey;

public class PasswordResetRequest {

    @JsonKey("email")
    private final String email;

    @JsonKey("oldpwhash")
    private final String oldPasswordHash;

    @JsonKey("newpwhash")
    private final String newPasswordHash;

    public PasswordResetRequest(String email, String oldPasswordHash, String newPasswordHash) {
        this.email = email;
        this.oldPasswordHash = oldPasswordHash;
        this.newPasswordHash = newPasswordHash;
    }
}
