package com.dralanor.gokillswitch.internal;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Always answers the activity it was built with, as long as that activity is alive and not
 * finishing; otherwise null. The activity is held weakly so a pending request does not leak it.
 */
public class FinalActivityProvider implements Provider<Activity>
{
    private final WeakReference<Activity> activityReference;

    public FinalActivityProvider(Activity activity)
    {
        this.activityReference = new WeakReference<>(activity);
    }

    @Override
    public Activity get()
    {
        Activity activity = activityReference.get();
        return activity == null || activity.isFinishing() ? null : activity;
    }
}
