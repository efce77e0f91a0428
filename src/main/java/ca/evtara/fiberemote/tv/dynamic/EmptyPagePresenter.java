/*
 * Shows a PagePlaceholder item as a view with an image, a title and a description, and keeps the
 * retry button hidden. doCreateViewHolder inflates the layout on a transparent background, and
 * Butter Knife binds the views into the holder. bindViewHolder only stores the placeholder in the
 * holder. The views are filled later, when the holder is attached to the window. So bindViewHolder
 * must run before attach, or bind() would read a null placeholder.
 */
package ca.evtara.fiberemote.tv.dynamic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.leanback.widget.Presenter;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.tv.BasePresenter;
import ca.evtara.fiberemote.uitree.UITreeQueue;
import ca.evtara.fiberemote.util.CoreResourceMapper;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class EmptyPagePresenter extends BasePresenter
{
    public EmptyPagePresenter(final SCRATCHSubscriptionManager subscriptionManager, UITreeQueue uiTreeQueue)
    {
        super(subscriptionManager, uiTreeQueue);
    }

    @Override
    protected void bindViewHolder(final Presenter.ViewHolder viewHolder, Object item, final SCRATCHSubscriptionManager subscriptionManager)
    {
        // The cast throws ClassCastException for any item that is not a PagePlaceholder, so this
        // presenter must only receive placeholders.
        PagePlaceholder pagePlaceholder = (PagePlaceholder) item;
        ((ViewHolder)viewHolder).setPagePlaceholder(pagePlaceholder);
    }

    /**
     * The texts and the image are applied at attach time from whatever placeholder was stored most
     * recently.
     */
    @Override
    protected void onViewAttachedToWindow(Presenter.ViewHolder holder, SCRATCHSubscriptionManager subscriptionManager)
    {
        ((ViewHolder)holder).bind();
    }

    @NonNull
    @Override
    public ViewHolder doCreateViewHolder(ViewGroup viewGroup)
    {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        // attachToRoot is false because the caller adds the holder's view itself; the parent is
        // passed only so that layout params are resolved.
        View view = inflater.inflate(R.layout.layout_empty_tv_view, viewGroup, false);

        view.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.transparent));

        return new ViewHolder(view);
    }

    static class ViewHolder extends Presenter.ViewHolder
    {
        @BindView(R.id.page_placeholder_image)
        ImageView imageView;
        @BindView(R.id.page_placeholder_title)
        TextView messageTitleTextView;
        @BindView(R.id.page_placeholder_description)
        TextView messageSubTitleTextView;
        @BindView(R.id.page_placeholder_button)
        Button retryButton;

        /**
         * Set in bindViewHolder and read by bind(); it stays null until the first bind.
         */
        private PagePlaceholder pagePlaceholder;

        public ViewHolder(View view)
        {
            super(view);

            ButterKnife.bind(this, view);
        }

        private void bind()
        {
            imageView.setImageResource(CoreResourceMapper.getResourceForPagePlaceholderImageImage(pagePlaceholder.getImage()));
            messageTitleTextView.setText(pagePlaceholder.getTitle());
            messageSubTitleTextView.setText(pagePlaceholder.getDescription());
            // The button is hidden on every bind, so no retry action is offered from this view.
            retryButton.setVisibility(View.GONE);
        }

        public void setPagePlaceholder(PagePlaceholder pagePlaceholder)
        {
            this.pagePlaceholder = pagePlaceholder;
        }
    }
}
