package app.telemetry;

import connection.TaskCall;

import android.content.Context;

import common.ApiClient;
import common.ApiDefinition;

import app.ipc.TelemetryFeatures;

import settings.TelemetryLogger;
import settings.TelemetryOptions;

import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.tasks.Task;

public final class TelemetryApi extends ApiClient implements TelemetryLogger {
    public static final int initialValue;
    private static final ApiDefinition.ClientKey clientKey;
    private static final ApiDefinition.ClientFactory clientFactory;
    private static final ApiDefinition api;

    static {
        initialValue = 0;
        // Key and factory must be assigned before api, since static initializers run in textual
        // order. Reordered, they would be null when the definition is built.
        clientKey = new ApiDefinition.ClientKey<>();
        clientFactory = new TelemetryClientFactory();
        api = new ApiDefinition<>("ClientTelemetry.API", clientFactory, clientKey);
    }

    public TelemetryApi(Context context, TelemetryOptions telemetryOptions) {
        // Unlike NotificationApi, this API carries options; TelemetryClientFactory casts them back
        // to TelemetryOptions.
        super(context, api, telemetryOptions, ApiClient.Settings.DEFAULT);
    }

    @Override
    public final Task<Void> log(TelemetryData telemetryData) {
        TaskCall.Builder builder = TaskCall.builder();
        // Ties the call to clientTelemetry alone, not to the allFeatures list the client returns
        // from u().
        builder.setFeatures(TelemetryFeatures.clientTelemetry);
        builder.setAutoResolveMissingFeatures(false);
        builder.run(new TelemetryRequest(telemetryData));
        return execute(builder.build());
    }
}
