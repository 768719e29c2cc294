package auth3;

import android.os.IBinder;
import android.os.IInterface;

public final class AuthServiceProxy extends BinderProxy implements IInterface {
  /**
   * This descriptor must match the string AuthServiceClient queries and returns from getServiceDescriptor().
   */
  AuthServiceProxy(IBinder binder) {
    super(binder, "com.google.android.gms.auth.api.internal.IAuthService");
  }
}
