package app.model;

import com.google.gson.annotations.SerializedName;

import json.JsonKey;

/**
 * The answer of a call that only reports whether it was done.
 */
public class OperationResponse {

    @JsonKey("status")
    private Status status;

    public Status getStatus() {
        return status;
    }

    public enum Status {
        @SerializedName(value = "OK", alternate = {"ok"}) OK
    }
}
