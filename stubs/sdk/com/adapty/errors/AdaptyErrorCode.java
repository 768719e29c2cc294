// Stand-in for the Adapty SDK (not served): error codes the app maps.
package com.adapty.errors;

public enum AdaptyErrorCode {
    ITEM_ALREADY_OWNED,
    BILLING_UNAVAILABLE,
    BILLING_SERVICE_UNAVAILABLE
}
