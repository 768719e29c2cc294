/*
 * Builds the NotificationClient when the library needs a client for NotificationApi's Api. Options
 * play no part beyond the cast.
 */
package app.telemetry;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;

import android.content.Context;
import android.os.Looper;

final class NotificationClientFactory extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        // this API takes no options; the cast only checks the type
        Api.ApiOptions.NoOptions noOptions = (Api.ApiOptions.NoOptions) options;
        // The client gets only the context, looper, settings and callbacks; nothing from options
        // is passed on.
        return new NotificationClient(context, looper, clientSettings, connectionCallbacks, connectionFailedListener);
    }
}
