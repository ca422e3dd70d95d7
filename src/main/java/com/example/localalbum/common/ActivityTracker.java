/*
 * Holds one list for the whole process, created with the class. addActivity appends an activity,
 * and removeActivity deletes its first matching entry.
 */
package com.example.localalbum.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The album screens that are open, in the order they were created.
 */
public class ActivityTracker {

    private static final ActivityTracker instance = new ActivityTracker();

    /**
     * Each activity stays reachable from here until it is removed.
     */
    private final List<Activity> activities = new ArrayList<>();

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
