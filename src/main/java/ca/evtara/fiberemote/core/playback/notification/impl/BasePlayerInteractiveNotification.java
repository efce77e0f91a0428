/*
 * Holds the fixed content of a player interactive notification, namely a title, a subtitle and a
 * button list, each wrapped as a single-value observable. It also holds a countdown observable
 * that the caller supplies. The countdown-end observable is derived from the countdown by keeping
 * only the values equal to zero. Because that field is transient, it is rebuilt both in the
 * constructor and after default deserialization. Subclasses provide the countdown and the content
 * through the constructor.
 */
package ca.evtara.fiberemote.core.playback.notification.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.playback.notification.PlayerInteractiveNotification;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableMultipleTimes;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Arrays;
import java.util.List;

public abstract class BasePlayerInteractiveNotification extends SCRATCHAttachableMultipleTimes implements PlayerInteractiveNotification
{
    private final SCRATCHEvent<SCRATCHNoContent> dismissEvent = SCRATCHObservables.event();
    private final SCRATCHObservable<Long> timeRemainingInSecondsObservable;
    private final SCRATCHObservable<String> title;
    private final SCRATCHObservable<String> subtitle;
    private final SCRATCHObservable<List<MetaButton>> buttons;
    /**
     * Transient, so it is not serialized; readObject must rebuild it, or countdownEndReached()
     * would return null on a deserialized instance.
     */
    private transient SCRATCHObservable<SCRATCHNoContent> countdownEndReached;

    public BasePlayerInteractiveNotification(SCRATCHObservable<Long> timeRemainingInSeconds, String title, String subtitle, MetaButton... buttons)
    {
        this.timeRemainingInSecondsObservable = timeRemainingInSeconds;
        this.title = SCRATCHObservables.just(title);
        this.subtitle = SCRATCHObservables.just(subtitle);
        // Arrays.asList wraps the varargs array as a fixed-size list; passing no buttons yields an
        // empty list rather than null.
        this.buttons = SCRATCHObservables.just(Arrays.asList(buttons));

        // Must run after the time-remaining field is assigned, since the derived observable is
        // built from it.
        initializeCountdownEndReached();
    }

    private static SCRATCHObservable<SCRATCHNoContent> getCountdownEndReached(SCRATCHObservable<Long> timeRemainingInSecondsObservable)
    {
        // Only an emission equal to 0L passes and becomes a no-content event; a countdown of 3, 2,
        // 1, 0 fires once, at 0.
        return timeRemainingInSecondsObservable.filter(SCRATCHFilters.isEqualTo(0L)).map(SCRATCHMappers.<Long>toNoContent());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // Restores the non-transient fields, including the time-remaining observable, before the
        // derived observable is rebuilt from it.
        in.defaultReadObject();

        initializeCountdownEndReached();
    }

    private void initializeCountdownEndReached()
    {
        this.countdownEndReached = getCountdownEndReached(timeRemainingInSecondsObservable);
    }

    @Override
    public SCRATCHObservable<List<MetaButton>> buttons()
    {
        return buttons;
    }

    @Override
    public SCRATCHObservable<SCRATCHNoContent> countdownEndReached()
    {
        return countdownEndReached;
    }

    @Override
    public SCRATCHObservable<SCRATCHNoContent> onDismiss()
    {
        return dismissEvent;
    }

    @Override
    public SCRATCHObservable<String> subtitle()
    {
        return subtitle;
    }

    @Override
    public SCRATCHObservable<Long> timeRemainingInSeconds()
    {
        return timeRemainingInSecondsObservable;
    }

    @Override
    public SCRATCHObservable<String> title()
    {
        return title;
    }
}
