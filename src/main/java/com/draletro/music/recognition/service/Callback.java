/*
 * Carries one recognition run's results back over Binder. The receiving side extends Stub and
 * passes it to the service, and asInterface turns the binder the service gets into either that
 * same object or a Proxy. Each Proxy method writes the interface token and its argument into a
 * parcel and makes a blocking transaction. Stub.onTransact checks the token, reads the argument
 * back, calls the matching method and writes an empty success reply.
 */
package com.draletro.music.recognition.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.draletro.music.recognition.items.recognition.RecognizeItem;

/**
 * Binder callback of one recognition run, from RecognitionService to the screen that started it.
 */
public interface Callback extends IInterface {
    /**
     * Both sides must use this exact string: it is written first in every request and checked
     * before any method runs.
     */
    public final static String DESCRIPTOR = "com.draletro.music.recognition.service.Callback";

    public void onMatched(RecognizeItem item) throws RemoteException;

    public void onSuccess(RecognizeItem item) throws RemoteException;

    public void onCount(int count) throws RemoteException;

    public void onFail() throws RemoteException;

    abstract class Stub extends Binder implements Callback {
        /**
         * Codes start at FIRST_CALL_TRANSACTION (1), so onMatched is 1 and onFail is 4; reordering
         * them breaks any peer still using the old numbers.
         */
        static final int TRANSACTION_onMatched = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onSuccess = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onCount = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onFail = (IBinder.FIRST_CALL_TRANSACTION + 3);

        /**
         * Registers this object under DESCRIPTOR, which lets queryLocalInterface hand it back
         * within the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static Callback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Within one process the binder is this Stub itself, so calls skip parceling and run
            // directly on the caller's thread; otherwise a Proxy forwards them.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof Callback))) {
                return ((Callback) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // System codes outside the call range carry no interface token, so the check applies
            // only to this interface's own codes.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onMatched: {
                    // A null item was written as a zero marker, which readTypedObject turns back
                    // into null.
                    onMatched(data.readTypedObject(RecognizeItem.CREATOR));
                    // Each case writes the no-exception marker that the Proxy's readException
                    // consumes.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSuccess: {
                    onSuccess(data.readTypedObject(RecognizeItem.CREATOR));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCount: {
                    onCount(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFail: {
                    onFail();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not listed go to Binder's own handling, which returns false for codes it does
            // not know.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements Callback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onMatched(RecognizeItem item) throws RemoteException {
                send(TRANSACTION_onMatched, item);
            }

            @Override
            public void onSuccess(RecognizeItem item) throws RemoteException {
                send(TRANSACTION_onSuccess, item);
            }

            /**
             * Shared by onMatched and onSuccess, which differ only in the code. Flags 0 makes the
             * transaction synchronous, so the sending thread waits until the receiver's method
             * returns.
             */
            private void send(int code, RecognizeItem item) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeTypedObject(item, 0);
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows an exception the receiving side wrote into the reply; the finally
                    // block recycles both parcels either way.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onCount(int count) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(count);
                    mRemote.transact(Stub.TRANSACTION_onCount, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onFail() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onFail, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
