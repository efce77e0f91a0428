/*
 * Abstract mapper that turns a destination-screen value into a result by calling one of three
 * subclass hooks: integrated, integrated picture-in-picture or external.
 */
package ca.evtara.fiberemote.core.media.transfomers;

import ca.evtara.fiberemote.core.watchon.airplay.DeviceOutputTargetDestinationScreen;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

import com.dralanor.scratch.core.event.SCRATCHFunction;

public abstract class MapDeviceOutputTargetDestinationScreen<T> implements SCRATCHFunction<DeviceOutputTargetDestinationScreen, T> {

    public MapDeviceOutputTargetDestinationScreen() {
    }

    @Override
    public T apply(DeviceOutputTargetDestinationScreen deviceOutputTargetDestinationScreen) {
        switch (deviceOutputTargetDestinationScreen) {
            case INTEGRATED:
                return applyForIntegrated();
            case INTEGRATED_PICTURE_IN_PICTURE:
                return applyForIntegratedPictureInPicture();
            // Standby and playing external screens share one hook, so a subclass cannot tell them
            // apart.
            case EXTERNAL_STANDBY:
            case EXTERNAL_PLAYING:
                return applyForExternal();
            // Any other enum value throws UnexpectedEnumValueException and returns no result.
            default:
                throw new UnexpectedEnumValueException(deviceOutputTargetDestinationScreen);

        }
    }

    public abstract T applyForIntegrated();

    public abstract T applyForIntegratedPictureInPicture();

    public abstract T applyForExternal();

}
