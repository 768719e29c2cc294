/*
 * Creates the credentials client for its Api descriptor, passing the context, looper, settings and
 * callbacks unchanged to CredentialsClientImpl.
 */
package auth2;

import com.google.android.gms.auth.api.credentials.internal.CredentialsClientImpl;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

import android.content.Context;
import android.os.Looper;

final class CredentialsClientBuilder extends Api.AbstractClientBuilder {

    CredentialsClientBuilder() {
    }

    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // options must be a SaveOptions or null; any other type, CredentialsOptions included,
        // throws ClassCastException here.
        return new CredentialsClientImpl(context, looper, clientSettings, (SaveOptions)options, connectionCallbacks, connectionFailedListener);
    }
}
