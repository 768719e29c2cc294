/*
 * Remote call that sends one TelemetryData through the connected TelemetryClient's service proxy
 * and completes the log Task with null.
 */
package app.telemetry;

import com.google.android.gms.common.api.internal.RemoteCall;

import android.os.RemoteException;

import com.google.android.gms.common.internal.TelemetryData;

import com.google.android.gms.tasks.TaskCompletionSource;

final class TelemetryRequest implements RemoteCall {
    private final TelemetryData data;

    TelemetryRequest(TelemetryData telemetryData) {
        this.data = telemetryData;
    }

    @Override
    public final void accept(Object client, Object completion) throws RemoteException {
        TaskCompletionSource taskSource = (TaskCompletionSource) completion;
        final int initialValue = TelemetryApi.initialValue;
        ((TelemetryServiceProxy) ((TelemetryClient) client).getService()).sendTelemetry(this.data);
        // Reached only after sendTelemetry returns; a RemoteException from it propagates, and the
        // task is not set here.
        taskSource.setResult(null);
    }
}
