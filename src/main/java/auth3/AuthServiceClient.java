/*
 * Connects to the auth service through the GmsClient base by supplying its descriptor, start
 * action, minimum APK version and extra request arguments. The constructor turns the credentials
 * options into the Bundle sent with each service request. createServiceInterface wraps the
 * returned binder in an AuthServiceProxy unless the local interface already is one.
 */
package auth3;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.text.TextUtils;

import auth2.AuthProxy;
import auth2.CredentialsOptions;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;

import com.google.android.gms.common.internal.ClientSettings;

public final class AuthServiceClient extends com.google.android.gms.common.internal.GmsClient<IInterface> {
  /**
   * Built once in the constructor and returned unchanged for each service request.
   */
  private final Bundle extras;

  public AuthServiceClient(Context context, Looper looper, ClientSettings clientSettings, CredentialsOptions credentialsOptions, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
    super(context, looper, 16, clientSettings, connectionCallbacks, connectionFailedListener);
    // Null options become an empty Bundle, so getGetServiceRequestExtraArgs() never returns null.
    this.extras = credentialsOptions == null ? new Bundle() : credentialsOptions.toBundle();
  }

  @Override
  protected final String getServiceDescriptor() {
    return "com.google.android.gms.auth.api.internal.IAuthService";
  }

  @Override
  protected final String getStartServiceAction() {
    return "com.google.android.gms.auth.service.START";
  }

  @Override
  public final boolean usesClientTelemetry() {
    return true;
  }

  @Override
  public final int getMinApkVersion() {
    return 12451000;
  }

  @Override
  public final boolean requiresSignIn() {
    ClientSettings clientSettings = getClientSettings();
    // Returns false when either the account name or the entry for PROXY_API is empty; both must be present to
    // return true.
    return (TextUtils.isEmpty(clientSettings.getAccountName()) || clientSettings.getApplicableScopes(AuthProxy.PROXY_API).isEmpty()) ? false : true;
  }

  @Override
  protected final IInterface createServiceInterface(IBinder binder) {
    // A null binder yields null rather than a proxy.
    if (binder == null) {
      return null;
    }
    // queryLocalInterface returns an object only when the service runs in this process. Otherwise
    // a new proxy wraps the remote binder under the same descriptor.
    IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.auth.api.internal.IAuthService");
    return localInterface instanceof AuthServiceProxy ? (AuthServiceProxy) localInterface : new AuthServiceProxy(binder);
  }

  @Override
  protected final Bundle getGetServiceRequestExtraArgs() {
    return this.extras;
  }
}
