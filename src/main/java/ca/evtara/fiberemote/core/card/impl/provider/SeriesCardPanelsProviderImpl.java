/*
 * Assembles the panel list of a series card from three panel providers. The no-argument variant
 * wraps only the episode panel into a zero- or one-element list. The full variant builds the
 * episode, recordings and showtimes panels, then joins their latest states with combine-latest
 * into one list state. That list reports pending while any panel is pending and an error only when
 * all three fail; otherwise it holds the panels that succeeded and are present.
 */
package ca.evtara.fiberemote.core.card.impl.provider;

import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecoratorFactories$ForProgramSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.universal.providers.VodAssetsByEpisodeBySeasonPanelProvider;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SeriesCardPanelsProviderImpl implements SeriesCardPanelsProvider {

    /**
     * Supplies the episode-by-season panel for both buildPanels variants.
     */
    private final VodAssetsByEpisodeBySeasonPanelProvider vodAssetsByEpisodeBySeasonPanelProvider;
    private final RecordingsPanelProvider recordingsPanelProvider;
    private final ShowtimesPanelProvider showtimesPanelProvider;

    public SeriesCardPanelsProviderImpl(VodAssetsByEpisodeBySeasonPanelProvider vodAssetsByEpisodeBySeasonPanelProvider, 
            RecordingsPanelProvider recordingsPanelProvider,
            ShowtimesPanelProvider showtimesPanelProvider) {
        this.vodAssetsByEpisodeBySeasonPanelProvider = vodAssetsByEpisodeBySeasonPanelProvider;
        this.recordingsPanelProvider = recordingsPanelProvider;
        this.showtimesPanelProvider = showtimesPanelProvider;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<Panel>>> buildPanels() {
        // Asks the episode provider for its panel with fixed constant inputs and turns each
        // successful optional into a list through AsSeriesPanels.
        return vodAssetsByEpisodeBySeasonPanelProvider.getPanel(SCRATCHObservables.justEmptyString(), SCRATCHObservables.justFalse())
                .map(SCRATCHMappers.<SCRATCHOptional<Panel>, List<Panel>> mapSuccessWith(new AsSeriesPanels()))
                .share();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<Panel>>> buildPanels(
            SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>> seriesRecordingsObservable,
            SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>> seriesShowtimesObservable,
            CellDecoratorFactories$ForProgramSearchResultItem programsCellDecoratorFactory,
            String pageTrackingName) {
        // Uses the same fixed inputs as the no-argument variant, so the episode panel is requested
        // in the same way in both.
        final SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<Panel>>> episodeByEpisodePanelObservable = vodAssetsByEpisodeBySeasonPanelProvider
                .getPanel(SCRATCHObservables.justEmptyString(), SCRATCHObservables.justFalse());

        final SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<Panel>>> recordingsPanelObservable = recordingsPanelProvider.buildRecordingsPanel(seriesRecordingsObservable,
                programsCellDecoratorFactory,
                pageTrackingName);

        final SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<Panel>>> showtimesPanelObservable = showtimesPanelProvider.buildShowtimesPanel(seriesShowtimesObservable,
                programsCellDecoratorFactory,
                pageTrackingName);

        // distinctUntilChanged drops a combined result equal to the previous one, so subscribers
        // are not re-notified when recomputation yields the same list state.
        return SCRATCHObservableCombineLatest
                .builder()
                .append(episodeByEpisodePanelObservable)
                .append(recordingsPanelObservable)
                .append(showtimesPanelObservable)
                .buildEx()
                .map(new CombineAllSeriesPanels(episodeByEpisodePanelObservable, recordingsPanelObservable, showtimesPanelObservable))
                .distinctUntilChanged()
                .share();
    }

    /**
     * Merges the three panel states into one list state. The three observables are kept only as
     * keys for reading their values out of LatestValues.
     */
    private static class CombineAllSeriesPanels implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHStateData<List<Panel>>> {
        private final SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<Panel>>> episodeByEpisodePanelObservable;
        private final SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<Panel>>> recordingsPanelObservable;
        private final SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<Panel>>> showtimesPanelObservable;

        public CombineAllSeriesPanels(SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<Panel>>> episodeByEpisodePanelObservable,
                SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<Panel>>> recordingsPanelObservable,
                SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<Panel>>> showtimesPanelObservable) {
            this.episodeByEpisodePanelObservable = episodeByEpisodePanelObservable;
            this.recordingsPanelObservable = recordingsPanelObservable;
            this.showtimesPanelObservable = showtimesPanelObservable;
        }

        @Override
        public SCRATCHStateData<List<Panel>> apply(SCRATCHObservableCombineLatest.LatestValues param) {
            // Each lookup must use the exact observable instance that was appended to the combine
            // builder.
            final SCRATCHStateData<SCRATCHOptional<Panel>> panelsStateData = param.from(episodeByEpisodePanelObservable);
            final SCRATCHStateData<SCRATCHOptional<Panel>> recordingsPanelStateDate = param.from(recordingsPanelObservable);
            final SCRATCHStateData<SCRATCHOptional<Panel>> showtimesPanelStateDate = param.from(showtimesPanelObservable);
            // Panels are listed showtimes first, then recordings, then episodes
            final List<SCRATCHStateData<SCRATCHOptional<Panel>>> allStateData = TiCollectionsUtils.listOf(showtimesPanelStateDate, recordingsPanelStateDate, panelsStateData);

            // A single pending panel makes the whole list pending, so the card waits for all three
            // before showing any of them.
            if (SCRATCHStateDataUtils.anyStateDataIsPending(allStateData)) {
                return SCRATCHStateData.createPending();
            } else if (SCRATCHStateDataUtils.allStateDataHaveErrors(allStateData)) {
                // Errors are reported only when all three fail, with merged errors and null data.
                // If, for example, only recordings fail, the code falls through and the list holds
                // the other present panels.
                return SCRATCHStateData.createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(allStateData), null);
            } else {
                final List<Panel> panels = new ArrayList<>();
                for (SCRATCHStateData<SCRATCHOptional<Panel>> stateData : allStateData) {
                    // A panel is kept only when its state is a success, its data is non-null and
                    // its optional is present; errored or absent panels are silently skipped.
                    if (stateData.isSuccess() && stateData.getData() != null && stateData.getNonNullData().isPresent()) {
                        panels.add(stateData.getNonNullData().get());
                    }
                }
                // The list is wrapped unmodifiable so subscribers that share this stream cannot
                // change it.
                return SCRATCHStateData.createSuccess(Collections.unmodifiableList(panels));
            }
        }
    }

    /**
     * Turns an optional episode panel into a list: one element when present, empty when absent.
     */
    private static class AsSeriesPanels implements SCRATCHFunction<SCRATCHOptional<Panel>, List<Panel>> {

        @Override
        public List<Panel> apply(SCRATCHOptional<Panel> episodeByEpisodePanel) {
            if (episodeByEpisodePanel.isPresent()) {
                return TiCollectionsUtils.listOf(episodeByEpisodePanel.get());
            }

            return Collections.emptyList();
        }
    }
}
