/*
 * Holds a flow panel's display settings and exposes its cells as one shared pager stream. The
 * stream combines three inputs: the latest pager source, the distinct availability flags and the
 * latest pager transformer. Whenever any of them changes, it switches to a new inner stream. An
 * unavailable panel emits the shared NoPager; an available one emits the source's pagers passed
 * through the transformer. Setters push new sources or transformers into behavior subjects, so
 * they may be called before or after subscription. Attaching the panel, directly or through
 * prefetch, connects the shared stream to the attach subscription manager.
 */
package ca.evtara.fiberemote.core.ui.dynamic.panel.impl;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.ui.dynamic.Prefetchable;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.FlowPanelCellsDataSource;
import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanelEmptyInfo;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;

import java.util.Collections;
import java.util.List;

public abstract class BaseFlowPanelImpl extends PanelImpl implements FlowPanel, Prefetchable {
    /**
     * Holds the current pager source as an observable of pagers; it is created without an initial
     * value, unlike the transformer and description subjects.
     */
    private final SCRATCHBehaviorSubject<SCRATCHObservable<Pager<Cell>>> cellsPagerObservableSubject = SCRATCHObservables.behaviorSubject();
    /**
     * Starts with a no-op transformer, so pagers pass through unchanged until
     * setCellsPagerTransformer is called.
     */
    private final SCRATCHBehaviorSubject<SCRATCHObservableTransformer<Pager<Cell>, Pager<Cell>>> transformerSubject =
            SCRATCHObservables.behaviorSubject(Transformers.<Pager<Cell>>noOp());
    private final SCRATCHBehaviorSubject<String> accessibleDescriptionObservable = SCRATCHObservables.behaviorSubject("");
    private final SCRATCHObservable<Pager<Cell>> cellsPagerObservable;
    /**
     * The default id comes from this instance's identity hash and is used until setId replaces it.
     */
    private String panelId = String.valueOf(System.identityHashCode(this));
    private String title = "";
    private ItemType itemType = ItemType.CONTENT_ITEM_SDTV;
    private ItemSize itemSize = ItemSize.MEDIUM;
    private ItemLayout itemLayout = ItemLayout.VERTICAL;
    private ItemOptimalLineDisplayed itemOptimalLineDisplayed = ItemOptimalLineDisplayed.THREE;
    private FlowPanelEmptyInfo emptyInfo;
    public List<Artwork> artworkList = Collections.emptyList();

    protected BaseFlowPanelImpl() {
        this(SCRATCHObservables.justTrue(), SCRATCHObservables.justFalse());
    }

    protected BaseFlowPanelImpl(SCRATCHObservable<Boolean> isAvailable, SCRATCHObservable<Boolean> isVisible) {
        super(isAvailable, isVisible);

        // distinctUntilChanged keeps repeated identical availability values from rebuilding the
        // inner stream.
        SCRATCHObservable<Boolean> isActiveObservable = isAvailable.distinctUntilChanged();
        // switchMap drops the previous inner stream on each new combination, so replacing the
        // source, the transformer or the availability stops pagers from the old one. share lets
        // all subscribers use a single upstream subscription.
        cellsPagerObservable = SCRATCHObservableCombineLatest.builder()
                .append(cellsPagerObservableSubject)
                .append(isActiveObservable)
                .append(transformerSubject)
                .buildEx()
                .switchMap(new AsCellsPager(cellsPagerObservableSubject, transformerSubject, isActiveObservable))
                .share();
    }


    public void setTitle(String title) {
        this.title = title;
        // The accessible description mirrors the title and is "" until the first setTitle.
        this.accessibleDescriptionObservable.notifyEvent(this.title);
    }

    @Override
    public String getId() {
        return panelId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public ItemType itemType() {
        return itemType;
    }

    @Override
    public ItemSize itemSize() {
        return itemSize;
    }

    @Override
    public SCRATCHObservable<Pager<Cell>> onCellsPagerUpdated() {
        return cellsPagerObservable;
    }

    @Override
    public FlowPanelEmptyInfo getEmptyInfo() {
        return emptyInfo;
    }

    /**
     * Uses the cells pager of the given data source, attaching the data source on the first subscription.
     */
    public void setCellsDataSource(FlowPanelCellsDataSource cellsDataSource) {
        SCRATCHObservable<Pager<Cell>> cellsPagerUpdated =
                cellsDataSource.onCellsPagerUpdated().compose(SCRATCHTransformers.<Pager<Cell>>attachOnFirstSubscription(cellsDataSource));
        cellsPagerObservableSubject.notifyEvent(cellsPagerUpdated);
    }

    public void setCellsPager(Pager<Cell> pager) {
        // Wraps a fixed pager so it goes through the same combine, availability and transformer
        // path as a live source.
        cellsPagerObservableSubject.notifyEvent(SCRATCHObservables.just(pager));
    }

    public void setCellsPagerObservable(SCRATCHObservable<Pager<Cell>> pagerObservable) {
        cellsPagerObservableSubject.notifyEvent(pagerObservable);
    }

    public void setCellsPagerTransformer(SCRATCHObservableTransformer<Pager<Cell>, Pager<Cell>> transformer) {
        // Triggers a new combination, so the current source is subscribed again through the new
        // transformer.
        transformerSubject.notifyEvent(transformer);
    }

    public void setId(String id) {
        this.panelId = id;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public void setItemSize(ItemSize size) {
        this.itemSize = size;
    }

    public void setItemLayout(ItemLayout layout) {
        this.itemLayout = layout;
    }

    @Override
    public ItemLayout getItemLayout() {
        return this.itemLayout;
    }

    public void setItemOptimalLineDisplayed(ItemOptimalLineDisplayed itemOptimalLineDisplayed) {
        this.itemOptimalLineDisplayed = itemOptimalLineDisplayed;
    }

    @Override
    public ItemOptimalLineDisplayed getItemOptimalLineDisplayed() {
        return itemOptimalLineDisplayed;
    }

    @Override
    public void setEmptyInfo(FlowPanelEmptyInfo emptyInfo) {
        // Stays null until set.
        this.emptyInfo = emptyInfo;
    }

    @Override
    public void prefetch(SCRATCHSubscriptionManager subscriptionManager) {
        // The caller's manager owns the attach subscription, so cancelling that manager ends what
        // prefetch started.
        subscriptionManager.add(attach());
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription() {
        return accessibleDescriptionObservable;
    }
    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager) {
        super.doAttach(subscriptionManager);

        // Binds the shared cells stream to the manager given at attach time.
        cellsPagerObservable.compose(Transformers.<Pager<Cell>>connect(subscriptionManager));
    }

    /**
     * Reads the latest values using the same observable instances that were appended to the
     * combine-latest builder as keys, so it does not depend on append order.
     */
    private static class AsCellsPager implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHObservable<Pager<Cell>>> {
        private final SCRATCHBehaviorSubject<SCRATCHObservableTransformer<Pager<Cell>, Pager<Cell>>> transformerObservable;
        private final SCRATCHObservable<Boolean> isAvailableObservable;
        private final SCRATCHObservable<SCRATCHObservable<Pager<Cell>>> cellsPagerObservable;

        private AsCellsPager(SCRATCHObservable<SCRATCHObservable<Pager<Cell>>> cellsPagerObservable,
                             SCRATCHBehaviorSubject<SCRATCHObservableTransformer<Pager<Cell>, Pager<Cell>>> transformerObservable,
                             SCRATCHObservable<Boolean> isAvailableObservable) {
            this.transformerObservable = transformerObservable;
            this.isAvailableObservable = isAvailableObservable;
            this.cellsPagerObservable = cellsPagerObservable;
        }

        @Override
        public SCRATCHObservable<Pager<Cell>> apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {

            // When the panel is unavailable, the shared NoPager is emitted and the source is not
            // subscribed at all.
            if (!latestValues.from(isAvailableObservable)) {
                return SCRATCHObservables.<Pager<Cell>>just(Pager.NoPager.<Cell>sharedInstance());
            }
            return latestValues.from(cellsPagerObservable).compose(latestValues.from(transformerObservable));
        }

    }
}
