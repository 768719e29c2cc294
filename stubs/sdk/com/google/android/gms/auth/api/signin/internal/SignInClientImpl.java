// Stand-in for the Play services Google sign-in client (com.google.android.gms:play-services-auth,
// not served), a sign-in service that is not rebuilt here. auth2.GoogleSignInClientBuilder builds
// it; it runs on the real GmsClient of play-services-base, and with no Play services here it never
// binds.
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class SignInClientImpl extends GmsClient<IInterface> {
    private final GoogleSignInOptions options;

    public SignInClientImpl(Context context, Looper looper, ClientSettings clientSettings, GoogleSignInOptions options,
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
        return SignInClientImpl.class.getName();
    }

    @Override
    protected String getStartServiceAction() {
        return SignInClientImpl.class.getName();
    }
}
