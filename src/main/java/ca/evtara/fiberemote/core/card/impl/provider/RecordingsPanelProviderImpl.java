/*
 * Builds the recordings panel from an observable list of program search results. Each successful
 * list passes through AsRecordingsPanel. That gives no panel for an empty list, or else a
 * horizontal, titled panel whose cell pager is itself fed from the same source observable. The
 * result is shared so that several subscribers reuse one mapped stream.
 */
package ca.evtara.fiberemote.core.card.impl.provider;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentAnalyticsPageName;
import ca.evtara.fiberemote.core.ui.dynamic.cell.DynamicContentTransformers;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecoratorFactories$ForProgramSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.BaseFlowPanelImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.HorizontalFlowPanelImpl;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

import java.util.List;

public class RecordingsPanelProviderImpl implements RecordingsPanelProvider {

    @Override
    public SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<Panel>>> buildRecordingsPanel(SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>> programsObservable,
            CellDecoratorFactories$ForProgramSearchResultItem programsCellDecoratorFactory,
            String pageTrackingName) {

        // The source observable is used twice: once as the trigger that decides whether a panel
        // exists, and again inside AsRecordingsPanel as the live feed of the panel's cells.
        return programsObservable
                .map(SCRATCHMappers.mapSuccessWith(new AsRecordingsPanel(programsCellDecoratorFactory, programsObservable, pageTrackingName)))
                .share();
    }

    /**
     * Maps one snapshot of the program list to an optional panel. It holds the decorator factory,
     * the page name and the whole source observable.
     */
    private static class AsRecordingsPanel implements SCRATCHFunction<List<ProgramSearchResultItem>, SCRATCHOptional<Panel>> {
        private final CellDecoratorFactories$ForProgramSearchResultItem programsCellDecoratorFactory;
        /**
         * Holding the observable rather than the snapshot lets the panel's cells follow later list
         * emissions after the panel is created.
         */
        private final SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>> seriesRecordingsObservable;
        private final String pageTrackingName;

        public AsRecordingsPanel(CellDecoratorFactories$ForProgramSearchResultItem programsCellDecoratorFactory,
                SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>> seriesRecordingsObservable,
                String pageTrackingName) {
            this.programsCellDecoratorFactory = programsCellDecoratorFactory;
            this.seriesRecordingsObservable = seriesRecordingsObservable;
            this.pageTrackingName = pageTrackingName;
        }

        @Override
        public SCRATCHOptional<Panel> apply(List<ProgramSearchResultItem> seriesRecordings) {
            // With no programs no panel is built, so a caller sees an absent optional and can
            // leave the section out instead of showing an empty row.
            if (seriesRecordings.isEmpty()) {
                return SCRATCHOptional.empty();
            }

            // Every non-empty emission builds a new panel object. Subscribers therefore get a
            // fresh panel each time the list changes, not an update of the previous one.
            final BaseFlowPanelImpl recordingsPanel = new HorizontalFlowPanelImpl();
            recordingsPanel.setTitle(CoreLocalizedStrings.CARD_SECTION_TYPE_RECORDINGS.get());
            recordingsPanel.setItemType(FlowPanel.ItemType.CONTENT_ITEM_SDTV);
            recordingsPanel.setItemLayout(FlowPanel.ItemLayout.VERTICAL);
            recordingsPanel.setItemOptimalLineDisplayed(FlowPanel.ItemOptimalLineDisplayed.TWO);
            // The title is read back through nullSafe so that the decorator does not receive a
            // null title if the localized string is null.
            final String recordingsPanelTitle = StringUtils.nullSafe(recordingsPanel.getTitle());
            final CellDecorator<ProgramSearchResultItem> seriesRecordingsCellDecorator = programsCellDecoratorFactory
                    .createForProgramSearchResultItem(false, DynamicContentAnalyticsPageName.from(pageTrackingName), recordingsPanelTitle);
            // The cells are decorated and paged from the full observable, so every new list
            // emission re-decorates its items into the pager.
            recordingsPanel.setCellsPagerObservable(seriesRecordingsObservable
                    .compose(DynamicContentTransformers.decorateToCells(seriesRecordingsCellDecorator))
                    .compose(DynamicContentTransformers.listStateDataToCellPager()));
            // The panel was just constructed, so this optional is always present here; emptiness
            // only comes from the empty-list check above.
            return SCRATCHOptional.ofNullable(recordingsPanel);
        }

    }

}
