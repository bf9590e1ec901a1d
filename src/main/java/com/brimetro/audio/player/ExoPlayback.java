/*
 * Wraps an ExoPlayer together with a parallel list of Audio items and turns the player's listener
 * callbacks into the manager's playback events. Subclasses supply media sources and caching. add,
 * remove and resetQueue change the queue and the player's playlist at the same indexes, so
 * index-based calls such as skip stay aligned. Transitions, discontinuities and play-when-ready
 * changes update the last position, the ended item and the ready and waiting flags, which stop
 * end, ready and wait-over events from going out twice. While the player is playing, a handler
 * runnable reports progress every second.
 */
package com.brimetro.audio.player;

import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.Nullable;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.MediaSource;

import com.brimetro.audio.helpers.AudioHelperManager;
import com.brimetro.audio.helpers.AudioService;
import com.brimetro.audio.helpers.Utils;
import com.brimetro.audio.models.Audio;
import com.facebook.react.bridge.Promise;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The queue and the player's listener. The queue holds the player's media items in the same order;
 * each media item carries its Audio as tag. Everything runs on the service's main looper, where the
 * player was built.
 */
@UnstableApi
public abstract class ExoPlayback implements Player.Listener {
    protected final AudioService service;
    protected final AudioHelperManager manager;
    protected final ExoPlayer player;

    /**
     * This list must match the player's playlist index for index, because skip uses an index from
     * it to seek the player.
     */
    private final List<Audio> queue = new ArrayList<>();

    private Audio currentAudio = null;
    /**
     * Where the previous item was left, from the discontinuity that comes before each transition.
     */
    private long lastPosition = 0;
    /**
     * The item whose end was already reported, so that a pause at its end and the transition that
     * follows report it once.
     */
    private Audio endedAudio = null;
    /**
     * Set once onReadyToPlay went out for the current item.
     */
    private boolean ready = false;
    /**
     * Set while the player buffers, so that JS hears when the wait is over.
     */
    private boolean waiting = false;

    /**
     * The runnable posts itself again every 1000 ms on the manager's handler. onIsPlayingChanged
     * cancels pending posts before starting it, so copies don't stack.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            manager.onProgress(getPosition(), getBufferedPosition(), getDuration());
            manager.getHandler().postDelayed(this, 1000);
        }
    };

    public ExoPlayback(AudioService service, AudioHelperManager manager, ExoPlayer player) {
        this.service = service;
        this.manager = manager;
        this.player = player;
    }

    /**
     * add calls this for every item before inserting anything, so an exception here leaves both
     * the queue and the player unchanged.
     */
    protected abstract MediaSource createMediaSource(Audio audio);

    public abstract void setCache(boolean enabled);

    public abstract void setupCache(SimpleCache cache);

    public abstract void setRequestHeader(Bundle headers, Promise promise);

    /**
     * This registers the listener; until it runs, no player event reaches the manager.
     */
    public void initialize() {
        player.addListener(this);
    }

    public void stop() {
        // onStop is reported here directly, since no listener callback sends it.
        player.stop();
        manager.onStop();
    }

    public void release() {
        // The runnable is removed first so it can't query a released player.
        manager.getHandler().removeCallbacks(progress);
        player.release();
    }

    public void reset() {
        // The order is stop, then clear the queue (which first records the current track), then
        // onReset.
        stop();
        resetQueue();
        manager.onReset();
    }

    public void resetQueue() {
        // The track is recorded before clearing, because afterwards getCurrentAudio returns null.
        Audio audio = getCurrentAudio();
        if (audio != null) {
            manager.updateLastKnownTrack(audio, getPosition());
        }
        queue.clear();
        player.clearMediaItems();
    }

    public void add(Audio audio, int index, Promise promise) {
        add(Collections.singletonList(audio), index, promise);
    }

    public void add(List<Audio> audios, int index, Promise promise) {
        List<MediaSource> sources = new ArrayList<>();
        for (Audio audio : audios) {
            sources.add(createMediaSource(audio));
        }
        // index must lie in 0..queue.size(). If it doesn't, ArrayList.addAll throws before the
        // player is touched.
        queue.addAll(index, audios);
        player.addMediaSources(index, sources);
        // A new or stopped player sits in IDLE and must be prepared before it loads anything; a
        // prepared player picks up the new sources by itself.
        if (player.getPlaybackState() == Player.STATE_IDLE) {
            player.prepare();
        }
        // A null promise is accepted here, unlike in remove.
        if (promise != null) {
            promise.resolve(null);
        }
    }

    /**
     * Removes from the highest index down, so the other indexes stay valid.
     */
    public void remove(List<Integer> indexes, Promise promise) {
        // The list is copied so the caller's list is not reordered. For example, indexes [1, 3]
        // remove 3 and then 1; removing 1 first would shift the old item 3 to index 2.
        List<Integer> sorted = new ArrayList<>(indexes);
        sorted.sort(Collections.reverseOrder());
        for (int index : sorted) {
            // The unboxed int selects List.remove(int), so this removes by position, not by value.
            queue.remove(index);
            player.removeMediaItem(index);
        }
        promise.resolve(null);
    }

    /**
     * This is the live list, not a copy; changing it from outside would break its alignment with
     * the player.
     */
    public List<Audio> getQueue() {
        return queue;
    }

    /**
     * A stopped player is prepared again; an ended one starts the queue over.
     */
    public void play() {
        if (player.getPlaybackState() == Player.STATE_IDLE) {
            player.prepare();
        } else if (player.getPlaybackState() == Player.STATE_ENDED && !queue.isEmpty()) {
            // getFirstWindowIndex follows shuffle, so with shuffle on, playback restarts at the
            // first item in shuffled order rather than at index 0.
            player.seekToDefaultPosition(player.getCurrentTimeline().getFirstWindowIndex(player.getShuffleModeEnabled()));
        }
        player.play();
    }

    public void pause() {
        player.pause();
    }

    public void seekTo(long millis) {
        player.seekTo(millis);
    }

    /**
     * The player returns C.TIME_UNSET while the duration is still unknown.
     */
    public long getDuration() {
        return player.getDuration();
    }

    public long getPosition() {
        return player.getCurrentPosition();
    }

    public long getBufferedPosition() {
        return player.getBufferedPosition();
    }

    /**
     * The PlaybackStateCompat state: none without a current item, stopped when idle or ended,
     * else playing, buffering or paused.
     */
    public int getState() {
        // For example, a READY paused player gives PAUSED, BUFFERING with playWhenReady gives
        // BUFFERING, and IDLE or ENDED gives STOPPED.
        if (getCurrentAudio() == null) {
            return PlaybackStateCompat.STATE_NONE;
        }
        switch (player.getPlaybackState()) {
            case Player.STATE_BUFFERING:
                // Buffering while paused is reported as paused, so controllers don't show loading
                // for a player the user paused.
                return player.getPlayWhenReady() ? PlaybackStateCompat.STATE_BUFFERING : PlaybackStateCompat.STATE_PAUSED;
            case Player.STATE_READY:
                // READY but not playing also covers playback suppressed by the system, which is
                // reported as paused.
                return player.isPlaying() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
            default:
                return PlaybackStateCompat.STATE_STOPPED;
        }
    }

    public float getRate() {
        return player.getPlaybackParameters().speed;
    }

    public void setRate(float rate) {
        player.setPlaybackSpeed(rate);
    }

    public void setRepeat(boolean enabled) {
        player.setRepeatMode(enabled ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
    }

    public void setShuffle(boolean enabled) {
        player.setShuffleModeEnabled(enabled);
    }

    /**
     * Without auto-play the player pauses at the end of each item.
     */
    public void setAutoPlay(boolean enabled) {
        // At each item's end the player turns playWhenReady off with reason END_OF_MEDIA_ITEM, and
        // onPlayWhenReadyChanged treats that as the item's end.
        player.setPauseAtEndOfMediaItems(!enabled);
    }

    public void setEnableRemoteNext(boolean enabled) {
        manager.getNotificationManager().enableRemoteNext = enabled;
        // updatePlayback republishes the session actions and repaints the notification's skip
        // buttons.
        manager.getNotificationManager().updatePlayback(this);
    }

    public void setEnableRemotePrevious(boolean enabled) {
        manager.getNotificationManager().enableRemotePrevious = enabled;
        manager.getNotificationManager().updatePlayback(this);
    }

    public void skip(String id, Promise promise) {
        for (int i = 0; i < queue.size(); i++) {
            // The first match by id wins, and its queue index is also the player's media item
            // index.
            if (queue.get(i).id.equals(id)) {
                player.seekToDefaultPosition(i);
                promise.resolve(null);
                return;
            }
        }
        promise.reject("track_not_in_queue", "Given track ID was not found in queue");
    }

    public void skipToNext(Promise promise) {
        // hasNextMediaItem follows repeat and shuffle, so with repeat all on, the last item still
        // has a next one.
        if (!player.hasNextMediaItem()) {
            promise.reject("queue_exhausted", "There is no next track in the queue");
            return;
        }
        player.seekToNextMediaItem();
        promise.resolve(null);
    }

    public void skipToPrevious(Promise promise) {
        if (!player.hasPreviousMediaItem()) {
            promise.reject("no_previous_track", "There is no previous track in the queue");
            return;
        }
        player.seekToPreviousMediaItem();
        promise.resolve(null);
    }

    public Audio getCurrentAudio() {
        MediaItem item = player.getCurrentMediaItem();
        // This reads straight from the player, so it can briefly differ from currentAudio, which
        // changes only in onMediaItemTransition.
        return item != null ? (Audio) item.localConfiguration.tag : null;
    }

    /**
     * Keeps the current item, without its headers, with its position in seconds.
     */
    public void storeLastPlayItem() {
        Audio audio = getCurrentAudio();
        if (audio == null) {
            return;
        }
        Bundle item = audio.getOriginalItemWithoutHeaders();
        // JS works in seconds, so a position of 83500 ms is stored as 83.5.
        item.putDouble("position", Utils.toSeconds(getPosition()));
        Utils.storeLastPlayItem(service, item);
    }

    private void readyToPlay() {
        // Each item fires this at most once. ready is cleared on every transition, and both the
        // transition and the READY state change call this; the first call that finds the player
        // READY reports it.
        if (!ready && player.getPlaybackState() == Player.STATE_READY) {
            ready = true;
            manager.onReadyToPlay();
        }
    }

    private void ended(Audio audio) {
        // The check is by identity, so the same Audio object is reported only once, for example
        // for a pause at the end of an item followed by the automatic move to the next one.
        if (audio != null && audio != endedAudio) {
            endedAudio = audio;
            manager.onEnded(audio);
        }
    }

    // #region Player.Listener

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        // For the same change this runs before onMediaItemTransition, so lastPosition holds where
        // the old item stopped: near its end after an automatic transition, or the position seeked
        // from after a skip.
        lastPosition = oldPosition.positionMs;
        // A seek or playlist change clears the ended item, so if the same Audio plays to its end
        // again it is reported again.
        if (reason != Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
            endedAudio = null;
        }
    }

    @Override
    public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
        // The old item is captured before currentAudio follows the player's new item, which is
        // null once the playlist is empty.
        Audio previous = currentAudio;
        currentAudio = mediaItem != null ? (Audio) mediaItem.localConfiguration.tag : null;
        if (previous != null) {
            manager.updateLastKnownTrack(previous, lastPosition);
        }
        // Only automatic and repeat transitions mean the previous item played out, while seeks and
        // playlist changes don't. With one item repeating, previous and the new item are the same
        // Audio.
        if (reason == Player.MEDIA_ITEM_TRANSITION_REASON_AUTO || reason == Player.MEDIA_ITEM_TRANSITION_REASON_REPEAT) {
            ended(previous);
        }
        // The ended item is cleared after the report, so the new item's own end can be reported
        // later, even when it is the same object on repeat.
        endedAudio = null;
        ready = false;
        // An emptied playlist sends neither onAudioUpdate nor onLoadStart.
        if (currentAudio != null) {
            manager.onAudioUpdate(previous, lastPosition, currentAudio);
            manager.onLoadStart();
            // An item that follows without a gap is ready at once.
            readyToPlay();
        }
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // waiting is set only here, so onWaiting(false) goes out once after a buffering spell, not
        // on every READY.
        if (state == Player.STATE_BUFFERING) {
            waiting = true;
            manager.onWaiting(true);
        } else if (state == Player.STATE_READY) {
            if (waiting) {
                waiting = false;
                manager.onWaiting(false);
            }
            readyToPlay();
        } else if (state == Player.STATE_ENDED && currentAudio != null) {
            ended(currentAudio);
            manager.onQueueEnded();
        }
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        // Only pauses are handled here, since starting to play is reported from
        // onIsPlayingChanged. Without a current item no pause is reported.
        if (playWhenReady || currentAudio == null) {
            return;
        }
        // With auto-play off, this pause marks the item's end; the transition that may follow
        // won't report it again.
        if (reason == Player.PLAY_WHEN_READY_CHANGE_REASON_END_OF_MEDIA_ITEM) {
            ended(currentAudio);
        }
        manager.onPause();
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        // Pending posts are always cancelled first, so a restart doesn't stack a second runnable.
        // posting runs it at once, and it then repeats every second.
        manager.getHandler().removeCallbacks(progress);
        if (isPlaying) {
            manager.onPlaying();
            manager.getHandler().post(progress);
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        manager.onPlaybackRateChange();
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        Bundle data = new Bundle();
        // This is the PlaybackException constant's name, for example
        // ERROR_CODE_IO_NETWORK_CONNECTION_FAILED.
        data.putString("code", error.getErrorCodeName());
        data.putString("message", error.getMessage());
        manager.onError(data);
    }

    @Override
    public void onEvents(Player player, Player.Events events) {
        // onEvents runs after the separate callbacks of the same batch, so onStateChange goes out
        // once per batch with the final state, even when several of these events come together.
        if (events.containsAny(
                Player.EVENT_PLAYBACK_STATE_CHANGED,
                Player.EVENT_PLAY_WHEN_READY_CHANGED,
                Player.EVENT_IS_PLAYING_CHANGED,
                Player.EVENT_PLAYBACK_PARAMETERS_CHANGED,
                Player.EVENT_POSITION_DISCONTINUITY)) {
            manager.onStateChange(getState());
        }
    }

    // #endregion
}
