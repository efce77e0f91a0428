/*
 * A content item for a person, such as a cast member. It shows a name title line plus at most one
 * details line, taken from the character name or else the role. Its image comes from the person's
 * artworks, and it has no marker, progress, button, channel logo or badge. The constructor stores
 * the person, the execute callback and the keyboard shortcut factory. initializeFields then builds
 * the observables from the stored person.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.asd.programdetail.Person;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutPromiseFactory;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.CellTextImpl;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.ArrayList;
import java.util.List;

public class PersonContentItem extends BaseContentItem {
    private final Person item;

    /**
     * Package-private, so items are made by code in this package, such as the person adapter.
     */
    PersonContentItem(Person item, Executable.Callback<Cell> cellExecuteCallback,
                      KeyboardShortcutPromiseFactory keyboardShortcutPromiseFactory, AnalyticsService analyticsService,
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
        // Passes the person's artwork list to an image factory that picks an image per requested
        // size.
        this.imageFlowObservableFactory = new PersonArtworksImageFlowObservable$Factory(item.getArtworks());
        this.channelLogoImageFlowObservableFactory = GoneChannelLogoImageFlow.sharedInstance();
        this.badgeImageFlowObservableFactory = BadgeImageFlowObservableFactory.NO_IMAGE_FLOW_FACTORY;
    }

    private List<CellText> getLines(Person item) {
        // Capacity 2 matches the most lines this method adds: the name plus one details line.
        List<CellText> lines = new ArrayList<>(2);

        lines.add(new CellTextImpl(item.getName(), CellText.Style.TITLE, 2));
        // The character name wins over the role. Example: a non-blank character name with a role
        // gives the character line only; both blank gives just the name line.
        if (StringUtils.isNotBlank(item.getCharacterName())) {
            lines.add(new CellTextImpl(item.getCharacterName(), CellText.Style.DETAILS, 1));
        } else if (StringUtils.isNotBlank(item.getRole())) {
            lines.add(new CellTextImpl(item.getRole(), CellText.Style.DETAILS, 1));
        }
        return lines;
    }
}
