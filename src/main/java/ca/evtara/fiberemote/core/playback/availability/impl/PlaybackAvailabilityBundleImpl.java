/*
 * Holds a table of playback availability for each network type and output target, along with the
 * current network type and output target. It answers whether playback is possible for that current
 * pair or for any given pair. Instances are made only through the nested Builder, whose setters
 * write into a single bundle. build returns that same instance, so builder calls made after build
 * still change the returned bundle. Pairs never set read as not playable.
 */
package ca.evtara.fiberemote.core.playback.availability.impl;

import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityBundle;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;

import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Internal implementation of the PlaybackAvailabilityBundle
 */
public class PlaybackAvailabilityBundleImpl implements PlaybackAvailabilityBundle
{
    /**
     * One map per NetworkType, indexed by ordinal. The constructor fills every slot, so a lookup
     * by ordinal always finds a map.
     */
    private final List<Map<Target,Boolean>> playbackAvailabilityPerNetworkType = new ArrayList<Map<Target, Boolean>>(NetworkType.values().length);

    private Target currentOutputTarget;
    private NetworkType currentNetworkType;

    private PlaybackAvailabilityBundleImpl()
    {
        // Defaults used when the builder never sets a target or network: DEVICE and UNKNOWN.
        currentOutputTarget = Target.DEVICE;
        currentNetworkType = NetworkType.UNKNOWN;

        for (NetworkType networkType : NetworkType.values())
        {
            // Adding at the ordinal works because values() lists constants in ordinal order, so
            // each index equals the current list size.
            playbackAvailabilityPerNetworkType.add(networkType.ordinal(), new HashMap<Target, Boolean>());
        }
    }

    @Override
    public boolean isPlayableWithCurrentNetworkAndOutputTarget()
    {
        return isPlayableWithNetworkAndOutputTarget(currentNetworkType, currentOutputTarget);
    }

    @Override
    public boolean isPlayableWithNetworkAndOutputTarget(NetworkType networkType, Target target)
    {
        Boolean availability = playbackAvailabilityPerNetworkType.get(networkType.ordinal()).get(target);
        // An unset pair reads as false. For example, with only (WIFI_IN_HOME, DEVICE) set to true,
        // (STB, DEVICE) returns false.
        return availability != null ? availability : false;
    }

    public NetworkType getCurrentNetworkType()
    {
        return currentNetworkType;
    }

    @Override
    public Target getCurrentOutputTarget()
    {
        return currentOutputTarget;
    }

    @Override
    public void describe(SCRATCHMutableJsonNode outJsonNode)
    {
        outJsonNode.set("getCurrentOutputTarget", getCurrentOutputTarget().toString());
        outJsonNode.set("currentNetworkType", getCurrentNetworkType().toString());
        // Reports the availability for the current pair only, not the full table.
        outJsonNode.set("isPlayableWithCurrentNetworkAndOutputTarget", isPlayableWithCurrentNetworkAndOutputTarget());
    }

    private void setPlaybackAvailabilityForNetworkTypeAndTarget(NetworkType networkType, Target target, boolean isAvailable)
    {
        // A later call for the same pair overwrites the earlier value.
        playbackAvailabilityPerNetworkType.get(networkType.ordinal()).put(target, isAvailable);
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public static class Builder
    {
        /**
         * Created once with the builder; every setter mutates this one bundle.
         */
        private final PlaybackAvailabilityBundleImpl availabilityBundle;

        public Builder()
        {
            availabilityBundle = new PlaybackAvailabilityBundleImpl();
        }

        public Builder setCurrentOutputTarget(Target currentOutputTarget)
        {
            availabilityBundle.setCurrentOutputTarget(currentOutputTarget);
            return this;
        }

        public Builder setCurrentNetworkType(NetworkType currentNetworkType)
        {
            availabilityBundle.setCurrentNetworkType(currentNetworkType);
            return this;
        }

        public Builder setPlaybackAvailabilityForNetworkTypeAndTarget(NetworkType networkType, Target target, boolean isAvailable)
        {
            availabilityBundle.setPlaybackAvailabilityForNetworkTypeAndTarget(networkType, target, isAvailable);
            return this;
        }

        public PlaybackAvailabilityBundle build()
        {
            // Returns the same instance the builder keeps mutating, not a copy.
            return availabilityBundle;
        }
    }

    private void setCurrentNetworkType(NetworkType currentNetworkType)
    {
        this.currentNetworkType = currentNetworkType;
    }

    private void setCurrentOutputTarget(Target currentOutputTarget)
    {
        this.currentOutputTarget = currentOutputTarget;
    }
}
