/*
 * Shows one dynamic card section as a RecyclerView of panels that is kept current by list diffs,
 * and scrolls to whichever item the section highlights; the section is picked by the index in the
 * fragment arguments. On resume, card-section lists from the host activity go through
 * ToCardSection, which selects the section and publishes it on cardSection. The section's
 * sub-sections are then turned into panels, and ComputeListDiff diffs them against oldPanels
 * before the result is applied on the UI thread. onViewCreated must already have built the adapter
 * and layout manager, and it resets oldPanels for each new adapter.
 */
package ca.evtara.fiberemote.card.sections;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import ca.evtara.fiberemote.card.sections.cell.adapter.DynamicCardSubSectionTransformer;
import ca.evtara.fiberemote.consumption.v2.MobileExpandedMediaPlaybackDecoratorOwner;
import ca.evtara.fiberemote.core.card.cardsection.CardSection;
import ca.evtara.fiberemote.core.card.cardsection.DynamicCardSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.DynamicCardSubSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.DynamicCardSubSectionWithItems;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.watchon.device.v2.on.now.CardSectionsDecorator;
import ca.evtara.fiberemote.dynamic.page.panel.PanelViewHolderFactory;
import ca.evtara.fiberemote.dynamic.page.panel.PanelsAdapter;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.internal.BaseSupportV4Fragment;
import ca.evtara.fiberemote.util.AttachAsyncTask;
import ca.virginmobile.tv.android.R;

import com.dralanor.imageloader.ImageFlowBinderFactory;
import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHFunctionWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManagerAutoCleanup;
import com.dralanor.scratch.core.operation.SCRATCHCapture;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;
import com.dralanor.scratch.core.util.SCRATCHDiffUtil;
import com.dralanor.scratch.core.util.SCRATCHListDiff;
import com.dralanor.scratch.core.util.SCRATCHListDiffImpl;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class DynamicCellsCardSectionFragment extends BaseSupportV4Fragment {

    /**
     * Bundle key under which newInstance stores the section index and onCreate reads it back.
     */
    private static final String ARG_CARD_SECTION_INDEX = "ARG_CARD_SECTION_INDEX";

    @Inject
    NavigationService navigationService;
    @Inject
    SCRATCHDispatchQueue dispatchQueue;

    @BindView(R.id.view_animator)
    ViewAnimator viewAnimator;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Serial queue handed to every AttachAsyncTask that ToCardSection starts, so those tasks share
     * one queue for the fragment's lifetime.
     */
    private final SCRATCHSerialQueue asyncTasksSerialQueue = new SCRATCHSerialQueue(SCRATCHSynchronousQueue.getInstance());
    private LinearLayoutManager layoutManager;
    /**
     * Position of the wanted section in the card-sections list; lists too short to contain it are
     * filtered out before anything indexes them.
     */
    private int cardSectionIndex;
    /**
     * Created once in onCreate, but registered again on each adapter that onViewCreated builds.
     */
    private RecyclerView.AdapterDataObserver adapterDataObserver;
    /**
     * Holds the section ToCardSection picked most recently, so the highlight subscription can
     * switch to the highlight stream of whatever section is current.
     */
    private final SCRATCHBehaviorSubject<DynamicCardSection> cardSection = SCRATCHObservables.behaviorSubject();
    /**
     * Subscription to the highlighted item of the current sub-section; it is cancelled and
     * replaced on every sub-section highlight change, so at most one is live through this field.
     */
    private SCRATCHObservableToken highLightedItemToken;
    private PanelsAdapter pageDataAdapter;

    /**
     * Last panel list that was diffed. Null means the next diff starts from no previous list;
     * ComputeListDiff replaces it after each diff.
     */
    private List<Panel> oldPanels = null;

    /**
     * Putting the index in the arguments rather than a field lets the framework restore it when it
     * recreates the fragment.
     */
    public static Fragment newInstance(int cardSectionIndex) {
        Bundle args = new Bundle();
        args.putInt(ARG_CARD_SECTION_INDEX, cardSectionIndex);
        Fragment fragment = new DynamicCellsCardSectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onCreate(savedInstanceState, subscriptionManager);
        // Assumes the fragment was made through newInstance; without arguments, getArguments() is
        // null and this line throws.
        cardSectionIndex = getArguments().getInt(ARG_CARD_SECTION_INDEX);
        adapterDataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                // Only insertions at the very top scroll; for example, the first diff into the
                // empty adapter inserts at 0 and shows the list from the start. layoutManager is
                // set in onViewCreated before the adapter can fire.
                if (positionStart == 0) {
                    layoutManager.scrollToPosition(0);
                }
            }
        };
    }

    @Override
    protected void onResume(@NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onResume(subscriptionManager);
        // Keeps the latest sub-section list, so a later highlight change can turn a sub-section
        // index into adapter positions without waiting for another emission.
        SCRATCHCapture<List<DynamicCardSubSection>> dynamicCardSubSections = new SCRATCHCapture<>();

        // Because of switchMap, a new card-sections list drops the content stream of the previous
        // section. observeOn moves only the final delivery to the UI thread, where the adapter may
        // be touched.
        getCardSectionsOnBackgroundThread()
            .switchMap(new ToCardSection(this, subscriptionManager))
            .doOnEvent(dynamicCardSubSections::set)
            .map(DynamicCardSubSectionTransformer::transform)
            .switchMap(new ComputeListDiff(this))
            .observeOn(UiThreadDispatchQueue.newInstance())
            .subscribeWithChildSubscriptionManager(subscriptionManager, (diff, childManager) -> {

                // The highlight subscription is made only after the adapter holds the data. By
                // then doOnEvent has filled dynamicCardSubSections for this emission, so
                // handleNewHighlightedSubSection can read it.
                pageDataAdapter.setData(diff);
                childManager.add(cardSection
                    .switchMap(DynamicCardSection::highlightedSubSectionIndex)
                    .observeOn(UiThreadDispatchQueue.newInstance())
                    .subscribe((token, subSectionIndex) -> {
                        handleNewHighlightedSubSection(subSectionIndex, dynamicCardSubSections);
                        // Registering the item token with childManager lets it be cancelled with
                        // that manager. The token is null when the sub-section index is negative,
                        // out of range, or points at a sub-section without items.
                        if (highLightedItemToken != null) {
                            childManager.add(highLightedItemToken);
                        }
                    }));
                // Switches the animator to child 1 once the first diff has been applied.
                showRecyclerView();
            });
    }

    /**
     * The cast requires the host activity to implement MobileExpandedMediaPlaybackDecoratorOwner.
     * The filter drops any list that cannot contain cardSectionIndex; with index 3, a list of 3
     * sections is skipped, so ToCardSection's get never goes out of range. observeOn hands the
     * selection, transform and diff to the injected dispatchQueue.
     */
    private SCRATCHObservable<List<CardSection>> getCardSectionsOnBackgroundThread() {
        return ((MobileExpandedMediaPlaybackDecoratorOwner) getActivity()).mobileExpandedMediaPlaybackDecorator().cardSectionsDecorator()
            .switchMap(CardSectionsDecorator::cardSections)
            .filter(list -> cardSectionIndex < list.size())
            .observeOn(dispatchQueue);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card_section_list, container, false);
    }

    @Override
    protected void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onViewCreated(view, savedInstanceState, subscriptionManager);

        // The cleanup manager is added to the view's subscription manager, so it is disposed with
        // it; the adapter then uses it for its own subscriptions.
        SCRATCHSubscriptionManagerAutoCleanup subscriptionManagerAutoCleanup = new SCRATCHSubscriptionManagerAutoCleanup(16, 16);
        subscriptionManager.add(subscriptionManagerAutoCleanup);

        // The new adapter starts empty, so the next diff must start from no previous list.
        oldPanels = null;
        // The adapter starts with an empty list; the first diff from onResume fills it.
        pageDataAdapter = new PanelsAdapter(Collections.emptyList(), subscriptionManagerAutoCleanup,
            navigationService, new PanelViewHolderFactory(ImageFlowBinderFactory.newImageFlowBinder(this)));
        // The scroll-to-top observer needs a layoutManager, which is assigned a few lines below;
        // it cannot fire before the adapter receives data.
        pageDataAdapter.registerAdapterDataObserver(adapterDataObserver);

        recyclerView.setAdapter(pageDataAdapter);
        layoutManager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The sticky-header decoration caches headers read from the adapter. The onChanged
        // observer below clears that cache after a full data change, so stale headers are not
        // drawn.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(pageDataAdapter);
        recyclerView.addItemDecoration(headersDecor);
        pageDataAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecor.invalidateHeaders();
            }
        });
    }

    /**
     * Cancels the previous item subscription first, so only one sub-section drives scrolling at a
     * time; a negative index stops item tracking. The row offset is computed once per sub-section
     * change and then captured by the item callback.
     */
    private void handleNewHighlightedSubSection(Integer highlightedSectionIndex, SCRATCHCapture<List<DynamicCardSubSection>> dynamicCardSubSections) {
        SCRATCHCancelableUtil.safeCancel(highLightedItemToken);
        highLightedItemToken = null;
        if (highlightedSectionIndex >= 0) {
            List<DynamicCardSubSection> subSections = dynamicCardSubSections.get();
            final int numberOfItemsInPrecedingSections = getItemsCountInPrecedingSections(highlightedSectionIndex, subSections);
            // The size check keeps get in range. An out-of-range index leaves highLightedItemToken
            // null, and the offset above is then 0.
            if (subSections.size() > highlightedSectionIndex) {
                DynamicCardSubSection subSection = subSections.get(highlightedSectionIndex);
                if (subSection instanceof DynamicCardSubSectionWithItems) {

                    highLightedItemToken = ((DynamicCardSubSectionWithItems) subSection)
                        .highlightedItemIndex()
                        .observeOn(UiThreadDispatchQueue.newInstance())
                        .subscribe((token, highlightedItemIndex) -> handleNewHighlightedItem(highlightedItemIndex, numberOfItemsInPrecedingSections));
                }
            }
        }
    }

    /**
     * The adapter position is the preceding row count plus the item index. For example, with an
     * offset of 4 and an item index of 2, the list scrolls to position 6. A negative index does
     * nothing.
     */
    private void handleNewHighlightedItem(Integer newIndex, int numberOfItemsInPrecedingSections) {
        if (newIndex >= 0) {
            int newScrollPosition = numberOfItemsInPrecedingSections + newIndex;

            // A zero measured height means the list has not been laid out yet, and scrolling then
            // would not stick.
            if (recyclerView.getMeasuredHeight() > 0) {
                recyclerView.scrollToPosition(newScrollPosition);
            } else {
                // Wait for the first real layout before scrolling
                recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // The listener removes itself on the first layout that has real height.
                        // scrollToPositionWithOffset with 0 puts the item at the top edge.
                        if (v.getMeasuredHeight() > 0) {
                            v.removeOnLayoutChangeListener(this);
                            layoutManager.scrollToPositionWithOffset(newScrollPosition, 0);
                        }
                    }
                });
            }
        }
    }

    /**
     * Counts the adapter rows before sectionIndex: a sub-section with items adds its item count,
     * and any other sub-section adds 1. For [withItems(3), plain, withItems(2)] and index 2, the
     * result is 3 + 1 = 4. It returns 0 when the index is not below the list size.
     */
    private int getItemsCountInPrecedingSections(Integer sectionIndex, List<DynamicCardSubSection> subSections) {
        int numberOfItemsInPrecedingSections = 0;
        if (sectionIndex < subSections.size()) {
            for (int j = 0; j < sectionIndex; j++) {
                DynamicCardSubSection section = subSections.get(j);
                if (section instanceof DynamicCardSubSectionWithItems) {
                    DynamicCardSubSectionWithItems dynamicCardSubSectionWithItems = (DynamicCardSubSectionWithItems) section;
                    numberOfItemsInPrecedingSections += dynamicCardSubSectionWithItems.getItems().size();
                } else {
                    numberOfItemsInPrecedingSections += 1;
                }
            }
        }
        return numberOfItemsInPrecedingSections;
    }

    private void showRecyclerView() {
        // Changes the displayed child only when it is not already 1.
        if (viewAnimator.getDisplayedChild() != 1) {
            viewAnimator.setDisplayedChild(1);
        }
    }

    /**
     * Maps each card-sections list to the content stream of the section at the parent's index, and
     * holds the parent through SCRATCHFunctionWithWeakParent. Each section gets its own
     * subscription manager, which is nested in the parent manager, so both a newer list and the
     * parent's cleanup stop the previous attach task. defaultValue yields a single empty
     * sub-section list.
     */
    private static class ToCardSection extends SCRATCHFunctionWithWeakParent<List<CardSection>, SCRATCHObservable<List<DynamicCardSubSection>>, DynamicCellsCardSectionFragment> {

        private final SCRATCHSubscriptionManager parentSubscriptionManager;
        private SCRATCHSubscriptionManager subscriptionManager = null;

        private ToCardSection(DynamicCellsCardSectionFragment parent, SCRATCHSubscriptionManager parentSubscriptionManager) {
            super(parent);
            this.parentSubscriptionManager = parentSubscriptionManager;
        }

        @Override
        protected SCRATCHObservable<List<DynamicCardSubSection>> apply(List<CardSection> cardSections, DynamicCellsCardSectionFragment parent) {
            // On the first call there is no previous manager to cancel.
            SCRATCHCancelableUtil.safeCancel(subscriptionManager);
            subscriptionManager = new SCRATCHSubscriptionManager();
            parentSubscriptionManager.add(subscriptionManager);
            // The cast fails if the section at this index is not a DynamicCardSection.
            DynamicCardSection dynamicCardSection = (DynamicCardSection) cardSections.get(parent.cardSectionIndex);
            final AttachAsyncTask attachAsyncTask = new AttachAsyncTask(dynamicCardSection, parent.asyncTasksSerialQueue);
            subscriptionManager.add(attachAsyncTask.start());
            // The section is published before its content is returned, so the highlight stream
            // follows the section whose content is about to be diffed.
            parent.cardSection.notifyEvent(dynamicCardSection);
            return dynamicCardSection.observableContent();
        }

        @Override
        protected SCRATCHObservable<List<DynamicCardSubSection>> defaultValue() {
            return SCRATCHObservables.just(Collections.emptyList());
        }
    }

    /**
     * Panels count as the same when their ids are equal. Contents are judged by the same test, so
     * a panel whose id is unchanged is never reported as changed.
     */
    private static class PanelListDiffComparator extends DiffUtil.ItemCallback<Panel> {
        @Override
        public boolean areItemsTheSame(Panel oldItem, Panel newItem) {
            return oldItem.getId().equals(newItem.getId());
        }

        @Override
        public boolean areContentsTheSame(Panel oldItem, Panel newItem) {
            return areItemsTheSame(oldItem, newItem);
        }
    }

    /**
     * Adapts two panel lists to SCRATCHDiffUtil. oldList is null before the first diff, so sizes
     * are read through safeItemCount rather than size(); get is only called for positions below
     * those sizes.
     */
    private static class PanelDiffUtils extends SCRATCHDiffUtil.Callback {

        private final List<Panel> oldList;
        private final List<Panel> newList;
        private final DiffUtil.ItemCallback<Panel> comparator;

        public PanelDiffUtils(List<Panel> oldList, List<Panel> newList, PanelListDiffComparator comparator) {
            this.oldList = oldList;
            this.newList = newList;
            this.comparator = comparator;
        }

        @Override
        public int getOldListSize() {
            return SCRATCHCollectionUtils.safeItemCount(oldList);
        }

        @Override
        public int getNewListSize() {
            return SCRATCHCollectionUtils.safeItemCount(newList);
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            Panel oldItem = oldList.get(oldItemPosition);
            Panel newItem = newList.get(newItemPosition);
            return comparator.areItemsTheSame(oldItem, newItem);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            Panel oldItem = oldList.get(oldItemPosition);
            Panel newItem = newList.get(newItemPosition);
            return comparator.areContentsTheSame(oldItem, newItem);
        }
    }

    /**
     * Diffs each new panel list against parent.oldPanels and then stores the new list as the
     * baseline. For example, going from [A, B] to [B, C] yields the removal of A and the insertion
     * of C. Because this reads and writes shared state, emissions must reach it one at a time.
     * defaultValue never emits, so no diff results from it.
     */
    private static class ComputeListDiff extends SCRATCHFunctionWithWeakParent<List<Panel>, SCRATCHObservable<SCRATCHListDiff<Panel>>, DynamicCellsCardSectionFragment> {
        public ComputeListDiff(DynamicCellsCardSectionFragment parent) {
            super(parent);
        }

        @Override
        protected SCRATCHObservable<SCRATCHListDiff<Panel>> apply(List<Panel> value, DynamicCellsCardSectionFragment parent) {
            List<Panel> oldPanels = parent.oldPanels;
            SCRATCHDiffUtil.DiffResult diff = SCRATCHDiffUtil.calculateDiff(new PanelDiffUtils(oldPanels, value, new PanelListDiffComparator()));
            SCRATCHListDiff<Panel> diffResult = new SCRATCHListDiffImpl<>(oldPanels, value, diff);
            parent.oldPanels = value;
            return SCRATCHObservables.just(diffResult);
        }

        @Override
        protected SCRATCHObservable<SCRATCHListDiff<Panel>> defaultValue() {
            return SCRATCHObservables.never();
        }
    }
}
