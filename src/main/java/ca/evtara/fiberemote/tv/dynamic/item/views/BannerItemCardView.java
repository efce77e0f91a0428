/*
 * Shows one banner item as a card with a 2:1 image and a marker. The card's pixel size is fixed in
 * the constructor from the panel's item size. That same size is used both for the root layout and
 * for the image request. Each view is looked up by hand after inflation. Binding queues the size
 * change and the click handler on the UI task queue, and hands the image and marker flows to
 * MetaViewBinder under the given subscription manager. Unbinding clears what those binders filled.
 */
package ca.evtara.fiberemote.tv.dynamic.item.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.ui.dynamic.item.BannerItem;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.uitree.UILockableQueue;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderImageViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.imageloader.ImageFlowBinder;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class BannerItemCardView extends BaseContentItemCardView<BannerItem> {

    View root;
    ImageView background;
    ImageView artwork;
    TextView placeholder;
    ImageView marker;
    TextView textMarker;
    ImageView overlayGradient;

    /**
     * Pixel size chosen once per card. It is used both to size the root view and to request an
     * image of matching dimensions.
     */
    private final int width;
    private final int height;

    public BannerItemCardView(Context context, FlowPanel panel, ImageFlowBinder imageFlowBinder) {
        super(context, panel, imageFlowBinder);
        // Only SMALL gets the small dimensions; every other item size falls back to the regular
        // banner size.
        if (panel.itemSize() == FlowPanel.ItemSize.SMALL) {
            width = context.getResources().getDimensionPixelSize(R.dimen.content_item_banner_small_width);
            height = context.getResources().getDimensionPixelSize(R.dimen.content_item_banner_small_height);
        } else {
            width = context.getResources().getDimensionPixelSize(R.dimen.content_item_banner_width);
            height = context.getResources().getDimensionPixelSize(R.dimen.content_item_banner_height);
        }
    }

    @Override
    protected void onInflateFinishedSync(View view) {
        super.onInflateFinishedSync(view);

        root = view.findViewById(R.id.view_tv_banner_item);
        background = view.findViewById(R.id.background);
        artwork = view.findViewById(R.id.artwork);
        placeholder = view.findViewById(R.id.placeholder_text);
        marker = view.findViewById(R.id.marker);
        textMarker = view.findViewById(R.id.text_marker);
        overlayGradient = view.findViewById(R.id.overlay_gradient);
    }

    @Override
    protected void doBindItem(BannerItem item, UILockableQueue uiTaskQueue, SCRATCHSubscriptionManager subscriptionManager) {
        // The existing layout params are edited in place and then set again, so the root picks up
        // the fixed width and height from the UI queue.
        uiTaskQueue.add(() -> {
            ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            root.setLayoutParams(layoutParams);
        });
        MetaViewBinder metaViewBinder = MetaViewBinder.INSTANCE;
        // The image is requested at the constructor's width and height, not a measured size, so
        // the request does not wait for layout.
        MetaViewBinderImageViewKt.bindImageFlow(metaViewBinder, artwork, background, placeholder, ArtworkRatio.RATIO_2x1, item.imageFlow(width, height), null, subscriptionManager);
        // The marker flow drives the marker image, its text alternative and the overlay gradient
        // together.
        MetaViewBinderImageViewKt.bindMarker(metaViewBinder, marker, textMarker, overlayGradient, item.marker(), subscriptionManager);
        uiTaskQueue.add(() -> setOnClickListener((v) -> item.execute()));
    }

    @Override
    protected void doUnbind() {
        background.setImageDrawable(null);
        artwork.setImageDrawable(null);
        placeholder.setText(null);
        // The content description is cleared as well as the image, so accessibility services do
        // not read out the previous item's marker.
        marker.setContentDescription(null);
        marker.setImageDrawable(null);
        textMarker.setText(null);
    }

    @Override
    protected View getForegroundContainer() {
        return root;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.view_tv_banner_item;
    }
}
