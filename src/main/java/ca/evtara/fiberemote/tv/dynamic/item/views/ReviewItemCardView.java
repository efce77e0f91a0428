/*
 * Shows one review as a card with a critic icon, reviewer name, source name and quote, each fed by
 * its own observable on the ReviewItem. doBindItem subscribes to all four and delivers every value
 * through the UI queue, so the views are only changed there. Each callback is built with the same
 * subscription manager. doUnbind blanks the views so a reused card shows nothing from its previous
 * item.
 */
package ca.evtara.fiberemote.tv.dynamic.item.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import ca.evtara.fiberemote.accessibility.AccessibleBinder;
import ca.evtara.fiberemote.core.ui.dynamic.item.CriticIcon;
import ca.evtara.fiberemote.core.ui.dynamic.item.ReviewItem;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.uitree.UILockableQueue;
import ca.evtara.fiberemote.util.CoreResourceMapper;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.crema.view.ViewHelper;
import com.dralanor.imageloader.ImageFlowBinder;
import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

@SuppressLint("ViewConstructor")
public class ReviewItemCardView extends BaseContentItemCardView<ReviewItem> {

    /**
     * These fields are filled by ReviewItemCardView_ViewBinding from the inflated layout and set
     * back to null when it unbinds.
     */
    @BindView(R.id.icon) ImageView icon;
    @BindView(R.id.reviewer_name) TextView reviewerName;
    @BindView(R.id.reviewer_source) TextView reviewerSource;
    @BindView(R.id.quote) TextView quote;
    @BindView(R.id.view_holder_review_item) View root;

    public ReviewItemCardView(Context context, FlowPanel flowPanel, ImageFlowBinder imageFlowBinder) {
        super(context, flowPanel, imageFlowBinder);
    }

    @Override
    protected void doBindItem(final ReviewItem item, UILockableQueue uiQueue, final SCRATCHSubscriptionManager subscriptionManager) {
        // observeOn(uiQueue) moves the view changes below onto that queue; the callback is
        // constructed with subscriptionManager, the same manager later handed to the accessibility
        // binding.
        item.reviewIcon().observeOn(uiQueue).subscribe(new SCRATCHBaseObservableCallback<CriticIcon>(subscriptionManager) {
            @Override
            protected void onEvent(CriticIcon criticIcon) {
                int resource = CoreResourceMapper.getResourceForCriticIcon(criticIcon);
                // A resource id of 0 from the mapper means there is no drawable for this critic
                // icon, so the ImageView is cleared and set to GONE, taking no space, instead of
                // staying visible but empty.
                boolean hasIcon = resource != 0;

                icon.setImageResource(resource);
                icon.setVisibility(hasIcon ? View.VISIBLE : View.GONE);

                AccessibleBinder.bindAccessible(criticIcon, icon, subscriptionManager);
            }
        });
        item.reviewerName().observeOn(uiQueue).subscribe(new SCRATCHBaseObservableCallback<String>(subscriptionManager) {
            @Override
            protected void onEvent(String reviewerName) {
                ViewHelper.setTextOrGone(ReviewItemCardView.this.reviewerName, reviewerName);
            }
        });
        item.sourceName().observeOn(uiQueue).subscribe(new SCRATCHBaseObservableCallback<String>(subscriptionManager) {
            @Override
            protected void onEvent(String sourceName) {
                ViewHelper.setTextOrGone(reviewerSource, sourceName);
            }
        });
        item.quote().observeOn(uiQueue).subscribe(new SCRATCHBaseObservableCallback<String>(subscriptionManager) {
            @Override
            protected void onEvent(String quote) {
                ViewHelper.setTextOrGone(ReviewItemCardView.this.quote, quote);
            }
        });
        // The listener is set through the same queue as the updates above; each bind replaces any
        // earlier listener, and a click runs the item's own action.
        uiQueue.add(() -> setOnClickListener(e -> item.execute()));
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.view_tv_review_item;
    }

    @Override
    protected void doUnbind() {
        // Clearing the image and the texts lets a recycled card start blank; a resource id of 0
        // leaves the ImageView with no drawable.
        icon.setImageResource(0);
        reviewerName.setText(null);
        reviewerSource.setText(null);
        quote.setText(null);
    }

    @Override
    protected View getForegroundContainer() {
        return root;
    }
}
