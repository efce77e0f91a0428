/*
 * Shows a placeholder for an empty program guide: an image, a title, a description and a button,
 * all taken from a PagePlaceholder. The superclass inflates the placeholder layout and gets the
 * browse menu transition stream. ButterKnife then fills in the view fields, and the shared header
 * is hidden for this screen. bind must come after construction; it first binds the superclass to
 * the subscription manager, then fills in the image, texts and button. The button's binding goes
 * through MetaViewBinder with the same subscription manager.
 */
package ca.evtara.fiberemote.tv.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.tv.BrowseMenuTransition;
import ca.evtara.fiberemote.tv.dynamic.BrowseMenuAlignedView;
import ca.evtara.fiberemote.util.CoreResourceMapper;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderButtonKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class EpgEmptyTvView extends BrowseMenuAlignedView {

    @BindView(R.id.page_placeholder_image)
    ImageView imageView;
    @BindView(R.id.page_placeholder_title)
    TextView messageTitleTextView;
    @BindView(R.id.page_placeholder_description)
    TextView messageSubTitleTextView;
    @BindView(R.id.page_placeholder_button)
    Button retryButton;
    @BindView(R.id.header)
    View header;

    public EpgEmptyTvView(Context context, SCRATCHObservable<BrowseMenuTransition> browseMenuTransition) {
        super(context, R.layout.view_tv_page_placeholder, browseMenuTransition);
        // This has to run after super, which inflates the layout these fields come from; before
        // that, the lookups fail.
        ButterKnife.bind(this);
        // The header is part of the shared placeholder layout but is never shown in this view.
        header.setVisibility(View.GONE);
    }

    public void bind(PagePlaceholder pagePlaceholder, SCRATCHSubscriptionManager subscriptionManager) {
        // Binding the superclass first ties its subscriptions to the same manager as the button's
        // below.
        super.bind(subscriptionManager);

        // The image enum from the placeholder is mapped to a drawable resource by
        // CoreResourceMapper.
        imageView.setImageResource(
                CoreResourceMapper.getResourceForPagePlaceholderImageImage(pagePlaceholder.getImage())
        );
        messageTitleTextView.setText(pagePlaceholder.getTitle());
        messageSubTitleTextView.setText(pagePlaceholder.getDescription());
        MetaViewBinderButtonKt.bindMetaButton(MetaViewBinder.INSTANCE, retryButton, pagePlaceholder.getButton(), subscriptionManager);
    }
}
