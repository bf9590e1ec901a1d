package com.brimetro.audio.helpers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media.session.MediaButtonReceiver;
import androidx.media3.common.util.UnstableApi;

import com.brimetro.audio.player.ExoPlayback;

/**
 * The player service. JS binds to it with the action "com.brimetro.audio.connect" and gets an
 * AudioBinder; media browsers get MediaService's binder.
 */
@UnstableApi
public class AudioService extends MediaService {
    public Handler handler = new Handler(Looper.getMainLooper());

    private AudioHelperManager manager;

    @Override
    public void onCreate() {
        super.onCreate();
        manager = new AudioHelperManager(this);
        setSessionCompat(manager.getNotificationManager().getSession());
    }

    @Override
    public IBinder onBind(Intent intent) {
        if ("com.brimetro.audio.connect".equals(intent.getAction())) {
            return new AudioBinder(this, manager);
        }
        return super.onBind(intent);
    }

    /**
     * Every start but a close goes to the foreground with the player notification: AudioModule
     * starts the service with startForegroundService, and a media key may come the same way.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (MediaButtonEvent.ACTION_CLOSE.equals(intent.getAction())) {
            manager.onRemoteClose();
        } else {
            manager.getNotificationManager().showNotification();
            if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
                MediaButtonReceiver.handleIntent(manager.getNotificationManager().getSession(), intent);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Sends a playback event to AudioEvents, which relays it to JS.
     */
    public void emit(String event, Bundle data) {
        Intent intent = new Intent("com.brimetro.audio.event");
        intent.putExtra("event", event);
        intent.putExtra("data", data);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void stopPlayback() {
        manager.stopPlayback();
    }

    @Override
    public void onDestroy() {
        ExoPlayback playback = manager.getPlayback();
        manager.switchPlayback(null);
        if (playback != null) {
            playback.release();
        }
        manager.getNotificationManager().getSession().release();
        super.onDestroy();
    }
}
