/*
 * Creates the sign-in client for Auth.GOOGLE_SIGN_IN_API, passing the context, looper, settings,
 * sign-in options and callbacks to SignInClientImpl.
 */
package auth2;

import com.google.android.gms.auth.api.signin.internal.SignInClientImpl;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

final class GoogleSignInClientBuilder extends Api.AbstractClientBuilder {
    /**
     * Package-private, so only auth2 code can create it; Auth keeps one instance in a static
     * field.
     */
    GoogleSignInClientBuilder() {
    }

    /**
     * Each call returns a new client; the builder keeps no state between calls.
     */
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // options must be a GoogleSignInOptions or null; any other type throws ClassCastException
        // here.
        return new SignInClientImpl(context, looper, clientSettings, (GoogleSignInOptions)options, connectionCallbacks, connectionFailedListener);
    }
}
