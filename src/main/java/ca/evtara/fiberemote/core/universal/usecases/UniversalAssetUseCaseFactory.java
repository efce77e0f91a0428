/*
 * Declares two factory methods that each return a UniversalVodAssetsUseCase, one of them named for
 * adult VOD assets.
 */
package ca.evtara.fiberemote.core.universal.usecases;

public interface UniversalAssetUseCaseFactory
{
    UniversalVodAssetsUseCase createUniversalAdultVodAssetsUseCase();
    UniversalVodAssetsUseCase createUniversalVodAssetsUseCase();
}
