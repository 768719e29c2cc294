package network;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;

import okhttp3.ResponseBody;

import app.logging2.ErrorReporter;

public abstract class ApiCallback<T>
        implements Callback<T> {
    private ErrorReporter log;

    public ApiCallback() {
        this.log = new ErrorReporter("ApiCallback");
    }

    /**
     * When response.isSuccessful() is true, the body goes to onSuccess. Otherwise onError gets the error body
     * text, or null when there is none, plus response.code().
     */
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            this.onSuccess(response.body());
        } else {
            try {
                ResponseBody errorBody = response.errorBody();
                this.onError(errorBody != null ? errorBody.string() : null, response.code());
            } catch (IOException ex) {
                log.captureException(ex);
                this.onError(null, response.code());
            }
        }
    }

    /**
     * A failure with no response reports code -1 and a null error, which no HTTP status uses.
     */
    @Override
    public void onFailure(Call<T> call, Throwable throwable) {
        this.onError(null, -1);
    }

    public abstract void onError(String error, int code);

    public abstract void onSuccess(T result);

}
