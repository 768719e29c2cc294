/*
 * Adds client identification headers to each outgoing request and, when authentication is
 * required, a bearer Authorization header, then sets the read timeout for this call. That timeout
 * follows a "wait" query parameter when one is present. After the response arrives, a 401 on an
 * authenticated client while a user is signed in signs the user out, and the response is still
 * returned unchanged.
 */
package network;

import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import io.selvotra.android.business.data.AccountManager;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app.logging2.ErrorReporter;

public class AuthInterceptor implements Interceptor {
    private String clientVersion;
    private ErrorReporter log;
    private boolean authRequired;
    private String userAgent;
    private String token;

    public AuthInterceptor(String clientVersion, String userAgent, boolean authRequired) {
        this.log = new ErrorReporter(getClass().getSimpleName());
        this.clientVersion = clientVersion;
        this.userAgent = userAgent;
        this.authRequired = authRequired;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        System.currentTimeMillis();
        Request request = chain.request();
        // header() replaces any value the request already had under these names; the method and
        // body are carried over as they were.
        Request.Builder builder = request.newBuilder().header("User-Agent", this.userAgent).header("X-Client-Type", "android").header("X-Client-Version", this.clientVersion).method(request.method(), request.body());
        if (this.authRequired) {
            // The token field comes first, then the signed-in account name, then the stored email;
            // when none applies, no Authorization header is added.
            if (!TextUtils.isEmpty(this.token)) {
                builder.header("Authorization", "Bearer " + this.token);
            } else {
                if (AccountManager.isSignedIn()) {
                    builder.header("Authorization", "Bearer " + AccountManager.getInstance().getAccountName());
                } else if (!TextUtils.isEmpty(AccountManager.getInstance().getEmail())) {
                    builder.header("Authorization", "Bearer " + AccountManager.getInstance().getEmail());
                }
            }
        }
        Request newRequest = builder.build();
        String wait = newRequest.url().queryParameter("wait");
        if (wait != null) {
            this.log.addExtra("request with increased timeout: " + wait);
            try {
                // Sets the read timeout to wait plus 10 seconds, so wait=30 gives 40 s; a
                // non-numeric value is logged, and the chain keeps its existing timeout rather
                // than 65 s.
                chain = chain.withReadTimeout(Integer.valueOf(wait).intValue() + 10, TimeUnit.SECONDS);
            } catch (Exception ex) {
                this.log.captureException(ex);
            }
        } else {
            chain = chain.withReadTimeout(65, TimeUnit.SECONDS);
        }
        Response response = chain.proceed(newRequest);
        int code = response.code();
        if (this.authRequired && code == 401 && AccountManager.isSignedIn()) {
            this.log.addExtra("401, sign out");
            AccountManager.getInstance().signOut(true);
        }
        return response;
    }
}
