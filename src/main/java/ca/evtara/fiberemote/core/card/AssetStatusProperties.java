/*
 * Serializable holder for an asset's status: subscription and external subscription, mobility
 * exclusivity, connectivity, mobile download permission, recording states, PPV state, download
 * status, PVR item, skip reason and guest status. Its fields are public and mutable, so any holder
 * can change them after construction.
 */
package ca.evtara.fiberemote.core.card;

import ca.evtara.fiberemote.core.RecordingState;
import ca.evtara.fiberemote.core.connectivity.Connectivity;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.ppv.PpvItemState;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.pvr.datasource.SkipReason;

import java.io.Serializable;
import java.util.Set;

public class AssetStatusProperties implements Serializable
{
    /**
     * The flags are boxed Booleans, so each can be null when it comes through the full constructor
     * or is assigned directly.
     */
    public Boolean isSubscribed;
    public Boolean isExternalSubscriptionAvailable;
    public Boolean isMobilityExclusive;
    public Connectivity connectivity;
    public Boolean allowDownloadOverMobileNetwork;
    /**
     * This field and pvrItem are the only ones that the no-argument constructor leaves null; every
     * other field gets a non-null default.
     */
    public Set<RecordingState> recordingStates;
    public PpvItemState ppvItemState;
    public DownloadAsset.DownloadStatus downloadStatus;
    public BaseSinglePvrItem pvrItem;
    public SkipReason skipReason;
    public Boolean isAnyTypeOfGuest;

    /**
     * Defaults are: every Boolean FALSE, connectivity UNKNOWN, PPV state NOT_A_PPV_ITEM, download
     * status NONE and skip reason NO_SKIP.
     */
    public AssetStatusProperties()
    {
        this(Boolean.FALSE,
             Boolean.FALSE,
             Boolean.FALSE,
             Connectivity.UNKNOWN,
             Boolean.FALSE,
             null,
             PpvItemState.NOT_A_PPV_ITEM,
             DownloadAsset.DownloadStatus.NONE,
             null,
             SkipReason.NO_SKIP,
             Boolean.FALSE
        );
    }

    /**
     * Parameters follow the field order and are stored by reference without checks, so a set
     * passed in here stays shared with the caller.
     */
    public AssetStatusProperties(Boolean isSubscribed,
                                 Boolean isExternalSubscriptionAvailable,
                                 Boolean isMobilityExclusive,
                                 Connectivity connectivity,
                                 Boolean allowDownloadOverMobileNetwork,
                                 Set<RecordingState> recordingStates,
                                 PpvItemState ppvItemState,
                                 DownloadAsset.DownloadStatus downloadStatus,
                                 BaseSinglePvrItem pvrItem,
                                 SkipReason skipReason,
                                 Boolean isAnyTypeOfGuest
                        )
    {
        this.isSubscribed = isSubscribed;
        this.isExternalSubscriptionAvailable = isExternalSubscriptionAvailable;
        this.isMobilityExclusive = isMobilityExclusive;
        this.connectivity = connectivity;
        this.allowDownloadOverMobileNetwork = allowDownloadOverMobileNetwork;
        this.recordingStates = recordingStates;
        this.ppvItemState = ppvItemState;
        this.downloadStatus = downloadStatus;
        this.pvrItem = pvrItem;
        this.skipReason = skipReason;
        this.isAnyTypeOfGuest = isAnyTypeOfGuest;
    }
}
