/*
 * Owns the active playback and the locks that keep the device awake while audio plays, and turns
 * playback callbacks into named events for the JS side. The service creates it; the manager then
 * builds the notification manager and the wake and Wi-Fi locks. Playback callbacks come in through
 * the IAudioHelperManager methods. Each one takes or releases locks, updates the notification
 * manager, and sends a Bundle through the service's emit. The lastKnownTrack and lastKnownPosition
 * fields are set from outside through updateLastKnownTrack, and track-change and load-start events
 * read them to describe the track being left.
 */
package com.brimetro.audio.helpers;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;

import com.brimetro.audio.models.Audio;
import com.brimetro.audio.player.ExoPlayback;
import com.brimetro.audio.player.LocalPlayback;

@UnstableApi
public class AudioHelperManager implements IAudioHelperManager {
    private final String TAG = "AudioHelperManager";
    private final String POWER_LOCK_TAG = "app:audioPowerLockTag";
    private final String WIFI_LOCK_TAG = "app:audioWifiLockTag";
    /**
     * Both locks are non-reference-counted, so one release frees them however many times acquire
     * was called; callers still check isHeld first.
     */
    private final PowerManager.WakeLock wakeLock;
    private final WifiManager.WifiLock wifiLock;

    private final AudioService service;

    private AudioNotificationManager notificationManager;

    private boolean alwaysPauseOnInterruption = false;

    private ExoPlayback playback;

    /**
     * Snapshot of the track and position being left; used as a fallback in onAudioUpdate and as
     * previousTrack in onLoadStart. The position is -1 until set.
     */
    protected Audio lastKnownTrack = null;
    protected long lastKnownPosition = -1;

    public AudioHelperManager(final AudioService service) {
        this.service = service;
        this.notificationManager = new AudioNotificationManager(service, this);

        this.wakeLock = ((PowerManager) this.service.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, POWER_LOCK_TAG);
        this.wakeLock.setReferenceCounted(false);

        this.wifiLock = ((WifiManager) this.service.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, WIFI_LOCK_TAG);
        this.wifiLock.setReferenceCounted(false);
    }

    public Handler getHandler() {
        return service.handler;
    }

    public ExoPlayback getPlayback() {
        return playback;
    }

    public AudioNotificationManager getNotificationManager() {
        return notificationManager;
    }

    /**
     * Stops the old playback before replacing it, then initializes the new one. Passing null just
     * stops the current playback and leaves none installed.
     */
    public void switchPlayback(final ExoPlayback playback) {
        if (this.playback != null) {
            this.playback.stop();
        }
        this.playback = playback;
        if (this.playback != null) {
            this.playback.initialize();
        }
    }

    @UnstableApi
    public LocalPlayback createLocalPlayback(final Bundle args) {
        final var minBuffer = (int) Utils.toMillis(args.getDouble("minBuffer", Utils.toSeconds(50_000)));
        final var maxBuffer = (int) Utils.toMillis(args.getDouble("maxBuffer", Utils.toSeconds(50_000)));
        final var playBuffer = (int) Utils.toMillis(args.getDouble("playBuffer", Utils.toSeconds(2_500)));
        final var backBuffer = (int) Utils.toMillis(args.getDouble("backBuffer", Utils.toSeconds(0)));
        // In Media3's setBufferDurationsMs the last two arguments are the buffer needed to start
        // playback and to resume after a rebuffer, so resuming needs twice playBuffer. For
        // example, playBuffer 2500 gives 5000. A back buffer of 0 keeps nothing behind the play
        // position.
        final var loadControl = new DefaultLoadControl.Builder().setBufferDurationsMs(minBuffer, maxBuffer, playBuffer, playBuffer * 2).setBackBuffer(backBuffer, false).build();
        final var exoPlayer = new ExoPlayer.Builder(service).setLoadControl(loadControl).build();
        final var attributes = new AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MUSIC).setUsage(C.USAGE_MEDIA).build();
        // The true flag lets ExoPlayer handle audio focus itself for these music/media attributes.
        exoPlayer.setAudioAttributes(attributes, true);
        return new LocalPlayback(service, this, exoPlayer);
    }

    /**
     * Releases both locks here as well as in onStop, so a stop requested from outside frees them
     * even if no onStop callback follows.
     */
    public void stopPlayback() {
        if (playback != null) {
            playback.stop();
        }

        notificationManager.setActive(false);

        if (wifiLock.isHeld()) {
            wifiLock.release();
        }

        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    private void dispatchEventToJS(final String event, final Bundle data) {
        service.emit(event, data);
    }

    public void updateLastKnownTrack(final Audio track, final long position) {
        lastKnownTrack = track;
        lastKnownPosition= position;
    }

    @Override
    public void onPlaying() {
        // Returns without taking any lock or sending the event when there is no playback or no
        // current track.
        if (playback == null) {
            return;
        }
        final var currentTrack = playback.getCurrentAudio();
        if (currentTrack == null) {
            return;
        }

        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }

        // The Wi-Fi lock is taken only for tracks that Utils.isLocal says are not local. The wake
        // lock is taken for every track.
        if (!Utils.isLocal(currentTrack.uri) && !wifiLock.isHeld()) {
            wifiLock.acquire();
        }

        notificationManager.setActive(true);

        // dispatch the event to the JS thread
        dispatchEventToJS("playback-on-playing", new Bundle());
    }

    /**
     * Releases both locks but keeps the notification manager active, unlike onStop, which marks it
     * inactive. The event carries the current track's id and position.
     */
    @Override
    public void onPause() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }

        if (wifiLock.isHeld()) {
            wifiLock.release();
        }

        notificationManager.setActive(true);

        final var state = new Bundle();
        state.putString("id", getPlayback().getCurrentAudio().id);
        state.putDouble("position", Utils.toSeconds(getPlayback().getPosition()));

        // dispatch the event to the JS thread
        dispatchEventToJS("playback-on-pause", state);
    }

    @Override
    public void onStop() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }

        if (wifiLock.isHeld()) {
            wifiLock.release();
        }

        notificationManager.setActive(false);
    }

    @Override
    public void onStateChange(final int state) {
        notificationManager.updatePlayback(playback);
    }

    @Override
    public void onAudioUpdate(final Audio nextTrack, final long position, final Audio queuedTrack) {
        final var data = new Bundle();
        if (queuedTrack != null) {
            data.putString("nextTrack", queuedTrack.id);
        }
        if (nextTrack != null) {
            data.putString("track", nextTrack.id);
            data.putDouble("position", Utils.toSeconds(position));
        } else if (lastKnownTrack != null) {
            data.putString("track", lastKnownTrack.id);
            data.putDouble("position", Utils.toSeconds(lastKnownPosition));
        }

        // dispatch the event to the JS thread
        dispatchEventToJS("playback-on-track-changed", data);

        if (queuedTrack != null) {
            notificationManager.updateMetadata(queuedTrack);
        }
    }

    @Override
    public void onPlaybackRateChange() {}

    @Override
    public void onReset() {
        notificationManager.removeNotifications();
    }

    @Override
    public void onQueueEnded() {
        dispatchEventToJS("playback-on-queue-ended", null);
    }

    @Override
    public void onLoadedMetadata(final String source, final String title, final String url, final String artist, final String album, final String date, final String genre) {
        final var meta = new Bundle();
        meta.putString("source", source);
        meta.putString("title", title);
        meta.putString("url", url);
        meta.putString("artist", artist);
        meta.putString("album", album);
        meta.putString("date", date);
        meta.putString("genre", genre);

        // dispatch the event to the JS thread
        dispatchEventToJS("playback-on-loaded-metadata", meta);
    }

    @Override
    public void onError(final Bundle error) {
        final var meta = new Bundle();
        // Adds the current track, without its headers, under "meta" to the Bundle passed in, then
        // emits that same Bundle.
        meta.putBundle("track", getPlayback().getCurrentAudio().getOriginalItemWithoutHeaders());
        error.putBundle("meta", meta);

        // dispatch the event to the JS thread
        dispatchEventToJS("playback-on-error", error);
    }

    @Override
    public void onLoadStart() {
        final var data = new Bundle();
        data.putString("id", getPlayback().getCurrentAudio().id);
        // previousTrack is added only when updateLastKnownTrack has recorded a track.
        if (lastKnownTrack != null) {
            final var bundle = new Bundle();
            bundle.putString("id", lastKnownTrack.id);
            bundle.putDouble("position", Utils.toSeconds(lastKnownPosition));
            data.putBundle("previousTrack", bundle);
        }

        // dispatch the event to the JS thread
        dispatchEventToJS("playback-on-load-start", data);
    }

    @Override
    public void onWaiting(final Boolean loading) {
        final var data = new Bundle();
        data.putBoolean("loading", loading);

        // dispatch the event to the JS thread
        dispatchEventToJS("playback-on-waiting", data);
    }

    @Override
    public void onProgress(final long position, final long buffered, final long duration) {
        // Progress is sent only once both position and duration are positive, so ticks at position
        // 0 or with an unknown duration produce no event.
        if (position > 0 && duration > 0) {
            final var data = new Bundle();
            data.putDouble("position", Utils.toSeconds(position));
            data.putDouble("bufferedDuration", Utils.toSeconds(buffered));
            data.putDouble("duration", Utils.toSeconds(duration));

            // dispatch the event to the JS thread
            dispatchEventToJS("playback-on-progress", data);
        }
    }

    @Override
    public void onEnded(final Audio track) {
        // No event is sent when the track or its originalItem is null.
        if (track != null && track.originalItem != null) {
            dispatchEventToJS("playback-on-ended", track.getOriginalItemWithoutHeaders());
        }
    }

    @Override
    public void onRemotePrevious() {
        dispatchEventToJS("playback-on-remote-previous", new Bundle());
    }

    @Override
    public void onRemoteNext() {
        dispatchEventToJS("playback-on-remote-next", new Bundle());
    }

    @Override
    public void onReadyToPlay() {
        dispatchEventToJS("playback-on-ready-to-play", new Bundle());
    }

    @Override
    public void onRemoteClose() {
        dispatchEventToJS("playback-on-remote-close", new Bundle());
    }

    @Override
    public void onPlayFromMediaId(final String mediaId, final Bundle extras) {
        // Writes mediaId into the caller's extras Bundle and emits that same Bundle, so the caller
        // sees the added key.
        extras.putString("mediaId", mediaId);
        dispatchEventToJS("playback-on-remote-play-media-item", extras);
    }

    @Override
    public void onCustomAction(final String action, final Bundle extras) {
        // dispatch the event to the JS thread
        extras.putString("action", action);
        // As with onPlayFromMediaId, the action key is added to the caller's Bundle itself.
        dispatchEventToJS("playback-on-remote-custom-action", extras);
    }
}
