/*
 * Wraps the status of a deletion, which has a single value.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import json.JsonKey;

/**
 * The answer to a deletion.
 */
public class DeleteResult {

    @JsonKey("status")
    private DeleteStatus status;

    public DeleteStatus getStatus() {
        return status;
    }

    public enum DeleteStatus {
        /**
         * Either spelling of the word, upper or lower case, maps to this one constant.
         */
        @SerializedName(value = "SUCCESS", alternate = {"success"}) SUCCESS
    }
}
