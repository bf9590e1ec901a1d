/*
 * Turns media session callbacks into calls on the manager's playback object and its remote next
 * and previous handlers, and turns play/pause and headset-hook key presses into single, double and
 * triple taps. The first press of a burst sets a pending flag, sets the count to 1, and queues a
 * timeout message on a handler bound to the service handler's looper. Later presses inside the
 * window raise the count. When the timeout fires, a count of 2 skips to the next item, 3 skips to
 * the previous item, and any other count toggles play/pause from the session's current playback
 * state. A long press or any other key settles a pending burst at once as a single tap.
 */
package com.brimetro.audio.helpers;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import androidx.media.MediaSessionManager;

public class MediaButtonEvent extends MediaSessionCompat.Callback {
    public static final String ACTION_CLOSE = "com.brimetro.audio.CLOSE";
    public static final int ACTION_CLOSE_REQUEST = 100;

    private final AudioService service;
    private final AudioHelperManager manager;

    /**
     * Built in the constructor on the looper of service.handler, so the delayed tap-count timeout
     * is handled on that thread.
     */
    private GACallbackHandler mCallbackHandler = null;
    /**
     * True while a tap burst is open and its timeout is queued; playPausePressedNumber counts the
     * presses in that burst and is reset to 0 when the burst settles as a single tap.
     */
    private boolean mMediaPlayPauseKeyPending;

    private int playPausePressedNumber = 0;

    public MediaButtonEvent(AudioService service, AudioHelperManager manager) {
        this.service = service;
        this.manager = manager;
        this.mCallbackHandler = new GACallbackHandler(this.service.handler.getLooper());
    }

    @Override
    public void onFastForward() {
    }

    @Override
    public void onPlay() {
        if (manager.getPlayback() != null) {
            manager.getPlayback().play();
        }
    }

    @Override
    public void onPause() {
        if (manager.getPlayback() != null) {
            manager.getPlayback().pause();
        }
    }

    @Override
    public void onPlayFromMediaId(String mediaId, Bundle extras) {
        manager.onPlayFromMediaId(mediaId, extras);
    }

    @Override
    public void onPlayFromSearch(String query, Bundle extras) {
    }

    @Override
    public void onRewind() {
    }

    @Override
    public void onSeekTo(long position) {
        if (manager.getPlayback() != null) {
            manager.getPlayback().seekTo(position);
        }
    }

    @Override
    public void onSetRating(RatingCompat rating) {
    }

    @Override
    public void onSkipToQueueItem(long id) {
    }

    @Override
    public void onSkipToNext() {
        // Skips are dropped unless the notification manager enables remote next; the double-tap
        // path also ends here, so this flag gates it too.
        if (manager.getNotificationManager().enableRemoteNext) {
            manager.onRemoteNext();
        }
    }

    @Override
    public void onSkipToPrevious() {
        if (manager.getNotificationManager().enableRemotePrevious) {
            manager.onRemotePrevious();
        }
    }


    @Override
    public void onCustomAction(String action, Bundle extras) {
        manager.onCustomAction(action, extras);
    }

    @Override
    public void onStop() {

    }

    @Override
    public boolean onMediaButtonEvent(Intent intent) {

        KeyEvent ke = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && (ke == null || (ke.getKeyCode() != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && ke.getKeyCode() != KeyEvent.KEYCODE_HEADSETHOOK))) {
            // From API level 27 on, only the above two keycodes are handled here
            return false;
        }
        // A null key event, a missing session or a missing handler returns false, so the event is
        // reported as not handled.
        if (manager.getNotificationManager().getSession() == null || mCallbackHandler == null || ke == null) {
            return false;
        }


        // Only key-down events count, so each physical press adds one to the count; key-up events
        // are left unhandled.
        if (ke.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }

        // Passed along as the obj of the timeout message.
        MediaSessionManager.RemoteUserInfo ui = manager.getNotificationManager().getSession().getCurrentControllerInfo();

        switch (ke.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
                if (ke.getRepeatCount() > 0) {
                    // Consider long-press as a single tap.
                    handleMediaPlayPauseKeySingleTapIfPending();
                } else if (mMediaPlayPauseKeyPending) {
                    // Example: three quick presses give 1 on the first, then 2 and 3, so the
                    // timeout skips to the previous item.
                    ++(playPausePressedNumber);
                } else {
                    mMediaPlayPauseKeyPending = true;
                    playPausePressedNumber = 1;
                    // The window is the double-tap timeout plus the tap timeout, counted from the
                    // first press; later presses do not extend it.
                    mCallbackHandler.sendMessageDelayed(
                            mCallbackHandler.obtainMessage(GACallbackHandler.MSG_MEDIA_PLAY_PAUSE_KEY_DOUBLE_TAP_TIMEOUT, ui),
                            ViewConfiguration.getDoubleTapTimeout() + ViewConfiguration.getTapTimeout());
                }
                return true;
            default:
                // Any other key settles a pending burst as a single tap, then returns false,
                // leaving that key itself unhandled.
                handleMediaPlayPauseKeySingleTapIfPending();
                break;
        }

        return false;

    }

    /**
     * Settles an open burst as one play/pause toggle and does nothing when no burst is pending.
     * The flag, the count and any queued timeout are cleared first, so the same burst cannot be
     * acted on twice.
     */
    void handleMediaPlayPauseKeySingleTapIfPending() {
        if (!mMediaPlayPauseKeyPending) {
            return;
        }
        mMediaPlayPauseKeyPending = false;
        playPausePressedNumber = 0;

        mCallbackHandler.removeMessages(GACallbackHandler.MSG_MEDIA_PLAY_PAUSE_KEY_DOUBLE_TAP_TIMEOUT);

        MediaSessionCompat session = manager.getNotificationManager().getSession();
        if (session == null) {
            return;
        }
        PlaybackStateCompat state = session.getController().getPlaybackState();
        // With no playback state there are 0 allowed actions and the player counts as not playing,
        // so neither branch below runs.
        long validActions = state == null ? 0 : state.getActions();
        boolean isPlaying = state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING;

        boolean canPlay = (validActions & (PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY)) != 0;
        boolean canPause = (validActions & (PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PAUSE)) != 0;
        // Example: STATE_PLAYING with ACTION_PAUSE allowed calls onPause; a paused state that
        // allows only ACTION_PLAY_PAUSE calls onPlay.
        if (isPlaying && canPause) {
            onPause();
        } else if (!isPlaying && canPlay) {
            onPlay();
        }
    }


    private class GACallbackHandler extends Handler {
        private static final int MSG_MEDIA_PLAY_PAUSE_KEY_DOUBLE_TAP_TIMEOUT = 1;

        GACallbackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_MEDIA_PLAY_PAUSE_KEY_DOUBLE_TAP_TIMEOUT) {
                MediaSessionCompat session = manager.getNotificationManager().getSession();

                if (session == null) {
                mMediaPlayPauseKeyPending = false;
                return;
                }
                PlaybackStateCompat state = session.getController().getPlaybackState();
                long validActions = state == null ? 0 : state.getActions();
                // Counts 2 and 3 clear the pending flag but leave the count, which the next first
                // press resets to 1; a count of 1, or 4 or more, falls to the single-tap toggle.
                switch (playPausePressedNumber) {
                    case 2:
                        mMediaPlayPauseKeyPending = false;
                        // double press skips to the next item
                        if ((validActions & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0) {
                            // onSkipToNext still checks enableRemoteNext, so both the advertised
                            // session action and that flag must allow the skip.
                            onSkipToNext();
                        }
                        break;
                    case 3:
                        mMediaPlayPauseKeyPending = false;
                        // triple press skips to the previous item
                        if ((validActions & PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0) {

                            onSkipToPrevious();
                        }
                        break;
                    default:
                        handleMediaPlayPauseKeySingleTapIfPending();
                        break;
                }
            }
        }

    }


}
