package app.telemetry;

import connection.TaskCall;

import android.content.Context;

import common.ApiClient;
import common.ApiDefinition;

import app.ipc.TelemetryFeatures;

import settings.NotificationLogger;

import com.google.android.gms.common.internal.zab;
import com.google.android.gms.tasks.Task;

public final class NotificationApi extends ApiClient implements NotificationLogger {
    public static final int initialValue;
    private static final ApiDefinition.ClientKey clientKey;
    private static final ApiDefinition.ClientFactory clientFactory;
    private static final ApiDefinition api;

    static {
        initialValue = 0;
        // Key and factory are assigned before api because static initializers run in textual
        // order. If moved below it, they would reach the ApiDefinition constructor as null.
        clientKey = new ApiDefinition.ClientKey<>();
        clientFactory = new NotificationClientFactory();
        api = new ApiDefinition<>("ClientNotification.API", clientFactory, clientKey);
    }

    public NotificationApi(Context context) {
        // Options.NONE matches the NoOptions cast in NotificationClientFactory.
        super(context, api, ApiDefinition.Options.NONE, ApiClient.Settings.DEFAULT);
    }

    @Override
    public final Task send(zab data) {
        TaskCall.Builder builder = TaskCall.builder();
        // Ties the call to clientNotificationTelemetry alone, not to the allFeatures list the
        // client returns from u().
        builder.setFeatures(TelemetryFeatures.clientNotificationTelemetry);
        builder.setAutoResolveMissingFeatures(false);
        builder.run(new NotificationRequest(data));
        return execute(builder.build());
    }
}
