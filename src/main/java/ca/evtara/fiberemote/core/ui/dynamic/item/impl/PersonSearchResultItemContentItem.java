/*
 * A content item for a person search result. It has one name line in the TITLE style, an image
 * chosen from the result's artworks, and no marker, progress, button, channel logo or badge. The
 * constructor stores the result, execute callback and keyboard shortcut factory. initializeFields
 * builds the observables from them.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.search.resultitem.PersonSearchResultItem;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutPromiseFactory;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.CellTextImpl;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.List;

public class PersonSearchResultItemContentItem extends BaseContentItem {
    private final PersonSearchResultItem item;

    /**
     * Package-private, so these items are built by code in this package, such as the search result
     * adapter.
     */
    PersonSearchResultItemContentItem(PersonSearchResultItem item, Executable.Callback<Cell> cellExecuteCallback,
                                      KeyboardShortcutPromiseFactory keyboardShortcutPromiseFactory,
                                      AnalyticsService analyticsService,
                                      AnalyticsEventParameters analyticsEventParameters) {
        super(analyticsService, analyticsEventParameters);
        this.item = item;
        this.cellExecuteCallback = cellExecuteCallback;
        this.keyboardShortcutPromiseFactory = keyboardShortcutPromiseFactory;
    }

    @Override
    protected void initializeFields() {
        this.marker = BaseContentItem.ITEM_STATE_MARKER_NONE;
        this.progress = BaseContentItem.PROGRESS_GONE;
        this.button = BaseContentItem.BUTTON_GONE;
        this.buttonProgress = progress;
        this.lines = SCRATCHObservables.just(getLines(item));
        // Uses the same artwork-based image factory as the plain person item, so both kinds of
        // person item pick images the same way.
        this.imageFlowObservableFactory = new PersonArtworksImageFlowObservable$Factory(item.getArtworks());
        this.channelLogoImageFlowObservableFactory = GoneChannelLogoImageFlow.sharedInstance();
        this.badgeImageFlowObservableFactory = BadgeImageFlowObservableFactory.NO_IMAGE_FLOW_FACTORY;
    }

    /**
     * Unlike the plain person item, there is no character or role line, and the single name line
     * is built with a count argument of 3 instead of 2.
     */
    private List<CellText> getLines(PersonSearchResultItem item) {
        return TiCollectionsUtils.listOf(new CellText[]{
                new CellTextImpl(item.getName(), CellText.Style.TITLE, 3)
        });
    }
}
