/*
 * Turns an NpvrItem and its download status into the AvailabilityResult shown for it. It starts
 * from a default supplied by the caller and replaces it only in some cases. The one public method
 * reads the clock once and asks playbackAvailabilityService whether the item is playable on this
 * device. It then walks an ordered chain of checks built from the private helpers, and the first
 * match decides the result. Expiry is delegated to the injected ExpiringRecordingStrategy, and
 * willBeAvailableOnDevice reads the current network state, so results depend on those
 * collaborators at call time.
 */
package ca.evtara.fiberemote.core.pvr;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.formatting.DateFormatterUtils;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.pvr.recorded.ExpiringRecordingStrategy;
import ca.evtara.fiberemote.core.rights.availability.AvailabilityResultImpl;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.playback.availability.AvailabilityResult;
import ca.evtara.fiberemote.ticore.playback.availability.AvailabilityStatus;

import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Serializable;
import java.util.Set;

public class NpvrItemAvailabilityResolverImpl implements NpvrItemAvailabilityResolver, Serializable
{
    private final SCRATCHDateProvider dateProvider;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final NetworkStateService networkStateService;
    private final ExpiringRecordingStrategy expiringRecordingStrategy;

    public NpvrItemAvailabilityResolverImpl(SCRATCHDateProvider dateProvider, PlaybackAvailabilityService playbackAvailabilityService, NetworkStateService networkStateService, ExpiringRecordingStrategy expiringRecordingStrategy)
    {
        this.dateProvider = dateProvider;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.networkStateService = networkStateService;
        this.expiringRecordingStrategy = expiringRecordingStrategy;
    }

    /**
     * Branch order matters because an item whose start is still ahead also has its end ahead, so
     * testing isNowAvailable first would report a waiting item as NPVR_SUCCESS. Example for a
     * playable item with start at 12:00 and end tomorrow noon: at 10:00 the third branch gives the
     * duration to 12:00, and at 13:00 the fourth branch gives the duration to the latest
     * availability end. The default is dereferenced on most paths, so it must be non-null.
     */
    @Override
    public AvailabilityResult getAvailabilityResult(NpvrItem program, DownloadAsset.DownloadStatus downloadStatus, AvailabilityResult defaultAvailabilityResult, Set<Feature> features)
    {
        // If this is false, an item with a token skips the third and fourth branches and reaches
        // the last fallback.
        boolean isAvailableForPlayback = playbackAvailabilityService.isCurrentlyPlayableOnDevice(program);
        // Read once so every check and every duration in this call uses the same instant.
        KompatInstant currentTime = dateProvider.now();
        AvailabilityResult availabilityResult = defaultAvailabilityResult;
        // Tested first so that a playable download overrides every NPVR rule below.
        if (isDownloadAsset(downloadStatus))
        {
            // do not touch anything if asset has been downloaded or is in the process of download
        }
        else if (isAvailableOnPvrOnly(program))
        {
            // For a PVR-only item, a default whose status is not NONE is returned as it is; later
            // branches are not tried.
            if (availabilityResult.getStatus() == AvailabilityStatus.NONE)
            {
                if (isExpiringSoon(program))
                {
                    String daysLeft = DateFormatterUtils.duration(currentTime, program.getNpvrLatestAvailabilityEndTime());
                    availabilityResult = new AvailabilityResultImpl(AvailabilityStatus.NPVR_EXPIRING_SOON, CoreLocalizedStrings.AVAILABILITY_SHOWCARD_NPVR_NOT_AVAILABLE_ON_DEVICE_AND_WILL_EXPIRE_ON_RECEIVER_MASK.getFormatted(daysLeft));
                }
                else
                {
                    availabilityResult = new AvailabilityResultImpl(AvailabilityStatus.TV_ONLY, CoreLocalizedStrings.AVAILABILITY_SHOWCARD_NPVR_AVAILABLE_ON_PVR_ONLY_NEVER_BEEN_AVAILABLE_ON_DEVICE.get());
                }
            }
        }
        else if (willBeAvailableOnDevice(program, currentTime, features) && isAvailableForPlayback)
        {
            // The wait is measured to getNpvrAvailabilityStartTime whichever start time
            // willBeAvailableOnDevice compared against.
            String availableInDays = DateFormatterUtils.duration(currentTime, program.getNpvrAvailabilityStartTime());
            if (availabilityResult.getStatus() == AvailabilityStatus.NONE)
            {
                availabilityResult = new AvailabilityResultImpl(AvailabilityStatus.NPVR_WARNING, CoreLocalizedStrings.AVAILABILITY_SHOWCARD_NPVR_NOT_AVAILABLE_ON_DEVICE_YET_MASK.getFormatted(availableInDays));
            }
            else
            {
                // A default that is not NONE keeps its status, and its message is merged with the
                // wait into the combined mask.
                availabilityResult = new AvailabilityResultImpl(availabilityResult.getStatus(), CoreLocalizedStrings.AVAILABILITY_SHOWCARD_NPVR_NOT_AVAILABLE_ON_DEVICE_YET_WITH_AVAILABILITY_MASK.getFormatted(availabilityResult.getMessage(), availableInDays));
            }
        }
        else if (isNowAvailable(program, currentTime) && isAvailableForPlayback)
        {
            // Reached only after the start has passed, since the previous branch catches waiting
            // items; both outcomes replace the default whatever its status.
            if (isExpiringSoon(program))
            {
                String daysLeft = DateFormatterUtils.duration(currentTime, program.getNpvrLatestAvailabilityEndTime());
                availabilityResult = new AvailabilityResultImpl(AvailabilityStatus.NPVR_EXPIRING_SOON, CoreLocalizedStrings.AVAILABILITY_SHOWCARD_NPVR_WILL_EXPIRE_MASK.getFormatted(daysLeft));
            }
            else
            {
                String remainingTimeString = DateFormatterUtils.duration(currentTime, program.getNpvrLatestAvailabilityEndTime());
                availabilityResult = new AvailabilityResultImpl(AvailabilityStatus.NPVR_SUCCESS, CoreLocalizedStrings.AVAILABILITY_SHOWCARD_NPVR_REMAINING_TIME_MASK.getFormatted(remainingTimeString));
            }
        }
        else if (availabilityResult.getStatus() == AvailabilityStatus.NONE)
        {
            availabilityResult = new AvailabilityResultImpl(AvailabilityStatus.NPVR_WARNING, CoreLocalizedStrings.AVAILABILITY_SHOWCARD_NPVR_AVAILABLE_ON_PVR_ONLY_NO_MORE_ON_DEVICE.get());
        }
        return availabilityResult;
    }

    private boolean isDownloadAsset(DownloadAsset.DownloadStatus downloadStatus)
    {
        return DownloadAsset.DownloadStatus.couldBePlayedStatuses().contains(downloadStatus);
    }

    private boolean isAvailableOnPvrOnly(NpvrItem program)
    {
        return StringUtils.isBlank(program.getNpvrToken());
    }

    /**
     * True only while the chosen start time is set and strictly ahead, so at the exact start
     * instant it is already false. On in-home Wi-Fi with WATCH_WHILE_RECORDING the earliest start
     * is used, so the same item can change state as the network changes.
     */
    private boolean willBeAvailableOnDevice(NpvrItem program, KompatInstant currentTime, Set<Feature> features)
    {
        boolean availableForDownload = false;
        if (features.contains(Feature.WATCH_WHILE_RECORDING) && networkStateService.getCurrentNetworkState().getNetworkType() == NetworkType.WIFI_IN_HOME)
        {
            availableForDownload = program.getNpvrEarliestAvailabilityStartTime() != null && currentTime.compareTo(program.getNpvrEarliestAvailabilityStartTime()) < 0;
        }
        else
        {
            availableForDownload = program.getNpvrAvailabilityStartTime() != null && currentTime.compareTo(program.getNpvrAvailabilityStartTime()) < 0;
        }
        return availableForDownload;
    }

    /**
     * Checks only that the end is set and still ahead, not that the start has passed, which is why
     * the resolver tests it after willBeAvailableOnDevice.
     */
    public static boolean isNowAvailable(NpvrItem program, KompatInstant currentTime)
    {
        return program.getNpvrAvailabilityEndTime() != null && currentTime.compareTo(program.getNpvrAvailabilityEndTime()) < 0;
    }

    private boolean isExpiringSoon(NpvrItem program)
    {
        return expiringRecordingStrategy.isExpiringSoon(program);
    }
}
