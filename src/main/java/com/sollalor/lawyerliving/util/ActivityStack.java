/*
 * Keeps a process-wide stack of open activities behind a lazily created singleton, so screens can
 * be finished one at a time or all together. The stack is a static field that is created on the
 * first push. removeActivity and finishAll read it without creating it, so a push has to come
 * first. exitApp finishes every activity and then ends the process.
 */
package com.sollalor.lawyerliving.util;

import android.app.Activity;
import android.os.Process;

import java.util.Stack;

public class ActivityStack {
    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        if (activities == null) {
            activities = new Stack<>();
        }
        // A push is skipped only when this same instance is already on top, so the same activity
        // can still appear lower in the stack.
        if (activities.isEmpty() || activities.peek() != activity) {
            activities.push(activity);
        }
    }

    public void removeActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            activity.finish();
        }
    }

    public void finishAll() {
        if (!activities.isEmpty()) {
            // Popping finishes the newest activity first and leaves the stack empty.
            while (!activities.isEmpty()) {
                Activity activity = activities.pop();
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    public void exitApp() {
        try {
            finishAll();
            Process.killProcess(Process.myPid());
            System.exit(0);
        } catch (Exception e) {
        }
    }

    private static Stack<Activity> activities;
    private static ActivityStack instance;
}
