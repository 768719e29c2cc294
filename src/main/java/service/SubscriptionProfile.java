package service;

import android.os.IBinder;
import android.os.IInterface;

/**
 * The remote service's interface as the connected tasks see it.
 */
public interface SubscriptionProfile extends IInterface {
    String DESCRIPTOR = "service.SubscriptionProfile";

    /**
     * Null for a null binder; a same-process object that already is a SubscriptionProfile as is;
     * any other binder wrapped.
     */
    static SubscriptionProfile fromBinder(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof SubscriptionProfile) {
            return (SubscriptionProfile) local;
        }
        return () -> binder;
    }
}
