package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side; each request begins with the descriptor token the receiving stub checks.
 */
public class RemoteProxy implements IInterface {

    private final IBinder remote;
    private final String descriptor;

    protected RemoteProxy(IBinder remote, String descriptor) {

        this.remote     = remote;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {

        return remote;
    }

    protected final Parcel newRequestParcel() {

        // obtain a new Parcel from the system
        Parcel parcel = Parcel.obtain();
        // write the interface token
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    /**
     * Blocks for the reply, rethrows a remote failure via readException, and recycles both parcels
     * either way, so callers must not reuse request.
     */
    protected final void transactAndRead(int code, Parcel request) throws RemoteException {

        // obtain a new Parcel from the system
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, request, reply, 0);
            reply.readException();
        } finally {
            request.recycle();
            reply.recycle();
        }
    }

    // sends the given transaction code as a one-way call
    protected final void transactOneway(int code, Parcel request) throws RemoteException {

        // No reply parcel, since one-way calls return nothing.
        try {
            remote.transact(code, request, null, IBinder.FLAG_ONEWAY);
        } finally {
            request.recycle();
        }
    }
}
