package network;

import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import io.selvotra.android.business.data.AccountManager;

import l7.B_2;
import l7.D_2;
import l7.w_2;

import app.logging2.ErrorReporter;

/**
 * Adds client headers to every request. When authRequired is set, it also adds Authorization and
 * signs the user out on a 401.
 */
public class AuthInterceptor implements w_2 {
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
    public D_2 a(w_2.a_2 chain) throws IOException {
        System.currentTimeMillis();
        B_2 request = chain.i();
        B_2.a_2 builder = request.i().c("User-Agent", this.userAgent).c("X-Client-Type", "android").c("X-Client-Version", this.clientVersion).e(request.h(), request.a());
        // Token source order: the token field, then the signed-in account name, then the stored
        // email. If all are empty, no Authorization header is sent.
        if (this.authRequired) {
            if (!TextUtils.isEmpty(this.token)) {
                builder.c("Authorization", "Bearer " + this.token);
            } else {
                if (AccountManager.isSignedIn()) {
                    builder.c("Authorization", "Bearer " + AccountManager.getInstance().getAccountName());
                } else if (!TextUtils.isEmpty(AccountManager.getInstance().getEmail())) {
                    builder.c("Authorization", "Bearer " + AccountManager.getInstance().getEmail());
                }
            }
        }
        B_2 newRequest = builder.b();
        // A "wait" value extends the timeout to wait plus 10 seconds, e.g. 30 gives 40. A
        // non-integer is logged and leaves the chain's timeout unchanged.
        String wait = newRequest.k().p("wait");
        if (wait != null) {
            this.log.addExtra("request with increased timeout: " + wait);
            try {
                chain = chain.b(Integer.valueOf(wait).intValue() + 10, TimeUnit.SECONDS);
            } catch (Exception ex) {
                this.log.captureException(ex);
            }
        } else {
            // With no wait value, the timeout is fixed at 65 seconds.
            chain = chain.b(65, TimeUnit.SECONDS);
        }
        D_2 response = chain.a(newRequest);
        int code = response.m();
        // The sign-out happens before returning, but the 401 response still reaches the caller.
        if (this.authRequired && code == 401 && AccountManager.isSignedIn()) {
            this.log.addExtra("401, sign out");
            AccountManager.getInstance().signOut(true);
        }
        return response;
    }
}
