/*
 * Carries a one-way result, an int code plus an optional Bundle, across Binder. A sender gets the
 * interface from asInterface. In the same process that is the Stub itself; across processes it is
 * a Proxy that parcels the call as transaction TRANSACTION_onResult. On the receiving side,
 * Stub.onTransact checks the interface token, reads the same fields in the same order and calls
 * the subclass's onResult. The Proxy hands the result to the shared sDefaultImpl when transact
 * reports failure.
 */
package android.support.v4.os;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A simple callback interface for a Binder object to receive a result.  This is like
 * a one-way transaction: there is no result sent back to the caller on the client
 * side.
 */
public interface IResultReceiver extends IInterface {
    /**
     * Deliver a result to this receiver.
     */
    void onResult(int resultCode, Bundle resultData) throws RemoteException;

    /**
     * Binder stub for the one-way result callback. DESCRIPTOR must equal the token the other side
     * writes, since enforceInterface checks it on every call.
     */
    public abstract class Stub extends Binder implements android.support.v4.os.IResultReceiver {
        private static final String DESCRIPTOR = "android.support.v4.os.IResultReceiver";

        /**
         * The only call code this interface defines. Proxy.onResult sends it and onTransact
         * dispatches on it, so the two must keep the same value.
         */
        static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION);

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on it returns this
            // Stub. asInterface's same-process branch depends on that.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an android.support.v4.os.IResultReceiver interface,
         * generating a proxy if needed.
         */
        public static android.support.v4.os.IResultReceiver asInterface(IBinder binder) {
            // A null binder yields null rather than a proxy.
            if (binder == null) {
                return null;
            }
            // In the same process the local object is returned directly, so no parceling happens.
            // Otherwise calls go through a Proxy.
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            // The instanceof test guards the cast. A local interface of another type falls through
            // to a Proxy.
            if ((iin != null) && (iin instanceof IResultReceiver)) {
                return (IResultReceiver) iin;
            }
            return new android.support.v4.os.IResultReceiver.Stub.Proxy(binder);
        }

        /**
         * Returns null until sDefaultImpl is assigned, which disables the fallback in
         * Proxy.onResult.
         */
        public static android.support.v4.os.IResultReceiver getDefaultImpl() {
            return android.support.v4.os.IResultReceiver.Stub.Proxy.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onResult: {
                    // Reads the token that writeInterfaceToken put first, so it must be the first
                    // read from the parcel.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // The read order is token, result code, presence flag, Bundle. It mirrors the
                    // write order in Proxy.onResult; swapping any two would misread the data.
                    _arg0 = data.readInt();
                    Bundle _arg1;
                    // A leading int of 0 or 1 marks whether a Bundle follows. This must match what
                    // Proxy.onResult writes.
                    if ((0 != data.readInt())) {
                        _arg1 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.onResult(_arg0, _arg1);
                    return true;
                }
                // Answers interface-descriptor queries with the same DESCRIPTOR.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                default: {
                    // Any other code is passed to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements android.support.v4.os.IResultReceiver {
            /**
             * The remote binder every call is sent to, and what asBinder hands back.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public void onResult(int resultCode, Bundle resultData) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    // The token goes first, because the receiving Stub checks it before reading
                    // anything else.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resultCode);
                    if ((resultData != null)) {
                        _data.writeInt(1);
                        // The 1 written just before tells the reader a Bundle follows. With a null
                        // Bundle only the 0 is written and the receiver gets null.
                        resultData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY with a null reply parcel: the call does not wait, and nothing
                    // comes back from the remote onResult.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onResult, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    // When transact returns false and a default implementation is set, the result
                    // is delivered to it locally instead.
                    if (!_status && android.support.v4.os.IResultReceiver.Stub.getDefaultImpl() != null) {
                        android.support.v4.os.IResultReceiver.Stub.getDefaultImpl().onResult(resultCode, resultData);
                        // The default implementation has received the result, so nothing more is
                        // done.
                        return;
                    }
                } finally {
                    // Recycled in finally so the parcel goes back to the pool even when transact
                    // throws.
                    _data.recycle();
                }
            }

            /**
             * Static and shared by every proxy. It stays null unless assigned.
             */
            public static android.support.v4.os.IResultReceiver sDefaultImpl;
        }
    }
}
