/*
 * Shows a flow panel's current pager of items through an adapter supplied by the subclass, while
 * holding back pager changes during user interaction. Each bind builds a gate that starts open and
 * closes as soon as userInteractionBlockingContentUpdate reports true. It reopens on a
 * forceUpdateRow true, or once the interaction flag has settled on false for a delay read from the
 * application preferences. Each pager the panel emits waits for an open gate, then passes through
 * selectedPage to the UI thread, where an adapter is set and filled page by page from the pager's
 * iterator.
 */
package ca.evtara.fiberemote.dynamic.page.panel;

import android.view.View;

import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.DynamicItem;
import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.dynamic.page.panel.dynamicitem.DynamicItemPageDataAdapter;
import ca.evtara.fiberemote.dynamic.page.panel.dynamicitem.model.LoadingDynamicItem;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.ArrayList;
import java.util.List;

public abstract class FlowPanelViewHolder<T extends FlowPanel> extends PanelViewHolder<T> {

    /**
     * Holds this bind's gate and display subscriptions; it is replaced on each bind and cancelled
     * on unbind.
     */
    private SCRATCHSubscriptionManager localSubscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * A true value closes the update gate at once; a false value reopens it only after the
     * debounce delay. The subject is a field, so it lives across binds while its subscriptions are
     * remade per bind.
     */
    protected SCRATCHBehaviorSubject<Boolean> userInteractionBlockingContentUpdate = SCRATCHObservables.<Boolean>behaviorSubject();
    /**
     * A true value reopens the gate immediately, skipping the debounce; false values are ignored.
     */
    protected SCRATCHBehaviorSubject<Boolean> forceUpdateRow = SCRATCHObservables.<Boolean>behaviorSubject();

    public FlowPanelViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void doBind(final T panel, final SCRATCHSubscriptionManager bindSubscriptionManager, NavigationService navigationService) {

        // The previous bind's manager is cancelled before it is replaced, so subscriptions from an
        // earlier panel stop feeding this holder. Adding the new manager to
        // bindSubscriptionManager also ends it when the bind ends.
        SCRATCHCancelableUtil.safeCancel(localSubscriptionManager);
        localSubscriptionManager = new SCRATCHSubscriptionManager();
        bindSubscriptionManager.add(localSubscriptionManager);

        // Starts true so the first pager is shown without waiting; it is created per bind, so each
        // panel starts with an open gate.
        final SCRATCHBehaviorSubject<Boolean> allowRowsToBeUpdated = SCRATCHObservables.<Boolean>behaviorSubject(true);
        userInteractionBlockingContentUpdate.filter(SCRATCHFilters.<Boolean>isTrue())
                .subscribe(localSubscriptionManager, new SCRATCHConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean object) {
                        allowRowsToBeUpdated.notifyEvent(false);
                    }
                });
        forceUpdateRow.filter(SCRATCHFilters.<Boolean>isTrue()).subscribe(localSubscriptionManager, new SCRATCHConsumer<Boolean>() {
            @Override
            public void accept(Boolean forceUpdate) {
                allowRowsToBeUpdated.notifyEvent(true);
            }
        });
        // distinctUntilChanged drops repeats, and debounce lets a value through only after it has
        // stood unchanged for the configured seconds. For example, with a 5 second delay, a true
        // closes the gate at once. A false two seconds later reopens it five seconds after it
        // arrived, unless another true came in between.
        userInteractionBlockingContentUpdate.distinctUntilChanged()
                .debounce(SCRATCHDuration.ofSeconds(EnvironmentFactory.currentEnvironment.provideApplicationPreferences().getInt(FonseApplicationPreferenceKeys.MENU_ALLOW_ROW_UPDATES_AFTER_USER_INTERACTION_DELAY_SECONDS)))
                .filter(SCRATCHFilters.<Boolean>isFalse())
                .subscribe(localSubscriptionManager, new SCRATCHConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean object) {
                        allowRowsToBeUpdated.notifyEvent(true);
                    }
                });

        // Carries the pager that passed the gate on to the UI-thread subscription below.
        final SCRATCHBehaviorSubject<Pager<DynamicItem>> selectedPage = SCRATCHObservables.behaviorSubject();
        panel.onCellsPagerUpdated()
                .subscribeWithChildSubscriptionManager(bindSubscriptionManager, new SCRATCHConsumer2<Pager<Cell>, SCRATCHSubscriptionManager>() {
                    // The double cast through Pager<?> is needed because Java rejects a direct
                    // cast from Pager<Cell> to Pager<DynamicItem>. The cast is unchecked, hence
                    // the suppression.
                    @Override
                    @SuppressWarnings("unchecked")
                    public void accept(final Pager<Cell> panelCellsPager, SCRATCHSubscriptionManager childManager) {
                        // The cells of a flow panel are its dynamic items.
                        final Pager<DynamicItem> cellsPager = (Pager<DynamicItem>) (Pager<?>) panelCellsPager;
                        // first() takes only the next true from the gate. A pager that arrives
                        // while the gate is closed is published once it reopens, and at most once.
                        // The wait is tied to childManager for this pager.
                        allowRowsToBeUpdated.filter(SCRATCHFilters.<Boolean>isTrue()).first()
                                .subscribe(childManager, new SCRATCHConsumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean event) {
                                        selectedPage.notifyEvent(cellsPager);
                                    }
                                });
                    }
                });

        // Runs on the UI thread because the adapter and views are changed here. Each pager gets
        // its own child manager, so the iterator, adapter and page subscription of one pager stay
        // separate from the next.
        selectedPage.observeOn(UiThreadDispatchQueue.newInstance())
                .subscribeWithChildSubscriptionManager(localSubscriptionManager, new SCRATCHConsumer2<Pager<DynamicItem>, SCRATCHSubscriptionManager>() {
                    @Override
                    public void accept(final Pager<DynamicItem> cellsPager, SCRATCHSubscriptionManager flowPanelRowManager) {
                        final Pager.PageDataIterator<DynamicItem> dynamicItemPageDataIterator = cellsPager.pageDataIterator();

                        // The adapter is requested with this pager's manager and set before any
                        // page arrives; items are only ever appended to it below.
                        final DynamicItemPageDataAdapter dynamicItemPageDataAdapter = getDynamicItemPageDataAdapter(panel, flowPanelRowManager);
                        setAdapter(dynamicItemPageDataAdapter);
                        dynamicItemPageDataIterator.onNextPageReceived()
                                .observeOn(UiThreadDispatchQueue.newInstance())
                                .subscribe(flowPanelRowManager, pageData -> {
                                    // Copies the page's items into a mutable list, treating a null
                                    // list as empty, so the loading item can be appended without
                                    // touching the page's own list.
                                    List<DynamicItem> items = new ArrayList<>(SCRATCHCollectionUtils.nullSafe(pageData.getItems()));
                                    boolean hasMoreItems = dynamicItemPageDataIterator.hasNext();
                                    // While more pages remain, a LoadingDynamicItem holding the
                                    // iterator is appended after the real items.
                                    if (hasMoreItems) {
                                        items.add(new LoadingDynamicItem(dynamicItemPageDataIterator));
                                    }

                                    dynamicItemPageDataAdapter.add(items);

                                    // The empty view shows only when this was the last page, the
                                    // list has no items and the panel has empty info. An empty
                                    // last page without empty info still shows the content view.
                                    if (!hasMoreItems && SCRATCHCollectionUtils.isNullOrEmpty(items) && panel.getEmptyInfo() != null) {
                                        showEmptyInfo();
                                    } else {
                                        showContent();
                                    }
                                });

                        // The page subscription above is set up before next() is called, so the
                        // first page's arrival is observed; a pager with no pages shows the empty
                        // view straight away.
                        if (dynamicItemPageDataIterator.hasNext()) {
                            dynamicItemPageDataIterator.next();
                        } else {
                            showEmptyInfo();
                        }
                        // The iterator and adapter are registered with this pager's manager so
                        // they are cancelled together with its subscriptions.
                        flowPanelRowManager.add(dynamicItemPageDataIterator);
                        flowPanelRowManager.add(dynamicItemPageDataAdapter);
                    }
                });
    }

    @Override
    protected void doUnbind() {
        // Cancelling the local manager stops the gate and pager display subscriptions; the pager
        // wait subscriptions live under bindSubscriptionManager instead.
        SCRATCHCancelableUtil.safeCancel(localSubscriptionManager);
    }

    /**
     * setAdapter receives each pager's adapter as soon as it is obtained. showContent and
     * showEmptyInfo are called on the UI thread after pages arrive or when there are none.
     * getDynamicItemPageDataAdapter gets the current pager's manager.
     */
    protected abstract void setAdapter(DynamicItemPageDataAdapter adapter);
    protected abstract void showContent();
    protected abstract void showEmptyInfo();
    protected abstract DynamicItemPageDataAdapter getDynamicItemPageDataAdapter(T panel, SCRATCHSubscriptionManager subscriptionManager);
}
