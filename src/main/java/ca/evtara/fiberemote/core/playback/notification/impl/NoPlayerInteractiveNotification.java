package ca.evtara.fiberemote.core.playback.notification.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.playback.notification.PlayerInteractiveNotification;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableMultipleTimes;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.Collections;
import java.util.List;

/**
 * Implementation of a null object pattern. This class is here to be used as a sentinel so
 * you don't have to handle {@code null} values for {@link PlayerInteractiveNotification}
 * <p>
 * If you have a {@link PlayerInteractiveNotification} field and want to clear it,
 * then set its value to {@link NoPlayerInteractiveNotification#sharedInstance()}.
 * <p>
 * Deserialization resolves to the shared instance.
 */
public final class NoPlayerInteractiveNotification extends SCRATCHAttachableMultipleTimes implements PlayerInteractiveNotification
{
    /**
     * Created eagerly and only once. The identity check in isInteractiveNotification depends on
     * there being a single instance.
     */
    private static final NoPlayerInteractiveNotification sharedInstance = new NoPlayerInteractiveNotification();

    private NoPlayerInteractiveNotification()
    {
        // Private constructor to force use of sharedInstance
        // This will allow using a sentinel value instead of checking for null.
    }

    @Override
    public SCRATCHObservable<Long> timeRemainingInSeconds()
    {
        // Reports 0 seconds remaining, yet countdownEndReached never fires, so end-of-countdown
        // handling never runs for the sentinel.
        return SCRATCHObservables.just(0L);
    }

    @Override
    public SCRATCHObservable<String> title()
    {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<String> subtitle()
    {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<List<MetaButton>> buttons()
    {
        return SCRATCHObservables.just(Collections.<MetaButton>emptyList());
    }

    @Override
    public SCRATCHObservable<SCRATCHNoContent> onDismiss()
    {
        // Never emits, since there is nothing to dismiss.
        return SCRATCHObservables.never();
    }

    @Override
    public SCRATCHObservable<SCRATCHNoContent> countdownEndReached()
    {
        return SCRATCHObservables.never();
    }

    /**
     * Return true only if notification is not null and is not NoPlayerInteractiveNotification.
     * @param notification notification.
     * @return true only if notification is not null and is not NoPlayerInteractiveNotification.
     */
    public static boolean isInteractiveNotification(PlayerInteractiveNotification notification)
    {
        // Reference comparison is enough only because readResolve swaps deserialized copies for
        // the shared instance.
        return notification != null && notification != sharedInstance;
    }

    // Enforce the sentinel instead of calling a default constructor during deserialization
    private Object readResolve()
    {
        return sharedInstance;
    }

    public static PlayerInteractiveNotification sharedInstance()
    {
        return sharedInstance;
    }
}
