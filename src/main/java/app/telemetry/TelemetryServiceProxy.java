/*
 * Client-side binder proxy that sends TelemetryData to a remote service, with no reply expected.
 */
package app.telemetry;

import ipc.ParcelWriter;
import app.ipc.RemoteProxy;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.TelemetryData;

public final class TelemetryServiceProxy extends RemoteProxy implements IInterface {
    TelemetryServiceProxy(IBinder iBinder) {
        // Passes the remote interface descriptor to RemoteProxy along with the binder.
        super(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService");
    }

    /**
     * Writes the telemetry data with ParcelWriter and sends it as a one-way call.
     */
    public final void sendTelemetry(TelemetryData data) throws RemoteException {
        Parcel newRequestParcel = newRequestParcel();
        ParcelWriter.write(newRequestParcel, data);
        // Transaction code 1 selects the remote method, and a one-way call returns without waiting
        // for the service.
        transactOneway(1, newRequestParcel);
    }
}
