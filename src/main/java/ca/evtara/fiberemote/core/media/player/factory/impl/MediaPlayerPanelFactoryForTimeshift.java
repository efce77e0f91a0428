/*
 * Builds the cell data source for a media player panel of timeshift channels. Instead of
 * assembling a decorator from many services, it asks an injected decorator factory for one with
 * the play-on-device navigation strategy. It passes that decorator, the timeshift use case, the
 * player's current media, the panel visibility observable and the display limit to
 * MediaPlayerPanelDataSourceForTimeshift.
 */
package ca.evtara.fiberemote.core.media.player.factory.impl;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.clean.usecases.epg.GetAvailableEpgChannelTimeshiftUseCase;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.datasource.MediaPlayerPanelDataSourceForTimeshift;
import ca.evtara.fiberemote.core.media.player.factory.MediaPlayerPanelFactory;
import ca.evtara.fiberemote.core.ui.dynamic.cell.FlowPanelCellsDataSource;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.*;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.concurrent.atomic.AtomicBoolean;

public class MediaPlayerPanelFactoryForTimeshift implements MediaPlayerPanelFactory
{
    /**
     * Supplies the per-call decorator; this factory does not construct decorators itself.
     */
    private final CellDecoratorFactories$ForEpgChannelTimeshift timeshiftCellDecoratorFactory;
    private final GetAvailableEpgChannelTimeshiftUseCase getAvailableEpgChannelTimeshiftUseCase;
    private final MediaPlayer mediaPlayer;
    /**
     * Unlike the other panel factories, only its current value is read, once per create call,
     * rather than the reference being handed on.
     */
    private final AtomicBoolean hideOverlayOnPlay;

    public MediaPlayerPanelFactoryForTimeshift(CellDecoratorFactories$ForEpgChannelTimeshift timeshiftCellDecoratorFactory,
                                               GetAvailableEpgChannelTimeshiftUseCase getAvailableEpgChannelTimeshiftUseCase,
                                               MediaPlayer mediaPlayer,
                                               AtomicBoolean hideOverlayOnPlay)
    {
        this.timeshiftCellDecoratorFactory = timeshiftCellDecoratorFactory;
        this.getAvailableEpgChannelTimeshiftUseCase = getAvailableEpgChannelTimeshiftUseCase;
        this.mediaPlayer = mediaPlayer;
        this.hideOverlayOnPlay = hideOverlayOnPlay;
    }

    /**
     * mediaPlayer.media() and hideOverlayOnPlay.get() are evaluated once when create runs, so the
     * data source and decorator receive those values as of that moment. Example: if the flag is
     * false at create time, that decorator gets false even if the flag is later set to true.
     */
    @Override
    public FlowPanelCellsDataSource create(SCRATCHObservable<Boolean> playerPanelVisibleObservable,
                                           FonseAnalyticsEventPageName sourcePageName,
                                           String sourcePageId,
                                           int maxDisplayedChannel)
    {
        return new MediaPlayerPanelDataSourceForTimeshift(getAvailableEpgChannelTimeshiftUseCase, mediaPlayer.media(),
                timeshiftCellDecoratorFactory.createForEpgChannelTimeShift(
                        CellDecoratorFactories$NavigationStrategy.PLAY_ON_DEVICE,
                        sourcePageName,
                        sourcePageId, hideOverlayOnPlay.get()),
                playerPanelVisibleObservable,
                maxDisplayedChannel);
    }

}
