// Stand-in for the Facebook SDK (com.facebook.android:facebook-*), a sign-in and sharing service that is not rebuilt here: the answer
// to a Graph request: an error, or the JSON that the Graph server sent.
package app.core;

import org.json.JSONObject;

public final class ApiResponse {
    private final String error;
    private final JSONObject json;

    public ApiResponse(String error, JSONObject json) {
        this.error = error;
        this.json = json;
    }

    public String getError() {
        return error;
    }

    public JSONObject getJson() {
        return json;
    }
}
