/*
 * A request body built through setters: the variation uuid and two boxed flags.
 */
package app.model;

import json.JsonKey;

/**
 * Asks the server to make a variation the active one.
 */
public class VariationRequest {

    @JsonKey("variation_uuid")
    private String variationUuid;

    /**
     * paid and canExtend are Boolean objects, so a flag that is never set stays null rather than
     * false.
     */
    @JsonKey("paid")
    private Boolean paid;

    @JsonKey("can_extend")
    private Boolean canExtend;

    public String getVariationUuid() {
        return variationUuid;
    }

    public void setVariationUuid(String variationUuid) {
        this.variationUuid = variationUuid;
    }

    public Boolean getPaid() {
        return paid;
    }

    public void setPaid(Boolean paid) {
        this.paid = paid;
    }

    public Boolean getCanExtend() {
        return canExtend;
    }

    public void setCanExtend(Boolean canExtend) {
        this.canExtend = canExtend;
    }
}
