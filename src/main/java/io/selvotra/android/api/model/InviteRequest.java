package io.selvotra.android.api.model;

import com.google.gson.annotations.SerializedName;

/** An invitation to a friend: the friend's email and name, and the app's language. */
public class InviteRequest {
    @SerializedName("email")
    private String email = null;

    @SerializedName("name")
    private String name = null;

    @SerializedName("language_code")
    private String languageCode = null;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }
}
