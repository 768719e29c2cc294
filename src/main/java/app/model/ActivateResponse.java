package app.model;

import com.google.gson.annotations.SerializedName;

import json.JsonKey;

/**
 * The answer to activating a variation: OK and the variation as the server now has it.
 */
public class ActivateResponse {

    @JsonKey("status")
    private Status status;

    @JsonKey("variation")
    private Variation variation;

    public Status getStatus() {
        return status;
    }

    public Variation getVariation() {
        return variation;
    }

    public enum Status {
        @SerializedName(value = "OK", alternate = {"ok"}) OK
    }
}
