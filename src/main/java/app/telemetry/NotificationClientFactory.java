package app.telemetry;

import common.ApiDefinition;
import connection.ConnectionCallbacks;
import connection.ConnectionFailedListener;
import settings.ClientSettings;

import android.content.Context;
import android.os.Looper;

/**
 * Factory held by NotificationApi's ApiDefinition. A null options value passes the cast below. Any
 * other options type throws ClassCastException before a client is built.
 */
final class NotificationClientFactory extends ApiDefinition.ClientFactory {
    @Override
    public final ApiDefinition.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener connectionFailedListener) {
        // this API takes no options; the cast only checks the type
        ApiDefinition.Options.NoOptions noOptions = (ApiDefinition.Options.NoOptions) options;
        return new NotificationClient(context, looper, clientSettings, connectionCallbacks, connectionFailedListener);
    }
}
