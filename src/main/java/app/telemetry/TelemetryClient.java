package app.telemetry;

import connection.ConnectionCallbacks;
import connection.ConnectionFailedListener;
import app.ipc.TelemetryFeatures;
import settings.ClientSettings;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import androidx.annotation.NonNull;

import settings.TelemetryOptions;

import com.google.android.gms.common.Feature;

/**
 * Binds to the client telemetry service. D() and r() use the same descriptor string, and the two
 * must stay identical.
 */
public final class TelemetryClient extends com.google.android.gms.common.internal.c_2 {
    private final TelemetryOptions options;

    public TelemetryClient(Context context, Looper looper, ClientSettings clientSettings, TelemetryOptions telemetryOptions, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener connectionFailedListener) {
        super(context, looper, 270, clientSettings, connectionCallbacks, connectionFailedListener);
        // Options must not be null: z() calls toBundle on them without a check.
        this.options = telemetryOptions;
    }

    @Override
    @NonNull
    protected final String D() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    @NonNull
    protected final String E() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    protected final boolean H() {
        return true;
    }

    @Override
    protected final Bundle z() {
        return this.options.toBundle();
    }

    @Override
    public final int m() {
        return 203400000;
    }

    @Override
    protected final IInterface r(IBinder iBinder) {
        // A null binder yields null rather than a proxy.
        if (iBinder == null) {
            return null;
        }
        // A same-process object that already is a TelemetryServiceProxy is returned as is;
        // anything else is wrapped in a new proxy.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        return queryLocalInterface instanceof TelemetryServiceProxy ? (TelemetryServiceProxy) queryLocalInterface : new TelemetryServiceProxy(iBinder);
    }

    @Override
    public final Feature[] u() {
        return TelemetryFeatures.allFeatures;
    }
}
