/*
 * Contract for activities that expose an event bus and their injection component, both annotated
 * non-null.
 */
package ca.evtara.fiberemote.internal;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.injection.component.ActivityComponent;

import com.squareup.otto.Bus;

public interface BaseActivity
{
    @NonNull
    Bus getEventBus();

    @NonNull
    ActivityComponent getComponent();
}
