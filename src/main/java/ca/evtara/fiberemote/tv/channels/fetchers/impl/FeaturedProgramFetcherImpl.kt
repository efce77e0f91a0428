/*
 * Builds the featured preview-channel items from a recommendation feed. fetch waits for the first
 * VOD provider collection, the first feed name chosen by language, and the master TV account. For
 * each such set it starts a content-item request and passes the successful result to
 * dynamixEnvelopsToPrograms. That function pairs each VOD asset or series with its provider, keeps
 * those the user may watch, and ranks them in reverse feed order. Artwork is chosen by
 * findBestArtwork from ordered type and ratio lists held in fields.
 */
package ca.evtara.fiberemote.tv.channels.fetchers.impl

import android.annotation.SuppressLint

import ca.evtara.fiberemote.core.Transformers
import ca.evtara.fiberemote.core.artwork.Artwork
import ca.evtara.fiberemote.core.artwork.ArtworkRatio
import ca.evtara.fiberemote.core.artwork.ArtworkRatio.RATIO_2x3
import ca.evtara.fiberemote.core.artwork.ArtworkRatio.RATIO_4x3
import ca.evtara.fiberemote.core.artwork.ArtworkService
import ca.evtara.fiberemote.core.artwork.ArtworkType
import ca.evtara.fiberemote.core.artwork.ArtworkType.CP_POSTER
import ca.evtara.fiberemote.core.artwork.ArtworkType.EPISODE_ICONIC
import ca.evtara.fiberemote.core.artwork.ArtworkType.EPISODE_MANUAL
import ca.evtara.fiberemote.core.artwork.ArtworkType.MANUAL_HERO
import ca.evtara.fiberemote.core.artwork.ArtworkType.MOVIE_ICONIC
import ca.evtara.fiberemote.core.artwork.ArtworkType.MOVIE_POSTER
import ca.evtara.fiberemote.core.artwork.ArtworkType.SERIES_BANNER
import ca.evtara.fiberemote.core.artwork.ArtworkType.SERIES_MANUAL
import ca.evtara.fiberemote.core.artwork.FonseArtworkPreferences
import ca.evtara.fiberemote.core.asd.programdetail.ShowType
import ca.evtara.fiberemote.core.authentication.AuthenticationService
import ca.evtara.fiberemote.core.locale.LocaleService
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys
import ca.evtara.fiberemote.core.reco.RecoV3Connector
import ca.evtara.fiberemote.core.reco.dynamix.DynamixItem
import ca.evtara.fiberemote.core.reco.dynamix.DynamixItemEnvelop
import ca.evtara.fiberemote.core.reco.dynamix.DynamixItemType
import ca.evtara.fiberemote.core.reco.dynamix.VodAssetDynamixItem
import ca.evtara.fiberemote.core.reco.dynamix.VodSeriesDynamixItem
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset
import ca.evtara.fiberemote.core.vod.entity.VodPlatform
import ca.evtara.fiberemote.core.vod.entity.VodPlatformProvider
import ca.evtara.fiberemote.core.vod.entity.VodProvider
import ca.evtara.fiberemote.core.vod.entity.VodProviderCollection
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService
import ca.evtara.fiberemote.core.vod.entity.VodSeries
import ca.evtara.fiberemote.ticore.authentication.TvAccount
import ca.evtara.fiberemote.ticore.locale.Language
import ca.evtara.fiberemote.tv.channels.BasePreviewChannelItem
import ca.evtara.fiberemote.tv.channels.ChannelAssetSizes
import ca.evtara.fiberemote.tv.channels.defaultchannel.VodAssetChannelItem
import ca.evtara.fiberemote.tv.channels.defaultchannel.VodSeriesChannelItem
import ca.evtara.fiberemote.tv.channels.fetchers.FeaturedProgramFetcher

import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest

class FeaturedProgramFetcherImpl(
    private val recoV3Connector: RecoV3Connector,
    private val artworkService: ArtworkService,
    private val vodProvidersService: VodProvidersService,
    private val assetSizes: ChannelAssetSizes,
    private val applicationPreferences: ApplicationPreferences,
    private val authenticationService: AuthenticationService,
    private val localeService: LocaleService,
    private val vodPlatformProvider: VodPlatformProvider
) : FeaturedProgramFetcher {
    /**
     * Artwork type lists are in priority order. The episode list appends the series list, so
     * SERIES_MANUAL appears twice; indexOf returns its first position, so the second copy never
     * changes the sort.
     */
    private val vodSeriesArtworkTypes = arrayOf(SERIES_MANUAL, SERIES_BANNER, CP_POSTER).toList()
    private val vodEpisodeArtworkTypes =
        arrayOf(EPISODE_MANUAL, EPISODE_ICONIC, SERIES_MANUAL).toList() + vodSeriesArtworkTypes
    private val vodMovieArtworkTypes =
        arrayOf(MANUAL_HERO, MOVIE_POSTER, MOVIE_ICONIC, CP_POSTER).toList()

    /**
     * Ratio lists are also in priority order: a 2x3 match beats the preferred item ratio for
     * movies, while the preferred ratio beats 4x3 for episodes and series.
     */
    private val ratios2x3: List<ArtworkRatio> =
        arrayOf(RATIO_2x3, ArtworkRatio.getPreferredItemRatio()).toList()
    private val ratios4x3: List<ArtworkRatio> =
        arrayOf(ArtworkRatio.getPreferredItemRatio(), RATIO_4x3).toList()
    /**
     * findBestArtwork reads this map with !!, so every ratio in ratios2x3 and ratios4x3 is
     * expected to be a key here.
     */
    private val ratioToSizes: Map<ArtworkRatio, ChannelAssetSizes.AssetSize> = mapOf(
        RATIO_2x3 to assetSizes.item2x3Size,
        RATIO_4x3 to assetSizes.item4x3Size,
    )

    override fun fetch(): SCRATCHObservable<List<BasePreviewChannelItem>> {
        // French selects the FR preference key and any other language selects EN. first() keeps
        // only the first name, so a later language change does not start a new fetch.
        val dynamixNameObservable = localeService.language()
            .switchMap { language ->
                applicationPreferences.observableValue(
                    if (language == Language.FRENCH) FonseApplicationPreferenceKeys.ANDROID_TV_CHANNEL_FEATURED_DYNAMIX_FR
                    else FonseApplicationPreferenceKeys.ANDROID_TV_CHANNEL_FEATURED_DYNAMIX_EN
                )
            }
            .first()

        // Only successful provider-collection states pass the transformer, and only the first one
        // is used.
        val providerCollectionValueObservable = vodProvidersService
            .vodProviderCollection()
            .compose(Transformers.stateDataSuccessValue<VodProviderCollection>())
            .first()

        val tvAccountInfoSingle = authenticationService.currentActiveTvAccountInfo().first()
        val tvAccountValueObservable = tvAccountInfoSingle.map { it.activeTvAccount.masterTvAccount }

        // Each input is limited by first(), so the combined stream yields once, after all three
        // inputs have a value.
        return SCRATCHObservableCombineLatest.Builder()
            .append(providerCollectionValueObservable)
            .append(dynamixNameObservable)
            .append(tvAccountValueObservable)
            .buildEx()
            .switchMap { values ->
                val collection =
                    values.from<VodProviderCollection>(providerCollectionValueObservable)!!

                val name = values.from<String>(dynamixNameObservable)!!
                val account = values.from<TvAccount>(tvAccountValueObservable)!!

                // The request is keyed by the feed name, the account's service key, its provider
                // and channel maps, and the DEVICE platform key.
                val dynamixContentItems = recoV3Connector.getDynamixContentItems(
                    name,
                    account.tvService.key,
                    account.vodProviderMap,
                    account.channelMap,
                    vodPlatformProvider.getKey(VodPlatform.DEVICE),
                )

                // The result is built from the request's finish event, and only successful
                // operations pass on to the mapping step.
                val observable = dynamixContentItems
                    .didFinishEvent()
                    .compose(Transformers.operationSuccessValue<List<DynamixItemEnvelop>>())
                    .map { response ->
                        dynamixEnvelopsToPrograms(response, collection, account.isGuest)
                    }
                // start() launches the request whose finish event feeds the observable returned
                // below.
                dynamixContentItems.start()
                observable
            }
    }

    /**
     * Example for a non-guest account: A is an asset from a subscribed provider, B is a series
     * whose provider is not found, C is from an unsubscribed provider, and D is from a subscribed
     * one. Pairing gives A, C, D, and filtering gives A, D. Reversing makes D rank 0 and A rank 1.
     */
    internal fun dynamixEnvelopsToPrograms(
        list: List<DynamixItemEnvelop>,
        collection: VodProviderCollection,
        isGuest: Boolean
    ): List<BasePreviewChannelItem> {
        return list
            .mapNotNull {
                // Only VOD_ASSET and VOD_SERIES envelopes are kept. Each cast relies on the
                // envelope type matching the class of its item.
                when (it.type) {
                    DynamixItemType.VOD_ASSET -> {
                        val item = it.item as VodAssetDynamixItem
                        item to collection.findById(
                            item.vodAsset.providerId,
                            item.vodAsset.subProviderId
                        )
                    }

                    DynamixItemType.VOD_SERIES -> {
                        val item = it.item as VodSeriesDynamixItem
                        item to collection.findById(
                            item.vodSeries.providerId,
                            item.vodSeries.subProviderId
                        )
                    }

                    else -> null
                }
            }
            .mapNotNull { (dynamixItem, vodProvider) ->
                vodProvider?.let { dynamixItem to it }
            }
            .filter { (_, vodProvider) -> isGuest || vodProvider.isSubscribed }
            .reversed()
            .mapIndexedNotNull { rank, (dynamixItem, vodProvider) ->
                mapDynamixToProgram(rank, dynamixItem, vodProvider)
            }
    }

    /**
     * Dispatches on the item's runtime class. Earlier filtering ensures that the null branch is
     * not reached from dynamixEnvelopsToPrograms.
     */
    private fun mapDynamixToProgram(
        rank: Int,
        dynamixItem: DynamixItem,
        vodProvider: VodProvider
    ): BasePreviewChannelItem? {
        return when (dynamixItem) {
            is VodAssetDynamixItem -> mapVodAsset(rank, dynamixItem.vodAsset, vodProvider)
            is VodSeriesDynamixItem -> mapVodSeries(rank, dynamixItem.vodSeries, vodProvider)
            else -> null
        }
    }

    private fun mapVodSeries(
        rank: Int,
        series: VodSeries,
        vodProvider: VodProvider
    ): VodSeriesChannelItem {
        // Series use the 4x3 ratio preferences. With no matching artwork, the ratio is RATIO_4x3
        // and the backdrop URL is null.
        val (ratio, backdropUrl) = findBestArtwork(
            series.artworks,
            vodSeriesArtworkTypes,
            ratios4x3
        )
        val (provider, logoUrl) = getProviderAndLogoArtwork(vodProvider)

        // seriesId is passed for both of the first two parameters.
        return VodSeriesChannelItem(
            series.seriesId,
            series.seriesId,
            series.name,
            series.description,
            backdropUrl,
            ratio,
            logoUrl,
            provider.name,
            series.providerId,
            series.seriesRootId?.supplier,
            series.seriesRootId?.supplierId,
            series.language,
            rank
        )
    }

    @SuppressLint("RestrictedApi")
    private fun mapVodAsset(
        rank: Int,
        asset: PersistedVodAsset,
        vodProvider: VodProvider
    ): VodAssetChannelItem {
        // Only TV_SHOW assets are treated as episodes. Episodes take their title from seriesName
        // and movies from episodeTitle, and each is read with !!.
        val isEpisode = asset.showType == ShowType.TV_SHOW
        val (ratio, backdropUrl) = getVodAssetArtwork(isEpisode, asset)

        val (provider, logoUrl) = getProviderAndLogoArtwork(vodProvider)

        // A null assetId becomes an empty string in both id positions. Season, episode title and
        // episode number are filled only for episodes.
        return VodAssetChannelItem(
            // Preview program type: 3 for a TV episode, 0 for a movie
            if (isEpisode) 3 else 0,
            asset.assetId ?: "",
            asset.assetId ?: "",
            if (isEpisode) asset.seriesName!! else asset.episodeTitle!!,
            asset.description,
            backdropUrl,
            ratio,
            logoUrl,
            provider.name,
            rank,
            if (isEpisode) asset.seasonNumber else null,
            if (isEpisode) asset.episodeTitle else null,
            if (isEpisode) asset.episodeNumber else null,
            asset.rootId?.supplier,
            asset.rootId?.supplierId,
            asset.programId?.supplier,
            asset.programId?.supplierId,
            asset.language,
            asset.providerId
        )
    }

    private fun getVodAssetArtwork(
        isEpisode: Boolean,
        asset: PersistedVodAsset
    ): Pair<ArtworkRatio, String?> {
        // Episodes use the episode type list with 4x3 ratio preferences. Movies use the movie type
        // list with 2x3 ratio preferences.
        return if (isEpisode) findBestArtwork(
            asset.artworks,
            vodEpisodeArtworkTypes,
            ratios4x3
        )
        else findBestArtwork(asset.artworks, vodMovieArtworkTypes, ratios2x3)
    }

    private fun getProviderAndLogoArtwork(vodProvider: VodProvider): Pair<VodProvider, String?> {
        // The logo URL is null when the provider has no artworks. Otherwise a 2x1 logo is
        // requested at the configured logo height.
        return vodProvider to vodProvider.artworks?.let {
            artworkService.getArtworkUrl(
                it,
                FonseArtworkPreferences.LOGO,
                ArtworkRatio.RATIO_2x1,
                null, assetSizes.logoSize.height
            )
        }
    }

    private fun findBestArtwork(
        list: List<Artwork>,
        types: List<ArtworkType>,
        ratios: List<ArtworkRatio>
    ): Pair<ArtworkRatio, String?> {
        // Type priority dominates and ratio only breaks ties. For series types with ratios4x3, if
        // the list holds CP_POSTER at 4x3 and SERIES_BANNER at 4x3, SERIES_BANNER wins with key
        // (1, 1) over (2, 1). Its URL is requested at the width configured for its ratio. An empty
        // or unmatched list yields RATIO_4x3 with a null URL.
        return list
            .asSequence()
            .filter { it.type in types }
            .filter { it.ratio in ratios }
            .sortedWith(compareBy<Artwork> { types.indexOf(it.type) }.thenBy { ratios.indexOf(it.ratio) })
            .firstOrNull()
            ?.let { it.ratio to artworkService.getArtworkUrl(it, it.ratio, ratioToSizes[it.ratio]!!.width, null) }
            ?: (RATIO_4x3 to null)
    }
}
