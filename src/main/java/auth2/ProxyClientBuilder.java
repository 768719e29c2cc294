/*
 * Creates the proxy client for AuthProxy.PROXY_API as an AuthServiceClient, passing the context,
 * looper, settings, options and callbacks.
 */
package auth2;

import auth3.AuthServiceClient;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;

import android.content.Context;
import android.os.Looper;

final class ProxyClientBuilder extends Api.AbstractClientBuilder {
    /**
     * Package-private; AuthProxy holds the instance used by PROXY_API.
     */
    ProxyClientBuilder() {
    }

    /**
     * Takes the internal ConnectionCallbacks and OnConnectionFailedListener types rather than the
     * GoogleApiClient ones used by the other builders.
     */
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        // options must be a CredentialsOptions or null, otherwise a ClassCastException is thrown.
        return new AuthServiceClient(context, looper, clientSettings, (CredentialsOptions) options, connectionCallbacks, connectionFailedListener);
    }
}
