/*
 * These events span state and rate changes, item transitions, loading, buffering, progress, item
 * and queue ends, errors, and commands from the notification or media session.
 */
package com.brimetro.audio.helpers;

import android.os.Bundle;

import com.brimetro.audio.models.Audio;

/**
 * Callbacks through which the playback reports what the player does.
 */
public interface IAudioHelperManager {
    void onPlaying();

    void onPause();

    void onStop();

    void onStateChange(int state);

    /**
     * ExoPlayback passes the item just left, the position in milliseconds where it was left, and
     * the new current item, in that order.
     */
    void onAudioUpdate(Audio nextTrack, long position, Audio queuedTrack);

    void onPlaybackRateChange();

    void onReset();

    void onQueueEnded();

    void onLoadedMetadata(String source, String title, String url, String artist, String album, String date, String genre);

    void onError(Bundle error);

    void onLoadStart();

    /**
     * The value is true when buffering starts and false once the player is ready again.
     */
    void onWaiting(Boolean loading);

    /**
     * All three values are in milliseconds, sent about once a second while playing.
     */
    void onProgress(long position, long buffered, long duration);

    void onEnded(Audio track);

    void onRemotePrevious();

    void onRemoteNext();

    void onReadyToPlay();

    void onRemoteClose();

    void onPlayFromMediaId(String mediaId, Bundle extras);

    void onCustomAction(String action, Bundle extras);
}
