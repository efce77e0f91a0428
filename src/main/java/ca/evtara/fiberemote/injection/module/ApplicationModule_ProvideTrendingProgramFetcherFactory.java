/*
 * Builds the TrendingProgramFetcher from seven services: trending data, filtered EPG channels,
 * program details, artwork, channel asset sizes, locale and the EPG. get() resolves each from its
 * provider and passes them to the static provide helper. That helper calls the static module
 * method and throws if it returns null. No module instance is held, since the module method is
 * static. The constructor stores the providers without calling them, so none of the seven
 * dependencies is created until get() runs.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.epg.EpgService;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.trending.TrendingService;
import ca.evtara.fiberemote.tv.channels.ChannelAssetSizes;
import ca.evtara.fiberemote.tv.channels.fetchers.TrendingProgramFetcher;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideTrendingProgramFetcherFactory
    implements Provider<TrendingProgramFetcher> {
  /**
   * One provider per argument of the module method. All seven types are distinct, so passing them
   * in the wrong order would not compile.
   */
  private final javax.inject.Provider<TrendingService> trendingServiceProvider;

  private final javax.inject.Provider<FilteredEpgChannelService> filteredEpgChannelServiceProvider;

  private final javax.inject.Provider<ProgramDetailService> programDetailServiceProvider;

  private final javax.inject.Provider<ArtworkService> artworkServiceProvider;

  private final javax.inject.Provider<ChannelAssetSizes> channelAssetSizesProvider;

  private final javax.inject.Provider<LocaleService> localeServiceProvider;

  private final javax.inject.Provider<EpgService> epgServiceProvider;

  public ApplicationModule_ProvideTrendingProgramFetcherFactory(
      javax.inject.Provider<TrendingService> trendingServiceProvider,
      javax.inject.Provider<FilteredEpgChannelService> filteredEpgChannelServiceProvider,
      javax.inject.Provider<ProgramDetailService> programDetailServiceProvider,
      javax.inject.Provider<ArtworkService> artworkServiceProvider,
      javax.inject.Provider<ChannelAssetSizes> channelAssetSizesProvider,
      javax.inject.Provider<LocaleService> localeServiceProvider,
      javax.inject.Provider<EpgService> epgServiceProvider) {
    this.trendingServiceProvider = trendingServiceProvider;
    this.filteredEpgChannelServiceProvider = filteredEpgChannelServiceProvider;
    this.programDetailServiceProvider = programDetailServiceProvider;
    this.artworkServiceProvider = artworkServiceProvider;
    this.channelAssetSizesProvider = channelAssetSizesProvider;
    this.localeServiceProvider = localeServiceProvider;
    this.epgServiceProvider = epgServiceProvider;
  }

  @Override
  public TrendingProgramFetcher get() {
    // Providers are called left to right. A failure in one skips the providers after it and the
    // module method.
    return provideTrendingProgramFetcher(
        trendingServiceProvider.get(),
        filteredEpgChannelServiceProvider.get(),
        programDetailServiceProvider.get(),
        artworkServiceProvider.get(),
        channelAssetSizesProvider.get(),
        localeServiceProvider.get(),
        epgServiceProvider.get());
  }

  /**
   * Static creation point that validates nothing, so a null provider only shows up when get()
   * calls it.
   */
  public static ApplicationModule_ProvideTrendingProgramFetcherFactory create(
      javax.inject.Provider<TrendingService> trendingServiceProvider,
      javax.inject.Provider<FilteredEpgChannelService> filteredEpgChannelServiceProvider,
      javax.inject.Provider<ProgramDetailService> programDetailServiceProvider,
      javax.inject.Provider<ArtworkService> artworkServiceProvider,
      javax.inject.Provider<ChannelAssetSizes> channelAssetSizesProvider,
      javax.inject.Provider<LocaleService> localeServiceProvider,
      javax.inject.Provider<EpgService> epgServiceProvider) {
    return new ApplicationModule_ProvideTrendingProgramFetcherFactory(
        trendingServiceProvider,
        filteredEpgChannelServiceProvider,
        programDetailServiceProvider,
        artworkServiceProvider,
        channelAssetSizesProvider,
        localeServiceProvider,
        epgServiceProvider);
  }

  /**
   * Takes already resolved services, so callers holding them can build a fetcher without
   * providers.
   */
  public static TrendingProgramFetcher provideTrendingProgramFetcher(TrendingService trendingService,
      FilteredEpgChannelService filteredEpgChannelService,
      ProgramDetailService programDetailService, ArtworkService artworkService,
      ChannelAssetSizes channelAssetSizes, LocaleService localeService,
      EpgService epgService) {
    // NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.provideTrendingProgramFetcher(trendingService, filteredEpgChannelService, programDetailService, artworkService, channelAssetSizes, localeService, epgService));
  }
}
