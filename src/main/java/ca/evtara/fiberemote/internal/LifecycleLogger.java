package ca.evtara.fiberemote.internal;

import android.util.CrashlyticsLog;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.dralanor.scratch.core.logging.SCRATCHLogLevel;

/**
 * Writes each lifecycle event of a screen to the log, so a crash report shows the screens' last
 * steps. The observer goes away with the screen's lifecycle.
 */
public final class LifecycleLogger implements LifecycleEventObserver
{
    private final String name;

    private LifecycleLogger(String name)
    {
        this.name = name;
    }

    public static void createFor(@NonNull LifecycleOwner owner)
    {
        owner.getLifecycle().addObserver(new LifecycleLogger(owner.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(owner))));
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event)
    {
        CrashlyticsLog.log(SCRATCHLogLevel.DEBUG, LifecycleLogger.class, name + " " + event.name());
    }
}
