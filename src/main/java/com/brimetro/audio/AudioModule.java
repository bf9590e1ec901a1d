/*
 * Exposes a React Native module named Audio that forwards JavaScript calls to a playback service
 * reached through a bound AudioBinder. Calls that need the service go through waitForConnection,
 * which either posts the work to the binder at once or queues it, then starts and binds the
 * service. onServiceConnected applies the stored options bundle to the playback and then drains
 * that queue in arrival order. Setters write their value into options first, so a later connection
 * picks it up, and query methods resolve fixed defaults while no binder is bound. Playback events
 * come back through a local broadcast receiver that is registered in initialize and unregistered
 * on teardown.
 */
package com.brimetro.audio;

import static androidx.media3.common.C.LENGTH_UNSET;
import static androidx.media3.common.C.TIME_UNSET;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.cache.CacheKeyFactory;
import androidx.media3.datasource.cache.ContentMetadata;
import androidx.media3.datasource.cache.SimpleCache;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.brimetro.audio.helpers.AudioBinder;
import com.brimetro.audio.helpers.AudioService;
import com.brimetro.audio.helpers.Utils;
import com.brimetro.audio.models.Audio;
import com.brimetro.audio.models.AudioEvents;
import com.brimetro.audio.player.PlayerCache;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The module is its own ServiceConnection, passed to bindService and unbindService, and its own
 * lifecycle listener, registered in the constructor.
 */
public class AudioModule
  extends ReactContextBaseJavaModule
  implements ServiceConnection, LifecycleEventListener {
  private final String TAG = "AudioModule";

  private ReactApplicationContext reactContext;

  /**
   * Non-null only between onServiceConnected and onServiceDisconnected; most methods test it to
   * choose between posting work to the service and a local fallback.
   */
  private AudioBinder binder;

  private AudioEvents eventHandler;

  /**
   * Work waiting for a binder, drained first-in first-out in onServiceConnected; it is touched
   * from the synchronized connection methods and from waitForConnection.
   */
  private ArrayDeque<Runnable> initCallbacks = new ArrayDeque<>();

  /**
   * True from the bindService call until a connection callback arrives, so a burst of
   * waitForConnection calls starts and binds the service only once.
   */
  private boolean connecting = false;

  /**
   * Latest settings from JavaScript: replaced as a whole by setup, patched by each setter, and
   * reapplied to the playback on every connection.
   */
  private Bundle options = new Bundle();

  private long cacheMaxSize = 1024 * 1024 * 1024;

  public AudioModule(ReactApplicationContext reactContext) {
    super(reactContext);

    this.reactContext = reactContext;

    // Registering here is what makes onHostDestroy run, which saves the last played item.
    reactContext.addLifecycleEventListener(this);
  }

  /**
   * The receiver is kept in eventHandler so that the same instance can be unregistered in
   * onCatalystInstanceDestroy.
   */
  @Override
  public void initialize() {
    // Listen for playback events broadcast by the service
    LocalBroadcastManager
        .getInstance(this.reactContext)
        .registerReceiver(
            (this.eventHandler =
                new AudioEvents(this.reactContext)),
            new IntentFilter("com.brimetro.audio.event")
        );
  }

  // #region LifecycleEventListener

  @Override
  public void onHostResume() {
  }

  @Override
  public void onHostPause() {
  }

  // #endregion

  @Override
  public void onCatalystInstanceDestroy() {
    // Caught so that a failure releasing the cache still lets the receiver be unregistered and the
    // service unbound below.
    try {
      // Release cache
      PlayerCache.releaseInstance();
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Stop relaying service events to this context, and let go of the service binding
    LocalBroadcastManager
        .getInstance(this.reactContext)
        .unregisterReceiver(this.eventHandler);

    // connecting covers a bind that was requested but has not yet connected; without it, teardown
    // during that window would leave the binding in place.
    if (this.binder != null || this.connecting) {
      this.reactContext.unbindService(this);
    }
  }

  @Override
  public void onHostDestroy() {
    // Saves the current item through the playback so getLastPlayItem can return it later, but only
    // while a binder and its playback exist.
    if (
        this.binder != null
            && this.binder.getPlayback() != null
    ) {
      this.binder.getPlayback().storeLastPlayItem();
    }
  }

  // #region ServiceConnection

  @Override
  public synchronized void onServiceConnected(
      ComponentName name,
      IBinder service) {
    // The service must return an AudioBinder from onBind, or this cast throws.
    this.binder = (AudioBinder) service;

    // Cleared so that after a later disconnect, waitForConnection can start and bind again.
    this.connecting = false;

    // Make sure we have latest options applied
    boolean cache =
        this.options.getBoolean(
            "cache",
            true
        );

    this.binder
        .getPlayback()
        .setCache(cache);

    if (
        this.options.containsKey("shuffle")
    ) {
      this.binder
          .getPlayback()
          .setShuffle(
              this.options.getBoolean(
                  "shuffle"
              )
          );
    }

    if (this.options.containsKey("autoPlay")) {
      this.binder.getPlayback().setAutoPlay(
          this.options.getBoolean("autoPlay"));
    }

    if (this.options.containsKey("repeat")) {
      this.binder
          .getPlayback()
          .setRepeat(
              this.options.getBoolean(
                  "repeat"
              )
          );
    }

    // Read as Number because setRate stores a float while a bundle from setup may hold another
    // numeric type; both convert through floatValue.
    if (this.options.containsKey("rate")) {
      this.binder
          .getPlayback()
          .setRate(
              ((Number) this.options.get(
                  "rate"
              )).floatValue()
          );
    }

    // Get player cache
    SimpleCache playerCache =
        getPlayerCache();

    // Hand the cache to the playback
    this.binder
        .getPlayback()
        .setupCache(playerCache);

    // Remote next and previous default to false when neither setup nor the setters supplied them.
    this.binder
        .getPlayback()
        .setEnableRemoteNext(
            this.options.getBoolean(
                "enableRemoteNext",
                false
            )
        );

    this.binder
        .getPlayback()
        .setEnableRemotePrevious(
            this.options.getBoolean(
                "enableRemotePrevious",
                false
            )
        );

    // Invoke callbacks
    while (!this.initCallbacks.isEmpty()) {
      // Runs after all options are applied, so queued calls see the current settings; remove
      // empties the queue in the order the calls were added.
      this.binder.post(
          this.initCallbacks.remove()
      );
    }
  }

  @Override
  public synchronized void onServiceDisconnected(
      ComponentName name) {
    // With binder null and connecting false, the next waitForConnection starts and binds the
    // service again.
    this.binder = null;

    this.connecting = false;
  }

  // #endregion

  // #region Helpers

  private synchronized void waitForConnection(
      Runnable callback,
      Promise... promises
  ) {
    // Fast path: already bound, so the callback goes straight to binder.post and the queue is not
    // used.
    if (this.binder != null) {
      this.binder.post(callback);

      return;
    }

    // Invoke callback when we are ready
    this.initCallbacks.add(callback);

    // A bind is already in flight; starting another would give a second connection callback.
    if (this.connecting) {
      return;
    }

    // Start service
    Intent intent =
        new Intent(
            this.reactContext,
            AudioService.class
        );

    intent.setAction("com.brimetro.audio.connect");

    // The service is started before binding because bindService below uses flag 0, without
    // BIND_AUTO_CREATE, which does not create the service on its own.
    this.reactContext
        .startForegroundService(intent);

    // Bind service
    this.reactContext.bindService(
        intent,
        this,
        0
    );

    // Set only after bindService, inside this synchronized method, so onServiceConnected cannot
    // see the flag half set.
    this.connecting = true;
  }

  private SimpleCache getPlayerCache() {
    // Uses the application context; the returned instance is the one released in
    // onCatalystInstanceDestroy.
    return PlayerCache.getInstance(this.reactContext
        .getApplicationContext());
  }

  /**
   * Stops at the first bad entry, so [valid, missing url, valid] returns false after index 1; an
   * empty list returns true.
   */
  private boolean validateAudioItems(
      ArrayList list
  ) {
    boolean valid = true;
    int length = list.size();

    for (int i = 0; i < length; i++) {
      if (
          !validateAudioItem(list.get(i))
      ) {
        valid = false;

        break;
      }
    }

    return valid;
  }

  /**
   * An item needs to be a Bundle with a String id and any non-null url; getString returns null for
   * a non-String value, so a numeric id also fails.
   */
  private boolean validateAudioItem(Object o) {
    if (!(o instanceof Bundle)) {
      return false;
    }

    Bundle bundle = (Bundle) o;

    if (
        bundle.getString("id") == null
    ) {
      return false;
    }

    return bundle.get("url") !=
        null;
  }

  // #endregion

  // #region Methods

  @Override
  public String getName() {
    // The name JavaScript uses to find this module.
    return "Audio";
  }

  @Override
  public Map<String, Object> getConstants() {
    // No constants are exported; the map is returned empty.
    final Map<String, Object> constants =
        new HashMap<>();

    return constants;
  }

  @SuppressWarnings("unused")
  @ReactMethod
  public void setup(
      ReadableMap config,
      Promise promise
  ) {
    Bundle bundle =
        Arguments.toBundle(config);

    if (bundle != null) {
      // A null bundle keeps the previous options. New values reach a connected playback only at
      // the next onServiceConnected; the individual setters are what update a live playback.
      this.options = bundle;
    }

    promise.resolve(null);
  }

  @SuppressWarnings("unused")
  @ReactMethod
  public void add(
      ReadableArray tracks,
      String before,
      final Promise promise
  ) {
    // Converted once, before waiting, so the lambda works on plain Java objects.
    final ArrayList tracksList =
        Arguments.toList(tracks);

    waitForConnection(
        () -> {
          // Validation runs inside the callback, so a bad list still starts and binds the service
          // before it is rejected.
          if (
              !validateAudioItems(tracksList)
          ) {
            promise.reject(
                "invalid_audio_object",
                "An array of valid audio items is " +
                    "required"
            );

            return;
          }

          List<Audio> queue = null;

          try {
            // Get request headers (if any)
            Bundle headers =
                this.options.getBundle(
                    "headers"
                );

            // Append request headers to tracks
            // (if any)
            if (headers != null) {
              // The cast holds because validation above has already required every entry to be a
              // Bundle; each track gets the same headers bundle from options.
              for (Object track : tracksList) {
                ((Bundle) track).putBundle(
                    "headers",
                    headers
                );
              }
            }

            // Create a queue
            queue =
                Audio.createAudios(
                    getReactApplicationContext(),
                    tracksList,
                    this.binder.getRatingType()
                );
          } catch (Exception e) {
            // Any exception while building Audio objects rejects the call with the same code as
            // failed validation.
            promise.reject(
                "invalid_audio_object",
                e
            );

            return;
          }

          // Get active queue
          List activeQueue =
              this.binder
                  .getPlayback()
                  .getQueue();

          // Defaults to appending. For queue ids [a, b, c], before b gives index 1, while a null
          // or unknown before gives 3.
          int insertBeforeIndex =
              activeQueue.size();

          if (before != null) {
            for (
                int i = 0;
                i < activeQueue.size();
                i++
            ) {
              Audio track =
                  (Audio) activeQueue.get(i);

              if (track.id.equals(before)) {
                insertBeforeIndex = i;
                break;
              }
            }
          }

          // Rejects when no Audio objects came out of the input list.
          if (
              queue == null || queue.isEmpty()
          ) {
            promise.reject(
                "invalid_audio_object",
                "Audio is missing a required key"
            );

            return;
          }

          // A single track uses the single-item overload of add; several tracks use the list
          // overload with the same insert index.
          if (queue.size() == 1) {
            this.binder.getPlayback()
                .add(
                    queue.get(0),
                    insertBeforeIndex,
                    promise
                );
          } else {
            this.binder.getPlayback()
                .add(
                    queue,
                    insertBeforeIndex, promise
                );
          }
        },
        promise
    );
  }

  @SuppressWarnings("unused")
  @ReactMethod
  public void remove(
      ReadableArray tracks,
      Promise promise
  ) {
    // Each input id is matched by toString against queue ids; only the first match counts and
    // unknown ids are skipped. For queue [a, b, c] and input [c, x, a], the indexes are [2, 0].
    waitForConnection(
        () -> {
          final ArrayList tracksList =
              Arguments.toList(tracks);

          waitForConnection(
              () -> {
                List activeQueue =
                    this.binder
                        .getPlayback()
                        .getQueue();

                List<Integer> indexes =
                    new ArrayList<>();

                for (Object track : tracksList) {
                  String id = track.toString();

                  for (
                      int i = 0;
                      i < activeQueue.size();
                      i++
                  ) {
                    Audio item =
                        (Audio) activeQueue.get(i);

                    if (!item.id.equals(id)) {
                      continue;
                    }

                    indexes.add(i);

                    break;
                  }
                }

                // If nothing matched, the playback is not called and the promise resolves null.
                if (!indexes.isEmpty()) {
                  this.binder
                      .getPlayback()
                      .remove(indexes, promise);
                } else {
                  promise.resolve(null);
                }
              },
              promise
          );
        }
    );
  }

  @SuppressWarnings("unused")
  @ReactMethod
  public void play(
      ReadableMap track,
      ReadableMap config
  ) {
    waitForConnection(
        () -> {
          // The config map is stored under the headers key, replacing any headers set earlier,
          // before the track below reads them back.
          if (config != null) {
            Bundle bundle =
                Arguments.toBundle(config);

            this.options.putBundle(
                "headers",
                bundle
            );
          }

          if (track != null) {
            Bundle bundle =
                Arguments.toBundle(track);

            // A valid track replaces the whole queue and is added at index 0 with no promise; a
            // missing or invalid track leaves the queue as it is and play resumes it.
            if (validateAudioItem(bundle)) {
              try {
                // Get request headers (if any)
                Bundle headers =
                    this.options.getBundle(
                        "headers"
                    );

                // Append request headers to track
                // (if any)
                if (headers != null) {
                  bundle.putBundle(
                      "headers",
                      headers
                  );
                }

                Audio audio =
                    new Audio(
                        getReactApplicationContext(),
                        bundle,
                        this.binder.getRatingType()
                    );

                this.binder
                    .getPlayback()
                    .resetQueue();

                this.binder
                    .getPlayback()
                    .add(
                        audio,
                        0,
                        null
                    );
              } catch (Exception ex) {
                // Build or add failures are only printed; play below still runs on whatever queue
                // remains.
                ex.printStackTrace();
              }
            }
          }

          // The audio session is activated through the binder before play is called.
          this.binder.activeAudioSession();

          this.binder.getPlayback().play();
        }
    );
  }

  @SuppressWarnings("unused")
  @ReactMethod
  public void pause() {
    // Like the other waitForConnection calls, this starts the service if it is not yet bound.
    waitForConnection(
        () -> this.binder.getPlayback().pause()
    );
  }

  @SuppressWarnings("unused")
  @ReactMethod
  public void stop() {
    // Stops through the binder rather than the playback object.
    waitForConnection(
        () -> this.binder.stopPlayback()
    );
  }

  @SuppressWarnings("unused")
  @ReactMethod
  public void setRate(float rate) {
    // Store
    this.options.putFloat(
        "rate",
        rate
    );

    // Apply if a binder connection is established
    if (this.binder != null) {
      this.binder.post(
          () ->
              this.binder
                  .getPlayback()
                  .setRate(rate)
      );
    }
  }

  @SuppressWarnings("unused")
  @ReactMethod
  public void getRate(Promise promise) {
    // Without a binder, 1.0 is resolved without starting the service.
    if (this.binder != null) {
      this.binder.post(
          () -> promise.resolve(
              this.binder
                  .getPlayback()
                  .getRate()
          )
      );

      return;
    }

    promise.resolve(
        1.0
    );
  }

  @SuppressWarnings("unused")
  @ReactMethod
  public void seekTo(float seconds) {
    // With no binder the seek is dropped, not queued, and the service is not started.
    if (this.binder != null) {
      this.binder.post(
          () -> {
            long millis =
                Utils.toMillis(seconds);

            this.binder.getPlayback()
                .seekTo(millis);
          }
      );
    }
  }

  @SuppressWarnings("unused")
  @ReactMethod
  public void getDuration(Promise promise) {
    if (this.binder != null) {
      this.binder.post(
          () -> {
            long millis =
                this.binder.getPlayback()
                    .getDuration();

            // TIME_UNSET means the duration is not known yet and is reported as zero seconds.
            if (millis == TIME_UNSET) {
              promise.resolve(
                  Utils.toSeconds(0L)
              );
            } else {
              promise.resolve(
                  Utils.toSeconds(millis)
              );
            }
          }
      );

      return;
    }

    // Without a binder, zero seconds is resolved without starting the service.
    promise.resolve(
        Utils.toSeconds(0L)
    );
  }

  @SuppressWarnings("unused")
  @ReactMethod
  public void getPosition(Promise promise) {
    if (this.binder != null) {
      this.binder.post(
          () -> {
            long millis =
                this.binder.getPlayback()
                    .getPosition();

            // As with duration, an unknown position resolves as zero seconds.
            if (millis == TIME_UNSET) {
              promise.resolve(
                  Utils.toSeconds(0L)
              );
            } else {
              promise.resolve(
                  Utils.toSeconds(millis)
              );
            }
          }
      );

      return;
    }

    promise.resolve(
        Utils.toSeconds(0L)
    );
  }

  @ReactMethod
  public void getBufferedPosition(Promise promise) {
    if (this.binder != null) {
      this.binder.post(
          () -> {
            long millis =
                this.binder.getPlayback()
                    .getBufferedPosition();

            // An unknown buffered position also resolves as zero seconds.
            if (millis == TIME_UNSET) {
              promise.resolve(
                  Utils.toSeconds(0L)
              );
            } else {
              promise.resolve(
                  Utils.toSeconds(millis)
              );
            }
          }
      );

      return;
    }

    promise.resolve(
        Utils.toSeconds(0L)
    );
  }

  @SuppressWarnings("unused")
  @ReactMethod
  public void getState(Promise promise) {
    if (this.binder != null) {
      this.binder.post(
          () -> promise.resolve(
              this.binder
                  .getPlayback()
                  .getState()
          )
      );

      return;
    }

    // Without a binder, state 0 is resolved.
    promise.resolve(
        0
    );
  }

  @SuppressWarnings("unused")
  @ReactMethod
  public void setRepeat(boolean enabled) {
    // Stored so onServiceConnected reapplies repeat on the next connection.
    this.options.putBoolean(
        "repeat",
        enabled
    );

    if (this.binder != null) {
      this.binder.post(
          () -> this.binder
              .getPlayback()
              .setRepeat(enabled)
      );
    }
  }

  @SuppressWarnings("unused")
  @ReactMethod
  public void skip(
      String id,
      Promise promise
  ) {
    // The playback resolves or rejects the promise itself.
    waitForConnection(
        () -> this.binder
            .getPlayback()
            .skip(id, promise),
        promise
    );
  }

  @SuppressWarnings("unused")
  @ReactMethod
  public void skipToNext(Promise promise) {
    waitForConnection(
        () -> this.binder
            .getPlayback()
            .skipToNext(promise),
        promise
    );
  }

  @SuppressWarnings("unused")
  @ReactMethod
  public void skipToPrevious(Promise promise) {
    waitForConnection(
        () -> this.binder
            .getPlayback()
            .skipToPrevious(promise),
        promise
    );
  }

  @SuppressWarnings("unused")
  @ReactMethod
  public void reset(
      Promise promise
  ) {
    // Reset resolves only after the playback has reset; with no binder it resolves at once and
    // does not start the service.
    if (this.binder != null) {
      this.binder.post(
          () -> {
            this.binder
                .getPlayback()
                .reset();

            promise.resolve(null);
          }
      );

      return;
    }

    promise.resolve(null);
  }

  @SuppressWarnings("unused")
  @ReactMethod
  public void setRequestHeader(
      ReadableMap options,
      Promise promise
  ) {
    // The headers are stored so later add and play calls copy them into tracks; a connected
    // playback also gets them and settles the promise.
    Bundle headers =
        Arguments.toBundle(options);

    // Store
    this.options.putBundle(
        "headers",
        headers
    );

    if (this.binder != null) {
      this.binder.post(
          () ->
              this.binder
                  .getPlayback()
                  .setRequestHeader(
                      headers,
                      promise
                  )
      );

      return;
    }

    promise.resolve(null);
  }

  @SuppressWarnings("unused")
  @ReactMethod
  public void getLastPlayItem(Promise promise) {
    // Read through Utils with the React context alone, so it works without the service; a missing
    // item rejects with code 404.
    Bundle bundle =
        Utils.getLastPlayItem(
            getReactApplicationContext()
        );

    if (bundle != null) {
      promise.resolve(
          Arguments.fromBundle(bundle)
      );
    } else {
      promise.reject(
          "404", "Last play item not found"
      );
    }
  }

  @SuppressWarnings("unused")
  @ReactMethod
  public void removeLastPlayItem() {
    // Clears the saved item through Utils; no binder is involved.
    Utils.removeLastPlayItem(
        getReactApplicationContext()
    );
  }

  @SuppressWarnings("unused")
  @ReactMethod
  public void setAutoPlay(boolean enabled) {
    // Stored so onServiceConnected reapplies autoPlay on the next connection.
    this.options.putBoolean(
        "autoPlay",
        enabled
    );

    if (this.binder != null) {
      this.binder.post(
          () -> this.binder
              .getPlayback()
              .setAutoPlay(enabled)
      );
    }
  }

  @SuppressWarnings("unused")
  @ReactMethod
  public void getCurrentAudio(Promise promise) {
    if (this.binder != null) {
      this.binder.post(
          () -> {
            Audio activeItem =
                this.binder
                    .getPlayback()
                    .getCurrentAudio();

            if (activeItem != null) {
              // Resolves the item's original bundle without its headers, so the request headers
              // added by add and play are not sent back to JavaScript.
              promise.resolve(
                  Arguments.fromBundle(
                      activeItem
                          .getOriginalItemWithoutHeaders()
                  )
              );
            } else {
              promise.resolve(null);
            }
          }
      );
      return;
    }

    promise.resolve(null);
  }

  @SuppressWarnings("unused")
  @ReactMethod
  public void setShuffle(
      Boolean value
  ) {
    // Store
    this.options.putBoolean(
        "shuffle",
        value
    );

    if (this.binder != null) {
      this.binder.post(
          () ->
              this.binder
                  .getPlayback()
                  .setShuffle(value)
      );
    }
  }

  @SuppressWarnings("unused")
  @ReactMethod
  public void setCache(
      Boolean value
  ) {
    // Store
    this.options.putBoolean(
        "cache",
        value
    );

    if (this.binder != null) {
      this.binder.post(
          () -> this.binder
              .getPlayback()
              .setCache(value)
      );
    }
  }

  @SuppressWarnings("unused")
  @ReactMethod
  public void isCached(
      String urlOrId,
      Promise promise
  ) {
    // A null argument is rejected before the cache is opened.
    if (urlOrId == null) {
      promise.reject(
          "invalid_param",
          "Url is invalid"
      );

      return;
    }

    // Get player cache
    SimpleCache playerCache =
        getPlayerCache();

    DataSpec dataSpec =
        new DataSpec(
            Uri.parse(urlOrId)
        );

    // With Media3's default key factory and no custom key on the DataSpec, the key is the parsed
    // URI string, so only a string matching the stored key is found.
    String key =
        CacheKeyFactory.DEFAULT.buildCacheKey(
            dataSpec
        );

    // Reads the content length recorded for this key; LENGTH_UNSET comes back when none was
    // stored.
    long contentLength =
        ContentMetadata.getContentLength(
            playerCache.getContentMetadata(key)
        );

    // Without a stored length the track is not whole in the cache.
    promise.resolve(
        contentLength != LENGTH_UNSET &&
        playerCache.isCached(
            key,
            0L,
            contentLength
        )
    );
  }

  @SuppressWarnings("unused")
  @ReactMethod
  public void enableRemoteNext(Boolean value) {
    // Stored so onServiceConnected reapplies the flag on the next connection.
    this.options.putBoolean(
        "enableRemoteNext",
        value
    );

    // Apply if a binder connection is established
    if (this.binder != null) {
      this.binder.post(
          () ->
              this.binder
                  .getPlayback()
                  .setEnableRemoteNext(value)
      );
    }
  }

  @SuppressWarnings("unused")
  @ReactMethod
  public void enableRemotePrevious(Boolean value) {
    // Stored so onServiceConnected reapplies the flag on the next connection.
    this.options.putBoolean(
        "enableRemotePrevious",
        value
    );

    // Apply if a binder connection is established
    if (this.binder != null) {
      this.binder.post(
          () ->
              this.binder
                  .getPlayback()
                  .setEnableRemotePrevious(value)
      );
    }
  }

  @SuppressWarnings("unused")
  @ReactMethod
  public void buildMediaTree(ReadableMap options,
                             Promise promise) {
    waitForConnection(() -> {
      this.binder.buildMediaTree(options);
      // Resolves after the binder call returns, inside the posted work.
      promise.resolve(null);
    });
  }

  @SuppressWarnings("unused")
  @ReactMethod
  public void updateMediaTree(String id, ReadableArray tracks,
                              Promise promise) {
    waitForConnection(() -> {
      this.binder.updateMediaTree(id, tracks);
      // Resolves after the binder has taken the update for the given id.
      promise.resolve(null);
    });
  }

  @SuppressWarnings("unused")
  @ReactMethod
  public void promptMessage(String message) {
    // Starts and binds the service if needed before the message is shown.
    waitForConnection(() ->
        this.binder.promptMessage(message)
    );
  }

  @SuppressWarnings("unused")
  @ReactMethod
  public void dismissMessage() {
    waitForConnection(() ->
        this.binder.dismissMessage()
    );
  }

  @SuppressWarnings("unused")
  @ReactMethod
  public void resetMediaTree() {
    // Like the other tree calls, this waits for the binder before running.
    waitForConnection(() ->
        this.binder.resetMediaTree()
    );
  }

  // #endregion

}
