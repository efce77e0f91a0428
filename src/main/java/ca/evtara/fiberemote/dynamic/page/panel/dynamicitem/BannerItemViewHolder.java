/*
 * Shows a banner item in either a grid or a list layout. Both inflated bindings expose the same
 * views, so both constructors fill the same fields. At construction, init sizes the root view from
 * the panel: it uses a single-row panel's computed item size, or the small or regular banner
 * dimensions. On bind, the artwork waits for its first pre-draw, then requests and binds an image
 * flow of that size with the background, the placeholder and the panel's artwork ratio. Meanwhile
 * the marker observable switches between an icon marker and a text marker and shows or hides the
 * overlay gradient. doUnbind cancels both image loads and blanks every view a bind may fill.
 */
package ca.evtara.fiberemote.dynamic.page.panel.dynamicitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.TextViewCompat;

import ca.evtara.fiberemote.accessibility.AccessibleBinder;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.ui.dynamic.item.BannerItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;
import ca.evtara.fiberemote.core.ui.dynamic.item.OptimalItemSize;
import ca.evtara.fiberemote.core.ui.dynamic.item.OptimalItemSizeCalculator;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.databinding.ViewHolderBannerItemBinding;
import ca.evtara.fiberemote.databinding.ViewHolderBannerItemListBinding;
import ca.evtara.fiberemote.dynamic.page.panel.model.SingleRowPanel;
import ca.evtara.fiberemote.util.CoreResourceMapper;
import ca.evtara.fiberemote.util.FlowPanelUtils;
import ca.evtara.fiberemote.view.ViewTreeObserverUtils;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderImageViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.imageloader.GoImageLoader;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

public class BannerItemViewHolder extends DynamicItemViewHolder<BannerItem> {

    private final View root;
    @NonNull
    private final ImageView artwork;
    @NonNull
    private final ImageView background;
    @NonNull
    private final TextView placeholder;
    @NonNull
    private final ImageView marker;
    @NonNull
    private final TextView textMarker;
    @NonNull
    private final ImageView overlayGradient;
    /**
     * Worked out once from the panel's item type and reused for every bind of this holder.
     */
    private final ArtworkRatio artworkRatio;
    /**
     * Records which binding was inflated; bindMarker uses it to choose between list marker
     * resources and icon marker resources.
     */
    private final boolean isListLayout;

    /**
     * true inflates the list binding, false the grid binding; the same flag is stored so the
     * marker icons match the layout.
     */
    public static BannerItemViewHolder newInstance(final ViewGroup parent, FlowPanel flowPanel, final boolean isListLayout) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (isListLayout) {
            ViewHolderBannerItemListBinding binding = ViewHolderBannerItemListBinding.inflate(inflater, parent, false);
            return new BannerItemViewHolder(binding, flowPanel, isListLayout);
        } else {
            ViewHolderBannerItemBinding binding = ViewHolderBannerItemBinding.inflate(inflater, parent, false);
            return new BannerItemViewHolder(binding, flowPanel, isListLayout);
        }
    }

    /**
     * Defaults to the grid layout.
     */
    public static BannerItemViewHolder newInstance(ViewGroup parent, FlowPanel flowPanel) {
        return newInstance(parent, flowPanel, false);
    }

    private BannerItemViewHolder(@NonNull ViewHolderBannerItemBinding binding, FlowPanel flowPanel, boolean isListLayout) {
        super(binding.getRoot());

        this.isListLayout = isListLayout;
        artworkRatio = FlowPanelUtils.getArtworkRatio(flowPanel.itemType());
        artwork = binding.artwork;
        root = binding.getRoot();
        background = binding.background;
        placeholder = binding.placeholderText;
        marker = binding.marker;
        textMarker = binding.textMarker;
        overlayGradient = binding.overlayGradient;
        init(flowPanel);
    }

    public BannerItemViewHolder(@NonNull ViewHolderBannerItemListBinding binding, FlowPanel flowPanel, boolean isListLayout) {
        super(binding.getRoot());

        this.isListLayout = isListLayout;
        artworkRatio = FlowPanelUtils.getArtworkRatio(flowPanel.itemType());
        artwork = binding.artwork;
        root = binding.getRoot();
        background = binding.background;
        placeholder = binding.placeholderText;
        marker = binding.marker;
        textMarker = binding.textMarker;
        overlayGradient = binding.overlayGradient;
        init(flowPanel);
    }

    @SuppressLint("RestrictedApi")
    private void init(FlowPanel flowPanel) {
        Context context = root.getContext();

        // newInstance inflates with the parent and does not attach, so the root already carries
        // layout params from the parent, ready to edit here.
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        // Sets layout params depending on the optimal item size calculator result.
        if (flowPanel instanceof SingleRowPanel) {
            OptimalItemSize optimalItemSizeCalculatorResult = ((SingleRowPanel) flowPanel).getOptimalItemSizeCalculatorResult();
            if (optimalItemSizeCalculatorResult != OptimalItemSizeCalculator.USE_ROW_LAYOUT) {
                layoutParams.width = optimalItemSizeCalculatorResult.itemWidth;
                layoutParams.height = optimalItemSizeCalculatorResult.itemHeight;
            }
        } else if (flowPanel.itemSize() == FlowPanel.ItemSize.SMALL) {
            layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.content_item_banner_small_width);
            layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.content_item_banner_small_height);
        } else {
            layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.content_item_banner_width);
            layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.content_item_banner_height);
        }
        // The params are set again so the changed width and height take effect.
        root.setLayoutParams(layoutParams);
    }

    @Override
    protected void doBind(BannerItem bannerItem, SCRATCHSubscriptionManager subscriptionManager) {

        // The measured artwork size becomes the requested image size. Each emitted flow is bound
        // with a child subscription manager tied to this binding's manager.
        ViewTreeObserverUtils.addFirstPreDrawListener(artwork, (width, height) -> bannerItem.imageFlow(width, height)
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribeWithChildSubscriptionManager(subscriptionManager, (imageFlow, childSubscriptionManager) -> {
                    MetaViewBinderImageViewKt.bindImageFlow(MetaViewBinder.INSTANCE, artwork,
                            background,
                            placeholder,
                            artworkRatio,
                            imageFlow,
                            null,
                            childSubscriptionManager);

                    // After each flow is bound, the placeholder text shrinks as needed to fit, in
                    // uniform 1 sp steps from 15 sp down to 1 sp.
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(placeholder, 1, 15, 1, TypedValue.COMPLEX_UNIT_SP);
                }));

        bindMarker(bannerItem.marker(), marker, subscriptionManager);
    }

    @Override
    protected void doUnbind() {
        GoImageLoader.cancelRequest(artwork.getContext(), artwork);
        GoImageLoader.cancelRequest(background.getContext(), background);
        artwork.setImageResource(0);
        background.setImageResource(0);
        placeholder.setText(null);
        /*
          Still needed here, because the view is recycled and still used,
          so if marker is not bounded we should not keep the previous one.
         */
        marker.setImageResource(0);
        // The content description and the text marker are cleared along with the icon, so a reused
        // view shows no trace of the previous marker.
        marker.setContentDescription(null);
        textMarker.setText(null);
    }

    private void bindMarker(SCRATCHObservable<Marker> markerSCRATCHObservable, final ImageView markerView, SCRATCHSubscriptionManager bindingSubscriptionManager) {
        markerSCRATCHObservable.observeOn(UiThreadDispatchQueue.newInstance())
                .subscribeWithChildSubscriptionManager(bindingSubscriptionManager, (marker, childSubscriptionManager) -> {
                    AccessibleBinder.bindAccessible(marker, markerView, childSubscriptionManager);
                    // A marker with text shows only the text view. Otherwise the icon view shows
                    // the list or icon resource for that marker and the text view is hidden, so
                    // only one of the two is ever visible.
                    if (marker.getText().isPresent()) {
                        textMarker.setText(marker.getText().get());
                        textMarker.setVisibility(View.VISIBLE);
                        markerView.setVisibility(View.GONE);
                    } else {
                        markerView.setImageResource(isListLayout ? CoreResourceMapper.getResourceForListMarker(marker) : CoreResourceMapper.getResourceForIconMarker(marker));
                        markerView.setVisibility(View.VISIBLE);
                        textMarker.setVisibility(View.GONE);
                    }
                    // The gradient shows only behind an icon marker. Marker.NONE without text
                    // takes the icon branch above, but here it gives GONE; any marker with text
                    // also hides the gradient.
                    overlayGradient.setVisibility(marker != Marker.NONE && !marker.getText().isPresent() ? View.VISIBLE : View.GONE);
                });
    }
}
