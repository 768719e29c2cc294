package auth3;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.text.TextUtils;

import auth2.AuthProxy;
import auth2.CredentialsOptions;

import connection.ConnectionCallbacks;
import connection.ConnectionFailedListener;

import settings.ClientSettings;

public final class AuthServiceClient extends com.google.android.gms.common.internal.c_2 {
  private final Bundle extras;

  public AuthServiceClient(Context context, Looper looper, ClientSettings clientSettings, CredentialsOptions credentialsOptions, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener connectionFailedListener) {
    super(context, looper, 16, clientSettings, connectionCallbacks, connectionFailedListener);
    // Null options become an empty Bundle, so z() never returns null.
    this.extras = credentialsOptions == null ? new Bundle() : credentialsOptions.toBundle();
  }

  @Override
  protected final String D() {
    return "com.google.android.gms.auth.api.internal.IAuthService";
  }

  @Override
  protected final String E() {
    return "com.google.android.gms.auth.service.START";
  }

  @Override
  public final boolean S() {
    return true;
  }

  @Override
  public final int m() {
    return 12451000;
  }

  @Override
  public final boolean p() {
    ClientSettings clientSettings = j0();
    // Returns false when either b() or the entry for PROXY_API is empty; both must be present to
    // return true.
    return (TextUtils.isEmpty(clientSettings.b()) || clientSettings.e(AuthProxy.PROXY_API).isEmpty()) ? false : true;
  }

  @Override
  protected final IInterface r(IBinder iBinder) {
    // A null binder yields no interface rather than a proxy around null.
    if (iBinder == null) {
      return null;
    }
    IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.auth.api.internal.IAuthService");
    // Reuses a same-process implementation only if it is already an AuthServiceProxy; otherwise
    // wraps the remote binder.
    return queryLocalInterface instanceof AuthServiceProxy ? (AuthServiceProxy) queryLocalInterface : new AuthServiceProxy(iBinder);
  }

  @Override
  protected final Bundle z() {
    return this.extras;
  }
}
