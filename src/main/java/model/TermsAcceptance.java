package model;

import json.JsonKey;

/**
 * The user's answer to a terms document: its key and the accepted value.
 */
public class TermsAcceptance {

    @JsonKey("key")
    private String key;

    @JsonKey("value")
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
