// Stand-in for React Native's HeadlessJsTaskContext: numbers the tasks of one ReactContext, sends each to JS and tells its listeners of start and finish.
package com.facebook.react.jstasks;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class HeadlessJsTaskContext {
    private static final WeakHashMap<ReactContext, HeadlessJsTaskContext> INSTANCES = new WeakHashMap<>();

    private final ReactContext reactContext;
    private final Set<HeadlessJsTaskEventListener> listeners = new CopyOnWriteArraySet<>();
    private int lastTaskId = 0;

    public static synchronized HeadlessJsTaskContext getInstance(ReactContext context) {
        HeadlessJsTaskContext taskContext = INSTANCES.get(context);
        if (taskContext == null) {
            taskContext = new HeadlessJsTaskContext(context);
            INSTANCES.put(context, taskContext);
        }
        return taskContext;
    }

    private HeadlessJsTaskContext(ReactContext reactContext) {
        this.reactContext = reactContext;
    }

    public void addTaskEventListener(HeadlessJsTaskEventListener listener) {
        listeners.add(listener);
    }

    public void removeTaskEventListener(HeadlessJsTaskEventListener listener) {
        listeners.remove(listener);
    }

    public synchronized int startTask(HeadlessJsTaskConfig taskConfig) {
        int taskId = ++lastTaskId;
        WritableMap task = Arguments.createMap();
        task.putInt("taskId", taskId);
        task.putString("taskKey", taskConfig.getTaskKey());
        task.putMap("data", taskConfig.getData());
        // The task goes out as a "startHeadlessTask" device event; React Native calls
        // startHeadlessTask on its AppRegistry JS module instead, and checks isAllowedInForeground
        // and starts a timeout, both ignored here.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("startHeadlessTask", task);
        for (HeadlessJsTaskEventListener listener : listeners) {
            listener.onHeadlessJsTaskStart(taskId);
        }
        return taskId;
    }

    // What JS calls when a task's promise settles.
    public void finishTask(int taskId) {
        // Listeners hear of any id, even one never started or already finished; React Native
        // checks that the task is still active first.
        for (HeadlessJsTaskEventListener listener : listeners) {
            listener.onHeadlessJsTaskFinish(taskId);
        }
    }
}
