package app.model;

import json.JsonKey;

/**
 * The partner onboarding's language test result for a course: the outcome ("passed",
 * "failed_user_pays", "failed_partner_pays" or "discount") and a text that a pass shows.
 */
public class PartnerTestResult {

    @JsonKey("outcome")
    private String outcome;

    @JsonKey("text")
    private String text;

    public String getOutcome() {
        return outcome;
    }

    public String getText() {
        return text;
    }
}
