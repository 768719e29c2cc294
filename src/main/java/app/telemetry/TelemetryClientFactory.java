package app.telemetry;

import common.ApiDefinition;
import connection.ConnectionCallbacks;
import connection.ConnectionFailedListener;
import settings.ClientSettings;

import android.content.Context;
import android.os.Looper;

import settings.TelemetryOptions;

final class TelemetryClientFactory extends ApiDefinition.ClientFactory {
    @Override
    public final ApiDefinition.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener connectionFailedListener) {
        // Any options object that is not TelemetryOptions throws ClassCastException here. Null
        // passes, and fails later when TelemetryClient.z() calls toBundle on it.
        TelemetryOptions telemetryOptions = (TelemetryOptions) options;
        return new TelemetryClient(context, looper, clientSettings, telemetryOptions, connectionCallbacks, connectionFailedListener);
    }
}
