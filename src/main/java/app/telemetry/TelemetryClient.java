/*
 * GmsClient subclass for the client telemetry service. Unlike NotificationClient, it keeps the
 * TelemetryLoggingOptions it was built with and sends their zaa() Bundle as extra arguments of the
 * service request. The binder it receives is turned into a TelemetryServiceProxy, which
 * TelemetryRequest casts to when it logs data.
 */
package app.telemetry;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import app.ipc.TelemetryFeatures;
import com.google.android.gms.common.internal.ClientSettings;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.TelemetryLoggingOptions;

import com.google.android.gms.common.Feature;

/**
 * Binds to the client telemetry service. getServiceDescriptor() and createServiceInterface() use the same
 * descriptor string; the two must stay identical.
 */
public final class TelemetryClient extends com.google.android.gms.common.internal.GmsClient<IInterface> {
    /**
     * Set once in the constructor and read each time the library asks for extra request arguments.
     */
    private final TelemetryLoggingOptions options;

    public TelemetryClient(Context context, Looper looper, ClientSettings clientSettings, TelemetryLoggingOptions telemetryOptions, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        super(context, looper, 270, clientSettings, connectionCallbacks, connectionFailedListener);
        // Options must not be null: getGetServiceRequestExtraArgs() calls zaa() on them without a check.
        this.options = telemetryOptions;
    }

    @Override
    @NonNull
    protected final String getServiceDescriptor() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    @NonNull
    protected final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    protected final boolean getUseDynamicLookup() {
        return true;
    }

    @Override
    protected final Bundle getGetServiceRequestExtraArgs() {
        // Returns the Bundle zaa() builds from the options; nothing is cached here, so each
        // request reads the options again.
        return this.options.zaa();
    }

    @Override
    public final int getMinApkVersion() {
        return 203400000;
    }

    @Override
    protected final IInterface createServiceInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        // Same pattern as NotificationClient: a local interface that is already a
        // TelemetryServiceProxy is reused, and any other result gets a new proxy, so
        // TelemetryRequest's cast holds for a non-null binder.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        return queryLocalInterface instanceof TelemetryServiceProxy ? (TelemetryServiceProxy) queryLocalInterface : new TelemetryServiceProxy(iBinder);
    }

    @Override
    public final Feature[] getApiFeatures() {
        // Returns the same shared allFeatures list as NotificationClient, while log asks only for
        // clientTelemetry.
        return TelemetryFeatures.allFeatures;
    }
}
