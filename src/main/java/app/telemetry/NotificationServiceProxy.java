/*
 * Binder proxy for the notification telemetry service, created by NotificationClient with the same
 * descriptor string.
 */
package app.telemetry;

import ipc.ParcelWriter;
import app.ipc.RemoteProxy;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.zab;

public final class NotificationServiceProxy extends RemoteProxy implements IInterface {
    NotificationServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.common.internal.service.IClientNotificationTelemetryService");
    }

    public final void sendNotification(zab data) throws RemoteException {
        Parcel newRequestParcel = newRequestParcel();
        // The data goes into a request parcel from RemoteProxy and is handed to transactOneway
        // with code 1; no reply is read.
        ParcelWriter.write(newRequestParcel, data);
        transactOneway(1, newRequestParcel);
    }
}
