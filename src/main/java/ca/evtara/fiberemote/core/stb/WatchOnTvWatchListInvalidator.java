/*
 * Listens to playback changes and invalidates watch list data when a TVOD asset becomes the
 * currently playing item, while the other three callbacks are empty.
 */
package ca.evtara.fiberemote.core.stb;

import ca.evtara.fiberemote.core.stb.state.PlaybackState;
import ca.evtara.fiberemote.core.watchlist.WatchListServiceProvider;
import ca.evtara.fiberemote.ticore.vod.ProductType;

import com.dralanor.scratch.core.Validate;

public class WatchOnTvWatchListInvalidator implements WatchOnService.Listener
{
    private final WatchListServiceProvider watchListServiceProvider;

    public WatchOnTvWatchListInvalidator(WatchListServiceProvider watchListServiceProvider)
    {
        Validate.notNull(watchListServiceProvider);

        this.watchListServiceProvider = watchListServiceProvider;
    }

    @Override
    public void onAwakeStateChanged(boolean isAvailable)
    {
    }

    @Override
    public void onInfoChanged(PlaybackState playbackState)
    {
    }

    @Override
    public void onCurrentlyPlayingItemChanged(PlaybackState playbackState)
    {
        // Only TVOD assets trigger invalidation; other product types, playback without an
        // on-demand asset and a null state are ignored.
        if (isCurrentPlaybackTVOD(playbackState))
        {
            // The boolean passed to get is the asset's adult flag, which selects the adult or the
            // standard watch list.
            watchListServiceProvider.get(Validate.notNull(playbackState.vodAsset()).isAdult()).invalidateData();
        }
    }

    @Override
    public void onProgramTimeChange(PlaybackState playbackState)
    {
    }

    private boolean isCurrentPlaybackTVOD(PlaybackState playbackState)
    {
        return playbackState != null
                && playbackState.vodAsset() != null
                && ProductType.TVOD.equals(playbackState.vodAsset().getProductType());
    }
}
