package io.selvotra.android.base.api.model;

/**
 * How a store payment ended.
 */
public enum PurchaseResult {
    SUCCESS,
    FAILED
}
