/*
 * Holds a binder and its descriptor string, and returns the binder from asBinder; each subclass
 * supplies its own descriptor.
 */
package auth3;

import android.os.IBinder;
import android.os.IInterface;

public class BinderProxy implements IInterface {
  private final IBinder binder;

  private final String descriptor;

  protected BinderProxy(IBinder binder, String descriptor) {
    this.binder = binder;
    this.descriptor = descriptor;
  }

  @Override
  public final IBinder asBinder() {
    return this.binder;
  }
}
