package io.selvotra.android.base.activity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands the more-words request's outcome to the waiting screen: no error on success, else the
 * reason.
 */
class RequestWordsCallback implements Callback<Void> {
    final RequestMoreWordsActivity activity;

    RequestWordsCallback(RequestMoreWordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        activity.onRequestResult(response.isSuccessful() ? null : "HTTP " + response.code());
    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        activity.onRequestResult(String.valueOf(t.getMessage()));
    }
}
