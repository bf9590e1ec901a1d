/*
 * Runs the audio module end to end under Robolectric. Each test builds the React context, calls
 * the module's JS methods with a recording promise and waits by advancing the main looper. Silent
 * WAV files, written to the app's files folder or served by a mock HTTP server, play for real
 * through a shadow AudioTrack that consumes frames at the sample rate as the clock advances.
 * Results come from the promises and from the events the context records as sent to JS.
 */
package com.brimetro.audio;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Pair;

import com.brimetro.audio.helpers.AudioService;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.jalrizo.getAbstract.AppStart;
import com.jalrizo.getAbstract.MainApplication;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioModuleTest.TimedAudioTrack.class)
public class AudioModuleTest {
    private MainApplication app;
    private ReactContext rc;
    private AudioModule audio;
    private AudioService service;

    /**
     * Promise that records its outcome; done turns true on any resolve or reject, and every reject
     * overload funnels into reject(code, message), keeping only the code.
     */
    static class P implements Promise {
        boolean done;
        Object value;
        String code;
        public void resolve(Object v) { value = v; done = true; }
        public void reject(String c, String m) { code = c; done = true; }
        public void reject(String c, Throwable t) { reject(c, ""); }
        public void reject(String c, String m, Throwable t) { reject(c, m); }
        /**
         * A bare Throwable leaves code as the empty string, not null, so checks on code == null
         * still count it as a failure.
         */
        public void reject(Throwable t) { reject("", ""); }
    }

    /**
     * Shadow AudioTrack that plays in simulated time: frames written are counted, and the play
     * head advances with the clock at the track's sample rate but never past what was written, so
     * playback runs at real speed as the test advances the looper.
     */
    @Implements(AudioTrack.class)
    public static class TimedAudioTrack extends ShadowAudioTrack {
        @RealObject AudioTrack track;
        long written, played, since;
        boolean playing;

        /**
         * Catches played up to now before returning it: at 8000 Hz, 250 ms of play adds 2000
         * frames, capped at written; while paused it stays put. It also moves since to now, so
         * each interval is counted once.
         */
        private long head() {
            long now = SystemClock.uptimeMillis();
            played = playing ? Math.min(written, played + (now - since) * track.getSampleRate() / 1000) : played;
            since = now;
            return played;
        }

        @Implementation protected int getPlaybackHeadPosition() { return (int) head(); }
        /**
         * Settling the head first keeps time spent stopped from counting as play.
         */
        @Implementation protected void play() { head(); playing = true; super.play(); }
        @Implementation protected void native_pause() { head(); playing = false; }

        /**
         * Accepts only as many whole frames as fit in the buffer, whose fill is written minus
         * played, and returns their byte count. Mono 16-bit frames are 2 bytes; with a 4000-frame
         * buffer, 5000 written and 2000 played, 1000 frames fit, so a 4000-byte write takes 2000
         * bytes.
         */
        @Implementation
        protected int native_write_native_bytes(ByteBuffer b, int position, int size, int format, boolean blocking) {
            int frame = 2 * track.getChannelCount();
            int n = (int) Math.min(size / frame, track.getBufferSizeInFrames() - written + head());
            written += n;
            return n * frame;
        }
    }

    /**
     * Builds the React context, then looks up the hosted audio service and the audio module from
     * it; every test calls this first.
     */
    private void start() {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        ReactInstanceManager manager = app.getReactNativeHost().getReactInstanceManager();
        manager.createReactContextInBackground();
        rc = manager.getCurrentReactContext();
        service = AppStart.hostAudioService(app).get();
        audio = rc.getNativeModule(AudioModule.class);
    }

    /**
     * Polls the condition for up to 15 s of wall time, advancing the main looper 10 ms per round
     * and sleeping 1 ms so the player's own threads can run; fails with timed out.
     */
    private void until(BooleanSupplier c) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!c.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(1);
        }
    }

    /**
     * Runs one module call and waits until its promise settles, returning the promise to read
     * value or code.
     */
    private P call(Consumer<Promise> f) throws InterruptedException {
        P p = new P();
        f.accept(p);
        until(() -> p.done);
        return p;
    }

    private double num(Consumer<Promise> f) throws InterruptedException {
        return ((Number) call(f).value).doubleValue();
    }

    /**
     * Id of the current audio, or null when the module answers with no map.
     */
    private String current() throws InterruptedException {
        ReadableMap m = (ReadableMap) call(audio::getCurrentAudio).value;
        return m == null ? null : m.getString("id");
    }

    /**
     * Names of all events sent to JS so far, in order, with the playback-on- prefix dropped; other
     * names are kept whole.
     */
    private List<String> events() {
        List<String> names = new ArrayList<>();
        for (Pair<String, Object> e : rc.getSentToJS()) {
            names.add(e.first.replace("playback-on-", ""));
        }
        return names;
    }

    private int count(String name) {
        return Collections.frequency(events(), name);
    }

    /**
     * Payload of the latest event with this short name, or null if none was sent.
     */
    private ReadableMap last(String name) {
        ReadableMap m = null;
        for (Pair<String, Object> e : rc.getSentToJS()) {
            m = e.first.equals("playback-on-" + name) ? (ReadableMap) e.second : m;
        }
        return m;
    }

    /**
     * Passes when the names occur in this order, each after the previous match, with other events
     * allowed between: events a, x, b satisfy inOrder(a, b) but not inOrder(b, a).
     */
    private void inOrder(String... names) {
        List<String> ev = events();
        int i = 0;
        for (String n : names) {
            int j = ev.subList(i, ev.size()).indexOf(n);
            assertTrue(n + " in " + ev, j >= 0);
            i += j + 1;
        }
    }

    /**
     * Writes a silent WAV of the given length and returns it as a queue item: 8000 Hz mono 16-bit,
     * so 1 s is 8000 samples, a 44-byte header and 16000 zero data bytes.
     */
    private JavaOnlyMap track(String id, double seconds) throws Exception {
        int n = (int) (8000 * seconds);
        ByteBuffer b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(n * 2);
        File f = new File(app.getFilesDir(), id + ".wav");
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(b.array());
        }
        return JavaOnlyMap.of("id", id, "url", f.getPath(), "title", id);
    }

    // Setup options apply on connect; add at the end and before an id, remove, invalid items.
    @Test
    public void setupAddRemove() throws Exception {
        start();
        call(p -> audio.setup(JavaOnlyMap.of("repeat", true, "rate", 2.0), p));
        JavaOnlyArray ab = JavaOnlyArray.of(track("a", 1), track("b", 1)), c = JavaOnlyArray.of(track("c", 1));
        assertNull(call(p -> audio.add(ab, null, p)).code);
        // Inserting c before b gives a, c, b.
        assertNull(call(p -> audio.add(c, "b", p)).code);
        // Removing a leaves c, b, and c becomes current.
        assertNull(call(p -> audio.remove(JavaOnlyArray.of("a"), p)).code);
        assertEquals("c", current());
        call(audio::skipToNext);
        assertEquals("b", current());
        // Past the end, the repeat option from setup wraps back to c.
        call(audio::skipToNext);
        assertEquals("c", current());
        assertEquals(2, num(audio::getRate), 0);
        // An item missing its url, or missing its id, is refused.
        for (JavaOnlyMap bad : new JavaOnlyMap[] {JavaOnlyMap.of("id", "x"), JavaOnlyMap.of("url", "x.wav")}) {
            assertEquals("invalid_audio_object", call(p -> audio.add(JavaOnlyArray.of(bad), null, p)).code);
        }
    }

    // The queue plays through with its events in order, each load naming the track left and the
    // wait reported over; play(track) replaces the queue.
    @Test
    public void playQueueThenTrack() throws Exception {
        start();
        JavaOnlyArray ab = JavaOnlyArray.of(track("a", 2), track("b", 1));
        JavaOnlyMap t = track("t", 0.5);
        call(p -> audio.add(ab, null, p));
        audio.play(null, null);
        until(() -> events().contains("progress"));
        assertEquals(3, num(audio::getState), 0);
        assertEquals(2, num(audio::getDuration), 0.01);
        double position = num(audio::getPosition);
        assertTrue(position > 0);
        until(() -> count("progress") > 1);
        assertTrue(num(audio::getPosition) > position);
        until(() -> events().contains("queue-ended"));
        inOrder("track-changed", "load-start", "ready-to-play", "playing", "ended", "track-changed", "load-start",
                "ended", "queue-ended");
        // The position in the last track-changed event matches the previousTrack position of the
        // last load-start, the one for b naming a.
        ReadableMap left = last("track-changed"), previous = last("load-start").getMap("previousTrack");
        assertEquals("a", previous.getString("id"));
        assertEquals(left.getDouble("position"), previous.getDouble("position"), 0);
        inOrder("waiting", "waiting", "ready-to-play");
        assertFalse(last("waiting").getBoolean("loading"));
        assertEquals(1, num(audio::getState), 0);
        audio.play(t, null);
        // Playing a lone item replaces the finished queue, which then ends a second time after t.
        until(() -> count("queue-ended") == 2);
        assertEquals(3, count("track-changed"));
        assertEquals("t", last("ended").getString("id"));
    }

    // Pause reports id and position; stop takes the notification down; reset clears the queue, and
    // answers before the service is bound.
    @Test
    public void pauseStopReset() throws Exception {
        start();
        call(audio::reset);
        audio.play(track("a", 3), null);
        until(() -> events().contains("progress"));
        audio.pause();
        until(() -> events().contains("pause"));
        assertEquals("a", last("pause").getString("id"));
        double at = last("pause").getDouble("position");
        // The paused position is positive and cannot be ahead of the position read now.
        assertTrue(at > 0 && at <= num(audio::getPosition));
        assertEquals(2, num(audio::getState), 0);
        audio.stop();
        assertEquals(1, num(audio::getState), 0);
        assertTrue(shadowOf(service).isForegroundStopped());
        call(audio::reset);
        assertNull(current());
        assertEquals(0, num(audio::getState), 0);
    }

    // Seek, rate, repeat starting the queue over, and no auto-play pausing at an item's end.
    @Test
    public void seekRateRepeatAutoPlay() throws Exception {
        start();
        JavaOnlyArray ab = JavaOnlyArray.of(track("a", 2), track("b", 1));
        call(p -> audio.add(ab, null, p));
        // Seeks within a, the first item, before anything plays.
        audio.seekTo(1.5f);
        assertEquals(1.5, num(audio::getPosition), 0.001);
        audio.setRate(2f);
        assertEquals(2, num(audio::getRate), 0);
        audio.setRepeat(true);
        audio.play(null, null);
        // With repeat on, the third change is the wrap from b back to a.
        until(() -> count("track-changed") == 3);
        assertEquals("a", last("track-changed").getString("nextTrack"));
        // Turned off mid-queue, so the next item end pauses instead of advancing.
        audio.setAutoPlay(false);
        until(() -> events().contains("pause"));
        // The two newest events are ended then pause, with no track change between.
        assertEquals(List.of("ended", "pause"), events().subList(events().size() - 2, events().size()));
        assertEquals("a", last("ended").getString("id"));
        assertEquals("a", current());
        assertEquals(2, num(audio::getState), 0);
        assertFalse(events().contains("queue-ended"));
    }

    // Skips move through the queue or reject; shuffle changes the order of skipToNext.
    @Test
    public void skipsAndShuffle() throws Exception {
        start();
        JavaOnlyArray q = new JavaOnlyArray();
        for (int i = 0; i < 8; i++) {
            q.pushMap(track("" + i, 0.2));
        }
        call(p -> audio.add(q, null, p));
        call(p -> audio.skip("7", p));
        assertEquals("7", current());
        // Without repeat there is nothing after 7, so skipToNext rejects.
        assertEquals("queue_exhausted", call(audio::skipToNext).code);
        call(audio::skipToPrevious);
        assertEquals("6", current());
        call(p -> audio.skip("0", p));
        assertEquals("no_previous_track", call(audio::skipToPrevious).code);
        assertEquals("track_not_in_queue", call(p -> audio.skip("x", p)).code);
        assertEquals("0", current());
        audio.setShuffle(true);
        String order = "";
        // Collects the ids skipToNext reaches until it first rejects; unshuffled from 0 that would
        // read 1234567.
        while (call(audio::skipToNext).code == null) {
            order += current();
        }
        assertNotEquals("1234567", order);
    }

    // An HTTP track is fetched with the request headers and cached only while the cache is on; a
    // chunked one in part, of unknown length, is not cached.
    @Test
    public void cachesHttpTrackWithHeaders() throws Exception {
        start();
        byte[] wav = Files.readAllBytes(new File(track("w", 1).getString("url")).toPath());
        // A 200 s track, 3,200,000 data bytes, which the dispatcher sends chunked in 4096-byte
        // pieces with no length.
        byte[] chunked = Files.readAllBytes(new File(track("l", 200).getString("url")).toPath());
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            public MockResponse dispatch(RecordedRequest r) {
                return r.getPath().equals("/c.wav") ? new MockResponse().setChunkedBody(new Buffer().write(chunked), 4096)
                        : new MockResponse().setBody(new Buffer().write(wav));
            }
        });
        String url = server.url("/a.wav").toString(), url2 = server.url("/b.wav").toString();
        String url3 = server.url("/c.wav").toString();
        call(p -> audio.setRequestHeader(JavaOnlyMap.of("X-Token", "t1"), p));
        // Nothing fetched yet, so the URL is not cached.
        assertEquals(false, call(p -> audio.isCached(url, p)).value);
        audio.play(JavaOnlyMap.of("id", "h", "url", url), null);
        until(() -> events().contains("queue-ended"));
        // takeRequest returns the first recorded request, the fetch of a.wav, which carried the
        // stored header.
        assertEquals("t1", server.takeRequest().getHeader("X-Token"));
        assertEquals(true, call(p -> audio.isCached(url, p)).value);
        audio.play(JavaOnlyMap.of("id", "c", "url", url3), null);
        // Waits only until c starts playing, so its body has been read in part when the cache is
        // asked.
        until(() -> count("playing") == 2);
        assertEquals(false, call(p -> audio.isCached(url3, p)).value);
        audio.setCache(false);
        // Built after the cache was turned off, this item reads straight over HTTP.
        audio.play(JavaOnlyMap.of("id", "h2", "url", url2), null);
        until(() -> count("queue-ended") == 2);
        assertEquals(false, call(p -> audio.isCached(url2, p)).value);
        server.shutdown();
    }

    // Host destroy stores the current item with its position and without headers; remove forgets it.
    @Test
    public void lastPlayItem() throws Exception {
        start();
        call(p -> audio.setRequestHeader(JavaOnlyMap.of("X-Token", "t1"), p));
        audio.play(track("a", 3), null);
        until(() -> events().contains("progress"));
        audio.pause();
        until(() -> events().contains("pause"));
        rc.onHostDestroy();
        ReadableMap item = (ReadableMap) call(audio::getLastPlayItem).value;
        assertEquals("a", item.getString("id"));
        double at = item.getDouble("position");
        assertTrue(at > 0 && at <= num(audio::getPosition));
        assertFalse(item.hasKey("headers"));
        audio.removeLastPlayItem();
        assertEquals("404", call(audio::getLastPlayItem).code);
    }

    // Remote next/previous flags reach the session's actions and the notification's buttons; no
    // stop is offered, as the app ignores it.
    @Test
    public void remoteNextPreviousAndNotification() throws Exception {
        start();
        // Set before play, so the first session state already offers next.
        audio.enableRemoteNext(true);
        audio.play(track("a", 3), null);
        until(() -> events().contains("playing"));
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertRemote(true, false);
        audio.enableRemoteNext(false);
        audio.enableRemotePrevious(true);
        assertRemote(false, true);
    }

    /**
     * Checks the session's advertised actions and the notification's four buttons against the next
     * and previous flags.
     */
    private void assertRemote(boolean next, boolean previous) throws Exception {
        // A getState round trip runs the main looper until it answers, letting the flag changes
        // just made reach the session and notification.
        call(audio::getState);
        long actions = new MediaControllerCompat(app, service.getSessionToken()).getPlaybackState().getActions();
        assertEquals(next, (actions & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0);
        assertEquals(previous, (actions & PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0);
        assertEquals(0, actions & PlaybackStateCompat.ACTION_STOP);
        // Notification id 1; its buttons run previous, pause, next, close, and a disabled skip
        // button has no intent.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("Pause", n.actions[1].title.toString());
        assertEquals("Close", n.actions[3].title.toString());
        assertEquals(previous, n.actions[0].actionIntent != null);
        assertEquals(next, n.actions[2].actionIntent != null);
    }
}
