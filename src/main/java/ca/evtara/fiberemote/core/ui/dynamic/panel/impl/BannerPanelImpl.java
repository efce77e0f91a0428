/*
 * A panel that shows one banner image with a title and a route. Its banner URL comes from the
 * artwork service, which is asked for a 4:1 channel-banner artwork fitted to the caller's target
 * size with the filters from getArtworkFilters.
 */
package ca.evtara.fiberemote.core.ui.dynamic.panel.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkFilter;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.artwork.FonseArtworkPreferences;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.logging.lazy.LazyLogger;
import ca.evtara.fiberemote.core.ui.dynamic.panel.BannerPanel;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;

import java.util.Collections;
import java.util.List;

public class BannerPanelImpl extends PanelImpl implements BannerPanel {

    private static final LazyLogger logger = new LazyLogger(BannerPanelImpl.class);

    /**
     * The list starts empty and is public and non-final, so callers assign it after construction;
     * getBannerArtworkUrl reads whatever is here at call time.
     */
    public List<Artwork> artworks = Collections.emptyList();
    public final String title;
    public final String route;

    public BannerPanelImpl(String title, String route, SCRATCHObservable<Boolean> isAvailable, SCRATCHObservable<Boolean> isVisible) {
        super(isAvailable, isVisible);
        this.title = title;
        this.route = route;
    }

    @Override
    public String getBannerArtworkUrl(int width, int height) {
        String logoUrl = getArtworkService().getArtworkUrl(artworks,
                FonseArtworkPreferences.CHANNEL_BANNER,
                ArtworkService.ContentMode.USE_TARGET_SIZE,
                ArtworkRatio.RATIO_4x1,
                width,
                height,
                getArtworkFilters());

        // The check skips building the message, including the artwork list's toString, when debug
        // logging is off.
        if (logger.isEnabledFor(SCRATCHLogLevel.DEBUG)) {
            logger.d("%s\nSelected artwork url: %s\nAll Artworks: %s", this.getClass().getSimpleName(), logoUrl, getArtworks().toString());
        }

        return logoUrl;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getId() {
        // The title doubles as the id, so two banners with the same title report the same id.
        return title;
    }

    protected List<ArtworkFilter> getArtworkFilters() {
        return TiCollectionsUtils.listOf(ArtworkFilter.ASPECT_FILL);
    }

    /**
     * The service is looked up from the current service factory on every call rather than held;
     * subclasses may override this and getArtworkFilters.
     */
    protected ArtworkService getArtworkService() {
        return EnvironmentFactory.currentServiceFactory.provideArtworkService();
    }

    public List<Artwork> getArtworks() {
        return artworks;
    }
}
