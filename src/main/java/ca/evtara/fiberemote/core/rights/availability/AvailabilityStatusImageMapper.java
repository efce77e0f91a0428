/*
 * Translates an availability status into the MetaLabel image used to display it. Several statuses
 * share one image, so the mapping cannot be reversed. A status without a case fails loudly instead
 * of showing nothing.
 */
package ca.evtara.fiberemote.core.rights.availability;

import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.ticore.playback.availability.AvailabilityStatus;

public final class AvailabilityStatusImageMapper
{
    public static MetaLabel.Image toMetaLabelImage(AvailabilityStatus status)
    {
        switch (status)
        {
            case NONE: return MetaLabel.Image.NONE;
            case EXPIRED: return MetaLabel.Image.AVAILABILITY_EXPIRED;
            case DOWNLOAD_AVAILABLE_WITHIN_WATCH_WINDOW: return MetaLabel.Image.AVAILABILITY_WATCH_WINDOW;
            case TV_ONLY: return MetaLabel.Image.AVAILABILITY_TV_ONLY;
            case CUSTOM_HARDWARE_ONLY: return MetaLabel.Image.AVAILABILITY_CUSTOM_HARDWARE_ONLY;
            case HOME_ONLY: return MetaLabel.Image.AVAILABILITY_HOME_ONLY;
            case WIFI_ONLY: return MetaLabel.Image.AVAILABILITY_WIFI_ONLY;
            case MOBILE_ONLY: return MetaLabel.Image.AVAILABILITY_MOBILE_ONLY;
            // NPVR_SUCCESS falls through to DOWNLOADED, so both show the success image.
            case NPVR_SUCCESS: 
            case DOWNLOADED: return MetaLabel.Image.AVAILABILITY_NPVR_SUCCESS;
            case NPVR_EXPIRING_SOON: return MetaLabel.Image.AVAILABILITY_NPVR_WARNING;
            // A removed recording and an offline PVR share the removed-from-NPVR image.
            case REMOVED_FROM_NPVR:
            case PVR_IS_OFFLINE: return MetaLabel.Image.AVAILABILITY_REMOVED_FROM_NPVR;
            case SUBSCRIBE_CALL_US: return MetaLabel.Image.AVAILABILITY_SUBSCRIBE_CALL_US;
            case TIMESHIFT_AVAILABLE: return MetaLabel.Image.AVAILABILITY_TIMESHIFT;
            case DOWNLOAD_IN_ERROR_NPVR_EXPIRED: return MetaLabel.Image.AVAILABILITY_DOWNLOAD_IN_ERROR_NPVR_EXPIRED;
            // NPVR_WARNING and EXTERNAL_APP reuse the warning image that NPVR_EXPIRING_SOON also
            // returns.
            case NPVR_WARNING:
            case EXTERNAL_APP: return MetaLabel.Image.AVAILABILITY_NPVR_WARNING;
            // Any enum constant added without a case here throws at runtime. A null status throws
            // NullPointerException from the switch itself.
            default: throw new RuntimeException("Availability status not mapped to label image: " + status);
        }
    }
}
