/*
 * Applies parental control to scheduled recordings in the same way as for recorded ones. decorate
 * looks up the recording's lock configuration from the service and wraps the recording in a
 * decorator. That decorator answers title, episode title and description either from
 * ParentalControlFieldCensorshipStrategy or from the wrapped scheduled recording, depending on the
 * flags in the captured configuration.
 */
package ca.evtara.fiberemote.core.pvr.parentalcontrol;

import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlFieldCensorshipStrategy;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlLockConfiguration;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsConfiguration;
import ca.evtara.fiberemote.core.pvr.scheduled.BasePvrScheduledRecordingDecorator;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;

public class PvrScheduledRecordingParentalControlDecorator extends ParentalControlPvrItemDecorator<PvrScheduledRecording>
{
    protected PvrScheduledRecordingParentalControlDecorator(ParentalControlService parentalControlService)
    {
        super(parentalControlService);
    }

    @Override
    public PvrScheduledRecording decorate(ParentalControlSettingsConfiguration parentalControlSettingsConfiguration, PvrScheduledRecording pvrScheduledRecording)
    {
        // A fresh wrapper is built for each censored recording, so the input object is not changed
        // by this method.
        return new HideAdultContentScheduledRecordingDecorator(pvrScheduledRecording, parentalControlService.getLockConfiguration(pvrScheduledRecording));
    }

    public static class HideAdultContentScheduledRecordingDecorator extends BasePvrScheduledRecordingDecorator
    {
        /**
         * Captured once in the constructor and read on each getter call, so the service is not
         * consulted again for this wrapper.
         */
        private final ParentalControlLockConfiguration lockConfigurationForRatingIdentifier;

        public HideAdultContentScheduledRecordingDecorator(PvrScheduledRecording pvrScheduledRecording, ParentalControlLockConfiguration lockConfiguration)
        {
            super(pvrScheduledRecording);
            this.lockConfigurationForRatingIdentifier = lockConfiguration;
        }

        @Override
        public String getEpisodeTitle()
        {
            // Uses isTitleCensored rather than a separate flag, so episode titles are hidden
            // exactly when titles are.
            return lockConfigurationForRatingIdentifier.isTitleCensored() ? ParentalControlFieldCensorshipStrategy.censorEpisodeTitle(super.getEpisodeTitle()) : super.getEpisodeTitle();
        }

        @Override
        public String getDescription()
        {
            // Controlled independently of the title flag, so a description can be masked while the
            // titles remain readable.
            return lockConfigurationForRatingIdentifier.isDescriptionCensored() ? ParentalControlFieldCensorshipStrategy.censorDescription(super.getDescription()) : super.getDescription();
        }

        @Override
        public String getTitle()
        {
            return lockConfigurationForRatingIdentifier.isTitleCensored() ? ParentalControlFieldCensorshipStrategy.censorTitle(super.getTitle()) : super.getTitle();
        }

    }

}
