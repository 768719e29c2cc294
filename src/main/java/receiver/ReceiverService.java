/*
 * Describes a Binder interface whose one method, deliver, hands a Bundle to another component and
 * gets an int back. Stub.asInterface picks the implementation: the local object when
 * queryLocalInterface finds one for the descriptor, otherwise a Proxy. The Proxy marshals the call
 * into Parcels and sends it with transaction code 1. A static default implementation, when one is
 * set, receives the call if the remote side does not handle the transaction.
 */
package receiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ReceiverService
        extends IInterface {
    public int deliver(Bundle bundle)
            throws RemoteException;

    static abstract class Stub
            extends Binder
            implements ReceiverService {
        public static ReceiverService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.facebook.ppml.receiver.IReceiverService");
            if (localInterface != null && localInterface instanceof ReceiverService) {
                return (ReceiverService) localInterface;
            }
            return new Proxy(binder);
        }

        public static ReceiverService getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        private static class Proxy
                implements ReceiverService {
            public static ReceiverService defaultImpl;
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public int deliver(Bundle bundle)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.facebook.ppml.receiver.IReceiverService");
                    // A leading 1 or 0 tells the receiver whether a Bundle follows, so a null
                    // bundle is sent as the 0 flag alone.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // A false from transact means code 1 was not handled; only then, and only when
                    // a default implementation is set, the call is delegated to it.
                    if (!this.remote.transact(1, data, reply, 0) && ReceiverService.Stub.getDefaultImpl() != null) {
                        return ReceiverService.Stub.getDefaultImpl().deliver(bundle);
                    }
                    // readException rethrows any exception the remote side wrote, before the int
                    // result is read.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // Both Parcels return to the pool on every path, including thrown exceptions.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
