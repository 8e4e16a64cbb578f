/*
 * Lets a client drive an audio player service over Binder. Stub is the service side, and Proxy is
 * what asInterface gives a client in another process. Each Proxy method opens a parcel with the
 * interface token, writes its arguments and sends a blocking transaction through call.
 * Stub.onTransact checks the token, reads the same arguments in order, runs the method and writes
 * a reply that starts with the no-exception marker. getPlayState and getCurrentPosition add their
 * result after that marker, and the two listener methods pass OnPlayerCallback binders so the
 * service can call the client back.
 */
package com.draletro.music.recognition.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.draletro.music.recognition.database.MediaItem;

import java.util.List;

/**
 * Binder contract of the audio services. Transaction codes follow the method order below, and
 * both sides must write and read each parcel in the same order.
 */
public interface IPlayerAidlInterface extends IInterface {
    /**
     * Client and service must share this exact string, since every request carries it and
     * onTransact rejects a mismatch.
     */
    public final static String DESCRIPTOR = "com.draletro.music.recognition.service.IPlayerAidlInterface";

    public void play() throws RemoteException;

    public void pause() throws RemoteException;

    public void next() throws RemoteException;

    public void prev() throws RemoteException;

    public void setMode(int mode) throws RemoteException;

    public int getPlayState() throws RemoteException;

    public void setPlaylist(List<MediaItem> playlist, int position, boolean play) throws RemoteException;

    public void setRecommends(List<MediaItem> recommends) throws RemoteException;

    public void setOnPlayerListener(OnPlayerCallback listener) throws RemoteException;

    public long getCurrentPosition() throws RemoteException;

    public void seekToMillis(int ms) throws RemoteException;

    public void setVolume(float volume) throws RemoteException;

    public void getInfo() throws RemoteException;

    public void removePlayerListener(OnPlayerCallback listener) throws RemoteException;

    abstract class Stub extends Binder implements IPlayerAidlInterface {
        /**
         * Each code is FIRST_CALL_TRANSACTION (1) plus the method's index, so setPlaylist is 7 and
         * removePlayerListener is 14.
         */
        static final int TRANSACTION_play = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_pause = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_next = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_prev = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_setMode = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getPlayState = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_setPlaylist = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_setRecommends = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_setOnPlayerListener = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_getCurrentPosition = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_seekToMillis = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_setVolume = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_getInfo = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_removePlayerListener = (IBinder.FIRST_CALL_TRANSACTION + 13);

        public Stub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface find
            // this object within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder lives in this process, otherwise a Proxy; null for null.
         */
        public static IPlayerAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // When no local interface exists, iin is null, instanceof rejects it, and remote
            // binders fall through to a Proxy.
            if (iin instanceof IPlayerAidlInterface) {
                return (IPlayerAidlInterface) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // System codes outside the call range carry no interface token, so only this
            // interface's own codes are checked.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                // The descriptor query answers with the string alone and returns at once, without
                // the shared marker written after the switch.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // Methods with no result break out to the shared writeNoException after the
                // switch.
                case TRANSACTION_play:
                    play();
                    break;
                case TRANSACTION_pause:
                    pause();
                    break;
                case TRANSACTION_next:
                    next();
                    break;
                case TRANSACTION_prev:
                    prev();
                    break;
                case TRANSACTION_setMode:
                    setMode(data.readInt());
                    break;
                // Cases that return a value write the marker before the value and return early,
                // matching the Proxy's order of readException then readInt; swapping the writes
                // would make the client read the state as the exception header.
                case TRANSACTION_getPlayState: {
                    int state = getPlayState();
                    reply.writeNoException();
                    reply.writeInt(state);
                    return true;
                }
                case TRANSACTION_setPlaylist:
                    // Java evaluates arguments left to right, so the list, position and play flag
                    // are read in the order the Proxy wrote them. The flag travels as an int, and
                    // any nonzero value means true.
                    setPlaylist(data.createTypedArrayList(MediaItem.CREATOR), data.readInt(), data.readInt() != 0);
                    break;
                case TRANSACTION_setRecommends:
                    setRecommends(data.createTypedArrayList(MediaItem.CREATOR));
                    break;
                case TRANSACTION_setOnPlayerListener:
                    // readStrongBinder gives the client's callback binder, and asInterface wraps
                    // it so the service can call back into the client through it.
                    setOnPlayerListener(OnPlayerCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_getCurrentPosition: {
                    long position = getCurrentPosition();
                    reply.writeNoException();
                    reply.writeLong(position);
                    return true;
                }
                case TRANSACTION_seekToMillis:
                    seekToMillis(data.readInt());
                    break;
                case TRANSACTION_setVolume:
                    setVolume(data.readFloat());
                    break;
                case TRANSACTION_getInfo:
                    getInfo();
                    break;
                case TRANSACTION_removePlayerListener:
                    // The argument is rebuilt from the binder here. If asInterface gives a new
                    // wrapper on each call, as the ones in this file do, matching it against a
                    // stored listener needs asBinder() rather than object identity.
                    removePlayerListener(OnPlayerCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                default:
                    // Codes not listed go to Binder's own handling and skip the shared reply
                    // below.
                    return super.onTransact(code, data, reply, flags);
            }
            // For void methods this marker is the whole reply; readException in call consumes it.
            reply.writeNoException();
            return true;
        }

        /**
         * Client side: every call is a synchronous transaction that rethrows the service's
         * exception.
         */
        private static class Proxy implements IPlayerAidlInterface {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Starts every request with the interface token that enforceInterface checks on the
             * service side.
             */
            private Parcel data() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * Recycles data; the caller reads and recycles the returned reply.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                // done tells the finally block whether the reply is handed to the caller; on any
                // exception the reply is recycled here and the exception propagates.
                boolean done = false;
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    done = true;
                } finally {
                    data.recycle();
                    if (!done) {
                        reply.recycle();
                    }
                }
                return reply;
            }

            @Override
            public void play() throws RemoteException {
                // The reply holds only the no-exception marker, so it is recycled unread.
                call(TRANSACTION_play, data()).recycle();
            }

            @Override
            public void pause() throws RemoteException {
                call(TRANSACTION_pause, data()).recycle();
            }

            @Override
            public void next() throws RemoteException {
                call(TRANSACTION_next, data()).recycle();
            }

            @Override
            public void prev() throws RemoteException {
                call(TRANSACTION_prev, data()).recycle();
            }

            @Override
            public void setMode(int mode) throws RemoteException {
                Parcel data = data();
                data.writeInt(mode);
                call(TRANSACTION_setMode, data).recycle();
            }

            @Override
            public int getPlayState() throws RemoteException {
                // call has already consumed the exception header, so the next int is the state the
                // service wrote.
                Parcel reply = call(TRANSACTION_getPlayState, data());
                int state = reply.readInt();
                reply.recycle();
                return state;
            }

            @Override
            public void setPlaylist(List<MediaItem> playlist, int position, boolean play) throws RemoteException {
                Parcel data = data();
                // Writes a count and then each item, or -1 for a null list, which
                // createTypedArrayList reads back as null.
                data.writeTypedList(playlist);
                data.writeInt(position);
                // true is sent as 1 and false as 0.
                data.writeInt(play ? 1 : 0);
                call(TRANSACTION_setPlaylist, data).recycle();
            }

            @Override
            public void setRecommends(List<MediaItem> recommends) throws RemoteException {
                Parcel data = data();
                data.writeTypedList(recommends);
                call(TRANSACTION_setRecommends, data).recycle();
            }

            @Override
            public void setOnPlayerListener(OnPlayerCallback listener) throws RemoteException {
                Parcel data = data();
                // Writes the listener's binder, or null for a null listener, so the service can
                // call back into this process.
                data.writeStrongInterface(listener);
                call(TRANSACTION_setOnPlayerListener, data).recycle();
            }

            @Override
            public long getCurrentPosition() throws RemoteException {
                Parcel reply = call(TRANSACTION_getCurrentPosition, data());
                long position = reply.readLong();
                reply.recycle();
                return position;
            }

            @Override
            public void seekToMillis(int ms) throws RemoteException {
                Parcel data = data();
                data.writeInt(ms);
                call(TRANSACTION_seekToMillis, data).recycle();
            }

            @Override
            public void setVolume(float volume) throws RemoteException {
                Parcel data = data();
                data.writeFloat(volume);
                call(TRANSACTION_setVolume, data).recycle();
            }

            @Override
            public void getInfo() throws RemoteException {
                call(TRANSACTION_getInfo, data()).recycle();
            }

            @Override
            public void removePlayerListener(OnPlayerCallback listener) throws RemoteException {
                Parcel data = data();
                data.writeStrongInterface(listener);
                call(TRANSACTION_removePlayerListener, data).recycle();
            }
        }
    }
}
