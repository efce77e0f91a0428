/*
 * Two overlay visibility states. getToggleValue maps FULL to HIDDEN and HIDDEN to FULL, and it
 * throws for any other constant, which only a newly added one could reach.
 */
package ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv;

import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

public enum TvWatchOnDeviceOverlayVisibilityMode {

    HIDDEN,

    FULL;

    public TvWatchOnDeviceOverlayVisibilityMode getToggleValue()
    {
        TvWatchOnDeviceOverlayVisibilityMode toggleValue;
        switch (this)
        {
            case FULL:
                toggleValue = HIDDEN;
                break;
            case HIDDEN:
                toggleValue = FULL;
                break;
            default:
                throw new UnexpectedEnumValueException(this);
        }
        return toggleValue;
    }
}
