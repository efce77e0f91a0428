/*
 * Row panel that wraps a VerticalFlowPanel section and one fixed slice of its cells. Visibility,
 * availability, item type, size, layout, empty info and pager updates are forwarded to the wrapped
 * panel. Title, language, cells, item size result and background style are held here instead. The
 * id is built once at construction from the cell pairs plus a visible-count string. Equality and
 * hash use only the cells list, so two rows over equal cells compare equal even when their titles
 * or panels differ.
 */
package ca.evtara.fiberemote.dynamic.page.panel.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.OptimalItemSize;
import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanelEmptyInfo;
import ca.evtara.fiberemote.core.ui.dynamic.panel.VerticalFlowPanel;
import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableMultipleTimes;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

import java.util.List;

public class SingleRowPanelImpl extends SCRATCHAttachableMultipleTimes implements SingleRowPanel {
    private final static SCRATCHObservable<AutomationId> AUTOMATION_ID = SCRATCHObservables.just(AutomationId.DYNAMIC_PANEL);

    /**
     * Stored as passed, not copied, so later changes by the caller show up in getCells, equals and
     * hashCode, but not in the id, which was built once in the constructor.
     */
    private final List<SCRATCHPair<Cell, Integer>> cells;
    private final OptimalItemSize itemSize;
    private final Language language;
    private final VerticalFlowPanel panel;
    private final String title;
    /**
     * Starts false. Even when set, the title is shown only if the wrapped panel does not use row
     * layout.
     */
    private boolean isShowTitle;

    private final SCRATCHObservable<String> contentDescription;
    private final String id;

    /**
     * Stays NONE until setBackgroundStyle is called. Unlike most state here, it is not forwarded
     * to the wrapped panel.
     */
    private BackgroundStyle backgroundStyle = BackgroundStyle.NONE;

    public SingleRowPanelImpl(final VerticalFlowPanel panel, final List<SCRATCHPair<Cell, Integer>> cells,
                              final String title,
                              final OptimalItemSize itemSize,
                              final String countOfCellsThatWasvisible,
                              final Language language) {
        this.panel = panel;
        this.cells = cells;
        this.title = title;
        this.itemSize = itemSize;
        this.language = language;
        this.contentDescription = SCRATCHObservables.just(SCRATCHStringUtils.defaultString(title));

        // The id concatenates value1 of every pair in list order, then the count string. With no
        // cells it is the count string alone, and a null count appends the text "null".
        StringBuilder stringBuilder = new StringBuilder();
        for (SCRATCHPair<Cell, Integer> cellIntegerSCRATCHPair : cells) {
            stringBuilder.append(cellIntegerSCRATCHPair.value1);
        }
        stringBuilder.append(countOfCellsThatWasvisible);

        this.id = stringBuilder.toString();
    }

    public boolean isShowTitle() {
        // Row layout always hides the title, whatever setShowTitle received.
        return isShowTitle && !panel.useRowLayout();
    }

    @NonNull
    @Override
    public SCRATCHObservable<String> accessibleValue() {
        return SCRATCHObservables.justEmptyString();
    }

    public void setIsVisible(final Boolean visible) {
        // Forwarded, so every row cut from the same section shares one visibility state.
        panel.setIsVisible(visible);
    }

    @NonNull
    @Override
    public SCRATCHObservable<Boolean> isAvailable() {
        return panel.isAvailable();
    }

    @NonNull
    public SCRATCHObservable<Boolean> isVisible() {
        return panel.isVisible();
    }

    @NonNull
    public SCRATCHObservable<Pager<Cell>> onCellsPagerUpdated() {
        return panel.onCellsPagerUpdated();
    }

    @NonNull
    @Override
    public ItemType itemType() {
        return panel.itemType();
    }

    @NonNull
    @Override
    public BackgroundStyle getBackgroundStyle() {
        return backgroundStyle;
    }

    @NonNull
    @Override
    public ItemSize itemSize() {
        return panel.itemSize();
    }

    @NonNull
    @Override
    public ItemLayout getItemLayout() {
        return panel.getItemLayout();
    }

    @NonNull
    @Override
    public ItemOptimalLineDisplayed getItemOptimalLineDisplayed() {
        return panel.getItemOptimalLineDisplayed();
    }

    @Override
    public FlowPanelEmptyInfo getEmptyInfo() {
        return panel.getEmptyInfo();
    }

    @Override
    public void setEmptyInfo(FlowPanelEmptyInfo emptyInfo) {
        panel.setEmptyInfo(emptyInfo);
    }

    @Override
    public boolean useRowLayout() {
        return panel.useRowLayout();
    }

    @NonNull
    @Override
    public List<SCRATCHPair<Cell, Integer>> getCells() {
        return cells;
    }

    @NonNull
    @Override
    public String getId() {
        return id;
    }

    @NonNull
    @Override
    public Language getLanguage() {
        return language;
    }

    @NonNull
    @Override
    public OptimalItemSize getOptimalItemSizeCalculatorResult() {
        return itemSize;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setBackgroundStyle(BackgroundStyle backgroundStyle) {
        this.backgroundStyle = backgroundStyle;
    }

    @Override
    public void setShowTitle(boolean showTitle) {
        isShowTitle = showTitle;
    }

    @Override
    public boolean equals(@Nullable Object objToCompare) {
        // Only the cells lists are compared, so title, id, language and background are ignored. A
        // null argument fails the instanceof check and gives false.
        if (objToCompare instanceof SingleRowPanelImpl) {
            return ((SingleRowPanelImpl) objToCompare).getCells().equals(getCells());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same cells list that equals compares, so equal rows always hash alike.
        return cells.hashCode();
    }

    @NonNull
    @Override
    public SCRATCHObservable<String> accessibleDescription() {
        return contentDescription;
    }

    @NonNull
    public SCRATCHObservable<AutomationId> automationId() {
        return AUTOMATION_ID;
    }

}
