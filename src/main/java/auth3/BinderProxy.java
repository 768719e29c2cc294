package auth3;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Base for typed binder wrappers; asBinder() returns the wrapped binder as given.
 */
public class BinderProxy implements IInterface {
  private final IBinder binder;

  private final String descriptor;

  protected BinderProxy(IBinder iBinder, String str) {
    this.binder = iBinder;
    this.descriptor = str;
  }

  @Override
  public final IBinder asBinder() {
    return this.binder;
  }
}
