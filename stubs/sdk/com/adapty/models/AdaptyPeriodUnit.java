// Stand-in for the Adapty SDK (com.adapty:android-sdk, not served): unit of a subscription period.
package com.adapty.models;

public enum AdaptyPeriodUnit {
    DAY, WEEK, MONTH, YEAR
}
