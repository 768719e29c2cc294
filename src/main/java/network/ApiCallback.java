package network;

import D7.b_2;
import D7.d_2;
import D7.z_2;

import java.io.IOException;

import l7.E_2;

import app.logging2.ErrorReporter;

public abstract class ApiCallback<T>
        implements d_2<T> {
    private ErrorReporter log;

    public ApiCallback() {
        this.log = new ErrorReporter("ApiCallback");
    }

    /**
     * When response.e() is true, the body goes to onSuccess. Otherwise onError gets the error body
     * text, or null when there is none, plus response.b().
     */
    @Override
    public void a(b_2<T> call, z_2<T> response) {
        if (response.e()) {
            this.onSuccess(response.a());
        } else {
            try {
                E_2 errorBody = response.d();
                this.onError(errorBody != null ? errorBody.z() : null, response.b());
            } catch (IOException ex) {
                log.captureException(ex);
            }
        }
    }

    /**
     * A failure with no response reports code -1 and a null error, which no HTTP status uses.
     */
    @Override
    public void b(b_2<T> call, Throwable throwable) {
        this.onError(null, -1);
    }

    public abstract void onError(String error, int code);

    public abstract void onSuccess(T result);

}
