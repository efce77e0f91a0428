/*
 * Turns the system's time-changed broadcast into an observable event. The constructor registers a
 * receiver for ACTION_TIME_CHANGED on the given context. Each matching broadcast pushes a
 * no-content event into a behavior subject, which subscribers read through the getter. The subject
 * is seeded with a value, so a new subscriber gets an event at once, even before any time change.
 */
package ca.evtara.fiberemote.movetoscratch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

/**
 *  This class is responsible of broadcasting when the time is set on the device.
 */

public class AndroidSystemTimeChange
{
    private final SCRATCHBehaviorSubject<SCRATCHNoContent> systemTimeChanged;

    public AndroidSystemTimeChange(Context context)
    {
        systemTimeChanged = SCRATCHObservables.behaviorSubject(SCRATCHNoContent.sharedInstance());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);

        // The receiver holds only the subject, not this object, so events reach subscribers
        // through the shared subject.
        context.registerReceiver(new TimeChangeReceiver(systemTimeChanged), intentFilter);
    }

    public SCRATCHObservable<SCRATCHNoContent> getSystemTimeChangedObservable()
    {
        return this.systemTimeChanged;
    }

    /**
     * Static, so the registered receiver keeps no reference to the enclosing instance.
     */
    private static class TimeChangeReceiver extends BroadcastReceiver
    {
        private final SCRATCHBehaviorSubject<SCRATCHNoContent> systemTimeChanged;

        TimeChangeReceiver(SCRATCHBehaviorSubject<SCRATCHNoContent> systemTimeChanged)
        {
            this.systemTimeChanged = systemTimeChanged;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            final String eventAction = intent.getAction();

            // The action is checked again even though the filter already limits delivery to this
            // action.
            if (eventAction.equals(Intent.ACTION_TIME_CHANGED))
            {
                systemTimeChanged.notifyEvent(SCRATCHNoContent.sharedInstance());
            }
        }
    }
}
