/*
 * Binder stub registered under a named descriptor; onTransact screens each incoming call by its
 * code and then passes it to handleTransaction, which subclasses override.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Базовый класс стаба межпроцессного IPC интерфейса.
 */
public class InterfaceStub extends Binder implements IInterface {
    protected InterfaceStub(String name) {
        this.attachInterface(this, name);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    protected boolean handleTransaction(int i, Parcel data, Parcel reply, int flags) {
        throw null;
    }

    @Override
    public final boolean onTransact(int i, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above 16777215, the last user call code, go to Binder's own handling first and
        // reach handleTransaction only if it declines; lower codes must carry this interface's
        // descriptor, which enforceInterface checks.
        if (i > 16777215) {
            if (super.onTransact(i, data, reply, flags)) {
                return true;
            }
        } else {
            data.enforceInterface(getInterfaceDescriptor());
        }
        return this.handleTransaction(i, data, reply, flags);
    }
}
