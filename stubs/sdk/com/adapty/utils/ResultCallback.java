// Stand-in for the Adapty SDK (not served): callback that receives a result.
package com.adapty.utils;

public interface ResultCallback<T> {
    void onResult(AdaptyResult<T> result);
}
