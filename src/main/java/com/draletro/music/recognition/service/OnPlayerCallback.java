/*
 * Defines the binder contract for player events, with a Stub that decodes incoming transactions
 * and a Proxy that encodes outgoing ones. onPlayAt and onPlayStateChange carry plain ints to the
 * receiver. onPlayItemChange and onGetInfo work in reverse: Stub creates an empty MediaItem or two
 * empty lists, lets the implementation fill them, and writes them into the reply, and Proxy reads
 * that reply into the objects its caller passed. The _Parcel helpers write each object with a
 * presence flag and each list with a leading count; Default does nothing.
 */
package com.draletro.music.recognition.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.draletro.music.recognition.database.MediaItem;

import java.util.ArrayList;
import java.util.List;

public interface OnPlayerCallback extends IInterface {
    /**
     * Proxy writes this token first in every call, and onTransact verifies it with
     * enforceInterface.
     */
    public final static String DESCRIPTOR = "com.draletro.music.recognition.service.OnPlayerCallback";

    public void onPlayAt(int playAt, int result) throws RemoteException;

    public void onPlayStateChange(int state) throws RemoteException;

    public void onPlayItemChange(MediaItem playItem) throws RemoteException;

    public void onGetInfo(int position, List<MediaItem> artist, List<MediaItem> real) throws RemoteException;

    abstract class Stub extends Binder implements OnPlayerCallback {

        /**
         * Each method's number must match on Proxy and Stub, since the transact code picks the
         * case in onTransact.
         */
        static final int TRANSACTION_onPlayAt = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onPlayStateChange = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onPlayItemChange = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onGetInfo = (IBinder.FIRST_CALL_TRANSACTION + 3);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the implementation itself for a binder in this process,
         * and otherwise a Proxy around the binder.
         */
        public static OnPlayerCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof OnPlayerCallback))) {
                return ((OnPlayerCallback) iin);
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onPlayAt: {
                    // Arguments are evaluated left to right, so the first int read is playAt and
                    // the second is result, matching Proxy's write order.
                    onPlayAt(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPlayStateChange: {
                    onPlayStateChange(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPlayItemChange: {
                    // The caller sends no item; a fresh MediaItem is passed to the implementation
                    // to fill, then written into the reply after writeNoException.
                    MediaItem _item = new MediaItem();
                    onPlayItemChange(_item);
                    reply.writeNoException();
                    // Because _item is never null, the reply always carries the flag 1 followed by
                    // the item's fields.
                    _Parcel.writeTypedObject(reply, _item, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_onGetInfo: {
                    // Only the position is read from the request; both lists start empty and are
                    // filled by the implementation.
                    int _pos = data.readInt();
                    List<MediaItem> _artist = new ArrayList<>();
                    List<MediaItem> _real = new ArrayList<>();
                    onGetInfo(_pos, _artist, _real);
                    reply.writeNoException();
                    // The artist list is written before the real list, and Proxy.onGetInfo reads
                    // them back in that same order.
                    _Parcel.writeTypedList(reply, _artist, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    _Parcel.writeTypedList(reply, _real, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
            }
            // Codes other than the four handled here go to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements OnPlayerCallback {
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

            public void onPlayAt(int playAt, int result) throws RemoteException {
                // Both parcels come from a pool and are recycled in the finally block even when
                // transact throws.
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(playAt);
                    data.writeInt(result);
                    // Flags 0 makes the call blocking until the remote side replies.
                    mRemote.transact(Stub.TRANSACTION_onPlayAt, data, reply, 0);
                    // Rethrows any exception the remote side recorded instead of writeNoException.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onPlayStateChange(int state) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state);
                    mRemote.transact(Stub.TRANSACTION_onPlayStateChange, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The item argument is never sent; it is the target the reply is read into, so callers
             * must pass a non-null item, because Stub always writes the flag 1.
             */
            public void onPlayItemChange(MediaItem item) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onPlayItemChange, data, reply, 0);
                    reply.readException();
                    // Reads the presence flag written by writeTypedObject; 0 means no item, and
                    // item then keeps its previous contents.
                    if ((0 != reply.readInt())) {
                        item.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onGetInfo(int position, List<MediaItem> artist, List<MediaItem> real) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(position);
                    mRemote.transact(Stub.TRANSACTION_onGetInfo, data, reply, 0);
                    reply.readException();
                    // Reads a count, then one flagged MediaItem per entry; the list's existing
                    // entries are overwritten and the list grows or shrinks to the count received.
                    reply.readTypedList(artist, MediaItem.CREATOR);
                    reply.readTypedList(real, MediaItem.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }


    class _Parcel {
        private static <T> T readTypedObject(Parcel p, Parcelable.Creator<T> c) {
            if (p.readInt() != 0) {
                return c.createFromParcel(p);
            } else {
                return null;
            }
        }

        /**
         * Writes 0 for null; otherwise 1 followed by the object, the layout that
         * Proxy.onPlayItemChange and readTypedList expect.
         */
        private static <T extends Parcelable> void writeTypedObject(Parcel p, T v, int f) {
            if (v == null) {
                p.writeInt(0);
            } else {
                p.writeInt(1);
                v.writeToParcel(p, f);
            }
        }

        /**
         * Writes -1 for a null list; otherwise the size, then each element with its own null flag.
         * For example, two items give 2, 1, item, 1, item.
         */
        private static <T extends Parcelable> void writeTypedList(Parcel p, List<T> l, int fl) {
            if (l == null) {
                p.writeInt(-1);
            } else {
                int N = l.size();
                p.writeInt(N);
                for (int i = 0; i < N; i++) {
                    writeTypedObject(p, l.get(i), fl);
                }
            }
        }
    }

    /**
     * Every method does nothing and asBinder returns null, so it has no binder to pass to another
     * process.
     */
    class Default implements OnPlayerCallback {
        public void onPlayAt(int playAt, int result) throws RemoteException {
        }

        public void onPlayStateChange(int state) throws RemoteException {
        }

        public void onPlayItemChange(MediaItem item) throws RemoteException {
        }

        public void onGetInfo(int position, List<MediaItem> artist, List<MediaItem> real) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
