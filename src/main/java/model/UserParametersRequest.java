/*
 * Gathers user parameters into one list under the JSON key parameters. The list starts empty, so
 * addParameter works at once, and getParameters returns that same list.
 */
package model;

import app.model.UserParameter;

import java.util.ArrayList;
import java.util.List;

import json.JsonKey;

/**
 * Changed user parameters, sent to the server together.
 */
public class UserParametersRequest {

    @JsonKey("parameters")
    private List<UserParameter> parameters = new ArrayList<>();

    public List<UserParameter> getParameters() {
        return parameters;
    }

    public void addParameter(UserParameter parameter) {
        parameters.add(parameter);
    }
}
