package app.telemetry;

import connection.RemoteCall;

import android.os.RemoteException;

import com.google.android.gms.common.internal.TelemetryData;

import tasks.TaskSource;

final class TelemetryRequest implements RemoteCall {
    private final TelemetryData data;

    TelemetryRequest(TelemetryData telemetryData) {
        this.data = telemetryData;
    }

    @Override
    public final void accept(Object client, Object completion) throws RemoteException {
        TaskSource taskSource = (TaskSource) completion;
        final int initialValue = TelemetryApi.initialValue;
        ((TelemetryServiceProxy) ((TelemetryClient) client).C()).sendTelemetry(this.data);
        // Reached only if sendTelemetry returns. A RemoteException propagates and leaves the task
        // source without a result here.
        taskSource.setResult(null);
    }
}
