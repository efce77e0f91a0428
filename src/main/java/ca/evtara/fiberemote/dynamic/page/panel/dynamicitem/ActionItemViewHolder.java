/*
 * Binds an action item to a square artwork, a text and a container background; each one follows an
 * observable from the item and is applied on the UI thread. The artwork waits for the view's first
 * pre-draw so the image flow is requested at its measured size, and its placeholder text comes
 * from the image info. All subscriptions go into the binding manager passed in by bind, so
 * cancelling that manager ends them. doUnbind then cancels the image request and blanks the
 * artwork and text for reuse.
 */
package ca.evtara.fiberemote.dynamic.page.panel.dynamicitem;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.ui.dynamic.item.ActionItem;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.databinding.ViewHolderActionItemBinding;
import ca.evtara.fiberemote.util.CoreResourceMapper;
import ca.evtara.fiberemote.view.ViewTreeObserverUtils;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderImageViewKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.crema.view.ViewHelper;
import com.dralanor.imageloader.GoImageLoader;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

public class ActionItemViewHolder extends DynamicItemViewHolder<ActionItem> {

    private final ViewHolderActionItemBinding binding;

    public static ActionItemViewHolder newInstance(final ViewGroup parent, FlowPanel flowPanel) {
        ViewHolderActionItemBinding binding = ViewHolderActionItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ActionItemViewHolder(binding);
    }

    public ActionItemViewHolder(@NonNull ViewHolderActionItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    @Override
    protected void doBind(ActionItem actionItem, SCRATCHSubscriptionManager subscriptionManager) {
        // The requested image size is the artwork view's measured size. The flow is bound at a 1:1
        // ratio with no background or placeholder view, because the placeholder text is set right
        // after, from the same image flow.
        ViewTreeObserverUtils.addFirstPreDrawListener(binding.artwork, (width, height) -> actionItem.imageFlow(width, height)
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribeWithChildSubscriptionManager(subscriptionManager, (imageFlow, childSubscriptionManager) -> {
                    MetaViewBinderImageViewKt.bindImageFlow(MetaViewBinder.INSTANCE, binding.artwork,
                            null,
                            null,
                            ArtworkRatio.RATIO_1x1,
                            imageFlow,
                            null,
                            childSubscriptionManager);
                    ViewHelper.setTextOrGone(binding.artworkPlaceholder, imageFlow.imageInfo().text());
                }));
        actionItem.text()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, cellText -> {
                    MetaViewBinderTextViewKt.bindCellText(MetaViewBinder.INSTANCE, binding.text, cellText);
                    // Setting the line count to the cell's maximum keeps the text block the same
                    // height whatever its content, and bottom gravity pins shorter text to the
                    // lower edge.
                    binding.text.setLines(cellText.getMaxLines());
                    binding.text.setGravity(Gravity.BOTTOM);
                });

        actionItem.background()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, applicationResource -> {
                    int backgroundResource;
                    // Two flat backgrounds map straight to colour resources; for example,
                    // CELL_BACKGROUND_FLAT_GREY gives content_item_badge_background_dark. Every
                    // other value is resolved by CoreResourceMapper for the 1:1 ratio.
                    switch (applicationResource) {
                        case CELL_BACKGROUND_FLAT_BLUE:
                            backgroundResource = R.color.content_item_badge_background;
                            break;
                        case CELL_BACKGROUND_FLAT_GREY:
                            backgroundResource = R.color.content_item_badge_background_dark;
                            break;
                        default:
                            backgroundResource = CoreResourceMapper.getResourceForApplicationResource(applicationResource, ArtworkRatio.RATIO_1x1);
                            break;
                    }
                    binding.container.setBackgroundResource(backgroundResource);
                });
    }

    @Override
    protected void doUnbind() {
        GoImageLoader.cancelRequest(binding.artwork.getContext(), binding.artwork);
        // Resource 0 clears the image, so a reused holder does not show the previous item's
        // artwork before the new load finishes.
        binding.artwork.setImageResource(0);
        binding.text.setText(null);
    }
}
