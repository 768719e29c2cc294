package io.selvotra.android.api.model;

import com.google.gson.annotations.SerializedName;

/** The invited friend's account: the name and email the invitation went to. */
public class RefereeUser {
    @SerializedName("name")
    private String name = null;

    @SerializedName("email")
    private String email = null;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
