// Stand-in for React Native's HeadlessJsTaskEventListener: told when a headless JS task starts and finishes.
package com.facebook.react.jstasks;

public interface HeadlessJsTaskEventListener {
    void onHeadlessJsTaskStart(int taskId);

    void onHeadlessJsTaskFinish(int taskId);
}
