package io.selvotra.android.api.model;

import com.google.gson.annotations.SerializedName;

/** The answer to an invitation: how many invitations are still pending, when the server says. */
public class InviteResponse {
    @SerializedName("pending_invites")
    private Integer pendingInvites = null;

    public Integer getPendingInvites() {
        return pendingInvites;
    }
}
