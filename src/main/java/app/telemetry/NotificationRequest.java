/*
 * Remote call that sends one zab payload through the connected NotificationClient's service proxy
 * and then completes the task with null.
 */
package app.telemetry;

import com.google.android.gms.common.api.internal.RemoteCall;

import android.os.RemoteException;

import com.google.android.gms.common.internal.zab;

import com.google.android.gms.tasks.TaskCompletionSource;

final class NotificationRequest implements RemoteCall {
    private final zab data;

    NotificationRequest(zab data) {
        this.data = data;
    }

    @Override
    public final void accept(Object client, Object completion) throws RemoteException {
        TaskCompletionSource taskSource = (TaskCompletionSource) completion;
        final int initialValue = NotificationApi.initialValue;
        ((NotificationServiceProxy) ((NotificationClient) client).getService()).sendNotification(this.data);
        // Runs only if sendNotification returns; a RemoteException skips it and propagates to the
        // library instead.
        taskSource.setResult(null);
    }
}
