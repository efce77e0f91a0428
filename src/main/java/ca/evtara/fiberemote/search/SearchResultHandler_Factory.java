/*
 * A Dagger-style factory for SearchResultHandler. It keeps one provider for each of the two
 * services and builds a handler whenever get is called. The static create wraps the providers, and
 * the static newInstance builds a handler from services that have already been resolved.
 */
package ca.evtara.fiberemote.search;

import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.epg.EpgService;

import dagger.internal.Provider;

public final class SearchResultHandler_Factory implements Provider<SearchResultHandler> {
    /**
     * The providers are held rather than resolved in the constructor, so service lookup waits
     * until the first get call.
     */
    private final javax.inject.Provider<ArtworkService> artworkServiceProvider;

    private final javax.inject.Provider<EpgService> epgServiceProvider;

    public SearchResultHandler_Factory(javax.inject.Provider<ArtworkService> artworkServiceProvider,
            javax.inject.Provider<EpgService> epgServiceProvider) {
        this.artworkServiceProvider = artworkServiceProvider;
        this.epgServiceProvider = epgServiceProvider;
    }

    @Override
    public SearchResultHandler get() {
        // Each call resolves both providers and constructs a new handler; this class keeps no
        // cached instance.
        return newInstance(artworkServiceProvider.get(), epgServiceProvider.get());
    }

    public static SearchResultHandler_Factory create(javax.inject.Provider<ArtworkService> artworkServiceProvider,
            javax.inject.Provider<EpgService> epgServiceProvider) {
        return new SearchResultHandler_Factory(artworkServiceProvider, epgServiceProvider);
    }

    /**
     * The argument order must match the SearchResultHandler constructor: artwork service first,
     * then EPG service.
     */
    public static SearchResultHandler newInstance(ArtworkService artworkService, EpgService epgService) {
        return new SearchResultHandler(artworkService, epgService);
    }
}
