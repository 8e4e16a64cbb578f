/*
 * Base fragment that binds AudioService when its view is created, unbinds it when the view is
 * destroyed, and forwards the service's player events to the TitlePlayBar a subclass returns from
 * getPlayBar. Once connected, it registers itself as listener and calls getInfo; onResume calls
 * getInfo again. Progress, state and item changes are shown on the bar. Each handler null-checks
 * the bar, because a subclass may set it only after super.onViewCreated. A disconnect clears the
 * interface and hides the bar.
 */
package com.draletro.music.recognition.ui.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.items.Kind;
import com.draletro.music.recognition.items.PlayState;
import com.draletro.music.recognition.service.AudioService;
import com.draletro.music.recognition.service.IPlayerAidlInterface;
import com.draletro.music.recognition.service.OnPlayerCallback;
import com.draletro.music.recognition.ui.widget.TitlePlayBar;

import java.util.List;

public abstract class PlayBarFrament extends Fragment implements OnPlayerCallback {

    /**
     * Non-null only between connection and disconnection or view destruction. Every call checks it
     * for null first.
     */
    private IPlayerAidlInterface aidlInterface;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            aidlInterface = IPlayerAidlInterface.Stub.asInterface(service);
            // Binding completes asynchronously, so listener registration waits for the connection
            // here rather than happening in bindService.
            registerListener();
            updateInfo();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            aidlInterface = null;
            TitlePlayBar titlePlayBar = getPlayBar();
            if(titlePlayBar != null){
                titlePlayBar.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindService();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters while aidlInterface is still set, before the service is unbound and the
        // field is cleared.
        unRegisterListener();
        getContext().unbindService(serviceConnection);
        aidlInterface = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateInfo();
    }

    private void bindService() {
        Intent intent = new Intent(getContext(), AudioService.class);
        getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void registerListener() {
        if (aidlInterface != null) {
            try {
                // A RemoteException is swallowed here and in the other service calls, leaving the
                // bar unchanged.
                aidlInterface.setOnPlayerListener(this);
            } catch (RemoteException e) {

            }
        }
    }

    private void unRegisterListener() {
        if (aidlInterface != null) {
            try {
                aidlInterface.removePlayerListener(this);
            } catch (RemoteException e) {

            }
        }
    }

    private void updateInfo() {
        if (aidlInterface != null) {
            try {
                aidlInterface.getInfo();
            } catch (RemoteException e) {
            }
        }
    }

    @Override
    public void onPlayAt(int play, int max) throws RemoteException {
        TitlePlayBar titlePlayBar = getPlayBar();
        if(titlePlayBar != null){
            // Both values are integer-divided by 1000 before display, so 65432 and 180999 become
            // 65 and 180.
            titlePlayBar.onPlayAt(play / 1000, max / 1000);
        }
    }

    @Override
    public void onPlayStateChange(int state) throws RemoteException {
        // The int is matched against four PlayState ordinals; any other value falls back to STOP.
        PlayState state1 = PlayState.STOP;
        if (state == PlayState.STOP.ordinal()) {
            state1 = PlayState.STOP;
        } else if (state == PlayState.PLAYING.ordinal()) {
            state1 = PlayState.PLAYING;
        } else if (state == PlayState.PAUSE.ordinal()) {
            state1 = PlayState.PAUSE;
        } else if (state == PlayState.BUFFERING.ordinal()) {
            state1 = PlayState.BUFFERING;
        }
        TitlePlayBar titlePlayBar = getPlayBar();
        if(titlePlayBar != null){
            titlePlayBar.onPlayStateChange(state1);
        }
    }

    @Override
    public void onGetInfo(int state, List<MediaItem> playList, List<MediaItem> searchList) throws RemoteException {

    }

    @Override
    public void onPlayItemChange(MediaItem item) throws RemoteException {
        // Items of kind 1 don't update the play bar
        if (item.getKind() == Kind.YOUTUBE) {
            return;
        }
        TitlePlayBar titlePlayBar = getPlayBar();
        // isAdded stops a late callback from updating a detached fragment's bar. The item is also
        // stored as the bar's tag.
        if(titlePlayBar != null && isAdded()){
            titlePlayBar.loadImage(item);
            titlePlayBar.setVisibility(View.VISIBLE);
            titlePlayBar.setTag(item);
        }
    }

    protected abstract TitlePlayBar getPlayBar();

    @Override
    public IBinder asBinder() {
        return null;
    }
}
