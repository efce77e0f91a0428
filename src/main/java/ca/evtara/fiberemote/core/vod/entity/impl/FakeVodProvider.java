/*
 * Supplies a fixed, in-memory catalog of fake video-on-demand providers. Each nested subclass sets
 * its id, name and artworks in its constructor and fills the vodAssets and vodSeries lists from
 * the FakeVodAssets and FakeVodSeries catalogs. All ten instances are created once during class
 * initialization into allVodProviders, which the static block then indexes by id for
 * findVodProviderById. The base constructor runs before each subclass body, so subclasses append
 * to a fresh artworks list. The isSubscribed field can force a subscription answer per instance.
 */
package ca.evtara.fiberemote.core.vod.entity.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.ArtworkType;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.epg.fake.impl.FakeArtworkWsBaseUrlUtil;
import ca.evtara.fiberemote.core.epg.impl.FakeChannelArtworkGenerator;
import ca.evtara.fiberemote.core.epg.mock.FakeArtworkListGenerator;
import ca.evtara.fiberemote.core.vod.entity.FakeVodAsset;
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAssetImpl;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodSeries;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHOptional;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class FakeVodProvider extends VodProviderImpl
{

    /**
     * Instances are built in this order during class initialization, so every subclass constructor
     * runs once per class load. The list itself is read-only, but each provider's own lists stay
     * mutable.
     */
    public static final List<FakeVodProvider> allVodProviders = 
            Collections.unmodifiableList(Arrays.asList(
                new FakeVodProvider_HBO(),
                new FakeVodProvider_MovieNetwork(),
                new FakeVodProvider_CTV(),
                new FakeVodProvider_KidsSuite(),
                new FakeVodProvider_Disney(),
                new FakeVodProvider_Nick(),
                new FakeVodProvider_TeleToon(),
                new FakeVodProvider_Yoopa(),
                new FakeVodProvider_Crappy(),
                new FakeVodProvider_Custom()));
    
    /**
     * Static initializers run in text order, and the block below needs both the provider list and
     * this map to exist already, so this declaration must stay between them.
     */
    public static final Map<String, FakeVodProvider> allVodProvidersById = new HashMap<String, FakeVodProvider>();
    
    /**
     * The cast always succeeds because the list only holds FakeVodProvider instances. Providers
     * with equal getId values collide, and the later put replaces the earlier one. HBO and The
     * Movie Network both assign id tmn.ca, so that key ends up mapped to The Movie Network.
     */
    static
    {
        for (VodProviderImpl vodProvider : allVodProviders)
        {
            allVodProvidersById.put(vodProvider.getId(), (FakeVodProvider) vodProvider);
        }
    }
    
    /**
     * This is a plain map lookup. It returns null when nothing was registered under providerId,
     * and for tmn.ca it returns The Movie Network instance rather than HBO.
     */
    public static FakeVodProvider findVodProviderById(String providerId)
    {
        return allVodProvidersById.get(providerId);
    }
 
    /**
     * Filled only by subclass constructors. getVodAssets hands out this same list, so changes a
     * caller makes show up in the provider.
     */
    protected final List<VodAsset> vodAssets = new ArrayList<VodAsset>();
    
    protected final List<VodSeries> vodSeries = new ArrayList<VodSeries>();
    
    /**
     * When left empty, isSubscribed() defers to the inherited result. Setting a value forces that
     * answer for this instance only.
     */
    public SCRATCHOptional<Boolean> isSubscribed = SCRATCHOptional.empty();
    
    /**
     * Runs before each subclass constructor body, so subclasses can add to artworks right away.
     * Crappy and Custom clear it again, leaving it empty.
     */
    protected FakeVodProvider()
    {
        this.isVodContentPageAvailableField = true;
        this.artworks = new ArrayList<Artwork>();
    }
    
    @Override
    public boolean isSubscribed()
    {
        if (isSubscribed.isPresent())
        {
            return isSubscribed.get();
        }
        return super.isSubscribed();
    }
    
    /**
     * Must be called after this.id is set, since each FakeVodSeries.Series entry is matched on its
     * provider id. Calling it twice would add every matching series again, because vodSeries is a
     * list with no duplicate check.
     */
    protected void addAllFakeSeriesForProvider()
    {
        for (FakeVodSeries.Series series : FakeVodSeries.Series.values())
        {
            if (series.getSeries().getProviderId().equals(this.id))
            {
                this.vodSeries.add(series.getSeries());
            }
        }
    }
    
    /**
     * Returns the live list, not a copy. It is empty for HBO, CTV and Custom.
     */
    public List<VodAsset> getVodAssets()
    {
        return this.vodAssets;
    }
    
    /**
     * Only HBO and CTV call addAllFakeSeriesForProvider, so this list is empty for the other eight
     * providers.
     */
    public List<VodSeries> getVodSeries()
    {
        return this.vodSeries;
    }
    
    /**
     * Shares id tmn.ca with The Movie Network but adds sub-provider hbo. It carries series rather
     * than movies: vodAssets stays empty and vodSeries is filled through
     * addAllFakeSeriesForProvider.
     */
    public static class FakeVodProvider_HBO extends FakeVodProvider
    {
        public FakeVodProvider_HBO()
        {
            this.id = "tmn.ca";
            this.subProviderId = "hbo";
            this.name = "HBO";
            
            // Each banner URL keeps the literal {resolution} token after the fake artwork base
            // URL. The 4x1 banner goes first and the preferred item ratio banner second.
            this.artworks.add(FakeArtworkListGenerator.createArtwork(ArtworkType.PANEL_ARTWORK, ArtworkRatio.RATIO_4x1, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/channel-banner/HBO_4x1/{resolution}.jpg"));
            this.artworks.add(FakeArtworkListGenerator.createArtwork(ArtworkType.PANEL_ARTWORK, ArtworkRatio.getPreferredItemRatio(), FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/channel-banner/HBO_4x3/{resolution}.jpg"));
            // Only the first generated channel artwork is kept, and nothing is added when the
            // generator yields none. The list therefore ends with either two or three entries.
            Artwork hboCatalogArtwork = SCRATCHCollectionUtils.firstOrNull(FakeChannelArtworkGenerator.generate("OD-HBO"));
            if (hboCatalogArtwork != null)
            {
                this.artworks.add(hboCatalogArtwork);
            }
            // Runs last, after id is set, so series are matched against tmn.ca.
            this.addAllFakeSeriesForProvider();
        }
    }

    /**
     * Has no sub-provider id and no series. Its assets come from the movie catalog instead.
     */
    public static class FakeVodProvider_MovieNetwork extends FakeVodProvider
    {
        public FakeVodProvider_MovieNetwork()
        {
            this.id = "tmn.ca";
            this.name = "The Movie Network";
            
            this.artworks.add(FakeArtworkListGenerator.createArtwork(ArtworkType.PANEL_ARTWORK, ArtworkRatio.RATIO_4x1, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/channel-banner/MOVIE_NETWORK_4x1/{resolution}.jpg"));
            this.artworks.add(FakeArtworkListGenerator.createArtwork(ArtworkType.PANEL_ARTWORK, ArtworkRatio.getPreferredItemRatio(), FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/channel-banner/MOVIE_NETWORK_4x3/{resolution}.jpg"));
            Artwork movieNetworkCatalogArtwork = SCRATCHCollectionUtils.firstOrNull(FakeChannelArtworkGenerator.generate("OD-M"));
            if (movieNetworkCatalogArtwork != null)
            {
                this.artworks.add(movieNetworkCatalogArtwork);
            }
            
            // Adds one asset per Movies constant in declaration order, so adding a constant to
            // that enum grows this catalog too.
            for(FakeVodAssets.Movies movie : FakeVodAssets.Movies.values())
            {
                this.vodAssets.add(FakeVodAssets.getFakeVodAssetFor(movie));
            }
        }
    }
    
    /**
     * Like HBO, this provider holds only the series matched on its id (CTV) and no assets.
     */
    public static class FakeVodProvider_CTV extends FakeVodProvider
    {
        public FakeVodProvider_CTV()
        {
            this.id = "CTV";
            this.name = "CTV";
            
            this.artworks.add(FakeArtworkListGenerator.createArtwork(ArtworkType.PANEL_ARTWORK, ArtworkRatio.RATIO_4x1, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/channel-banner/CTV_4x1/{resolution}.jpg"));
            this.artworks.add(FakeArtworkListGenerator.createArtwork(ArtworkType.PANEL_ARTWORK, ArtworkRatio.getPreferredItemRatio(), FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/channel-banner/CTV_4x3/{resolution}.jpg"));
            Artwork ctvCatalogArtwork = SCRATCHCollectionUtils.firstOrNull(FakeChannelArtworkGenerator.generate("OD-CTV"));
            if (ctvCatalogArtwork != null)
            {
                this.artworks.add(ctvCatalogArtwork);
            }
            this.addAllFakeSeriesForProvider();
        }
    }

    /**
     * Kids Suite, Disney, Nick, TeleToon and Yoopa all follow one pattern: two banners, an
     * optional catalog artwork taken from a channel key, and the single Rio2 asset.
     */
    public static class FakeVodProvider_KidsSuite extends FakeVodProvider
    {
        public FakeVodProvider_KidsSuite()
        {
            this.id = "KIDS";
            this.name = "KIDS";
            
            this.artworks.add(FakeArtworkListGenerator.createArtwork(ArtworkType.PANEL_ARTWORK, ArtworkRatio.RATIO_4x1, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/channel-banner/KIDS_SUITE_4x1/{resolution}.jpg"));
            this.artworks.add(FakeArtworkListGenerator.createArtwork(ArtworkType.PANEL_ARTWORK, ArtworkRatio.getPreferredItemRatio(), FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/channel-banner/KIDS_SUITE_4x3/{resolution}.jpg"));
            Artwork kidsSuiteCatalogArtwork = SCRATCHCollectionUtils.firstOrNull(FakeChannelArtworkGenerator.generate("__"));
            if (kidsSuiteCatalogArtwork != null)
            {
                this.artworks.add(kidsSuiteCatalogArtwork);
            }
            // The same FakeVodAssets.getFakeVodAssetFor(Rio2) call is made by the four providers
            // below, once per provider.
            this.vodAssets.add(FakeVodAssets.getFakeVodAssetFor(FakeVodAssets.Movies.Rio2));
        }
    }

    public static class FakeVodProvider_Disney extends FakeVodProvider
    {
        public FakeVodProvider_Disney()
        {
            this.id = "DISNEY";
            this.name = "Disney";
            
            this.artworks.add(FakeArtworkListGenerator.createArtwork(ArtworkType.PANEL_ARTWORK, ArtworkRatio.RATIO_4x1, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/channel-banner/DISNEY_4x1/{resolution}.jpg"));
            this.artworks.add(FakeArtworkListGenerator.createArtwork(ArtworkType.PANEL_ARTWORK, ArtworkRatio.getPreferredItemRatio(), FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/channel-banner/DISNEY_4x3/{resolution}.jpg"));
            Artwork disneyCatalogArtwork = SCRATCHCollectionUtils.firstOrNull(FakeChannelArtworkGenerator.generate("DISJR"));
            if (disneyCatalogArtwork != null)
            {
                this.artworks.add(disneyCatalogArtwork);
            }
            this.vodAssets.add(FakeVodAssets.getFakeVodAssetFor(FakeVodAssets.Movies.Rio2));
        }
    }

    /**
     * Same shape as Kids Suite. Here the generator key and id both read NICK.
     */
    public static class FakeVodProvider_Nick extends FakeVodProvider
    {
        public FakeVodProvider_Nick()
        {
            this.id = "NICK";
            this.name = "Nick";
            
            this.artworks.add(FakeArtworkListGenerator.createArtwork(ArtworkType.PANEL_ARTWORK, ArtworkRatio.RATIO_4x1, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/channel-banner/NICK_4x1/{resolution}.jpg"));
            this.artworks.add(FakeArtworkListGenerator.createArtwork(ArtworkType.PANEL_ARTWORK, ArtworkRatio.getPreferredItemRatio(), FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/channel-banner/NICK_4x3/{resolution}.jpg"));
            Artwork nickCatalogArtwork = SCRATCHCollectionUtils.firstOrNull(FakeChannelArtworkGenerator.generate("NICK"));
            if (nickCatalogArtwork != null)
            {
                this.artworks.add(nickCatalogArtwork);
            }
            this.vodAssets.add(FakeVodAssets.getFakeVodAssetFor(FakeVodAssets.Movies.Rio2));
        }
    }

    public static class FakeVodProvider_TeleToon extends FakeVodProvider
    {
        public FakeVodProvider_TeleToon()
        {
            this.id = "TOON";
            this.name = "TeleToon";
            
            this.artworks.add(FakeArtworkListGenerator.createArtwork(ArtworkType.PANEL_ARTWORK, ArtworkRatio.RATIO_4x1, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/channel-banner/TELETOON_4x1/{resolution}.jpg"));
            this.artworks.add(FakeArtworkListGenerator.createArtwork(ArtworkType.PANEL_ARTWORK, ArtworkRatio.getPreferredItemRatio(), FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/channel-banner/TELETOON_4x3/{resolution}.jpg"));
            Artwork teletoonCatalogArtwork = SCRATCHCollectionUtils.firstOrNull(FakeChannelArtworkGenerator.generate("TOONE"));
            if (teletoonCatalogArtwork != null)
            {
                this.artworks.add(teletoonCatalogArtwork);
            }
            this.vodAssets.add(FakeVodAssets.getFakeVodAssetFor(FakeVodAssets.Movies.Rio2));
        }
    }

    /**
     * Same shape as Kids Suite. Here the generator key and id both read YOOPA.
     */
    public static class FakeVodProvider_Yoopa extends FakeVodProvider
    {
        public FakeVodProvider_Yoopa()
        {
            this.id = "YOOPA";
            this.name = "Yoopa";
            
            this.artworks.add(FakeArtworkListGenerator.createArtwork(ArtworkType.PANEL_ARTWORK, ArtworkRatio.RATIO_4x1, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/channel-banner/YOOPA_4x1/{resolution}.jpg"));
            this.artworks.add(FakeArtworkListGenerator.createArtwork(ArtworkType.PANEL_ARTWORK, ArtworkRatio.getPreferredItemRatio(), FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/channel-banner/YOOPA_4x3/{resolution}.jpg"));
            Artwork yoopaCatalogArtwork = SCRATCHCollectionUtils.firstOrNull(FakeChannelArtworkGenerator.generate("YOOPA"));
            if (yoopaCatalogArtwork != null)
            {
                this.artworks.add(yoopaCatalogArtwork);
            }
            this.vodAssets.add(FakeVodAssets.getFakeVodAssetFor(FakeVodAssets.Movies.Rio2));
        }
    }

    /**
     * Builds a large catalog with no artworks of its own: exactly 1000 assets that all share one
     * asset id, title and show type.
     */
    public static class FakeVodProvider_Crappy extends FakeVodProvider
    {
        public FakeVodProvider_Crappy()
        {
            
            this.id = "Crappy";
            this.name = "Crappy";
            
            // clear keeps the same list object the base constructor created, so this provider
            // reports an empty artwork list rather than null.
            this.artworks.clear();
            // vodAssets starts empty here, so the loop runs exactly 1000 times. Each pass builds a
            // new FakeVodAsset, so the entries are distinct objects with identical field values.
            while (vodAssets.size() < 1000)
            {
                FakeVodAsset fakeAsset = new FakeVodAsset();
                fakeAsset.setAssetId("vodasset_crappy_1");
                fakeAsset.setEpisodeTitle("Crappy Series");
                fakeAsset.setShowType(ShowType.TV_SHOW);
                // generateArtworks is called once per asset, inside the loop, rather than once for
                // all of them.
                fakeAsset.setArtworks(FakeArtworkListGenerator.Series.CrappySerie.generateArtworks());
                this.vodAssets.add(fakeAsset);
            }
        }
    }
    
    /**
     * An empty provider: only an id and name are set, with no artworks, assets or series, and the
     * isSubscribed answer left to the inherited result.
     */
    public static class FakeVodProvider_Custom extends FakeVodProvider
    {
        public FakeVodProvider_Custom()
        {
            this.id = "fakeCustomProviderId";
            this.name = "fakeCustomProviderName";
            this.artworks.clear();
        }
    }

}
