/*
 * Base Binder service object: the constructor registers it as the local interface for a
 * descriptor, and onTransact checks each call before handing it to handleTransact.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteStub extends Binder implements IInterface {

    protected RemoteStub(String descriptor) {

        attachInterface(this, descriptor);
    }

    @Override
    public final IBinder asBinder() {

        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

        // Binder handles system codes above LAST_CALL_TRANSACTION first, and handleTransact gets
        // them only when Binder declines. User codes must carry this descriptor's token, or
        // enforceInterface throws.
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            if (super.onTransact(code, data, reply, flags)) return true;
        } else {
            data.enforceInterface(getInterfaceDescriptor());
        }
        return handleTransact(code, data, reply, flags);
    }

    protected boolean handleTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

        throw null;
     }
}
