/*
 * Card view that shows a content item's artwork, marker, channel logo, badge, progress and text
 * lines, and wires clicks and keyboard shortcuts to the item. Text line views are built off the UI
 * thread in preInflateBind and passed through the cellTextViews subject to bindCellTexts, which
 * attaches them on the UI lock queue. After inflation the artwork container and background get a
 * size from calculateHeight and the ratio calculator, and bindArtwork later requests the artwork
 * image at that size. Unbinding strips the line TextViews and returns them to a pool that is
 * handed to the layout factory.
 */
package ca.evtara.fiberemote.tv.dynamic.item.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.TextViewCompat;

import butterknife.BindDimen;
import butterknife.BindView;

import ca.evtara.fiberemote.accessibility.AccessibleBinder;
import ca.evtara.fiberemote.collections.AtomicConcurrentLinkedQueue;
import ca.evtara.fiberemote.core.artwork.RatioCalculator;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;
import ca.evtara.fiberemote.core.ui.dynamic.item.Visibility;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ATVChannelContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.keyboard.KeyboardShortcutKeyEventExtensionsKt;
import ca.evtara.fiberemote.uitree.UILockableQueue;
import ca.evtara.fiberemote.util.CoreResourceMapper;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderProgressBarKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.imageloader.ImageFlowBinder;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;

public class ContentItemCardView extends BaseContentItemCardView<ContentItem> {
    /**
     * Pool of reusable line TextViews, passed to the layout factory and refilled by
     * removeAllTextViews.
     */
    protected final TextViewProvider textViewProvider;

    protected final RatioCalculator ratioCalculator;

    @BindView(R.id.overlay_gradient)
    @Nullable
    ImageView overlayGradient;
    @BindView(R.id.artwork)
    @Nullable
    ImageView artwork;
    @Nullable
    ImageView background;
    @BindView(R.id.marker)
    @Nullable
    ImageView marker;
    @BindView(R.id.text_marker)
    @Nullable
    TextView textMarker;
    @BindView(R.id.provider_poster_artwork)
    @Nullable
    ImageView providerArtwork;
    @BindView(R.id.provider_poster_text)
    @Nullable
    TextView providerText;
    @BindView(R.id.text_placeholder)
    @Nullable
    TextView textPlaceholder;
    @Nullable
    ViewGroup linesContainer;
    @Nullable
    ViewGroup badgeContainer;
    @Nullable
    ImageView badgeArtwork;
    @Nullable
    TextView badgePlaceholder;
    @Nullable
    ImageView badgeBackground;
    @Nullable
    View artworkContainer;
    @Nullable
    ProgressBar progressBar;
    @BindDimen(R.dimen.content_item_sdtv_large_height)
    int largeHeight;
    @BindDimen(R.dimen.lb_rounded_rect_corner_radius)
    int roundedCornerRadius;

    protected ContentItemLayout contentItemLayout;
    /**
     * Carries the latest list of line views from preInflateBind to the UI-side subscriber in
     * bindCellTexts; unbindItemSync pushes an empty list to clear it.
     */
    SCRATCHBehaviorSubject<List<View>> cellTextViews = SCRATCHObservables.behaviorSubject();

    /**
     * Pixel size requested for the channel logo image flow in bindArtwork.
     */
    int providerLogoWidth;
    int providerLogoHeight;
    /**
     * Pixel size requested for the badge image flow in bindBadge.
     */
    int badgeLogoWidth;
    int badgeLogoHeight;

    public ContentItemCardView(Context context, FlowPanel flowPanel, ImageFlowBinder imageFlowBinder, RatioCalculator ratioCalculator) {
        super(context, flowPanel, imageFlowBinder);
        this.ratioCalculator = ratioCalculator;
        this.textViewProvider = new TextViewProvider(context);
        // Built with START gravity; a subclass may replace this instance, which is why the field
        // is not final.
        this.contentItemLayout = ContentItemLayoutFactory.newInstance(getContext(), textViewProvider, panel, Gravity.START);
        providerLogoWidth = context.getResources().getDimensionPixelSize(R.dimen.content_item_channel_logo_width);
        providerLogoHeight = context.getResources().getDimensionPixelSize(R.dimen.content_item_footer_height);

        badgeLogoWidth = context.getResources().getDimensionPixelSize(R.dimen.content_item_badge_width);
        badgeLogoHeight = context.getResources().getDimensionPixelSize(R.dimen.content_item_badge_height);
    }

    @Override
    public void init(UILockableQueue uiLockQueue) {
        super.init(uiLockQueue);
    }

    @Override
    protected int getLayoutResourceId() {
        return contentItemLayout.getLayoutResourceId();
    }

    @Override
    protected void preInflateBind(ContentItem contentItem, SCRATCHExecutionQueue serialExecutionQueue, SCRATCHSubscriptionManager subscriptionManager) {
        // Runs before inflation: each new list of lines is turned into views on the serial queue,
        // keeping view creation off the UI lock queue, and the result is published to
        // cellTextViews.
        contentItem.lines()
                .observeOn(serialExecutionQueue)
                .subscribe(subscriptionManager, lines -> cellTextViews.notifyEvent(contentItemLayout.createTextsViews(lines)));
    }

    @Override
    protected void onInflateFinishedSync(View view) {
        super.onInflateFinishedSync(view);
        // Must be assigned before calculateHeight is called, because the base version reads this
        // container's current layout height.
        artworkContainer = view.findViewById(R.id.artwork_container);

        ViewGroup.LayoutParams layoutParams = artworkContainer.getLayoutParams();
        // Height comes from calculateHeight and width from the ratio calculator; for example, if
        // the calculator applied a 16:9 ratio, a 300px height would give a width of about 533px.
        int height = calculateHeight();
        layoutParams.height = height;
        layoutParams.width = ratioCalculator.calculateWidth(height);
        artworkContainer.setLayoutParams(layoutParams);

        background = view.findViewById(R.id.background);
        progressBar = view.findViewById(R.id.progress);
        linesContainer = view.findViewById(R.id.lines_container);
        badgeContainer = view.findViewById(R.id.badge_container);
        badgeArtwork = view.findViewById(R.id.badge_artwork);
        badgePlaceholder = view.findViewById(R.id.badge_placeholder);
        badgeBackground = view.findViewById(R.id.badge_background);

        // The background gets exactly the artwork container's size, and bindArtwork later requests
        // the image at this same width and height.
        ViewGroup.LayoutParams backgroundLayoutParams = background.getLayoutParams();
        backgroundLayoutParams.width = artworkContainer.getLayoutParams().width;
        backgroundLayoutParams.height = artworkContainer.getLayoutParams().height;
        background.setLayoutParams(backgroundLayoutParams);
    }

    /**
     * The base height passes the container's inflated layout height through the layout strategy;
     * subclasses override this to return a fixed dimension.
     */
    protected int calculateHeight() {
        return contentItemLayout.getHeight(artworkContainer.getLayoutParams().height);
    }

    @Override
    protected void doBindItem(ContentItem item, UILockableQueue lockQueue, SCRATCHSubscriptionManager subscriptionManager) {
        // Undoes the INVISIBLE state set by unbindItemSync.
        artworkContainer.setVisibility(View.VISIBLE);
        badgeContainer.setVisibility(View.VISIBLE);
        linesContainer.setVisibility(View.VISIBLE);
        // Only channel items with a non-null description override the view's content description.
        if (item instanceof ATVChannelContentItem) {
            ATVChannelContentItem channelContentItem = (ATVChannelContentItem) item;
            String contentDescription = channelContentItem.getContentDescription();
            if (contentDescription != null) {
                setContentDescription(contentDescription);
            }
        }
        bindArtwork(item, lockQueue, subscriptionManager);
        bindCellTexts(lockQueue, subscriptionManager);
        MetaViewBinderProgressBarKt.bindProgressInfo(MetaViewBinder.INSTANCE, progressBar, item.progress(), subscriptionManager);
        bindBadge(item, lockQueue, subscriptionManager);
        // Listeners are installed on the lock queue, so they change the view in step with the
        // other UI-side bindings.
        lockQueue.add(() -> {
            setOnClickListener((v) -> item.execute());
            // Returns true, consuming the key, only when the item ran an action for that shortcut;
            // other keys fall through to the default handling.
            setOnKeyListener((v, keyCode, event) -> item.executeActionForKeyboardShortcut(KeyboardShortcutKeyEventExtensionsKt.asKeyboardShortcut(event)).isPresent());
        });
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The layout strategy restyles the card for the new selection state.
        contentItemLayout.setSelected(selected, this);
    }

    @Override
    protected void unbindItemSync() {
        // The empty list makes the bindCellTexts subscriber, if still active, strip the current
        // lines. INVISIBLE hides the containers but keeps their space, so the card size does not
        // change.
        cellTextViews.notifyEvent(Collections.emptyList());
        artworkContainer.setVisibility(View.INVISIBLE);
        badgeContainer.setVisibility(View.INVISIBLE);
        linesContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void doUnbind() {
        // Clears the listeners so a recycled card does not act on the previous item.
        setOnClickListener(null);
        setOnKeyListener(null);
        overlayGradient.setVisibility(View.GONE);
        background.setImageResource(0);
        artwork.setImageDrawable(null);
        marker.setImageResource(0);
        marker.setContentDescription(null);
        // Line views go back to the pool instead of being dropped.
        removeAllTextViews();
        if (providerArtwork != null) {
            providerArtwork.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (providerText != null) {
            providerText.setText(null);
        }
        // The progress bar is looked up by id after inflation, so it is null in layouts without
        // that id.
        if (progressBar != null) {
            progressBar.clearAnimation();
            progressBar.setProgress(0);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Each new list first returns the old lines to the pool and then adds the new views in list
     * order; this runs on the UI lock queue.
     */
    private void bindCellTexts(UILockableQueue uiLockQueue, SCRATCHSubscriptionManager subscriptionManager) {
        cellTextViews.observeOn(uiLockQueue)
                .subscribe(subscriptionManager, views -> {
                    removeAllTextViews();
                    for (View view : views) {
                        linesContainer.addView(view);
                    }
                });
    }

    /**
     * Children are collected before removeAllViews and only then pooled. Every child is cast to
     * TextView, so linesContainer must hold only TextViews; with no children, nothing is pooled.
     */
    private void removeAllTextViews() {
        int childCount = linesContainer.getChildCount();
        List<TextView> textViews = new ArrayList<>(childCount);
        for (int i = 0; i < childCount; i++) {
            TextView textView = (TextView) linesContainer.getChildAt(i);
            textViews.add(textView);
        }
        linesContainer.removeAllViews();
        for (TextView textView : textViews) {
            textViewProvider.addView(textView);
        }
    }

    private void bindArtwork(final ContentItem item, UILockableQueue uiLockQueue, SCRATCHSubscriptionManager subscriptionManager) {
        // The artwork is requested at the background's size, which onInflateFinishedSync set.
        SCRATCHObservable<ImageFlow> imageFlowObservable = item.imageFlow(background.getLayoutParams().width, background.getLayoutParams().height);
        SCRATCHObservable<VisibilityDecorator<ImageFlow>> channelLogoFlowObservable = item.channelLogoImageFlow(providerLogoWidth, providerLogoHeight);
        SCRATCHObservable<Marker> markerObservable = item.marker();

        // The callback runs on the UI lock queue with the latest value of all three sources once
        // each has produced one, and runs again whenever any of them changes.
        new SCRATCHObservableCombineLatest.Builder()
                .append(imageFlowObservable)
                .append(channelLogoFlowObservable)
                .append(markerObservable)
                .buildEx()
                .observeOn(uiLockQueue)
                .subscribeWithChildSubscriptionManager(subscriptionManager, (values, swappableChildSubscriptionManager) -> {
                    ImageFlow imageFlow = values.from(imageFlowObservable);
                    VisibilityDecorator<ImageFlow> channelLogoImageFlow = values.from(channelLogoFlowObservable);
                    Marker markerObject = values.from(markerObservable);

                    imageFlowBinder.bindContentItemArtwork(item, panel.itemType(), imageFlow, artwork, background, textPlaceholder);
                    bindChannelLogoImageFlow(channelLogoImageFlow, swappableChildSubscriptionManager);
                    AccessibleBinder.bindAccessible(markerObject, marker, swappableChildSubscriptionManager);

                    // A text marker replaces the icon marker, so only one of the two is visible at
                    // a time.
                    if (markerObject.getText().isPresent()) {
                        textMarker.setText(markerObject.getText().get());
                        textMarker.setVisibility(View.VISIBLE);
                        marker.setVisibility(View.GONE);
                    } else {
                        marker.setImageResource(CoreResourceMapper.getResourceForIconMarker(markerObject));
                        marker.setVisibility(View.VISIBLE);
                        textMarker.setVisibility(View.GONE);
                    }

                    // The gradient shows behind an icon marker or behind a channel logo that isn't
                    // GONE. For example, a text marker with a GONE logo hides the gradient, while
                    // Marker.NONE with a visible logo shows it.
                    overlayGradient.setVisibility((markerObject != Marker.NONE && !markerObject.getText().isPresent()) || channelLogoImageFlow.visibility() != ca.evtara.fiberemote.core.ui.dynamic.item.Visibility.GONE ? View.VISIBLE : View.GONE);
                });
    }

    /**
     * Visibility is applied even when the decorator carries no data. The binder runs only for a
     * non-null flow, with the provider text auto-sized uniformly to fit.
     */
    protected void bindChannelLogoImageFlow(VisibilityDecorator<ImageFlow> imageFlowVisibilityDecorator, SCRATCHSubscriptionManager subscriptionManager) {
        final ImageFlow imageFlow = imageFlowVisibilityDecorator.data();

        providerArtwork.setVisibility(CoreResourceMapper.getVisibility(imageFlowVisibilityDecorator.visibility()));

        if (imageFlow != null) {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(providerText, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            imageFlowBinder.bindArtwork(imageFlow, providerArtwork, providerText, null);
        }
    }

    private void bindBadge(ContentItem contentItem, UILockableQueue lockQueue, SCRATCHSubscriptionManager subscriptionManager) {
        // A layout that lacks any of the four badge views skips badge binding entirely.
        if (badgeContainer == null || badgeArtwork == null || badgeBackground == null || badgePlaceholder == null) {
            return;
        }

        TextViewCompat.setAutoSizeTextTypeWithDefaults(badgePlaceholder, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);

        contentItem
                .badgeImageFlow(badgeLogoWidth, badgeLogoHeight)
                .observeOn(lockQueue)
                .subscribeWithChildSubscriptionManager(subscriptionManager, (imageFlowVisibilityDecorator, swappableChildSubscriptionManager) -> {
                    badgeContainer.setVisibility(CoreResourceMapper.getVisibility(imageFlowVisibilityDecorator.visibility()));

                    // A visible badge centers the lines vertically; the cast requires
                    // linesContainer to sit inside a LinearLayout.
                    if (badgeContainer.getVisibility() == View.VISIBLE) {
                        LinearLayout.LayoutParams linesContainerLayoutParams = (LinearLayout.LayoutParams) linesContainer.getLayoutParams();
                        linesContainerLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                        linesContainer.setLayoutParams(linesContainerLayoutParams);
                    }

                    final ImageFlow imageFlow = imageFlowVisibilityDecorator.data();

                    // A null flow leaves the badge views as they were, and only the container
                    // visibility is updated.
                    if (imageFlow != null) {
                        imageFlowBinder.bindBadgeChannelLogo(imageFlow, badgeArtwork, badgeBackground, badgePlaceholder);
                    }
                });
    }

    @Override
    protected View getForegroundContainer() {
        return artworkContainer;
    }

    /**
     * Pool of line TextViews: get reuses a pooled view when one exists and otherwise creates a new
     * one with the card's context, and addView puts a view back for later get calls.
     */
    private static class TextViewProvider implements ContentItemLayoutFactory.TextViewProvider {
        private final Queue<TextView> views = new AtomicConcurrentLinkedQueue<>();
        private final Context context;

        public TextViewProvider(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public TextView get() {
            TextView view = views.poll();
            if (view != null) {
                return view;
            }
            return new TextView(context);
        }

        public void addView(TextView view) {
            views.add(view);
        }
    }
}
