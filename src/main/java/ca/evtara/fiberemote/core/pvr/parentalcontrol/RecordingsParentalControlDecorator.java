/*
 * Contract for turning a Recordings value into one with parental control applied under the given
 * settings configuration.
 */
package ca.evtara.fiberemote.core.pvr.parentalcontrol;

import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsConfiguration;
import ca.evtara.fiberemote.core.pvr.Recordings;

public interface RecordingsParentalControlDecorator
{
    public Recordings decorate(ParentalControlSettingsConfiguration configuration, Recordings recordings);
}
