/*
 * Changes the channel on a watch-on device. The direction picks the target: UP and DOWN step
 * through the handheld service's channels for this device type, and LAST takes the recently
 * watched channel. The chosen channel is sent to the controller as a play request with PiP
 * expansion off, and the action resolves false when no channel is found.
 */
package ca.evtara.fiberemote.core.media.control.action.impl.device;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.media.control.impl.DeviceMediaControls;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.player.PlayRequestImpl;
import ca.evtara.fiberemote.core.recentlywatch.RecentlyWatchedService;
import ca.evtara.fiberemote.core.stb.HandheldService;
import ca.evtara.fiberemote.core.stb.WatchableDeviceType;
import ca.evtara.fiberemote.core.watchon.device.WatchOnDeviceController;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

import com.dralanor.scratch.core.event.SCRATCHPromise;

public class DeviceMediaControlChannelChangeAction extends BaseDeviceMediaControlAction
{
    private final HandheldService handheldService;
    private final RecentlyWatchedService recentlyWatchedService;
    private final Direction direction;
    private final WatchableDeviceType deviceType;

    public DeviceMediaControlChannelChangeAction(DeviceMediaControls mediaControls,
                                                 HandheldService handheldService,
                                                 RecentlyWatchedService recentlyWatchedService,
                                                 MediaOutputTarget.Type outputTargetType,
                                                 Direction direction)
    {
        super(mediaControls);
        this.handheldService = handheldService;
        this.recentlyWatchedService = recentlyWatchedService;
        this.direction = direction;
        // Derived once in the constructor, so the action stays bound to the output target type it
        // was built with.
        this.deviceType = WatchableDeviceType.from(outputTargetType);
    }

    @Override
    protected SCRATCHPromise<Boolean> execute(WatchOnDeviceController controller)
    {
        // Starts as null so that any branch finding no channel falls through to the false result
        // below.
        EpgChannel channel = null;
        switch (direction)
        {
            case UP:
                channel = handheldService.getNextChannel(deviceType);
                break;
            case DOWN:
                channel = handheldService.getPreviousChannel(deviceType);
                break;
            case LAST:
                channel = recentlyWatchedService.getLastWatchedChannel();
                // LAST re-records the channel as recent before the play request is issued; a null
                // channel is skipped, so nothing is recorded.
                if (channel != null)
                {
                    recentlyWatchedService.addRecentChannel(channel);
                }
                break;
            default:
                // A Direction constant with no case here throws, so every new constant needs its
                // own branch.
                throw new UnexpectedEnumValueException(direction);
        }

        if (channel == null)
        {
            return SCRATCHPromise.resolved(false);
        }
        // The controller's promise is returned, so the outcome depends on how the device handles
        // the request.
        return controller.handlePlayRequest(PlayRequestImpl.builder().playable(channel).shouldExpandPip(false).build());
    }

    /**
     * DOWN and UP take the previous or next channel for the device type; LAST takes the channel
     * from the recently watched service.
     */
    public enum Direction
    {
        DOWN,
        UP,
        LAST
    }
}
