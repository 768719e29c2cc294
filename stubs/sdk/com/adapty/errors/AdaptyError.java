// Stand-in for the Adapty SDK (not served): an error with its code and cause.
package com.adapty.errors;

public class AdaptyError extends Exception {
    private final AdaptyErrorCode adaptyErrorCode;
    private final Throwable originalError;

    public AdaptyError(AdaptyErrorCode adaptyErrorCode, Throwable originalError) {
        super(adaptyErrorCode.name(), originalError);
        this.adaptyErrorCode = adaptyErrorCode;
        this.originalError = originalError;
    }

    public AdaptyErrorCode getAdaptyErrorCode() {
        return adaptyErrorCode;
    }

    public Throwable getOriginalError() {
        return originalError;
    }
}
