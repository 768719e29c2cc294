/*
 * Sends client telemetry data through Google Play services, in parallel with NotificationApi. The
 * static block pairs a new ClientKey with a TelemetryClientFactory in one Api descriptor. The
 * GoogleApi base uses it, together with the TelemetryLoggingOptions passed to the constructor, to
 * build a TelemetryClient. log wraps the TelemetryData in a TelemetryRequest, requires the
 * clientTelemetry feature and queues a best-effort write whose Task TelemetryRequest completes
 * with null.
 */
package app.telemetry;

import com.google.android.gms.common.api.internal.TaskApiCall;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;

import app.ipc.TelemetryFeatures;

import com.google.android.gms.common.internal.TelemetryLoggingClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.tasks.Task;

public final class TelemetryApi extends GoogleApi<TelemetryLoggingOptions> implements TelemetryLoggingClient {
    public static final int initialValue;
    private static final Api.ClientKey clientKey;
    private static final Api.AbstractClientBuilder clientFactory;
    private static final Api api;

    static {
        initialValue = 0;
        clientKey = new Api.ClientKey<>();
        clientFactory = new TelemetryClientFactory();
        api = new Api<>("ClientTelemetry.API", clientFactory, clientKey);
    }

    public TelemetryApi(Context context, TelemetryLoggingOptions telemetryOptions) {
        // Unlike NotificationApi, this API carries options; TelemetryClientFactory casts them back
        // to TelemetryLoggingOptions.
        super(context, api, telemetryOptions, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    @Override
    public final Task<Void> log(TelemetryData telemetryData) {
        TaskApiCall.Builder builder = TaskApiCall.builder();
        // Ties the call to clientTelemetry alone, not to the allFeatures list the client returns
        // from getApiFeatures().
        builder.setFeatures(TelemetryFeatures.clientTelemetry);
        // Automatic resolution of missing features is off for this call, as in
        // NotificationApi.send.
        builder.setAutoResolveMissingFeatures(false);
        builder.run(new TelemetryRequest(telemetryData));
        return doBestEffortWrite(builder.build());
    }
}
