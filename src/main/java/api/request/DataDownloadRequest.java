package api.request;

import json.JsonKey;

/**
 * Body of the DataDownloadRequest event: the text the user confirmed.
 */
public class DataDownloadRequest {

    public DataDownloadRequest(String text) {
        this.text = text;
    }

    @JsonKey("text")
    private final String text;
}
