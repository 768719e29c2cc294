package app.telemetry;

import connection.RemoteCall;

import android.os.RemoteException;

import com.google.android.gms.common.internal.zab;

import tasks.TaskSource;

final class NotificationRequest implements RemoteCall {
    private final zab data;

    NotificationRequest(zab data) {
        this.data = data;
    }

    @Override
    public final void accept(Object client, Object completion) throws RemoteException {
        TaskSource taskSource = (TaskSource) completion;
        final int initialValue = NotificationApi.initialValue;
        ((NotificationServiceProxy) ((NotificationClient) client).C()).sendNotification(this.data);
        // Reached only if sendNotification returns. A RemoteException propagates and leaves the
        // task source without a result here.
        taskSource.setResult(null);
    }
}
