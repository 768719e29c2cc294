package auth3;

import android.os.IBinder;
import android.os.IInterface;

public final class AuthServiceProxy extends BinderProxy implements IInterface {
  /**
   * This descriptor must match the string AuthServiceClient queries and returns from D().
   */
  AuthServiceProxy(IBinder iBinder) {
    super(iBinder, "com.google.android.gms.auth.api.internal.IAuthService");
  }
}
