/*
 * Keeps a media session and a foreground playback notification in step with the player. The
 * constructor attaches the session callback and, on Android O and later, creates the
 * low-importance channel that the notification posts to. updatePlayback and updateMetadata push
 * the player state and the current item into the session and cache them for buildNotification.
 * refresh then repaints the notification, but only while it is showing. showNotification and
 * removeNotifications move the service into and out of the foreground, and setActive ties both to
 * the session's active flag.
 */
package com.brimetro.audio.helpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.media.app.NotificationCompat.MediaStyle;

import com.brimetro.audio.R;
import com.brimetro.audio.models.Audio;
import com.brimetro.audio.player.ExoPlayback;

/**
 * Owns the media session and the player notification. The notification's buttons send media keys
 * (or ACTION_CLOSE) to AudioService, which hands the keys to the session.
 */
public class AudioNotificationManager {
    private static final String CHANNEL_ID = "com.brimetro.audio.playback";
    /**
     * startForeground and notify share this one id, so refresh replaces the foreground
     * notification instead of adding a second one.
     */
    private static final int NOTIFICATION_ID = 1;

    private final AudioService service;
    private final MediaSessionCompat session;
    private final int ratingType = RatingCompat.RATING_NONE;

    /**
     * These are the last values pushed in, and buildNotification reads them. showing gates
     * refresh, so state or metadata updates after removeNotifications don't post the notification
     * again.
     */
    private Audio audio = null;
    private int state = PlaybackStateCompat.STATE_NONE;
    private boolean showing = false;

    /**
     * Both updatePlayback (the session actions) and buildNotification (the button state) read
     * these flags. After changing a flag, call updatePlayback so that both take effect.
     */
    public boolean enableRemoteNext = false;
    public boolean enableRemotePrevious = false;

    public AudioNotificationManager(AudioService service, AudioHelperManager manager) {
        this.service = service;

        session = new MediaSessionCompat(service, "AudioService");
        session.setCallback(new MediaButtonEvent(service, manager));
        session.setRatingType(ratingType);

        // Notification channels exist only from Android O. Creating a channel with an existing id
        // does not add a second one, so each construction can run this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Playback", NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            service.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    public MediaSessionCompat getSession() {
        return session;
    }

    public int getRatingType() {
        return ratingType;
    }

    /**
     * Activating also puts the service in the foreground, and deactivating takes it out and
     * removes the notification.
     */
    public void setActive(boolean active) {
        session.setActive(active);
        if (active) {
            showNotification();
        } else {
            removeNotifications();
        }
    }

    /**
     * Puts the service in the foreground with the player notification, or refreshes it there.
     */
    public void showNotification() {
        // This is set before posting, so later updatePlayback and updateMetadata calls repaint the
        // notification through refresh.
        showing = true;
        service.startForeground(NOTIFICATION_ID, buildNotification());
    }

    public void removeNotifications() {
        showing = false;
        // STOP_FOREGROUND_REMOVE takes down the notification along with the foreground status, but
        // the service itself keeps running.
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
    }

    public void updatePlayback(ExoPlayback playback) {
        // The state is cached so that buildNotification can choose between the Play and Pause
        // buttons.
        state = playback.getState();
        // Play, pause and seek are always offered, and the skip actions only when their flags are
        // set. With both flags off, the mask holds just these four, so media controllers hide next
        // and previous.
        long actions = PlaybackStateCompat.ACTION_PLAY
                | PlaybackStateCompat.ACTION_PAUSE
                | PlaybackStateCompat.ACTION_PLAY_PAUSE
                | PlaybackStateCompat.ACTION_SEEK_TO;
        if (enableRemoteNext) {
            actions |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
        }
        if (enableRemotePrevious) {
            actions |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
        }
        // Position and rate let controllers extrapolate progress between updates without a new
        // state.
        session.setPlaybackState(new PlaybackStateCompat.Builder()
                .setState(state, playback.getPosition(), playback.getRate())
                .setActions(actions)
                .build());
        refresh();
    }

    public void updateMetadata(Audio audio) {
        // The item is kept for the notification's title, artist and album text.
        this.audio = audio;
        MediaMetadataCompat.Builder metadata = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, audio.id)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, audio.title)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, audio.artist)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, audio.album)
                .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, audio.artwork)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, audio.duration);
        // With ratingType at RATING_NONE, Audio's rating is null, so no user rating is set.
        if (audio.rating != null) {
            metadata.putRating(MediaMetadataCompat.METADATA_KEY_USER_RATING, audio.rating);
        }
        session.setMetadata(metadata.build());
        refresh();
    }

    private void refresh() {
        // While the notification is removed this does nothing; the cached values appear at the
        // next showNotification.
        if (showing) {
            NotificationManagerCompat.from(service).notify(NOTIFICATION_ID, buildNotification());
        }
    }

    private Notification buildNotification() {
        // Buffering counts as playing, so the button shows Pause while the player waits to resume
        // instead of switching to Play.
        boolean playing = state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_BUFFERING;

        // Four actions are added in fixed order: previous, play or pause, next, close. A disabled
        // skip button gets its greyed icon and no intent, so tapping it does nothing. The compact
        // view shows indexes 0 to 2, which leaves Close for the expanded view. setOnlyAlertOnce
        // keeps the frequent repaints from refresh silent.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, CHANNEL_ID)
                .setSmallIcon(R.drawable.play)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .addAction(enableRemotePrevious
                        ? new NotificationCompat.Action(R.drawable.previous, "Previous", mediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS))
                        : new NotificationCompat.Action(R.drawable.previous_disabled, "Previous", null))
                .addAction(playing
                        ? new NotificationCompat.Action(R.drawable.pause, "Pause", mediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE))
                        : new NotificationCompat.Action(R.drawable.play, "Play", mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY)))
                .addAction(enableRemoteNext
                        ? new NotificationCompat.Action(R.drawable.next, "Next", mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT))
                        : new NotificationCompat.Action(R.drawable.next_disabled, "Next", null))
                .addAction(new NotificationCompat.Action(R.drawable.close, "Close", PendingIntent.getService(
                        service,
                        MediaButtonEvent.ACTION_CLOSE_REQUEST,
                        new Intent(service, AudioService.class).setAction(MediaButtonEvent.ACTION_CLOSE),
                        PendingIntent.FLAG_IMMUTABLE)))
                .setStyle(new MediaStyle()
                        .setMediaSession(session.getSessionToken())
                        .setShowActionsInCompactView(0, 1, 2));

        // Before the first updateMetadata call the notification shows only buttons, with no text.
        if (audio != null) {
            builder.setContentTitle(audio.title)
                    .setContentText(audio.artist)
                    .setSubText(audio.album);
        }

        return builder.build();
    }

    /**
     * The key code is the request code, so each key gets its own pending intent.
     */
    private PendingIntent mediaKey(int keyCode) {
        // The key event reaches AudioService as ACTION_MEDIA_BUTTON, and AudioService hands it to
        // the session callback.
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON, null, service, AudioService.class)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        // The intent is immutable because nothing fills it in later; from Android 12 on, a
        // mutability flag must be given.
        return PendingIntent.getService(service, keyCode, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
