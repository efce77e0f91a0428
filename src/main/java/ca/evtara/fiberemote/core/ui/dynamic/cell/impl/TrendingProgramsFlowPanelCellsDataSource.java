/*
 * Supplies the cells of a flow panel from trending programs, but holds their state back until
 * channels and parental-control settings are also ready. On attach, the three sources are
 * combined, and each combined update is folded into listStateDataObservable, which starts out
 * pending. Pending wins over errors, and errors win over success. The channel and settings values
 * only gate readiness; their contents are not read here.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell.impl;

import ca.evtara.fiberemote.core.epg.EpgChannelsDataEx;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsConfiguration;
import ca.evtara.fiberemote.core.reco.TrendingProgram;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellsPagerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHObjectReference;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.List;

public class TrendingProgramsFlowPanelCellsDataSource extends FlowPanelCellsDataSourceFromObservableStateList<TrendingProgram>
{
    private final SCRATCHObservable<SCRATCHStateData<List<TrendingProgram>>> trendingPrograms;
    private final FilteredEpgChannelService epgChannelService;
    private final ParentalControlService parentalControlService;
    /**
     * Starts pending, so listStateData reports pending until the first combined update arrives.
     */
    private final SCRATCHBehaviorSubject<SCRATCHStateData<List<TrendingProgram>>> listStateDataObservable = SCRATCHObservables.behaviorSubject(SCRATCHStateData. <List<TrendingProgram>> createPending());

    /**
     * The constructor is package-private, so instances are built from within this package.
     */
    TrendingProgramsFlowPanelCellsDataSource(SCRATCHObservable<SCRATCHStateData<List<TrendingProgram>>> trendingPrograms,
                                             CellDecorator<TrendingProgram> cellDecorator,
                                             FilteredEpgChannelService epgChannelService,
                                             ParentalControlService parentalControlService,
                                             CellsPagerDecorator cellsPagerDecorator)
    {
        super(cellDecorator, cellsPagerDecorator);
        this.trendingPrograms = trendingPrograms;
        this.epgChannelService = epgChannelService;
        this.parentalControlService = parentalControlService;
    }

    @Override
    protected void doAttach(final SCRATCHSubscriptionManager subscriptionManager)
    {
        // The base attach runs first; it subscribes to listStateData, which this method then
        // feeds.
        super.doAttach(subscriptionManager);

        SCRATCHObservable<SCRATCHStateData<EpgChannelsDataEx>> allChannels = epgChannelService.allChannels();
        SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettings = parentalControlService.parentalControlSettings();
        SCRATCHObservable<SCRATCHObservableCombineLatest.LatestValues> observableCombineLatest = new SCRATCHObservableCombineLatest.Builder()
                .append(allChannels)
                .append(parentalControlSettings)
                .append(trendingPrograms)
                .buildEx();

        // Keeps a reference to the combined observable registered with the manager for as long as
        // the attachment lasts.
        subscriptionManager.add(new SCRATCHObjectReference<>(observableCombineLatest));

        // This data source is passed to the consumer as an argument, so the static consumer class
        // holds no reference to it.
        observableCombineLatest.subscribeWithChildSubscriptionManager(subscriptionManager, this,
                new TrendingProgramsConsumer(allChannels, parentalControlSettings, trendingPrograms));
    }

    @Override
    protected SCRATCHObservable<SCRATCHStateData<List<TrendingProgram>>> listStateData()
    {
        return listStateDataObservable;
    }

    /**
     * Receives the latest values of the three sources and works out the single state to publish.
     */
    private static class TrendingProgramsConsumer
            implements SCRATCHConsumer3<SCRATCHObservableCombineLatest.LatestValues, SCRATCHSubscriptionManager, TrendingProgramsFlowPanelCellsDataSource>
    {
        private final SCRATCHObservable<SCRATCHStateData<EpgChannelsDataEx>> allChannels;
        private final SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettings;
        private final SCRATCHObservable<SCRATCHStateData<List<TrendingProgram>>> trendingPrograms;

        public TrendingProgramsConsumer(SCRATCHObservable<SCRATCHStateData<EpgChannelsDataEx>> allChannels,
                                        SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettings,
                                        SCRATCHObservable<SCRATCHStateData<List<TrendingProgram>>> trendingPrograms)
        {
            this.allChannels = allChannels;
            this.parentalControlSettings = parentalControlSettings;
            this.trendingPrograms = trendingPrograms;
        }

        @Override
        public void accept(SCRATCHObservableCombineLatest.LatestValues latestValues, SCRATCHSubscriptionManager subscriptionManager, TrendingProgramsFlowPanelCellsDataSource trendingProgramsFlowPanelCellsDataSource)
        {
            // The order of checks matters. Example: channels pending and settings in error gives
            // pending, not errors.
            List<SCRATCHStateData<?>> stateDataList = new ArrayList<>();
            stateDataList.add(latestValues.from(allChannels));
            stateDataList.add(latestValues.from(parentalControlSettings));

            SCRATCHStateData<List<TrendingProgram>> trendingProgramStateData  = latestValues.from(trendingPrograms);
            stateDataList.add(trendingProgramStateData);

            if (SCRATCHStateDataUtils.anyStateDataIsPending(stateDataList))
            {
                // notifyEventIfChanged avoids emitting the same pending or error state twice in a
                // row.
                trendingProgramsFlowPanelCellsDataSource.listStateDataObservable.notifyEventIfChanged(SCRATCHStateData. <List<TrendingProgram>> createPending());
            }
            else if (SCRATCHStateDataUtils.anyStateDataHasErrors(stateDataList))
            {
                trendingProgramsFlowPanelCellsDataSource.listStateDataObservable.notifyEventIfChanged(SCRATCHStateData. <List<TrendingProgram>> createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(stateDataList), null));
            }
            else
            {
                // Not pending and no errors is expected to mean success; the check enforces it.
                Validate.isTrue(SCRATCHStateDataUtils.allStateDataIsSuccess(stateDataList));

                // The trending state is published as it is, and every successful combined update
                // emits it again.
                trendingProgramsFlowPanelCellsDataSource.listStateDataObservable.notifyEvent(trendingProgramStateData);
            }
        }
    }
}
