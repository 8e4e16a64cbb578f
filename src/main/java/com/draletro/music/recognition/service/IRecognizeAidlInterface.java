/*
 * Defines the binder contract a client uses to start microphone recognition, start recognition
 * from a byte array or a file path, and stop recognition, each start call passing a Callback
 * object. Stub runs on the receiving side: onTransact checks the interface token, reads each
 * transaction's arguments in a fixed order and calls the matching abstract method. Proxy runs on
 * the calling side and writes the same arguments in the same order before a blocking transact.
 * asInterface picks between the local object and a Proxy, and Default is a do-nothing
 * implementation.
 */
package com.draletro.music.recognition.service;

import android.os.Binder;
import android.os.IBinder;

public interface IRecognizeAidlInterface extends android.os.IInterface {
    /**
     * Proxy writes this token first in every call, Stub checks it with enforceInterface, and
     * queryLocalInterface looks it up, so both ends must hold the identical string.
     */
    public final static String DESCRIPTOR = "com.draletro.music.recognition.service.IRecognizeAidlInterface";

    public void startMicRecognize(Callback callback) throws android.os.RemoteException;

    public void startFileRecognize(byte[] data, int type, Callback callback) throws android.os.RemoteException;

    public void startFileRecognizeByPath(String path, boolean isDeleteOld, Callback callback) throws android.os.RemoteException;

    public void stopRecognize() throws android.os.RemoteException;

    abstract class Stub extends Binder implements IRecognizeAidlInterface {
        /**
         * These numbers are the wire contract: the code passed to transact selects the case in
         * onTransact, so each method must keep the same number on both ends.
         */
        static final int TRANSACTION_startMicRecognize = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_startFileRecognize = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_startFileRecognizeByPath = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_stopRecognize = (IBinder.FIRST_CALL_TRANSACTION + 3);

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process returns it and asInterface can skip the Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. A binder from this process returns the implementation itself,
         * so calls run directly with no parceling. Any other binder is wrapped in a new Proxy.
         */
        public static IRecognizeAidlInterface asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IRecognizeAidlInterface))) {
                return ((IRecognizeAidlInterface) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Only user call codes carry an interface token; system codes such as
            // INTERFACE_TRANSACTION skip the check, while a wrong token makes enforceInterface
            // throw SecurityException.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_startMicRecognize: {
                    // The callback arrives as a binder and is wrapped through
                    // Callback.Stub.asInterface; a null binder gives a null callback.
                    startMicRecognize(Callback.Stub.asInterface(data.readStrongBinder()));

                    // Marks the reply as successful, so the caller's readException returns without
                    // throwing.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startFileRecognize: {
                    // Java evaluates arguments left to right, so the reads happen as byte array,
                    // int, callback binder, the same order Proxy.startFileRecognize writes them.
                    startFileRecognize(data.createByteArray(), data.readInt(), Callback.Stub.asInterface(data.readStrongBinder()));

                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startFileRecognizeByPath: {
                    // The boolean travels as an int; any nonzero value reads as true.
                    startFileRecognizeByPath(data.readString(), data.readInt() != 0, Callback.Stub.asInterface(data.readStrongBinder()));

                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopRecognize: {
                    stopRecognize();
                    reply.writeNoException();

                    return true;
                }
            }

            // Codes outside the four handled here fall through to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IRecognizeAidlInterface {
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
            public void startMicRecognize(Callback callback) throws android.os.RemoteException {
                // Parcels come from a shared pool; the finally block returns both even when
                // transact or readException throws.
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    // Writes the callback's binder, or null when callback is null.
                    data.writeStrongInterface(callback);

                    // Flags 0 makes the call synchronous: the caller blocks until the remote
                    // onTransact has filled the reply.
                    mRemote.transact(Stub.TRANSACTION_startMicRecognize, data, reply, 0);
                    // Rethrows any exception the remote side recorded in the reply instead of
                    // writeNoException.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startFileRecognize(byte[] requestData, int startOffset, Callback callback) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    // Write order must match Stub's read order: array, then the int, then the
                    // callback.
                    data.writeByteArray(requestData);

                    data.writeInt(startOffset);

                    data.writeStrongInterface(callback);

                    mRemote.transact(Stub.TRANSACTION_startFileRecognize, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startFileRecognizeByPath(String filePath, boolean isDeleteOldFile, Callback callback) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    data.writeString(filePath);

                    // Encoded as 1 or 0; Stub treats any nonzero value as true.
                    data.writeInt(isDeleteOldFile ? 1 : 0);

                    data.writeStrongInterface(callback);

                    mRemote.transact(Stub.TRANSACTION_startFileRecognizeByPath, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopRecognize() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    // The interface token is the only content of this call.
                    mRemote.transact(Stub.TRANSACTION_stopRecognize, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Every method does nothing and asBinder returns null, so calls on it never reach another
     * process.
     */
    class Default implements IRecognizeAidlInterface {
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }

        @Override
        public void startMicRecognize(Callback callback) throws android.os.RemoteException {
        }

        @Override
        public void startFileRecognize(byte[] requestData, int startOffset, Callback callback) throws android.os.RemoteException {
        }

        @Override
        public void startFileRecognizeByPath(String filePath, boolean isDeleteOldFile, Callback callback) throws android.os.RemoteException {
        }

        @Override
        public void stopRecognize() throws android.os.RemoteException {
        }
    }
}
