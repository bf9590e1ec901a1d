/*
 * Tests the media browser service a car client connects to, using Robolectric with the real React
 * host and audio module. Browser calls go straight to the service, with SentResult capturing what
 * it returns; session callbacks are invoked by reflection as if sent from that client; the audio
 * module is driven with a promise that ignores results. Each check waits on events the React
 * context records as sent to JS, read in order through a moving cursor.
 */
package com.brimetro.audio.helpers;

import static android.os.Looper.getMainLooper;
import static android.support.v4.media.session.PlaybackStateCompat.*;
import static androidx.media.utils.MediaConstants.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.session.MediaSessionManager.RemoteUserInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.media.MediaBrowserCompat.MediaItem;
import android.support.v4.media.session.MediaControllerCompat;
import android.util.Pair;
import android.view.KeyEvent;
import androidx.media.SentResult;
import com.brimetro.audio.AudioModule;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.*;
import com.facebook.react.jstasks.HeadlessJsTaskContext;
import com.jalrizo.getAbstract.AppStart;
import com.jalrizo.getAbstract.MainApplication;
import java.io.*;
import java.lang.reflect.*;
import java.time.Duration;
import java.util.List;
import javax.sound.sampled.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AndroidAutoTest {
    /**
     * Client package that onGetRoot answers with a root of the same id.
     */
    static final String AUTO = "com.google.android.projection.gearhead";
    final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    final AudioService service = AppStart.hostAudioService(app).get();
    final ReactInstanceManager react = app.getReactNativeHost().getReactInstanceManager();
    /**
     * Promise whose every method returns null; results of module calls are not checked through it.
     */
    final Promise promise = (Promise) Proxy.newProxyInstance(
            Promise.class.getClassLoader(), new Class[] {Promise.class}, (p, m, a) -> null);
    /**
     * from is how far await has read the sent events; presses alternates the media button key
     * code.
     */
    int from, presses;

    /**
     * Starts building the React context and returns the audio module from it.
     */
    AudioModule audio() {
        react.createReactContextInBackground();
        return react.getCurrentReactContext().getNativeModule(AudioModule.class);
    }

    /**
     * Idles the main looper first so posted work has sent its events.
     */
    List<Pair<String, Object>> sent() {
        shadowOf(getMainLooper()).idle();
        return react.getCurrentReactContext().getSentToJS();
    }

    /**
     * Loads children through the service; null when the service sends no result, as after
     * resetMediaTree.
     */
    List<MediaItem> load(String parentId) {
        SentResult<List<MediaItem>> result = new SentResult<>();
        service.onLoadChildren(parentId, result);
        return result.value;
    }

    /**
     * Waits up to 10 s for the next event of this name after the cursor and returns its payload,
     * moving the cursor past it, so a later await for the same name needs a new emission; events
     * of other names that are passed over are skipped for good.
     */
    Object await(String event) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(1)) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            var sent = sent();
            for (; from < sent.size(); from++) {
                if (sent.get(from).first.equals(event)) {
                    return sent.get(from++).second;
                }
            }
        }
        throw new AssertionError(event);
    }

    /**
     * Reads the service's private manager field by reflection.
     */
    AudioHelperManager manager() {
        return ReflectionHelpers.getField(service, "manager");
    }

    /**
     * Calls each declared method of this name on the session's inner object, with a RemoteUserInfo
     * for the car client's package put before the given arguments.
     */
    void send(String name, Object... args) throws Exception {
        Object session = manager().getNotificationManager().getSession().getMediaSession();
        for (Method m : session.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                Object[] all = new Object[args.length + 1];
                all[0] = new RemoteUserInfo(AUTO, 1, 1000);
                System.arraycopy(args, 0, all, 1, args.length);
                m.setAccessible(true);
                m.invoke(session, all);
            }
        }
    }

    /**
     * Sends media button downs, alternating play/pause and headset hook across the whole test
     * because presses persists; a count of 2 after one earlier press sends hook then play/pause.
     * Then waits for the event.
     */
    void press(int times, String event) throws Exception {
        for (int i = 0; i < times; i++) {
            send("dispatchMediaButton", new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN,
                            presses++ % 2 == 0 ? KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE : KeyEvent.KEYCODE_HEADSETHOOK)));
        }
        await(event);
    }

    /**
     * Writes a silent WAV of 24000 frames at 8000 Hz mono 16-bit, so 3 s and 48000 bytes, enables
     * remote next, previous and repeat, adds it as item a and waits until it is ready.
     */
    void queue() throws Exception {
        File wav = new File(app.getFilesDir(), "a.wav");
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[48000]),
                new AudioFormat(8000, 16, 1, true, false), 24000), AudioFileFormat.Type.WAVE, wav);
        AudioModule audio = audio();
        audio.enableRemoteNext(true);
        audio.enableRemotePrevious(true);
        audio.setRepeat(true);
        audio.add(JavaOnlyArray.of(JavaOnlyMap.of("id", "a", "url", wav.getPath())), null, promise);
        await("playback-on-ready-to-play");
    }

    @Test // Android Auto gets the root, React starts and runs didConnect, holding the device awake
          // until it finishes; other clients get no root
    public void androidAutoConnects() {
        // Marked valid, unlike invalidAppPromptsMessage, where connecting leaves React unstarted.
        app.setASDSInvalid(false);
        assertNull(service.onGetRoot("com.example", 1, null));
        assertEquals(AUTO, service.onGetRoot(AUTO, 1, null).getRootId());
        assertTrue(sent().contains(Pair.create("RNN.AppLaunched", new JavaOnlyMap())));
        assertTrue(sent().contains(Pair.create("startHeadlessTask", JavaOnlyMap.of("taskId", 1,
                "taskKey", "didConnect", "data", JavaOnlyMap.of("rootId", AUTO)))));
        // The wake lock is a static field of MediaService, read by reflection.
        PowerManager.WakeLock lock = ReflectionHelpers.getStaticField(MediaService.class, "sWakeLock");
        assertTrue(lock.isHeld());
        // Finishing task 1, the didConnect task, releases the lock.
        HeadlessJsTaskContext.getInstance(react.getCurrentReactContext()).finishTask(1);
        assertFalse(lock.isHeld());
    }

    @Test // the tree built, updated and reset through AudioModule is what the browser loads
    public void mediaTree() {
        AudioModule audio = audio();
        // root holds a browsable books folder and three playable items; books starts empty.
        audio.buildMediaTree(JavaOnlyMap.of("root", JavaOnlyArray.of(
                JavaOnlyMap.of("playable", false, "mediaId", "books", "contentStyle", 2),
                JavaOnlyMap.of("playable", true, "mediaId", "a", "playbackProgress", 0.99),
                JavaOnlyMap.of("playable", true, "mediaId", "b", "playbackProgress", 0),
                JavaOnlyMap.of("playable", true, "mediaId", "c", "playbackProgress", 0.5)), "books", JavaOnlyArray.of()), promise);
        // Lets the tree reach the service before loading.
        sent();
        List<MediaItem> root = load("root");
        assertTrue(sent().contains(Pair.create(
                "playback-on-remote-browser-load-children", JavaOnlyMap.of("parentId", "root"))));
        assertEquals(MediaItem.FLAG_BROWSABLE, root.get(0).getFlags());
        assertEquals(MediaItem.FLAG_PLAYABLE, root.get(3).getFlags());
        for (int i = 0; i < 4; i++) {
            // 9 is the fallback when the key is absent: the folder has no status, while progress
            // 0.99, 0 and 0.5 give 2, 0 and 1.
            assertEquals(new int[] {9, 2, 0, 1}[i], root.get(i).getDescription().getExtras().getInt(DESCRIPTION_EXTRAS_KEY_COMPLETION_STATUS, 9));
        }
        assertEquals(2, root.get(0).getDescription().getExtras().getInt(DESCRIPTION_EXTRAS_KEY_CONTENT_STYLE_SINGLE_ITEM));
        assertEquals(0.5, root.get(3).getDescription().getExtras().getDouble(DESCRIPTION_EXTRAS_KEY_COMPLETION_PERCENTAGE), 0);
        audio.updateMediaTree("books", JavaOnlyArray.of(JavaOnlyMap.of("playable", true, "mediaId", "d")), promise);
        sent();
        assertEquals("d", load("books").get(0).getMediaId());
        // Updating books leaves root's four items alone.
        assertEquals(4, load("root").size());
        audio.resetMediaTree();
        sent();
        // After reset no result is sent, so load returns null.
        assertNull(load("root"));
    }

    @Test // an invalid app shows its message; promptMessage and dismissMessage set and clear errors
    public void invalidAppPromptsMessage() {
        MediaControllerCompat controller = new MediaControllerCompat(app, service.getSessionToken());
        // Without marking the app valid, the session starts in error with the app's message.
        assertEquals(STATE_ERROR, controller.getPlaybackState().getState());
        assertEquals(app.getInitializationIgnoredMessage(), controller.getPlaybackState().getErrorMessage());
        // The client still gets a root, but React stays unstarted.
        assertNotNull(service.onGetRoot(AUTO, 1, null));
        assertNull(react.getCurrentReactContext());
        AudioModule audio = audio();
        audio.promptMessage("Offline");
        sent();
        assertEquals(STATE_ERROR, controller.getPlaybackState().getState());
        assertEquals("Offline", controller.getPlaybackState().getErrorMessage());
        audio.dismissMessage();
        sent();
        assertEquals(STATE_NONE, controller.getPlaybackState().getState());
    }

    @Test // one press toggles play and pause, two skip to next, three to previous
    public void mediaButtonTaps() throws Exception {
        queue();
        // Each await needs a new event, so toggling twice gives playing then pause.
        press(1, "playback-on-playing");
        press(1, "playback-on-pause");
        press(2, "playback-on-remote-next");
        press(3, "playback-on-remote-previous");
    }

    @Test // transport controls reach the playback and JS
    public void transportControls() throws Exception {
        queue();
        // Seek position is in milliseconds: 2000 lands at 2000 on the playback.
        send("dispatchSeekTo", 2000L);
        // Idles the looper so the seek reaches the playback.
        sent();
        assertEquals(2000, manager().getPlayback().getPosition());
        send("dispatchPlay");
        await("playback-on-playing");
        send("dispatchPause");
        await("playback-on-pause");
        send("dispatchCustomAction", "like", new Bundle());
        assertEquals(JavaOnlyMap.of("action", "like"), await("playback-on-remote-custom-action"));
        send("dispatchPlayFromMediaId", "m1", new Bundle());
        assertEquals(JavaOnlyMap.of("mediaId", "m1"), await("playback-on-remote-play-media-item"));
    }
}
