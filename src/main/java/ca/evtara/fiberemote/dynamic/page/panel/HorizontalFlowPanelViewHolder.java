/*
 * Renders one horizontally scrolling panel row: a header (title, tab menu, link and background
 * image) above a ViewAnimator that switches between the item RecyclerView and an empty-state
 * message. The constructor sets up the RecyclerView once. doBind then sizes the row and binds the
 * empty info and accessibility. It then either hides the header views or binds each of them, tying
 * every subscription to the panel's subscription manager. doUnbind resets text, artwork, the
 * container background and any pending pre-draw listener so the holder can be rebound to another
 * panel. A nested function and listener connect the tab menu to the panel's MetaSelector.
 */
package ca.evtara.fiberemote.dynamic.page.panel;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerViewAccessibilityDelegate;

import butterknife.BindDimen;
import butterknife.BindView;

import ca.evtara.fiberemote.accessibility.AccessibleBinder;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSelector;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanelEmptyInfo;
import ca.evtara.fiberemote.core.ui.dynamic.panel.HorizontalFlowPanel;
import ca.evtara.fiberemote.dynamic.page.panel.dynamicitem.DynamicItemPageDataAdapter;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.virginmobile.tv.android.R;

import com.bumptech.glide.Glide;
import com.dralanor.coffeeshop.crema.view.ViewHelper;
import com.dralanor.imageloader.GoImageLoader;
import com.dralanor.imageloader.ImageFlowBinder;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;
import com.dralanor.scratch.core.tuples.SCRATCHTriple;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class HorizontalFlowPanelViewHolder extends FlowPanelViewHolder<HorizontalFlowPanel> {

    /**
     * Item types whose ViewAnimator height adjustHeight recomputes from the panel; other types
     * keep the size the layout gives them.
     */
    public static final List<FlowPanel.ItemType> CONTENT_ITEM_TYPES = Arrays.asList(
            FlowPanel.ItemType.CONTENT_ITEM_SDTV,
            FlowPanel.ItemType.CONTENT_ITEM_POSTER,
            FlowPanel.ItemType.CONTENT_ITEM_PERSON);

    /**
     * Inflated with attachToRoot false because the RecyclerView attaches the holder's view itself.
     */
    public static HorizontalFlowPanelViewHolder newInstance(ViewGroup parent, ImageFlowBinder imageFlowBinder) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_horizontal_flow_panel, parent, false);
        return new HorizontalFlowPanelViewHolder(rootView, imageFlowBinder);
    }

    @BindView(R.id.container)
    ViewGroup container;

    @BindView(R.id.artwork)
    ImageView artwork;

    @BindView(R.id.background)
    ImageView background;

    @BindView(R.id.text_placeholder)
    TextView textPlaceHolder;

    /**
     * The three header views are optional in the layout, so every use of them checks for null
     * first.
     */
    @Nullable
    @BindView(R.id.dynamic_panel_header_title)
    TextView title;

    @Nullable
    @BindView(R.id.dynamic_panel_header_menu)
    Spinner menu;

    @Nullable
    @BindView(R.id.dynamic_panel_header_link)
    TextView headerLink;

    @BindView(R.id.view_animator)
    ViewAnimator viewAnimator;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.empty_info_description)
    TextView emptyInfoDescription;

    @BindView(R.id.empty_info_action)
    Button emptyInfoAction;

    @BindDimen(R.dimen.content_item_text_line_height)
    int textLineHeight;

    @BindDimen(R.dimen.content_item_large_text_line_height)
    int largeTextLineHeight;

    /**
     * Reapplied as the top margin whenever adjustHeight resizes the ViewAnimator.
     */
    @BindDimen(R.dimen.horizontal_flow_panel_view_animator_top_margin)
    int viewAnimatorDefaultTopMargin;

    /**
     * Height given to the title under the BRANDED header style, in place of binding its text.
     */
    @BindDimen(R.dimen.horizontal_flow_panel_branded_view_title_height)
    int viewAnimatorBrandedTitleHeight;

    private final ImageFlowBinder imageFlowBinder;
    /**
     * Last adapter passed to setAdapter; the accessibility delegate reads its item count when the
     * header count is -1.
     */
    private DynamicItemPageDataAdapter adapter;
    /**
     * Kept so doUnbind can remove the listener when the background never got a size before the
     * holder was unbound.
     */
    private ViewTreeObserver.OnPreDrawListener backgroundPreDrawListener;

    public HorizontalFlowPanelViewHolder(View itemView, ImageFlowBinder imageFlowBinder) {
        // recyclerView is dereferenced right after super(itemView), so the view fields have to be
        // bound by the time the super constructor returns.
        super(itemView);
        this.imageFlowBinder = imageFlowBinder;
        final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int state) {
                super.onScrollStateChanged(recyclerView, state);

                Context context = recyclerView.getContext();
                // Emits true while the list is dragged or settling and false once it is idle, so
                // observers of userInteractionBlockingContentUpdate know when the user is
                // scrolling.
                userInteractionBlockingContentUpdate.notifyEvent(state != RecyclerView.SCROLL_STATE_IDLE);
                // Image requests are paused only while the list is settling
                if (state == RecyclerView.SCROLL_STATE_IDLE || state == RecyclerView.SCROLL_STATE_DRAGGING) {
                    GoImageLoader.resumeRequests(context);
                } else {
                    GoImageLoader.pauseRequests(context);
                }
            }
        };

        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        // Lays out the first five items ahead of time when this row is prefetched inside an outer
        // RecyclerView.
        layoutManager.setInitialPrefetchItemCount(5);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new HFlowItemDecoration(itemView.getResources()));
        recyclerView.addOnScrollListener(onScrollListener);
    }

    @Override
    protected void setAdapter(DynamicItemPageDataAdapter adapter) {
        this.adapter = adapter;
        // Setting the same adapter again would make the RecyclerView discard and rebind all its
        // item views, so it is only replaced when it differs.
        if (!adapter.equals(recyclerView.getAdapter())) {
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected DynamicItemPageDataAdapter getDynamicItemPageDataAdapter(HorizontalFlowPanel panel, SCRATCHSubscriptionManager holderSubscriptionManager) {
        return new DynamicItemPageDataAdapter(holderSubscriptionManager, panel, false, imageFlowBinder);
    }

    @Override
    protected void doBind(HorizontalFlowPanel panel, SCRATCHSubscriptionManager panelSubscriptionManager, NavigationService navigationService) {
        super.doBind(panel, panelSubscriptionManager, navigationService);
        adjustHeight(panel);
        bindEmptyInfo(panel.getEmptyInfo(), panelSubscriptionManager);
        bindAccessible(panel, panelSubscriptionManager);

        // With NONE the whole header is hidden and no background image is requested; every other
        // style binds background, title, menu and link.
        if (panel.getHeaderStyle() == HorizontalFlowPanel.HeaderStyle.NONE) {
            textPlaceHolder.setVisibility(View.GONE);
            if (headerLink != null) {
                headerLink.setVisibility(View.GONE);
            }
            if (menu != null) {
                menu.setVisibility(View.GONE);
            }
            if (title != null) {
                title.setVisibility(View.GONE);
            }
        } else {
            bindBackground(panel, panelSubscriptionManager);
            bindTitle(panel, panelSubscriptionManager);
            bindMenu(panel, panelSubscriptionManager);
            bindHeaderLink(panel, panelSubscriptionManager);
        }
    }

    private void adjustHeight(HorizontalFlowPanel panel) {
        // Button rows get a fixed container height whatever their item layout; the checks below
        // only decide the ViewAnimator sizing.
        if (panel.itemType() == FlowPanel.ItemType.BUTTON_ITEM) {
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            layoutParams.height = container.getResources().getDimensionPixelSize(R.dimen.button_item_flow_panel_height);
            container.setLayoutParams(layoutParams);
        }

        // Horizontal item layouts and non-content item types keep the ViewAnimator's current size.
        if (panel.getItemLayout() == FlowPanel.ItemLayout.HORIZONTAL) {
            return;
        }

        if (!CONTENT_ITEM_TYPES.contains(panel.itemType())) {
            return;
        }

        // The cast needs the ViewAnimator's parent to supply margin layout params; any other kind
        // throws ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewAnimator.getLayoutParams();
        layoutParams.height = HFlowUtils.heightForPanel(panel, viewAnimator.getResources());
        layoutParams.topMargin = viewAnimatorDefaultTopMargin;
        viewAnimator.setLayoutParams(layoutParams);
    }

    private void bindAccessible(HorizontalFlowPanel panel, SCRATCHSubscriptionManager panelSubscriptionManager) {
        // The container is kept out of the accessibility tree; the RecyclerView delegate below
        // describes the row instead.
        container.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        panel.getHeaderItemsCount()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(panelSubscriptionManager, finalHeaderItemCount -> {
                    ViewCompat.setAccessibilityDelegate(recyclerView, new RecyclerViewAccessibilityDelegate(recyclerView) {
                        @Override
                        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                            super.onInitializeAccessibilityNodeInfo(host, info);

                            info.setContentDescription(panel.getTitle());
                            Integer headerCount = finalHeaderItemCount;
                            // A count of -1 falls back to the adapter's item count, read when the
                            // node info is built rather than when the delegate was installed.
                            if (Objects.equals(headerCount, -1) && adapter != null) {
                                headerCount = adapter.getItemCount();
                            }

                            // Example: a header count of 12 with a row count of 2 reports 2 rows
                            // and 6 columns; integer division drops any remainder, so 13 items
                            // also report 6 columns. AUTO rows report no collection info.
                            if (panel.getRowCount() != HorizontalFlowPanel.RowCount.AUTO) {
                                info.setCollectionInfo(AccessibilityNodeInfoCompat.CollectionInfoCompat
                                        .obtain(
                                                panel.getRowCount().intValue,
                                                headerCount / panel.getRowCount().intValue,
                                                false,
                                                AccessibilityNodeInfoCompat.CollectionInfoCompat.SELECTION_MODE_SINGLE
                                        ));
                            }
                        }
                    });
                });

    }


    private void bindTitle(HorizontalFlowPanel panel, SCRATCHSubscriptionManager panelSubscriptionManager) {
        // A branded header only gets the fixed title height; its text is not bound and the text
        // placeholder keeps its current visibility.
        if (panel.getHeaderStyle() == HorizontalFlowPanel.HeaderStyle.BRANDED) {
            if (title != null) {
                title.setHeight(viewAnimatorBrandedTitleHeight);
            }
        } else {
            if (title != null) {
                title.setVisibility(View.VISIBLE);
            }
            textPlaceHolder.setVisibility(View.GONE);
            bindText(title, panel.getTitle());
        }
        // Content description and heading role are applied for every header style except NONE,
        // when the layout includes the title view.
        if (title != null) {
            AccessibleBinder.bindContentDescription(panel.accessibleDescription(), title, panelSubscriptionManager);
            ViewCompat.setAccessibilityHeading(title, true);
        }
    }

    private void bindMenu(HorizontalFlowPanel panel, SCRATCHSubscriptionManager panelSubscriptionManager) {
        // Only TABBED headers fill the spinner; for other styles it keeps whatever visibility the
        // layout or an earlier bind left it with.
        if (panel.getHeaderStyle() == HorizontalFlowPanel.HeaderStyle.TABBED && menu != null) {
            final SCRATCHObservable<MetaSelector> selectorObservable = panel.selector();
            final Context context = menu.getContext();

            // Each selector is flattened into its items and selected index by
            // AsFlattenMetaSelector before reaching the spinner.
            selectorObservable
                    .switchMap(new AsFlattenMetaSelector())
                    .subscribe(panelSubscriptionManager, selectorTriple -> {
                        final MetaSelector metaSelector = selectorTriple.value0;
                        final List<? extends MetaSelector.Item> items = selectorTriple.value1;
                        final Integer index = selectorTriple.value2;

                        // Every emission builds a new adapter and listener around the emitted
                        // selector, so selections always go to the most recently emitted selector.
                        PanelHeaderMenuAdapter adapter = new PanelHeaderMenuAdapter(context, items);
                        menu.setAdapter(adapter);
                        menu.setVisibility(View.VISIBLE);
                        menu.setOnItemSelectedListener(new OnPanelMenuItemSelectedListener(metaSelector, this));
                        // An index of -1 means the selected item is not in the list, so no
                        // explicit selection is made.
                        if (index > -1) {
                            menu.setSelection(index);
                        }
                    });
        }
    }

    private void bindHeaderLink(HorizontalFlowPanel panel, SCRATCHSubscriptionManager panelSubscriptionManager) {
        panel.headerLink()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribeWithChildSubscriptionManager(panelSubscriptionManager, (metaLinkEx, childSubscriptionManager) -> {
                    MetaViewBinderTextViewKt.bindMetaLinkEx(MetaViewBinder.INSTANCE, headerLink, metaLinkEx, childSubscriptionManager);
                });
    }

    private static void bindText(TextView textView, String newText) {
        // Guard for layouts that lack the optional title view.
        if (textView == null) {
            return;
        }
        ViewHelper.setTextOrGone(textView, newText);
    }

    private void bindBackground(HorizontalFlowPanel panel, SCRATCHSubscriptionManager panelSubscriptionManager) {
        // The image size is based on the view size so we need to wait for the view size to be known
        backgroundPreDrawListener = () -> {
            // Ensure it's called only one time
            final int width = background.getWidth();
            final int height = background.getHeight();
            if (width > 0 && height > 0) {
                // Removed before requesting the image so the request is made once per bind, with
                // the first non-zero size measured, for example 1080 by 300 pixels.
                background.getViewTreeObserver().removeOnPreDrawListener(backgroundPreDrawListener);

                panel.backgroundImageFlow(width, height)
                        .observeOn(UiThreadDispatchQueue.newInstance())
                        .subscribeWithChildSubscriptionManager(panelSubscriptionManager, (imageFlow, manager) -> {
                            imageFlowBinder.bindPanelBackgroundImageFlow(width, height, imageFlow, background, textPlaceHolder);
                        });
            }
            // Returning true lets the frame draw; while a side is still zero the listener stays
            // registered and checks again before the next frame.
            return true;
        };

        // Registered on each bind with a visible header; the field holds only the most recent
        // listener.
        background.getViewTreeObserver().addOnPreDrawListener(backgroundPreDrawListener);
    }

    @Override
    protected void showEmptyInfo() {
        // These indices rely on the layout placing the list content at child 0 and the empty-info
        // views at child 1.
        displayChildAtIndex(1);
    }

    @Override
    protected void showContent() {
        displayChildAtIndex(0);
    }

    @Override
    protected void doUnbind() {
        super.doUnbind();
        // Resource id 0 removes any background drawable from the container.
        container.setBackgroundResource(0);
        if (title != null) {
            title.setText(null);
            title.setContentDescription(null);
        }
        if (headerLink != null) {
            headerLink.setText(null);
        }
        // Glide rejects requests for a destroyed activity, so the artwork is cleared only while
        // the hosting activity is alive.
        if (shouldClearArtwork(artwork)) {
            Glide.with(artwork).clear(artwork);
        }
        if (backgroundPreDrawListener != null) {
            // Removes a listener that never fired because the view never got a size; removing one
            // that already removed itself has no effect.
            background.getViewTreeObserver().removeOnPreDrawListener(backgroundPreDrawListener);
        }
    }

    private boolean shouldClearArtwork(ImageView imageView) {
        if (imageView == null) {
            return false;
        }

        Context context = imageView.getContext();
        // A context that is not itself an Activity, such as an application context or a wrapper,
        // always allows clearing.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isDestroyed() && !activity.isFinishing();
        } else {
            return true;
        }
    }

    private void displayChildAtIndex(int index) {
        // Skips setDisplayedChild when the wanted child is already shown, so rebinding does not
        // switch it again.
        if (viewAnimator.getDisplayedChild() != index) {
            viewAnimator.setDisplayedChild(index);
        }
    }

    private void bindEmptyInfo(FlowPanelEmptyInfo flowPanelEmptyInfo, SCRATCHSubscriptionManager panelSubscriptionManager) {
        // Binds the description text and action button from the panel's empty info for the life of
        // the panel subscription manager.
        MetaViewBinderTextViewKt.bindFlowPanelEmptyInfo(MetaViewBinder.INSTANCE, emptyInfoDescription, emptyInfoAction, flowPanelEmptyInfo, panelSubscriptionManager);
    }

    /**
     * Spinner listener that pushes the user's choice into the MetaSelector and signals
     * forceUpdateRow on the holder.
     */
    private static class OnPanelMenuItemSelectedListener implements android.widget.AdapterView.OnItemSelectedListener {

        private final MetaSelector metaSelector;
        private final HorizontalFlowPanelViewHolder horizontalFlowPanelViewHolder;

        OnPanelMenuItemSelectedListener(MetaSelector metaSelector, HorizontalFlowPanelViewHolder horizontalFlowPanelViewHolder) {
            this.metaSelector = metaSelector;
            this.horizontalFlowPanelViewHolder = horizontalFlowPanelViewHolder;
        }

        @Override
        public void onItemSelected(android.widget.AdapterView<?> adapterView, View view, int position, long id) {
            // The cast assumes the menu adapter holds MetaSelector.Item entries.
            MetaSelector.Item selectedItem = (MetaSelector.Item) adapterView.getSelectedItem();
            metaSelector.select(selectedItem);
            // Signals true after a selection and false when the selection is cleared.
            horizontalFlowPanelViewHolder.forceUpdateRow.notifyEvent(true);
        }

        @Override
        public void onNothingSelected(android.widget.AdapterView<?> adapterView) {
            horizontalFlowPanelViewHolder.forceUpdateRow.notifyEvent(false);
        }
    }

    /**
     * Turns one MetaSelector into a triple of the selector, its items and the index of its
     * selected item, which bindMenu uses to fill the spinner.
     */
    private static class AsFlattenMetaSelector implements SCRATCHFunction<MetaSelector,
            SCRATCHObservable<SCRATCHTriple<MetaSelector, List<? extends MetaSelector.Item>, Integer>>> {
        @Override
        public SCRATCHObservable<SCRATCHTriple<MetaSelector, List<? extends MetaSelector.Item>, Integer>> apply(MetaSelector value) {
            // Only the first value of each stream is taken, so the menu reloads when the panel
            // emits a new selector rather than on each item change.
            final SCRATCHObservable<? extends List<? extends MetaSelector.Item>> items = value.items().first();
            final SCRATCHObservable<? extends MetaSelector.Item> selectedItem = value.selectedItem().first();

            return new SCRATCHObservableCombineLatest.Builder()
                    .append(items)
                    .append(selectedItem)
                    .buildEx()
                    .map(input -> {
                        final List<? extends MetaSelector.Item> items1 = input.from(items);
                        final MetaSelector.Item item = input.from(selectedItem);
                        // indexOf compares with equals: with items A, B, C and B selected the
                        // index is 1, and a selected item missing from the list gives -1.
                        int indexOfItem = items1.indexOf(item);
                        return new SCRATCHTriple<>(value, items1, indexOfItem);
                    });
        }
    }
}
