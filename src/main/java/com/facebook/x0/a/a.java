/*
 * Client side of a Binder interface with one call, g, that sends an optional Bundle and returns an
 * int. J wraps an IBinder, returning the local object when the binder is in this process and a
 * proxy a_3 otherwise. The proxy sends the call as transaction code 1 and uses the static default
 * from K when the remote side does not handle it.
 */
package com.facebook.x0.a;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface a extends IInterface {

    abstract class a_2 extends Binder implements a {
        public static a K() {
            return a_3.b;
        }

        public static a J(IBinder iBinder) {
            IInterface localInterface;
            if (iBinder == null) {
                return null;
            }
            // A binder in the same process answers queryLocalInterface with itself, which avoids a
            // Parcel round trip.
            localInterface = iBinder.queryLocalInterface("com.facebook.ppml.receiver.IReceiverService");
            if (localInterface != null && (localInterface instanceof a)) {
                return (a) localInterface;
            }
            return new a_3(iBinder);
        }

        private static class a_3 implements a {

            public static a b;
            private IBinder a_4;


            a_3(IBinder remote) {
                this.a_4 = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.a_4;
            }

            @Override
            public int g(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken("com.facebook.ppml.receiver.IReceiverService");
                    // A leading int flag of 1 or 0 tells the receiver whether a Bundle follows, so
                    // null goes over as just the 0.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // transact returns false for an unhandled code, and only then, if b is set,
                    // the call goes to that default instead.
                    if (!this.a_4.transact(1, data, reply, 0) && a_2.K() != null) {
                        result = a_2.K().g(bundle);
                        return result;
                    }
                    // readException rethrows any remote exception before the int result is read.
                    reply.readException();
                    result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

    }

    public int g(Bundle bundle) throws RemoteException;
}
