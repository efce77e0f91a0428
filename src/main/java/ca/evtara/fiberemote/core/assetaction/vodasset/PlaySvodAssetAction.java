/*
 * Extends the VOD play action for subscription content with a subscription status and a flag
 * saying whether UHD is allowed on the device. When UHD is not allowed, the resolution override
 * caps the result at the best non-UHD resolution the asset lists. `describe` and `toString` add
 * the subscription status to the base output.
 */
package ca.evtara.fiberemote.core.assetaction.vodasset;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.AssetActionContext;
import ca.evtara.fiberemote.core.assetaction.AssetActionSeriesInfo;
import ca.evtara.fiberemote.core.assetaction.WaysToWatchAssetAction;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityBundle;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class PlaySvodAssetAction extends PlayVodAssetAction implements WaysToWatchAssetAction {

    private final SubscriptionStatus subscriptionStatus;
    private final boolean isUhdAllowedOnDeviceForSvod;

    protected PlaySvodAssetAction(VodAsset vodAsset, AssetActionSeriesInfo seriesInfo, Status status, Integer bookmarkPositionInSeconds, KompatInstant bookmarkLastUpdatedAt, SubscriptionStatus subscriptionStatus,
                                  SCRATCHOptional<VodProvider> vodProvider, PlaybackAvailabilityBundle playbackAvailabilityBundle, boolean isUhdAllowedOnDeviceForSvod, AssetActionContext context) {
        super(vodAsset, seriesInfo, status, bookmarkPositionInSeconds, bookmarkLastUpdatedAt, vodProvider, playbackAvailabilityBundle, context);
        this.subscriptionStatus = subscriptionStatus;
        this.isUhdAllowedOnDeviceForSvod = isUhdAllowedOnDeviceForSvod;
    }

    /**
     * On SVOD, the resolution should only be UHD if it's allowed on the device (downgraded)
     */
    @Override
    protected Resolution getResolutionOverride() {
        if (isUhdAllowedOnDeviceForSvod()) {
            // When UHD is allowed, the asset's own resolution is returned without any capping.
            return vodAsset().getResolution();
        }

        // Enum ordinal order serves as the quality ranking, starting from UNKNOWN. For example,
        // listed resolutions with ordinals 2, 3 and UHD give the value with ordinal 3. An empty
        // list, or one holding only UHD, gives UNKNOWN.
        int highestOrdinalExceptUhd = Resolution.UNKNOWN.ordinal();
        for (Resolution resolution : vodAsset().getResolutions()) {
            if (resolution != Resolution.UHD && resolution.ordinal() > highestOrdinalExceptUhd) {
                highestOrdinalExceptUhd = resolution.ordinal();
            }
        }

        return Resolution.values()[highestOrdinalExceptUhd];
    }

    // #region Public methods (additional)
    //-------------------------------------------------------------------------

    @Override
    public void describe(SCRATCHMutableJsonNode out) {
        super.describe(out);
        // The status is written by enum name, and a fixed true marker names the ways-to-watch
        // interface alongside the base fields.
        out.set("subscriptionStatus", subscriptionStatus.toString());
        out.set("WaysToWatchAssetAction", true);
    }

    @Override
    public String toString() {
        return "PlaySvodAssetAction{" +
                "subscriptionStatus=" + subscriptionStatus +
                ", super=" + super.toString() +
                '}';
    }

    //-------------------------------------------------------------------------
    // #endregion

    public boolean isUhdAllowedOnDeviceForSvod() {
        return isUhdAllowedOnDeviceForSvod;
    }

    public SubscriptionStatus subscriptionStatus() {
        return subscriptionStatus;
    }

    /**
     * PENDING and ERROR sit beside the two subscription outcomes, so a single value reports the
     * lookup's state as well as its result. This class only stores and reports the value and never
     * derives it.
     */
    public enum SubscriptionStatus {
        PENDING,
        ERROR,
        UNSUBSCRIBED,
        SUBSCRIBED
    }
}
