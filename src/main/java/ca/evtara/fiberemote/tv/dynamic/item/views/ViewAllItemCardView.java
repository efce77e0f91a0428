/*
 * Shows a "view all" card whose artwork and size come from the panel's item type, not from the
 * item. setItemType must be called before inflation finishes, because onInflateFinishedUiThread
 * sizes the root from the type and fails its null check otherwise. doBindItem later picks the
 * artwork for that same type on the UI queue and makes a click run the item's action. Height comes
 * from a dimension defined for each type, and width comes from that type's artwork ratio.
 */
package ca.evtara.fiberemote.tv.dynamic.item.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import ca.evtara.fiberemote.core.ui.dynamic.item.ViewAllBannerItem;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.uitree.UILockableQueue;
import ca.evtara.fiberemote.util.CoreResourceMapper;
import ca.evtara.fiberemote.util.FlowPanelUtils;
import ca.virginmobile.tv.android.R;

import com.dralanor.imageloader.ImageFlowBinder;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class ViewAllItemCardView extends BaseContentItemCardView<ViewAllBannerItem> {

    @BindView(R.id.artwork) ImageView artwork;
    @BindView(R.id.view_tv_view_all_item) View root;

    /** Null until setItemType is called */
    @Nullable private FlowPanel.ItemType itemType;

    public ViewAllItemCardView(Context context, FlowPanel flowPanel, ImageFlowBinder imageFlowBinder) {
        super(context, flowPanel, imageFlowBinder);
    }

    @Override
    protected void doBindItem(final ViewAllBannerItem item, UILockableQueue uiQueue, SCRATCHSubscriptionManager subscriptionManager) {
        uiQueue.add(() -> {
            // The artwork depends only on itemType, so every item bound with the same type gets
            // the same image.
            int resourceId = CoreResourceMapper.getViewAllResourceForItemType(itemType);
            artwork.setImageResource(resourceId);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    item.execute();
                }
            });
        });
    }

    @Override
    protected void onInflateFinishedUiThread(View view) {
        super.onInflateFinishedUiThread(view);
        // Validate.notNull guards the switch in calculateHeight, which cannot take a null enum.
        // Sizing happens only here, right after inflation, so a later setItemType changes the
        // artwork on the next bind but not the card's size.
        adjustSize(Validate.notNull(itemType));
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.view_tv_view_all_item;
    }

    @Override
    protected void doUnbind() {
        // Nothing to do
    }

    @Override
    protected View getForegroundContainer() {
        return root;
    }

    public void setItemType(FlowPanel.ItemType itemType) {
        this.itemType = itemType;
    }

    ////////////////////////////////////// Private

    private void adjustSize(FlowPanel.ItemType itemType) {
        ViewGroup.LayoutParams params = root.getLayoutParams();
        // Height is worked out first because width is derived from it. For a type with no
        // dimension, height is WRAP_CONTENT (-2), and width then stays WRAP_CONTENT too instead of
        // passing -2 into the ratio.
        params.height = calculateHeight(itemType);
        params.width = params.height == ViewGroup.LayoutParams.WRAP_CONTENT
                ? ViewGroup.LayoutParams.WRAP_CONTENT
                : calculateWidth(itemType, params.height);
        root.setLayoutParams(params);
    }

    private int calculateHeight(FlowPanel.ItemType itemType) {
        switch (itemType) {
            case CONTENT_ITEM_SDTV:
                return getResources().getDimensionPixelSize(R.dimen.content_item_sdtv_height);
            case CONTENT_ITEM_POSTER:
                return getResources().getDimensionPixelSize(R.dimen.content_item_poster_height);
            case CONTENT_ITEM_PERSON:
                return getResources().getDimensionPixelSize(R.dimen.content_item_person_height);
            case BANNER_ITEM:
                return getResources().getDimensionPixelSize(R.dimen.content_item_banner_height);
            case ACTION_ITEM:
                return getResources().getDimensionPixelSize(R.dimen.action_item_height);
            case APP_ITEM:
                return getResources().getDimensionPixelSize(R.dimen.view_row_tv_small_app_item_height);
            default:
                // Types not listed here get no fixed height, and the layout sizes the card
                // instead.
                return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    private int calculateWidth(FlowPanel.ItemType itemType, int calculatedHeight) {
        // Width is the type's artwork ratio applied to the pixel height, which keeps the card's
        // proportions tied to its item type.
        return FlowPanelUtils.getArtworkRatio(itemType).calculateWidth(calculatedHeight);
    }
}
