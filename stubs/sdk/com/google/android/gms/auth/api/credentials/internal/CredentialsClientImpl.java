// Stand-in for the Play services credentials client (com.google.android.gms:play-services-auth, not
// served), a sign-in service that is not rebuilt here. auth2.CredentialsClientBuilder builds it; it
// runs on the real GmsClient of play-services-base, and with no Play services here it never binds.
package com.google.android.gms.auth.api.credentials.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import auth2.SaveOptions;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class CredentialsClientImpl extends GmsClient<IInterface> {
    private final SaveOptions options;

    public CredentialsClientImpl(Context context, Looper looper, ClientSettings clientSettings, SaveOptions options,
            GoogleApiClient.ConnectionCallbacks connectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        super(context, looper, 0, clientSettings, connectionCallbacks, connectionFailedListener);
        this.options = options;
    }

    @Override
    protected IInterface createServiceInterface(IBinder iBinder) {
        return iBinder == null ? null : iBinder.queryLocalInterface(getServiceDescriptor());
    }

    @Override
    protected String getServiceDescriptor() {
        return CredentialsClientImpl.class.getName();
    }

    @Override
    protected String getStartServiceAction() {
        return CredentialsClientImpl.class.getName();
    }

    @Override
    protected Bundle getGetServiceRequestExtraArgs() {
        return options == null ? new Bundle() : options.toBundle();
    }
}
