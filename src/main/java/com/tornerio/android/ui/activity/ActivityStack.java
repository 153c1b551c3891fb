/*
 * Keeps one lazily created, process-wide stack of BaseActivity instances in the order they were
 * created. BaseActivity pushes itself in onCreate and removes itself in onDestroy, so the stack
 * tracks which screens are live. Other code can ask whether a screen class is open, reach the
 * topmost activity, or finish one or all of them.
 */
package com.tornerio.android.ui.activity;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import java.util.Stack;

public class ActivityStack {

    private static ActivityStack instance;
    private static Stack<BaseActivity> stacks;

    private ActivityStack() {
        stacks = new Stack<>();
    }

    public static ActivityStack getInstance() {
        synchronized (ActivityStack.class) {
            if (instance == null) {
                instance = new ActivityStack();
            }
            return instance;
        }
    }

    /**
     * Compares exact runtime classes, so an open subclass of the given class does not count as a
     * match.
     */
    public boolean hasActivity(Class<? extends BaseActivity> baseActivityClass) {
        boolean hasActivity = false;
        for (BaseActivity activity : stacks) {
            if (activity.getClass() == baseActivityClass) {
                hasActivity = true;
                break;
            }
        }
        return hasActivity;
    }

    public void add(BaseActivity baseActivity) {
        stacks.add(baseActivity);
    }

    public BaseActivity getLast() {
        return (stacks == null || stacks.size() == 0) ? null : stacks.lastElement();
    }

    /**
     * Finishes the activity unless it is already finishing, then drops it from the stack; a null
     * argument does nothing.
     */
    public void remove(BaseActivity baseActivity) {
        if (baseActivity != null) {
            if (!baseActivity.isFinishing()) {
                baseActivity.finish();
            }
            stacks.remove(baseActivity);
        }
    }

    public int size(){
        return stacks.size();
    }

    /**
     * On an empty stack lastElement throws NoSuchElementException, whereas getLast returns null.
     */
    public void removeLast() {
        remove(stacks.lastElement());
    }

    public void clear() {
        for (int i = 0; i < stacks.size(); i++) {
            Activity activity = stacks.get(i);
            if (activity != null) {
                if (!activity.isFinishing()) {
                    ActivityCompat.finishAffinity(activity);
                }
            }
        }
        stacks.clear();
    }
}
