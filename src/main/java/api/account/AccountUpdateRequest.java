/*
 * Immutable holder of a password-change flag and two password hash strings, each final field
 * tagged with a JsonKey name; the constructor sets all three and there are no getters.
 */
package api.account;

import json.JsonKey;

public class AccountUpdateRequest {

    public AccountUpdateRequest(boolean changingPassword, String oldPasswordHash, String newPasswordHash) {
        this.changingPassword = changingPassword;
        this.oldPasswordHash = oldPasswordHash;
        this.newPasswordHash = newPasswordHash;
    }

    @JsonKey("changingPassword")
    private final boolean changingPassword;

    @JsonKey("oldpwhash")
    private final String oldPasswordHash;

    @JsonKey("newpwhash")
    private final String newPasswordHash;
}
