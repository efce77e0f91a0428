/*
 * Presents one EpgChannel to guide views. Identity, name, call sign and numbers come straight from
 * the channel, favorite status is asked of FavoriteService on each call, and the logo URL is built
 * by ArtworkService from the channel's artworks. All instances share one automation id observable.
 */
package ca.evtara.fiberemote.epg.viewdata;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.artwork.ArtworkFilter;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.artwork.FonseArtworkPreferences;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.favorite.FavoriteService;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class BaseChannelViewData implements ChannelInfoViewData {

    /**
     * One constant observable shared by all instances, emitting the EPG channel automation id.
     */
    private static final SCRATCHObservable<AutomationId> AUTOMATION_ID = SCRATCHObservables.just(AutomationId.EPG_CHANNEL);

    private final EpgChannel epgChannel;
    private final FavoriteService favoriteService;
    private final ArtworkService artworkService;

    public BaseChannelViewData(EpgChannel epgChannel, FavoriteService favoriteService, ArtworkService artworkService) {
        this.epgChannel = epgChannel;
        this.favoriteService = favoriteService;
        this.artworkService = artworkService;
    }

    @Override
    public String getId() {
        return epgChannel.getId();
    }

    @Override
    public String getName() {
        return epgChannel.getName();
    }

    @Override
    public String getCallSign() {
        return epgChannel.getCallSign();
    }

    @Override
    public String getDisplayNumber() {
        return epgChannel.getDisplayNumber();
    }

    @Override
    public String getFormattedAccessibleDescriptionNumber() {
        // Feeds the display number, not the integer channel number, into the localized
        // accessibility mask.
        return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CHANNEL_NUMBER_MASK.getFormatted(epgChannel.getDisplayNumber());
    }

    @Override
    @NonNull
    public String toString() {
        // The text form is the call sign alone.
        return getCallSign();
    }

    @Override
    public int getChannelNumber() {
        return epgChannel.getChannelNumber();
    }

    @Override
    public String getArtworkUrl(int width, int height) {
        // Asks for the logo artwork at a 2:1 ratio, sized to the requested width and height and
        // aspect-fitted, so the logo keeps its proportions inside that box.
        return artworkService.getArtworkUrl(
                epgChannel.getArtworks(),
                FonseArtworkPreferences.LOGO,
                ArtworkService.ContentMode.USE_TARGET_SIZE,
                ArtworkRatio.RATIO_2x1,
                width,
                height,
                TiCollectionsUtils.listOf(new ArtworkFilter[]{ArtworkFilter.ASPECT_FIT})
        );
    }

    @Override
    public boolean isFavorite() {
        // Not cached: each call asks the favorite service again, so the result reflects the
        // service at call time.
        return favoriteService.isChannelFavorite(epgChannel);
    }

    @NonNull
    @Override
    public SCRATCHObservable<AutomationId> automationId() {
        return AUTOMATION_ID;
    }

    @Override
    public EpgChannel getEpgChannel() {
        return epgChannel;
    }
}
