/*
 * Presents a leanback row that shows a content item's title, description, artwork, provider logo
 * and a settings button. createRowViewHolder inflates the row layout into a ViewHolder, whose
 * constructor binds the views and sets up clipping, focus and accessibility. doBindRowViewHolder
 * hands the item to ViewHolder.bind, which subscribes to the item's lines, image flows and button
 * and updates views on the UI dispatch queue as values arrive. Each subscription is tied to the
 * subscription manager passed in for that bind, so the row's updates last only as long as that
 * manager.
 */
package ca.evtara.fiberemote.tv.recordings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.leanback.widget.RowPresenter;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.accessibility.AccessibilityDelegates;
import ca.evtara.fiberemote.accessibility.AccessibleBinder;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.Visibility;
import ca.evtara.fiberemote.tv.BaseRowPresenter;
import ca.evtara.fiberemote.tv.card.MetaViewTvResourceProvider;
import ca.evtara.fiberemote.tv.dynamic.item.views.RoundedRectOutlineProvider;
import ca.evtara.fiberemote.util.CoreResourceMapper;
import ca.evtara.fiberemote.view.meta.AutomationTestableBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderImageViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

public class SeriesInformationPresenter extends BaseRowPresenter<ContentItem> {

    /**
     * Rows from this presenter have no header and no leanback select effect, so they are not
     * dimmed or brightened as selection moves.
     */
    public SeriesInformationPresenter(SCRATCHSubscriptionManager subscriptionManager) {
        super(subscriptionManager);
        setHeaderPresenter(null);
        setSelectEffectEnabled(false);
    }

    @Override
    protected void doBindRowViewHolder(RowPresenter.ViewHolder rowViewHolder, ContentItem item, SCRATCHSubscriptionManager subscriptionManager) {
        // The cast holds because createRowViewHolder in this class only returns this ViewHolder
        // type.
        ViewHolder viewHolder = (ViewHolder) rowViewHolder;
        viewHolder.bind(item, subscriptionManager);
    }

    @Override
    protected ViewHolder createRowViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false, because the row framework adds the view to its parent
        // itself.
        View layout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_holder_series_information_tv, parent, false);
        return new ViewHolder(layout);
    }

    /**
     * Holds the row's views and binds one content item into them.
     */
    static class ViewHolder extends RowPresenter.ViewHolder {
        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.description)
        TextView description;

        @BindView(R.id.accessible_description_frame)
        FrameLayout accessibleDescriptionFrame;

        @BindView(R.id.background)
        ImageView background;

        @BindView(R.id.episodeInfoContainer)
        LinearLayout episodeInfoContainer;

        @BindView(R.id.image)
        ImageView image;

        @BindView(R.id.overlay_gradient)
        ImageView overlayGradient;

        @BindView(R.id.provider_poster_info_container)
        FrameLayout providerInfoContainer;


        @BindView(R.id.provider_poster_artwork)
        ImageView providerArtwork;


        @BindView(R.id.provider_poster_background)
        ImageView providerBackground;

        @BindView(R.id.provider_poster_text)
        TextView providerText;

        @BindView(R.id.settings)
        Button settings;

        /**
         * Filled by the ButterKnife binding in the constructor, so it is valid only after that
         * bind call.
         */
        @BindDimen(R.dimen.lb_rounded_rect_corner_radius)
        int cornerRadius;

        public ViewHolder(View root) {
            super(root);

            // Must come before any use of the fields below, which are null until this binding
            // runs.
            ButterKnife.bind(this, root);

            // Clips the whole row to a rounded rectangle using the radius bound just above.
            root.setOutlineProvider(new RoundedRectOutlineProvider(cornerRadius));
            root.setClipToOutline(true);
            // Starts hidden. The provider-logo subscription in bind shows it only when the logo is
            // visible.
            overlayGradient.setVisibility(View.GONE);
            // The title's selected state follows the settings button's focus, so focusing the
            // button also selects the title.
            settings.setOnFocusChangeListener((view, hasFocus) -> title.setSelected(hasFocus));
            // Marks the episode info container as an accessibility heading.
            ViewCompat.setAccessibilityDelegate(episodeInfoContainer, AccessibilityDelegates.builder().heading(true).build());
        }

        public void bind(ContentItem contentItem, SCRATCHSubscriptionManager subscriptionManager) {
            AutomationTestableBinder.bindAutomationTestable(contentItem, view, subscriptionManager);
            AccessibleBinder.bindAccessible(contentItem, episodeInfoContainer, subscriptionManager);
            AccessibleBinder.bindAccessible(contentItem, accessibleDescriptionFrame, subscriptionManager);

            // Only TITLE and DETAILS lines are shown and other styles are ignored. If a list holds
            // two lines of the same style, the later one wins because each overwrites the text.
            contentItem.lines()
                    .observeOn(UiThreadDispatchQueue.newInstance())
                    .subscribe(subscriptionManager, cellTexts -> {
                        for (CellText cellText : cellTexts) {
                            switch (cellText.getStyle()) {
                                case TITLE:
                                    title.setText(cellText.getText());
                                    break;
                                case DETAILS:
                                    description.setText(cellText.getText());
                                    break;
                                default:
                                    break;
                            }
                        }
                    });

            // Binds the main artwork into image with background as its fallback, requested at the
            // recordings artwork size in pixels and at the preferred item ratio.
            MetaViewBinderImageViewKt.bindImageFlow(MetaViewBinder.INSTANCE, image, background, null,
                    ArtworkRatio.getPreferredItemRatio(),
                    contentItem.imageFlow(image.getResources().getDimensionPixelSize(R.dimen.recordings_artwork_width),
                            image.getResources().getDimensionPixelSize(R.dimen.recordings_artwork_height)),
                    null, subscriptionManager);

            // Requests the channel logo at logo width by footer height. Each emission sets the
            // container's visibility. It binds the logo only when the flow is non-null, using the
            // child subscription manager given for that emission.
            contentItem.channelLogoImageFlow(view.getResources().getDimensionPixelSize(R.dimen.content_item_channel_logo_width),
                    view.getResources().getDimensionPixelSize(R.dimen.content_item_footer_height))
                    .observeOn(UiThreadDispatchQueue.newInstance())
                    .subscribeWithChildSubscriptionManager(subscriptionManager, (visibilityDecorator, childSubscriptionManager) -> {
                        ImageFlow imageFlow = visibilityDecorator.data();

                        providerInfoContainer.setVisibility(CoreResourceMapper.getVisibility(visibilityDecorator.visibility()));

                        if (imageFlow != null) {
                            MetaViewBinderImageViewKt.bindImageFlow(MetaViewBinder.INSTANCE, providerArtwork, providerBackground, providerText,
                                    ArtworkRatio.RATIO_2x1, imageFlow, null, new MetaViewTvResourceProvider(), childSubscriptionManager);
                        }

                        // The gradient is shown only for Visibility.VISIBLE. Any other value hides
                        // it, keeping it in step with the provider logo.
                        overlayGradient.setVisibility(visibilityDecorator.visibility() == Visibility.VISIBLE ? View.VISIBLE : View.GONE);
                    });

            // Each emission rebinds the settings button from the emitted data with its own child
            // subscription manager.
            contentItem.button()
                    .observeOn(UiThreadDispatchQueue.newInstance())
                    .subscribeWithChildSubscriptionManager(subscriptionManager, (data, childSubscriptionManager) -> {
                        SeriesInformationPresenterBinderKt.bindSeriesInformationMetaButtonEx(MetaViewBinder.INSTANCE, settings,
                                data.data(), childSubscriptionManager, 0);
                        // Focus moves to settings after every button emission. Through the focus
                        // listener, this also selects the title.
                        settings.requestFocus();
                    });
        }
    }
}
