/*
 * Gives clients that bind to the audio service one object for reaching it, passing each call on to
 * the service or to its AudioHelperManager. Work that must run on the service's thread goes
 * through post, and getPlayback makes sure a playback exists before returning it.
 */
package com.brimetro.audio.helpers;

import android.os.Binder;
import android.os.Bundle;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.brimetro.audio.player.ExoPlayback;

public class AudioBinder extends Binder {
    private final AudioHelperManager manager;
    private final AudioService service;

    public AudioBinder(final AudioService service, final AudioHelperManager manager) {
        this.service = service;
        this.manager = manager;
    }

    /**
     * Queues the runnable on the service's handler, so it runs on that handler's thread rather
     * than the caller's.
     */
    public void post(final Runnable run) {
        service.handler.post(run);
    }

    /**
     * If the manager has no playback yet, it creates a local one from an empty Bundle, so every
     * buffer setting takes its default. It then installs it with switchPlayback, which also
     * initializes it, so later calls get this same instance.
     */
    public ExoPlayback getPlayback() {
        ExoPlayback playback = manager.getPlayback();
        if (playback == null) {
            playback = manager.createLocalPlayback(new Bundle());
            manager.switchPlayback(playback);
        }
        return playback;
    }

    public int getRatingType() {
        return manager.getNotificationManager().getRatingType();
    }

    public void stopPlayback() {
        service.stopPlayback();
    }

    public void buildMediaTree(final ReadableMap args) {
        service.buildMediaTree(args);
    }

    public void updateMediaTree(final String parentId, final ReadableArray items) {
        service.updateMediaTree(parentId, items);
    }

    public void activeAudioSession() {
        manager.getNotificationManager().setActive(true);
    }

    public void promptMessage(final String message) {
        service.promptMessage(message);
    }

    public void dismissMessage() {
        service.dismissMessage();
    }

    public void resetMediaTree() {
        service.resetMediaTree();
    }
}
