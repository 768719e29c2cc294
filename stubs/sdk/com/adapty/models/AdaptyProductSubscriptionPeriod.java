// Stand-in for the Adapty SDK (com.adapty:android-sdk, not served): a period, a count of units.
package com.adapty.models;

public final class AdaptyProductSubscriptionPeriod {
    private final AdaptyPeriodUnit unit;
    private final int numberOfUnits;

    public AdaptyProductSubscriptionPeriod(AdaptyPeriodUnit unit, int numberOfUnits) {
        this.unit = unit;
        this.numberOfUnits = numberOfUnits;
    }

    public AdaptyPeriodUnit getUnit() {
        return unit;
    }

    public int getNumberOfUnits() {
        return numberOfUnits;
    }
}
