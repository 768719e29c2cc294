// Stand-in for the Adapty SDK (not served): callback that receives an error or null.
package com.adapty.utils;

import com.adapty.errors.AdaptyError;

public interface ErrorCallback {
    void onResult(AdaptyError error);
}
