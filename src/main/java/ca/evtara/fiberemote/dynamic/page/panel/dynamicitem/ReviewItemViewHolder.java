/*
 * Inflates either the standard or the list variant of the review layout and fills its critic icon,
 * reviewer name, source and quote from a ReviewItem's observables. Each field has its own
 * subscription, moved onto the UI thread and tied to the holder's subscription manager. doUnbind
 * clears the icon and the three texts so a reused holder shows nothing stale before new values
 * arrive.
 */
package ca.evtara.fiberemote.dynamic.page.panel.dynamicitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import ca.evtara.fiberemote.accessibility.AccessibleBinder;
import ca.evtara.fiberemote.core.ui.dynamic.item.ReviewItem;
import ca.evtara.fiberemote.util.CoreResourceMapper;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.crema.view.ViewHelper;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

public class ReviewItemViewHolder extends DynamicItemViewHolder<ReviewItem>
{
    @BindView(R.id.view_holder_review_item)
    LinearLayout root;

    @BindView(R.id.icon)
    ImageView icon;

    @BindView(R.id.reviewer_name)
    TextView reviewerName;

    @BindView(R.id.reviewer_source)
    TextView reviewerSource;

    @BindView(R.id.quote)
    TextView quote;

    public static ReviewItemViewHolder newInstance(final ViewGroup parent, boolean list) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Both layouts must contain every id bound in this class, since each lookup is required;
        // list set to true picks the list variant.
        int layoutId = R.layout.view_holder_review_item;

        if (list) {
            layoutId = R.layout.view_holder_review_item_list;
        }

        final View view = inflater.inflate(layoutId, parent, false);
        return new ReviewItemViewHolder(view);
    }

    /**
     * Private so that holders are only built through newInstance.
     */
    private ReviewItemViewHolder(View view)
    {
        super(view);
    }

    @Override
    protected void doBind(final ReviewItem dataItem, final SCRATCHSubscriptionManager subscriptionManager)
    {
        bindCriticIcon(dataItem, subscriptionManager);
        bindReviewerName(dataItem, subscriptionManager);
        bindReviewerSource(dataItem, subscriptionManager);
        bindReview(dataItem, subscriptionManager);
    }

    private void bindReview(final ReviewItem dataItem, final SCRATCHSubscriptionManager subscriptionManager)
    {
        dataItem.quote()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, quoteText -> {
                    ViewHelper.setTextOrGone(quote, quoteText);
                });
    }

    private void bindReviewerSource(final ReviewItem dataItem, final SCRATCHSubscriptionManager subscriptionManager)
    {
        dataItem.sourceName()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, reviewerSourceText -> {
                    ViewHelper.setTextOrGone(reviewerSource, reviewerSourceText);
                });
    }

    private void bindReviewerName(final ReviewItem dataItem, final SCRATCHSubscriptionManager subscriptionManager)
    {
        dataItem.reviewerName()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, reviewerNameText -> {
                    ViewHelper.setTextOrGone(reviewerName, reviewerNameText);
                });
    }

    private void bindCriticIcon(final ReviewItem dataItem, final SCRATCHSubscriptionManager subscriptionManager)
    {
        dataItem.reviewIcon()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, reviewIcon -> {
                    // A critic icon with no mapped drawable yields 0, so the icon gets no image
                    // and is removed from layout with GONE; any non-zero id makes it VISIBLE
                    // again, undoing an earlier GONE.
                    final int resId = CoreResourceMapper.getResourceForCriticIcon(reviewIcon);
                    final boolean isVisible = (resId != 0);

                    icon.setImageResource(resId);
                    icon.setVisibility(isVisible ? View.VISIBLE : View.GONE);

                    // The accessibility binding receives the holder's manager rather than one
                    // scoped to this emission, so each new icon emission hands it that same
                    // manager.
                    AccessibleBinder.bindAccessible(reviewIcon, icon, subscriptionManager);
                });
    }

    @Override
    protected void doUnbind()
    {
        // Visibility is not reset here; every icon emission sets it again, so a hidden icon stays
        // hidden until the next item's icon arrives.
        icon.setImageResource(0);
        reviewerName.setText(null);
        reviewerSource.setText(null);
        quote.setText(null);
    }
}
