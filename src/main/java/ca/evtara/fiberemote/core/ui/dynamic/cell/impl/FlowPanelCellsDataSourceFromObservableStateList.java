/*
 * Base for panel data sources. While attached, it subscribes to a list-state observable supplied
 * by the subclass and republishes each state as a pager of cells. A pending state publishes a
 * pager that times out after a delay taken from preferences, an error publishes an empty pager,
 * and data is filtered, turned into cells by the cell decorator, passed through the pager
 * decorator and then published. Consumers read the pagers from onCellsPagerUpdated, which is
 * backed by a behavior subject.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell.impl;

import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellsPagerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.cell.FlowPanelCellsDataSource;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;
import ca.evtara.fiberemote.core.ui.dynamic.page.SimplePagerWithTimeout;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.PagerAdapterFromList;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableMultipleTimes;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;

public abstract class FlowPanelCellsDataSourceFromObservableStateList<T> extends SCRATCHAttachableMultipleTimes implements FlowPanelCellsDataSource {

    private final SCRATCHBehaviorSubject<Pager<Cell>> cellsPagerObservable;
    private final CellDecorator<? super T> cellDecorator;
    private final CellsPagerDecorator cellsPagerDecorator;

    public FlowPanelCellsDataSourceFromObservableStateList(CellDecorator<? super T> cellDecorator, CellsPagerDecorator cellsPagerDecorator) {
        cellsPagerObservable = SCRATCHObservables.<Pager<Cell>>behaviorSubject();
        this.cellDecorator = cellDecorator;
        this.cellsPagerDecorator = cellsPagerDecorator;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager) {
        // The subscription is registered with this attach's subscription manager, so its lifetime
        // follows that manager.
        super.doAttach(subscriptionManager);
        listStateData().subscribe(new SCRATCHBaseObservableCallback<SCRATCHStateData<List<T>>>(subscriptionManager) {
            @Override
            protected void onEvent(SCRATCHStateData<List<T>> listData) {
                onListStateDataChanged(listData);
            }
        });
    }

    private void onListStateDataChanged(SCRATCHStateData<List<T>> listData) {
        if (listData.isPending()) {
            // The delay preference is read in seconds on every pending state, so a changed value
            // applies from the next pending state on.
            SCRATCHDuration maxDelayBeforeShowingPanel = SCRATCHDuration.ofSeconds(EnvironmentFactory.currentEnvironment
                    .provideApplicationPreferences().getInt(FonseApplicationPreferenceKeys.HOME_MAX_DELAY_BEFORE_SHOWING_PANELS_IN_SECONDS));
            Pager<Cell> pager = new SimplePagerWithTimeout<>(maxDelayBeforeShowingPanel,
                    EnvironmentFactory.currentEnvironment.provideTimerFactory());
            // The pending and error paths publish only when the new pager differs from the current
            // one.
            cellsPagerObservable.notifyEventIfChanged(pager);
        } else if (listData.hasErrors()) {
            // An error replaces any earlier cells with an empty pager instead of leaving stale
            // content shown.
            cellsPagerObservable.notifyEventIfChanged(PagerAdapterFromList.<Cell>createEmpty());
        } else {
            List<T> items = listData.getData();
            items = filterList(items);
            // The pager is published from the decorator's callback, once the cells exist. Unlike
            // the other two paths it uses notifyEvent, so every successful list is republished.
            cellDecorator.createCellsFromList(items, new CellDecorator.CellCreatedCallback() {
                @Override
                public void onCellsCreated(List<Cell> cellsList) {
                    cellsList = cellsPagerDecorator.decorate(cellsList);
                    cellsPagerObservable.notifyEvent(new PagerAdapterFromList<Cell>(cellsList, 100));
                }
            });
        }
    }

    /**
     * Hook for subclasses to drop or reorder items before cells are built; the default passes the
     * list through.
     */
    protected List<T> filterList(List<T> items) {
        return items;
    }

    /**
     * Source of the states to display; it is subscribed anew on each attach.
     */
    protected abstract SCRATCHObservable<SCRATCHStateData<List<T>>> listStateData();

    @Override
    public SCRATCHObservable<Pager<Cell>> onCellsPagerUpdated() {
        return cellsPagerObservable;
    }
}
