/*
 * Narrows the inherited cast availability: when the base check reports true, it also requires the
 * shared Cast framework context to load, and reports false otherwise. The context check runs on
 * the UI thread and turns the load task's result into a one-value observable.
 */
package ca.evtara.fiberemote.cast;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.watchon.cast.impl.CastAvailabilityCheckerImpl;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;

import com.google.android.gms.cast.framework.CastContext;
import com.dralanor.coffeeshop.crema.concurrent.ThreadUtil;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class AndroidCastAvailabilityChecker extends CastAvailabilityCheckerImpl
{
    private final Context context;
    private final CrashlyticsAdapter crashlyticsAdapter;

    public AndroidCastAvailabilityChecker(Context context, CrashlyticsAdapter crashlyticsAdapter)
    {
        this.context = context;
        this.crashlyticsAdapter = crashlyticsAdapter;
    }

    @Override
    public @NonNull SCRATCHObservable<Boolean> isAvailable(
        SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable)
    {
        // Each upstream value picks the inner source: true starts a fresh context check, false
        // emits false with no context lookup.
        return super.isAvailable(sessionConfigurationObservable)
            .switchMap(isCastAvailable -> isCastAvailable ? isContextValid() : SCRATCHObservables.justFalse());
    }

    private SCRATCHObservable<Boolean> isContextValid()
    {
        // The shared context is fetched on the UI thread and completes asynchronously. The emitter
        // gets one value, the task's success flag, and then completes. Any exception is passed to
        // crashlyticsAdapter only after that, so the result is already delivered even if reporting
        // fails.
        return SCRATCHObservables.create(emitter -> ThreadUtil.runOnUiThread(
            () -> CastContext.getSharedInstance(context, ContextCompat.getMainExecutor(context))
                .addOnCompleteListener(task -> {
                    emitter.onNext(task.isSuccessful());
                    emitter.onComplete();

                    Exception exception = task.getException();
                    if (exception != null)
                    {
                        crashlyticsAdapter.recordException(exception, true);
                    }
                })
        ));
    }
}
