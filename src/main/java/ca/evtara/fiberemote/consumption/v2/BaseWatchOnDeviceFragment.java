/*
 * Base fragment that, on each start, refreshes a picture-in-picture flag from the hosting activity
 * and then calls the two-argument onStart with the activity's decorator, which subclasses
 * override. The flag is also updated by onPictureInPictureModeChanged and read by subclasses
 * through isPictureInPictureActive().
 */
package ca.evtara.fiberemote.consumption.v2;

import android.app.Activity;
import android.os.Build;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.core.watchon.device.mobile.MobileExpandedMediaPlaybackDecorator;
import ca.evtara.fiberemote.internal.BaseSupportV4Fragment;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

/**
 * Base of the fragments of the expanded player. Each start hands them the decorator of the
 * hosting screen, and they can follow whether the player is in picture-in-picture.
 */
public abstract class BaseWatchOnDeviceFragment extends BaseSupportV4Fragment
{
    /**
     * Starts false; notifyEventIfChanged is used on every update, so observers get only real
     * changes.
     */
    private final SCRATCHBehaviorSubject<Boolean> isPictureInPictureActive = SCRATCHObservables.behaviorSubject(false);

    @Override
    protected void onStart(@NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
        super.onStart(subscriptionManager);
        Activity activity = requireActivity();
        // isInPictureInPictureMode exists from API 24 (N) on; below that the flag is false.
        // Reading it at each start makes the value current before the subclass's onStart runs.
        isPictureInPictureActive.notifyEventIfChanged(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInPictureInPictureMode());
        // The hosting activity must implement MobileExpandedMediaPlaybackDecoratorOwner, or this
        // cast throws ClassCastException; requireActivity throws IllegalStateException when the
        // fragment is not attached.
        onStart(subscriptionManager, ((MobileExpandedMediaPlaybackDecoratorOwner) activity).mobileExpandedMediaPlaybackDecorator());
    }

    /**
     * The manager is cancelled at the matching stop.
     */
    protected void onStart(@NonNull SCRATCHSubscriptionManager subscriptionManager, @NonNull MobileExpandedMediaPlaybackDecorator mobileExpandedMediaPlaybackDecorator)
    {
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode)
    {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        isPictureInPictureActive.notifyEventIfChanged(isInPictureInPictureMode);
    }

    protected SCRATCHObservable<Boolean> isPictureInPictureActive()
    {
        return isPictureInPictureActive;
    }
}
