/*
 * GmsClient subclass that the library binds to the notification telemetry service. It supplies the
 * service descriptor, the start action, a minimum APK version and the features it offers. It also
 * turns the service's IBinder into a NotificationServiceProxy, which NotificationRequest casts to
 * when it sends data.
 */
package app.telemetry;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import app.ipc.TelemetryFeatures;
import com.google.android.gms.common.internal.ClientSettings;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.common.Feature;

/**
 * Binds to the client notification telemetry service. getServiceDescriptor() and createServiceInterface() use the same
 * descriptor string, and NotificationServiceProxy is built with it too, so all three must stay identical.
 */
public final class NotificationClient extends com.google.android.gms.common.internal.GmsClient<IInterface> {
    public NotificationClient(Context context, Looper looper, ClientSettings clientSettings, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        // The fixed int, settings and callbacks go straight to the GmsClient base, which owns the
        // connection.
        super(context, looper, 449, clientSettings, connectionCallbacks, connectionFailedListener);
    }

    @Override
    @NonNull
    protected final String getServiceDescriptor() {
        return "com.google.android.gms.common.internal.service.IClientNotificationTelemetryService";
    }

    @Override
    @NonNull
    protected final String getStartServiceAction() {
        // Action string used to locate and start the service; it differs from the descriptor
        // string.
        return "com.google.android.gms.common.telemetry.notification.service.START";
    }

    @Override
    protected final boolean getUseDynamicLookup() {
        return true;
    }

    @Override
    public final int getMinApkVersion() {
        return 253600000;
    }

    @Override
    protected final IInterface createServiceInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        // queryLocalInterface finds an interface only when the binder lives in this process; any
        // result that is not already a NotificationServiceProxy, including null, is replaced by a
        // new proxy around the binder, so a non-null binder always yields that type, which
        // NotificationRequest's cast relies on.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientNotificationTelemetryService");
        return queryLocalInterface instanceof NotificationServiceProxy ? (NotificationServiceProxy) queryLocalInterface : new NotificationServiceProxy(iBinder);
    }

    @Override
    public final Feature[] getApiFeatures() {
        // Returns the shared allFeatures list, while NotificationApi.send asks only for
        // clientNotificationTelemetry.
        return TelemetryFeatures.allFeatures;
    }
}
