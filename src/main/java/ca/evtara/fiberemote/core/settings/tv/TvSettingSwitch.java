/*
 * Exposes a setting's on/off switch state as an observable boolean.
 */
package ca.evtara.fiberemote.core.settings.tv;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface TvSettingSwitch
{
    SCRATCHObservable<Boolean> state();
}
