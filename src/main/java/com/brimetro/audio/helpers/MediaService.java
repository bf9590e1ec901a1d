/*
 * Media browser service that serves a browse tree to two car client packages and runs React Native
 * headless JS tasks for them. When such a client connects, onGetRoot records it and starts a
 * "didConnect" task if MediaServiceManager allows React setup; startTask first creates the React
 * context if none exists. The tree maps parent ids to item lists, is filled from JS maps by
 * buildMediaTree or updateMediaTree, and is served by onLoadChildren, which also broadcasts a
 * local load-children event. A static partial wake lock is taken on each task start and released
 * when no tracked tasks remain or the service is destroyed. setSessionCompat must run before
 * clients can reach the session or error messages can be shown.
 */
package com.brimetro.audio.helpers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.utils.MediaConstants;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceEventListener;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;
import com.facebook.react.jstasks.HeadlessJsTaskContext;
import com.facebook.react.jstasks.HeadlessJsTaskEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class MediaService extends MediaBrowserServiceCompat implements HeadlessJsTaskEventListener {
  /**
   * Ids returned by HeadlessJsTaskContext.startTask; the wake lock is released once this set
   * empties.
   */
  private final Set<Integer> mActiveTasks = new CopyOnWriteArraySet<>();

  /**
   * Keys are parent ids. buildMediaTree replaces every entry and updateMediaTree replaces one;
   * while the map is empty, onLoadChildren answers null for every parent.
   */
  private HashMap<String, List<MediaBrowserCompat.MediaItem>> mediaTree = new HashMap<>();
  /**
   * Static, so all service instances share it; it is not reference counted, so one release frees
   * it however many tasks acquired it.
   */
  private static PowerManager.WakeLock sWakeLock;
  private MediaSessionCompat mediaSessionCompat = null;
  /**
   * Set only when a car client connects; it doubles as the root id that resetMediaTree notifies.
   */
  private String clientPackageName = null;

  protected boolean isAndroidAutoConnected = false;

  public static void acquireWakeLockNow(Context context) {
    // A held lock is reused; a new partial lock, which keeps the CPU running with the screen off,
    // is made only when none exists or the last one is no longer held.
    if (sWakeLock == null || !sWakeLock.isHeld()) {
      PowerManager pm =
              (PowerManager)
                      Assertions.assertNotNull(
                              context.getSystemService(Context.POWER_SERVICE));
      sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, MediaService.class.getCanonicalName());
      sWakeLock.setReferenceCounted(false);
      sWakeLock.acquire();
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    HeadlessJsTaskConfig taskConfig = getTaskConfig(intent);
    if (taskConfig != null) {
      startTask(taskConfig);
      // Redelivering the intent lets the system restart the service with the same task after the
      // process dies; the base getTaskConfig returns null, so this path needs an override.
      return START_REDELIVER_INTENT;
    }
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return super.onBind(intent);
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }

  public void setSessionCompat(MediaSessionCompat sessionCompat) {
    mediaSessionCompat = sessionCompat;
    // Browser clients can reach the session only after the token is set; the session passed in
    // must not be null.
    setSessionToken(mediaSessionCompat.getSessionToken());
    validate();
  }

  private void validate() {
    // Show the configured message when the React context is not to be initialized
    if(!MediaServiceManager.getInstance().shouldInitializeReactContext()) {
      promptMessage(MediaServiceManager.getInstance().getInitializationIgnoredMessage());
    }
  }

  public void promptMessage(String message) {
    if (mediaSessionCompat != null) {
      // An error state with an app-error code lets clients show the message in place of content.
      mediaSessionCompat.setPlaybackState(new PlaybackStateCompat.Builder()
              .setState(PlaybackStateCompat.STATE_ERROR, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0.0f)
              .setErrorMessage(PlaybackStateCompat.ERROR_CODE_APP_ERROR, message)
              .build());
    }
  }

  public void dismissMessage() {
    if (mediaSessionCompat != null) {
      mediaSessionCompat.setPlaybackState(new PlaybackStateCompat.Builder()
              .setState(PlaybackStateCompat.STATE_NONE, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0.0f)
              .build());
    }
  }

  public void resetMediaTree() {
    mediaTree.clear();
    // Notifying the root makes the client reload it, and onLoadChildren then answers null because
    // the map is now empty.
    if (this.clientPackageName != null) {
      notifyChildrenChanged(this.clientPackageName);
    }
  }

  protected void startTask(final HeadlessJsTaskConfig taskConfig) {
    UiThreadUtil.assertOnUiThread();
    acquireWakeLockNow(this);
    ReactNativeHost reactNativeHost = getReactNativeHost();

    ReactInstanceManager reactInstanceManager = reactNativeHost.getReactInstanceManager();
    final ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
    // With no context yet, a one-shot listener waits for creation, hands the context to
    // MediaServiceManager, starts the task and removes itself, so later context creations do not
    // rerun this task.
    if (reactContext == null) {
      reactInstanceManager.addReactInstanceEventListener(
          new ReactInstanceEventListener() {
            @Override
            public void onReactContextInitialized(ReactContext context) {
              MediaServiceManager.getInstance().onReactContextInitialized(context);
              invokeStartTask(context, taskConfig);
              reactInstanceManager.removeReactInstanceEventListener(this);
            }
          });
      reactInstanceManager.createReactContextInBackground();
    } else {
      invokeStartTask(reactContext, taskConfig);
    }
  }

  private void invokeStartTask(ReactContext reactContext, final HeadlessJsTaskConfig taskConfig) {
    final HeadlessJsTaskContext headlessJsTaskContext = HeadlessJsTaskContext.getInstance(reactContext);
    // Registered so onHeadlessJsTaskFinish can drop the task id and release the wake lock.
    headlessJsTaskContext.addTaskEventListener(this);
    UiThreadUtil.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        int taskId = headlessJsTaskContext.startTask(taskConfig);
        // The id is recorded only after startTask runs on the UI thread.
        mActiveTasks.add(taskId);
      }
    });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Checking hasInstance first avoids creating a React instance only to unregister the listener.
    if (getReactNativeHost().hasInstance()) {
      ReactContext reactContext = getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
      if (reactContext != null) {
        HeadlessJsTaskContext.getInstance(reactContext).removeTaskEventListener(this);
      }
    }
    if (sWakeLock != null) {
      sWakeLock.release();
    }
  }

  @Override
  public void onHeadlessJsTaskStart(int taskId) {
  }
  @Override
  public void onHeadlessJsTaskFinish(int taskId) {
    mActiveTasks.remove(taskId);
    // The lock is released once the last tracked task finishes, not on every finish.
    if (mActiveTasks.isEmpty() && sWakeLock != null) {
      sWakeLock.release();
    }
  }

  protected ReactNativeHost getReactNativeHost() {
    return ((ReactApplication)getApplication()).getReactNativeHost();
  }

  protected HeadlessJsTaskConfig getTaskConfig(Intent intent) {
    return null;
  }

  private void emitOnLoadChildren(String parentId) {

    // Sent only to in-process receivers, with the event name under "event" and the parent id
    // inside a "data" bundle.
    Intent onLoadChildren = new Intent("com.brimetro.audio.event");
    onLoadChildren.putExtra("event", "playback-on-remote-browser-load-children");
    Bundle bundle = new Bundle();
    bundle.putString("parentId", parentId);
    onLoadChildren.putExtra("data", bundle);
    LocalBroadcastManager.getInstance(this).sendBroadcast(onLoadChildren);
  }

  @Override
  public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
    // android auto package name: "com.google.android.projection.gearhead"
    // android auto music player package name: "com.android.car"
    if ("com.google.android.projection.gearhead".equalsIgnoreCase(clientPackageName) || "com.android.car".equalsIgnoreCase(clientPackageName)) {
      // Recorded so resetMediaTree can notify this client's root.
      this.clientPackageName = clientPackageName;
      this.isAndroidAutoConnected = true;
      // the client package name serves as the root id
      String parentId = clientPackageName;

      if (MediaServiceManager.getInstance().shouldInitializeReactContext()) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("rootId", parentId);
        // Task "didConnect" receives the root id, may run for 60000 ms, and is allowed while the
        // app is in the foreground.
        final HeadlessJsTaskConfig didConnectConfig = new HeadlessJsTaskConfig("didConnect", writableMap, 60000, true);
        startTask(didConnectConfig);
      }

      // The root id is the client package name, so the JS tree's top-level key must equal it.
      return new BrowserRoot(parentId, null);
    }

    // Returning null refuses every other client.
    return null;
  }

  @Override
  public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
    // nothing to offer until the media tree has been built
    if (this.mediaTree.isEmpty()) {
      result.sendResult(null);
      return;
    }

    // Emitted on every request while the tree is non-empty, even when the parent already has
    // items.
    this.emitOnLoadChildren(parentId);
    List<MediaBrowserCompat.MediaItem> mediaItems = this.mediaTree.get(parentId);
    if (mediaItems != null) {
      result.sendResult(mediaItems);
    }
    else {
      // The answer is deferred and this result is not kept; the client gets items after
      // updateMediaTree stores this parent and notifyChildrenChanged prompts a new load.
      result.detach();
    }
  }

  private MediaBrowserCompat.MediaItem buildMediaItem(ReadableMap mediaMap) {
    MediaDescriptionCompat.Builder descriptionBuilder = new MediaDescriptionCompat.Builder();

    // Each item is either playable or browsable, never both.
    int flag = mediaMap.getBoolean("playable") ? MediaBrowserCompat.MediaItem.FLAG_PLAYABLE : MediaBrowserCompat.MediaItem.FLAG_BROWSABLE;


    if (mediaMap.hasKey("mediaId")) {
      descriptionBuilder.setMediaId(mediaMap.getString("mediaId"));
    }
    if (mediaMap.hasKey("title")) {
      descriptionBuilder.setTitle(mediaMap.getString("title"));
    }
    if (mediaMap.hasKey("subTitle")) {
      descriptionBuilder.setSubtitle(mediaMap.getString("subTitle"));
    }
    if (mediaMap.hasKey("mediaUri")) {
      descriptionBuilder.setMediaUri(Uri.parse(mediaMap.getString("mediaUri")));
    }
    if (mediaMap.hasKey("description")) {
      descriptionBuilder.setDescription(mediaMap.getString("description"));
    }
    if (mediaMap.hasKey("iconUri")) {
      String iconUrl = mediaMap.getString("iconUri");
      // Web icons are passed as URIs for the client to load; any other value is read as a local
      // file path and decoded at a sample size of 4, so an 800x800 file becomes 200x200.
      if (iconUrl != null && (iconUrl.startsWith("http://") || iconUrl.startsWith("https://"))) {
        descriptionBuilder.setIconUri(Uri.parse(iconUrl));
      }
      else {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(iconUrl, options);
        descriptionBuilder.setIconBitmap(bitmap);
      }
    }

    if (mediaMap.hasKey("icon")) {
      // The "icon" map is decoded at full size and, being set after iconUri, replaces any bitmap
      // set there.
      descriptionBuilder.setIconBitmap(BitmapFactory.decodeFile(Uri.parse(mediaMap.getMap("icon").getString("uri")).getPath()));
    }

    // Per-item content style hints for media browsers
    Bundle extras = new Bundle();
    if (mediaMap.hasKey("groupTitle")) {
      extras.putString("android.media.browse.CONTENT_STYLE_GROUP_TITLE_HINT", mediaMap.getString("groupTitle"));
    }

    if (mediaMap.hasKey("contentStyle")) {
      extras.putInt("android.media.browse.CONTENT_STYLE_SINGLE_ITEM_HINT", mediaMap.getInt("contentStyle"));
    }
    if (mediaMap.hasKey("childrenPlayableContentStyle")) {
      extras.putInt("android.media.browse.CONTENT_STYLE_PLAYABLE_HINT", mediaMap.getInt("childrenPlayableContentStyle"));
    }
    if (mediaMap.hasKey("childrenBrowsableContentStyle")) {
      extras.putInt("android.media.browse.CONTENT_STYLE_BROWSABLE_HINT", mediaMap.getInt("childrenBrowsableContentStyle"));
    }

    // Example: 0.99 is fully played, 0 is not played, and 0.4 is partially played with 0.4 stored
    // as the percentage; negative values also count as partial.
    if (mediaMap.hasKey("playbackProgress")) {
      double completionPercentage = mediaMap.getDouble("playbackProgress");
      if (completionPercentage > 0.98d) {
        extras.putInt(MediaConstants.DESCRIPTION_EXTRAS_KEY_COMPLETION_STATUS, MediaConstants.DESCRIPTION_EXTRAS_VALUE_COMPLETION_STATUS_FULLY_PLAYED);
      }
      else if (completionPercentage == 0) {
        extras.putInt(MediaConstants.DESCRIPTION_EXTRAS_KEY_COMPLETION_STATUS, MediaConstants.DESCRIPTION_EXTRAS_VALUE_COMPLETION_STATUS_NOT_PLAYED);
      }
      else {
        extras.putInt(MediaConstants.DESCRIPTION_EXTRAS_KEY_COMPLETION_STATUS, MediaConstants.DESCRIPTION_EXTRAS_VALUE_COMPLETION_STATUS_PARTIALLY_PLAYED);
        extras.putDouble("androidx.media.MediaItem.Extras.COMPLETION_PERCENTAGE", completionPercentage);
      }
    }
    descriptionBuilder.setExtras(extras);


    return new MediaBrowserCompat.MediaItem(descriptionBuilder.build(), flag);
  }

  public void buildMediaTree(ReadableMap mediaTreeMap) {
    ReadableMapKeySetIterator iterator = mediaTreeMap.keySetIterator();
    // The map is cleared before the loop; values that are not arrays are skipped, and each stored
    // key is notified so connected clients reload it.
    mediaTree.clear();
    while(iterator.hasNextKey()) {
      String key = iterator.nextKey();

      if (mediaTreeMap.getType(key) != ReadableType.Array){
        continue;
      }
      ReadableArray mediaArray = mediaTreeMap.getArray(key);

      List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
      for (int i = 0; i < mediaArray.size(); i++) {
        mediaItems.add(this.buildMediaItem(mediaArray.getMap(i)));
      }

      mediaTree.put(key, mediaItems);
      this.notifyChildrenChanged(key);
    }
  }

  /**
   * Adds or replaces one parent's list and leaves the others; on an empty tree this makes
   * onLoadChildren return items again.
   */
  public void updateMediaTree(String mediaId, ReadableArray mediaArray) {
    List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
    for (int i = 0; i < mediaArray.size(); i++) {
      mediaItems.add(this.buildMediaItem(mediaArray.getMap(i)));
    }
    mediaTree.put(mediaId, mediaItems);

    this.notifyChildrenChanged(mediaId);
  }

}
