/*
 * Publishes whether the device is interactive as a boolean observable. Off TV the subject is fixed
 * at true and never changes. On TV it starts from PowerManager.isInteractive() and a runtime
 * broadcast receiver on the given context updates it on each screen-on or screen-off broadcast.
 */
package ca.evtara.fiberemote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

/**
 * Follows whether the screen is on. On TV the value follows the screen-on and screen-off
 * broadcasts for the life of the process; elsewhere the device counts as always interactive.
 */
public class InteractiveStateServiceImpl implements InteractiveStateService
{
    private final SCRATCHBehaviorSubject<Boolean> isInteractive;

    public InteractiveStateServiceImpl(Context context, boolean isTv)
    {
        if (!isTv)
        {
            isInteractive = SCRATCHObservables.behaviorSubject(true);
            return;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // If the power service is unavailable the device is taken as interactive.
        isInteractive = SCRATCHObservables.behaviorSubject(powerManager == null || powerManager.isInteractive());
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen-on and screen-off broadcasts reach only receivers registered at runtime, not ones
        // declared in the manifest, which is why the registration is done here.
        context.registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context receiverContext, Intent intent)
            {
                // The filter admits only the two screen actions, so anything but ACTION_SCREEN_ON
                // means off; notifyEventIfChanged passes on only real changes, not repeated
                // broadcasts of the same state.
                isInteractive.notifyEventIfChanged(Intent.ACTION_SCREEN_ON.equals(intent.getAction()));
            }
        }, filter);
    }

    @Override
    public SCRATCHObservable<Boolean> isInteractiveObservable()
    {
        return isInteractive;
    }
}
