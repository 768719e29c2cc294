/*
 * Sends client notification telemetry through Google Play services. The static block builds the
 * Api descriptor from a new ClientKey and a NotificationClientFactory, which the GoogleApi base
 * uses to create a NotificationClient. send wraps the data in a NotificationRequest, ties it to
 * one feature and queues it as a best-effort write, returning the Task the library completes.
 */
package app.telemetry;

import com.google.android.gms.common.api.internal.TaskApiCall;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;

import app.ipc.TelemetryFeatures;

import settings.NotificationLogger;

import com.google.android.gms.common.internal.zab;
import com.google.android.gms.tasks.Task;

public final class NotificationApi extends GoogleApi implements NotificationLogger {
    public static final int initialValue;
    private static final Api.ClientKey clientKey;
    private static final Api.AbstractClientBuilder clientFactory;
    private static final Api api;

    static {
        initialValue = 0;
        clientKey = new Api.ClientKey<>();
        clientFactory = new NotificationClientFactory();
        api = new Api<>("ClientNotification.API", clientFactory, clientKey);
    }

    public NotificationApi(Context context) {
        super(context, api, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    @Override
    public final Task send(zab data) {
        TaskApiCall.Builder builder = TaskApiCall.builder();
        // Ties the call to clientNotificationTelemetry alone, not to the allFeatures list the
        // client returns from getApiFeatures().
        builder.setFeatures(TelemetryFeatures.clientNotificationTelemetry);
        builder.setAutoResolveMissingFeatures(false);
        builder.run(new NotificationRequest(data));
        // The returned Task is the library's; NotificationRequest completes it with a null result
        // once the data is handed to the service.
        return doBestEffortWrite(builder.build());
    }
}
